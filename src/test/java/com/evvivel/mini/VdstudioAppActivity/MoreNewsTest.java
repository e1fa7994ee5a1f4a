/*
 * Robolectric test of the news screen run against local HTTP services. It checks the category tab
 * titles, scrolls the Business list until every page has arrived and the end footer shows, and
 * checks that tapping an article finishes the screen with it as the result. The services answer on
 * other threads, so waitFor runs the main looper and sleeps in turn until the list is complete. A
 * server is started before each test and stopped after it.
 */
package com.evvivel.mini.VdstudioAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.evvivel.mini.R;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import localservices.LocalServices;
import models.NewsItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreNewsTest {
    /**
     * Started before each test and stopped after it, so each test gets its own server.
     */
    private HttpServer services;

    @Before
    public void startServices() throws Exception {
        // The served files come from the services folder of the test resources on the classpath.
        services = LocalServices.start(new File(getClass().getResource("/services").toURI()));
    }

    @After
    public void stopServices() {
        // stop(0) closes the server without waiting for open exchanges to finish.
        services.stop(0);
    }

    @Test
    public void categoryTabsPageThroughTheirNewsAndATappedArticleIsTheResult() {
        MoreNews activity = Robolectric.buildActivity(MoreNews.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_teamName)).getText().toString());
        }
        // The tabs' own text views are read, in tab order.
        assertEquals(Arrays.asList("Entertainment", "Finance", "Business", "Technology", "Auto", "Politics", "Sports"), titles);

        // Index 2 is Business in the order checked above.
        tabs.getTabAt(2).select();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The page fragment's root view is the list itself.
        RecyclerView business = (RecyclerView) ((MoreNews.TabPagerAdapter) pager.getAdapter()).getItem(2).getView();
        // Business has seven articles: a full first page, two on the second, and the empty third ends the
        // list. The user scrolls to the end of the list while pages come in.
        waitFor(() -> {
            // Scrolled again on each round, since rows that arrive push the end further down.
            business.scrollToPosition(business.getAdapter().getItemCount() - 1);
            // Eight rows are the seven articles plus one footer row, and the news_end text shows
            // once the empty third page has come in.
            return business.getAdapter().getItemCount() == 8 && activity.getString(R.string.news_end).equals(footerText(business));
        });

        // This article is one of the rows laid out at the end of the list.
        articleTitled(business, "Startup funding rebounds in spring").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen article travels back as a serializable extra under the key "clickData".
        NewsItem chosen = (NewsItem) shadowOf(activity).getResultIntent().getSerializableExtra("clickData");
        assertEquals("https://www.examplepress.example/Startup-funding-rebounds-in-spring-106.html", chosen.getUrl());
    }

    /**
     * Null while the last row is not laid out or holds no footer text, as when the last row is
     * still an article.
     */
    private static String footerText(RecyclerView list) {
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        TextView text = last == null ? null : last.findViewById(R.id.news_footer_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Only rows now laid out as children are searched; an AssertionError names the title when none
     * matches.
     */
    private static View articleTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.news_title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no article " + title);
    }

    /** Runs the main looper, while the services answer on other threads, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds, each running 50 ms of looper time and sleeping 10 ms of real time so
        // the server threads can answer: about 10 s on the looper clock and 2 s of real time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }
}
