/*
 * Drives the whole browser activity under Robolectric and checks what a user sees: the start page,
 * the address bar and its suggestions, voice search, news paging, the home page setting,
 * navigation, the back key's order and tabs. The app's feeds are fetched from local HTTP services
 * started from the test resources' services folder. Each test builds the activity through open(),
 * which runs setup and then settle(), so answers from background threads reach the screen. The
 * page is read from the static BrowserActivity.webView, so it always belongs to the activity built
 * last.
 */
package com.evvivel.mini.VdstudioAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;
import com.google.gson.Gson;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.sun.net.httpserver.HttpServer;
import fragments.BookmarkAction;
import fragments.HistoryAction;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import localservices.LocalServices;
import models.NewsItem;
import news.NewsRepository;
import speeddial.SpeedDialRepository;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = DeviceWebView.class)
public class BrowserActivityTest {
    /**
     * Started before each test and stopped after it, so every test gets its own server.
     */
    private HttpServer services;
    private BrowserActivity activity;

    @Before
    public void start() throws Exception {
        // A fresh start of the app: its feeds are fetched again.
        NewsRepository.items.clear();
        // These tile lists are static and outlive an activity. Left full, they would be kept
        // rather than fetched again, and tile counts would depend on the test run before.
        SpeedDialRepository.defaultItems.clear();
        SpeedDialRepository.affinityItems.clear();
        // getResource needs the services folder on the test classpath; toURI turns it into a File
        // the server can read.
        services = LocalServices.start(new File(getClass().getResource("/services").toURI()));
    }

    @After
    public void stopServices() {
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        services.stop(0);
    }

