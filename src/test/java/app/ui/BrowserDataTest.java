package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.emoji2.text.q_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.r_2;
import androidx.recyclerview.widget.RecyclerView;
import app.browser.actions.SuggestionsAdapter;
import app.tabs.TabKey;
import app.tabs.TabPreview;
import com.evvivel.mini.R;
import db.AffinityDatabase;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aBookmarkedPageIsListedOnceWithItsSiteFavicon() {
        // As the menu's "Bookmark" stores the page.
        q_2 bookmarks = new q_2(context, 12);
        bookmarks.c = ((AffinityDatabase) bookmarks.b_2).getWritableDatabase();
        assertFalse(bookmarks.Z("https://www.news.example/today"));
        assertTrue(bookmarks.k("https://www.news.example/today", "Today's news", "news.example"));
        assertTrue(bookmarks.Z("https://www.news.example/today"));
        bookmarks.saveFavicon("https://news.example/", solid(Color.RED));
        bookmarks.s();

        BookmarksFragment screen = host(new BookmarksFragment());
        RecyclerView list = screen.recyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Today's news", text(list, 0, R.id.title));
        assertEquals("https://www.news.example/today", text(list, 0, R.id.url));
        ImageView favicon = list.getChildAt(0).findViewById(R.id.favicon);
        assertEquals(Color.RED, ((BitmapDrawable) favicon.getDrawable()).getBitmap().getPixel(8, 8));
    }

    @Test
    public void finishedPagesGoToHistoryAndTheMostVisitedTiles() {
        BrowserTabFragment tab = host(tab("about:blank"));
        // Every page the tab loads from now on finishes loading.
        shadowOf(tab.webView).performSuccessfulPageLoadClientCallbacks();
        visit(tab, "https://www.news.example/today");
        visit(tab, "https://shop.example/cart");
        visit(tab, "https://www.news.example/today");

        List<String> mostVisited = new ArrayList<>();
        for (TabPreview site : tab.mostVisitedHelper.k(5)) {
            mostVisited.add(site.url + " x" + site.index);
        }
        assertEquals(List.of("https://www.news.example/today x2", "https://shop.example/cart x1"), mostVisited);

        HistoryFragment history = host(new HistoryFragment());
        // The two visits of the same page within half an hour are one entry: a date header, then the pages.
        RecyclerView list = history.historyRecycler;
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("https://www.news.example/today", text(list, 1, R.id.website_url));
        assertEquals("https://shop.example/cart", text(list, 2, R.id.website_url));
    }

    @Test
    public void typedSearchesAreListedNewestFirstAndDeletedOneByOneOrAll() {
        r_2 searches = new r_2(context);
        searches.v("weather");
        searches.v("news");
        searches.v("weather");
        BrowserTabFragment tab = host(tab("about:blank"));
        tab.reloadSearchHistory();
        assertEquals(List.of("weather", "news"), names(tab.searchHistoryList));

        // Deleting a search from the list reloads it.
        ((SuggestionsAdapter) tab.searchHistoryList.getAdapter()).clickListener.onSuggestionClicked("weather");
        assertEquals(List.of("news"), names(tab.searchHistoryList));
        searches.w();
        assertEquals(List.of(), searches.A());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object key : ((SuggestionsAdapter) list.getAdapter()).items) {
            names.add(((TabKey) key).name);
        }
        return names;
    }

    private static void visit(BrowserTabFragment tab, String url) {
        tab.loadUrlOrSearch(url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    public static BrowserTabFragment tab(String url) {
        BrowserTabFragment tab = new BrowserTabFragment();
        Bundle args = new Bundle();
        args.putString("tab_id", "t1");
        args.putString("url", url);
        tab.setArguments(args);
        return tab;
    }

    public static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Runs the main looper, while other threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    public static <F extends Fragment> F host(F fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }
}
