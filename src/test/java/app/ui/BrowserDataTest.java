/*
 * Robolectric tests of what the browser keeps from browsing: bookmarks, history with most-visited
 * tiles, and typed searches, driven through the bottom menu and the URL bar. The class also holds
 * the helpers that other test classes import. start builds the activity, tab gets the current tab
 * fragment, and go types into the URL bar. solid makes a one-colour bitmap, idle advances the main
 * looper, and waitFor polls while other threads work.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.browser.actions.SuggestionsAdapter;
import app.tabs.SuggestionItem;
import app.tabs.MostVisitedSite;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class BrowserDataTest {

    @Test
    public void aBookmarkedPageIsListedOnceWithItsSiteFavicon() {
        BrowserActivity activity = start();
        go(activity, "https://www.news.example/today");
        WebView page = tab(activity).webView;
        // Delivers the page icon by calling the tab's WebChromeClient directly, so the bookmark
        // stores a red favicon.
        page.getWebChromeClient().onReceivedIcon(page, solid(Color.RED));
        menu(activity, "Bookmark");
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        // A second Bookmark on the same URL is refused, so the list below holds a single entry.
        menu(activity, "Bookmark");
        assertEquals("Page is already bookmarked", ShadowToast.getTextOfLatestToast());

        menu(activity, "Bookmarks");
        RecyclerView list = ((BookmarksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).recyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("https://www.news.example/today", text(list, 0, R.id.url));
        ImageView favicon = list.getChildAt(0).findViewById(R.id.favicon);
        // (8, 8) is the centre of the 16×16 bitmap that solid makes.
        assertEquals(Color.RED, ((BitmapDrawable) favicon.getDrawable()).getBitmap().getPixel(8, 8));
    }

    @Test
    public void finishedPagesGoToHistoryAndTheMostVisitedTiles() {
        BrowserActivity activity = start();
        // A page stays over 2 s before it goes to the history.
        for (String url : List.of("https://www.news.example/today", "https://shop.example/cart", "https://www.news.example/today")) {
            go(activity, url);
            // Only the news page gets an icon. The cart page has none, and the filter check below
            // relies on that.
            if (url.contains("news")) tab(activity).webView.getWebChromeClient().onReceivedIcon(tab(activity).webView, solid(Color.RED));
            // Added to the 1500 ms in go, this keeps each page current for 3500 ms before the next
            // one starts.
            idle(2000);
        }
        List<String> mostVisited = new ArrayList<>();
        // Each site's index is shown as its visit count: two for news and one for cart, most
        // visited first.
        for (MostVisitedSite site : tab(activity).mostVisitedHelper.getMostVisited(5)) {
            mostVisited.add(site.url + " x" + site.index);
        }
        assertEquals(List.of("https://www.news.example/today x2", "https://shop.example/cart x1"), mostVisited);

        menu(activity, "History");
        // The two visits of the same page within half an hour are one entry: a date header, then the pages.
        RecyclerView list = ((HistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).historyRecycler;
        // Three adapter items: one date header at position 0, then the two pages.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("https://www.news.example/today", text(list, 1, R.id.website_url));
        assertEquals("https://shop.example/cart", text(list, 2, R.id.website_url));

        // Filtered, a row that showed the letter of a site with no icon shows the next site's icon.
        HistoryFragment history = (HistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Child 1 is the first page row under the header. Filtering to shop binds it to the
        // icon-less cart site, and filtering to news then rebinds the same view.
        history.searchInput.setText("shop");
        idle(50);
        history.searchInput.setText("news");
        idle(50);
        ImageView icon = list.getChildAt(1).findViewById(R.id.favicon_image);
        // isShown confirms the image view is visible again after it showed a letter.
        assertTrue(icon.isShown());
        assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(8, 8));
    }

    @Test
    public void typedSearchesAreListedNewestFirstAndDeletedOneByOne() {
        BrowserActivity activity = start();
        // Plain words are searched, not opened as URLs. The repeated "weather" stays one entry and
        // moves to the front, as the expected list shows.
        go(activity, "weather");
        go(activity, "news");
        go(activity, "weather");
        // Going home and then tapping the search bar brings up the typed-search list.
        activity.findViewById(R.id.btn_nav_home).performClick();
        idle(300);
        BrowserTabFragment tab = tab(activity);
        tab.searchBarContainer.performClick();
        idle(500);
        assertEquals(List.of("weather", "news"), names(tab.searchHistoryList));

        // A long press on a search offers to remove it, and the list reloads.
        tab.searchHistoryList.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(List.of("news"), names(tab.searchHistoryList));
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads names from the adapter's items rather than from views, so rows not yet laid out
        // still count.
        for (Object key : ((SuggestionsAdapter) list.getAdapter()).items) {
            names.add(((SuggestionItem) key).name);
        }
        return names;
    }

    /** Taps the row of the bottom menu labelled so. */
    private static void menu(BrowserActivity activity, String row) {
        // Opens the bottom menu dialog. findViewsWithText also matches labels that only contain
        // the text, ignoring case (for example, "Bookmark" inside "Bookmarks"), so the exact
        // contentEquals check picks the single row to tap.
        activity.findViewById(R.id.btn_nav_menu).performClick();
        ArrayList<View> labels = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(labels, row, View.FIND_VIEWS_WITH_TEXT);
        for (View label : labels) {
            // The label's parent view is clicked, not the label itself.
            if (row.contentEquals(((TextView) label).getText())) ((View) label.getParent()).performClick();
        }
        idle(300);
    }

    public static BrowserActivity start() {
        // setup takes the activity through create, start, resume and visible. The 1000 ms idle
        // then lets delayed startup work run.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle(1000);
        return activity;
    }

    public static BrowserTabFragment tab(BrowserActivity activity) {
        // The cast throws ClassCastException when the current fragment is not a tab.
        return (BrowserTabFragment) activity.getCurrentFragment();
    }

    /** Types the text in the URL bar and goes. */
    public static void go(BrowserActivity activity, String text) {
        // Taps search, sets the text and sends IME_ACTION_GO as the keyboard would. The 1500 ms
        // idle lets the navigation's posted work run.
        activity.findViewById(R.id.btn_nav_search).performClick();
        activity.urlEditText.setText(text);
        activity.urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle(1500);
    }

    public static Bitmap solid(int color) {
        // A 16×16 ARGB_8888 bitmap filled with one colour, so every pixel, including (8, 8), reads
        // back as color.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    public static void idle(long ms) {
        // Moves the paused main looper's clock forward and runs the tasks due by then; other
        // threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, while other threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 seconds of wall-clock time. Each round idles 50 ms of looper time and
        // then sleeps 10 ms of real time, so background threads can post their results.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a timeout fails here instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}