    private BrowserActivity open() throws InterruptedException {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets the main looper run while the local services answer. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms looper advance and a 10 ms real sleep. The sleep gives the
        // service threads time to post their results, and the idle runs what they posted. That is
        // about 200 ms of real time in all.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The address field gains the focus, as when it is tapped. */
    private EditText focus() {
        EditText edit = activity.findViewById(R.id.top_url_edit);
        // Clearing first makes requestFocus a real change of focus, so focus listeners run even
        // when the field already held it.
        edit.clearFocus();
        edit.requestFocus();
        // Activity code that asks for the current focus then finds the field.
        shadowOf(activity).setCurrentFocus(edit);
        return edit;
    }

    private void type(String text) throws InterruptedException {
        EditText edit = focus();
        edit.setText(text);
        // DONE is the editor action that submits what was typed.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /**
     * The address of the page shown in the current tab.
     */
    private static String page() {
        return BrowserActivity.webView.getUrl();
    }

    @Test
    public void startShowsOneTabWithItsStartPageSpeedDialNewsAndNoAdBanner() throws Exception {
        open();
        // A fresh start opens exactly one tab, and its start layout is shown.
        assertEquals(1, activity.tabSwitcher.getCount());
        assertEquals(View.VISIBLE, activity.customWebLayout.getVisibility());
        // Eight tiles of the app's own, then the three sponsored tiles the speed-dial service holds.
        assertEquals(11, activity.speedDialRecycler.getAdapter().getItemCount());
        // This is only a lower bound, since the count depends on how many items the news service
        // served.
        assertTrue(activity.newsRecycler.getAdapter().getItemCount() >= 4);
        // The ad stand-in has no banner to show.
        assertEquals(View.GONE, activity.findViewById(R.id.banner_view).getVisibility());
    }

    @Test
    public void addressBarOpensAnAddressOrSearchesInThisTabOrANewOne() throws Exception {
        open();
        type("example.org");
        // A bare host is loaded just as typed, with no scheme added.
        assertEquals("example.org", page());
        assertEquals(View.VISIBLE, BrowserActivity.webView.getVisibility());
        type("cats");
        // Text that is not an address becomes a search, with the words put after q= in the search
        // site's address.
        assertEquals("https://www.searchhub.example/search?engine=1&q=cats", page());
        // With OpenInNewTab on, the next search opens a second tab, and that tab's web view
        // becomes the one page() reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("VdstudioSettings", 0).edit().putBoolean("OpenInNewTab", true).commit();
        type("dogs");
        assertEquals(2, activity.tabSwitcher.getCount());
        assertEquals("https://www.searchhub.example/search?engine=1&q=dogs", page());
    }

    @Test
    public void suggestionsWhileTypingFillTheFieldOrOpenTheSearch() throws Exception {
        open();
        EditText edit = focus();
        // Text set while the field holds focus asks the service for suggestions; settle() lets the
        // answer fill the list.
        edit.setText("we");
        settle();
        RecyclerView list = activity.suggestionRecycler;
        assertEquals(View.VISIBLE, list.getVisibility());
        // The service gives four entries for "we".
        assertEquals(4, list.getAdapter().getItemCount());
        // The fill control of the second row only copies its text into the field; it starts no
        // search.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.suggestion_fill).performClick();
        assertEquals("weather tomorrow", edit.getText().toString());
        settle();
        // After the list has refreshed for the filled text, a tap on row 0 searches that text and
        // hides the list.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("https://www.searchhub.example/search?engine=1&q=weather tomorrow", page());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void afterANewTabTheSuggestionsShownAreThoseOfTheTextTyped() throws Exception {
        open();
        focus().setText("we");
        settle();
        ((View) activity.homeButton.getParent()).findViewById(R.id.web_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_new_tab).performClick();
        settle();
        focus().setText("ja");
        settle();
        RecyclerView list = activity.suggestionRecycler;
        // The list has two entries, not the four of "we", so it follows the text now typed rather
        // than the text typed before the tab opened.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("https://www.searchhub.example/search?engine=1&q=java tutorial", page());
    }

    @Test
    public void addressTextOpensTheSearchScreenWhoseSearchLoadsInTheTab() throws Exception {
        open();
        type("example.org");
        // A tap on the address text opens the search screen in the fragment container, prefilled
        // with the current address.
        activity.findViewById(R.id.search_text).performClick();
        settle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_load);
        assertTrue(screen instanceof fragments.SearchFragment);
        EditText field = screen.getView().findViewById(R.id.search_edit);
        assertEquals("example.org", field.getText().toString());
        field.setText("news today");
        // GO submits the search: it loads in the tab, and the search screen leaves the container.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        settle();
        assertEquals("https://www.searchhub.example/search?engine=1&q=news today", page());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_load));
    }

    @Test
    public void voiceSearchSearchesTheHeardWordsAndKeepsTheSearch() throws Exception {
        open();
        // The button starts speech recognition for result.
        activity.voiceSearchButton.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Other activities may be started for result earlier, so requests are skipped until the
        // speech one comes.
        while (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(asked.getAction())) {
            asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        ArrayList<String> heard = new ArrayList<>(List.of("weather radar"));
        // The recognizer's answer is faked as a list with one phrase, which the activity searches.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        String search = "https://www.searchhub.example/search?engine=1&q=weather radar";
        assertEquals(search, page());
        // The search history is kept as a JSON list, and the search just made is in it.
        assertTrue(new Gson().fromJson(MyApplication.getSearchHistory(), List.class).contains(search));
        // Words that hold the chosen engine's own address are opened as they are, not searched for.
        activity.voiceSearchButton.performClick();
        asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        heard = new ArrayList<>(List.of("https://www.searchhub.example/news"));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("https://www.searchhub.example/news", page());
    }

    @Test
    public void speedDialTileOpensItsAddress() throws Exception {
        open();
        activity.speedDialRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first tile opens its address, the bar shows that address, and the start layout is
        // hidden.
        assertEquals("https://www.google.com/", page());
        assertEquals("https://www.google.com/", ((EditText) activity.findViewById(R.id.top_url_edit)).getText().toString());
        assertEquals(View.GONE, activity.customWebLayout.getVisibility());
    }

    @Test
    public void newsFeedLoadsMoreOnScrollAndOpensArticlesAlsoFromMoreNews() throws Exception {
        open();
        RecyclerView news = activity.newsRecycler;
        int loaded = news.getAdapter().getItemCount();
        // Scrolling far past the last item asks for the next page.
        news.scrollBy(0, 5000);
        // The next page comes in while the screen is busy: the list shown changes only once the screen hears of it.
        Thread.sleep(1000);
        // The count is unchanged, because the answer is applied only once the main looper runs.
        assertEquals(loaded, news.getAdapter().getItemCount());
        settle();

        assertTrue(news.getAdapter().getItemCount() > loaded);
        // Taps the first row on screen, whatever adapter position it holds after the scroll.
        news.findViewHolderForAdapterPosition(news.getChildAdapterPosition(news.getChildAt(0))).itemView.performClick();
        assertTrue(page().startsWith("https://www.examplepress.example/"));

        activity.moreNewsMenu.performClick();
        // More news is started for result. Its result is faked with an article under clickData,
        // and that article's address loads in the tab.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MoreNews.class.getName(), asked.getComponent().getClassName());
        NewsItem article = new NewsItem("Example Press", "Band", "https://www.examplepress.example/Band-202.html", "", "", "", "", -1);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("clickData", article));
        assertEquals("https://www.examplepress.example/Band-202.html", page());
    }

    @Test
    public void homePageSettingDecidesTheFirstPageAndHomeShowsTheStartPage() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("VdstudioSettings", 0).edit()
                .putBoolean("SettingsInitialized", true).putString("HomePage", "Webpage").commit();
        open();
        // With the home page set to Webpage, the first page loaded is the search site's own
        // address.
        assertEquals("https://www.searchhub.example/", page());
        assertEquals(View.VISIBLE, BrowserActivity.webView.getVisibility());
        // Home returns to the start page: the web view holds about:blank and the start layout
        // shows again.
        activity.homeButton.performClick();
        settle();
        assertEquals("about:blank", page());
        assertEquals(View.VISIBLE, activity.customWebLayout.getVisibility());

        // The second open() builds a new activity, which reads the changed setting and shows the
        // bookmarks screen first.
        MyApplication.setHomePage("Bookmarks");
        open();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_load) instanceof BookmarkAction);
    }

    @Test
    public void backForwardReloadSwipeAndProgressActOnThePage() throws Exception {
        open();
        type("example.org");
        type("example.com");
        // The two typed addresses give a history of two pages to move back and forth in.
        activity.findViewById(R.id.back_button).performClick();
        assertEquals("example.org", page());
        activity.findViewById(R.id.forward_button).performClick();
        assertEquals("example.com", page());
        activity.reloadButton.performClick();
        // The shadow web view counts reloads; the button has made one so far.
        assertEquals(1, shadowOf(BrowserActivity.webView).getReloadInvocations());
        // A pull down the page refreshes it.
        View pull = activity.swipeRefresh;
        // The pull is made of real touch events: a down at y 10, moves every 20 px down to y 800,
        // then an up 900 ms after the start.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(activity.swipeRefresh.isRefreshing());
        // The spinner's animation, which Robolectric does not draw, ends by handing the pull to the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so reflection reads the listener the
        // activity set.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefresh)).onRefresh();
        assertEquals(2, shadowOf(BrowserActivity.webView).getReloadInvocations());
        WebChromeClient page = shadowOf(BrowserActivity.webView).getWebChromeClient();
        // At 40 percent the bar shows with that value; at 100 it turns INVISIBLE, keeping its
        // space in the layout.
        page.onProgressChanged(BrowserActivity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        page.onProgressChanged(BrowserActivity.webView, 100);
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
    }

    @Test
    public void backKeyClosesTheSwitcherThenAScreenThenFindThenSuggestionsThenGoesBack() throws Exception {
        open();
        type("example.org");
        type("example.com");
        // The first back only closes the tab switcher.
        activity.tabSwitcherButtonMain.performClick();
        assertTrue(activity.tabSwitcher.isSwitcherShown());
        activity.onBackPressed();
        settle();
        assertFalse(activity.tabSwitcher.isSwitcherShown());

        // replaceFragment puts a screen in the container, and back removes it without touching the
        // page.
        activity.replaceFragment(new HistoryAction(0));
        settle();
        activity.onBackPressed();
        settle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_load));

        activity.showFindInPageDialog();
        Dialog find = ShadowDialog.getLatestDialog();
        ((EditText) find.findViewById(R.id.search_text)).setText("example");
        // A find with a word shows the find bar, and back hides it.
        find.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.searchLayout.getVisibility());

        focus().setText("we");
        settle();
        assertEquals(View.VISIBLE, activity.suggestionRecycler.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.suggestionRecycler.getVisibility());
        // Closing the suggestions does not navigate; only the next back returns to the previous
        // page.
        assertEquals("example.com", page());
        activity.onBackPressed();
        assertEquals("example.org", page());
    }

    @Test
    public void tabsAreAddedRemovedAndClearedWithUndo() throws Exception {
        open();
        activity.tabSwitcherButtonMain.performClick();
        // The switcher's first toolbar holds the menu used for add, clear and remove.
        Menu menu = activity.tabSwitcher.getToolbars()[0].getMenu();
        menu.performIdentifierAction(R.id.add_tab_menu_item, 0);
        settle();
        assertEquals(2, activity.tabSwitcher.getCount());
        activity.tabSwitcherButtonMain.performClick();
        menu.performIdentifierAction(R.id.clear_tabs_menu_item, 0);
        settle();
        assertEquals(0, activity.tabSwitcher.getCount());
        // The snackbar's action undoes the clear and brings both tabs back.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        settle();
        assertEquals(2, activity.tabSwitcher.getCount());
        // Remove takes away a single tab.
        menu.performIdentifierAction(R.id.remove_tab_menu_item, 0);
        settle();
        assertEquals(1, activity.tabSwitcher.getCount());
    }
}
