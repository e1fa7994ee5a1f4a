/*
 * Tests the bookmarks and history screens. Rows are written straight into AffinityDatabase tables,
 * the browser is started with BrowserDataTest.start, and the tests read what each RecyclerView
 * shows. The bookmark steps check order, the search filter, delete, open and clear. The history
 * steps check day headers, search, and the row menu's share, copy, delete and open-in-new-tab
 * actions. Helpers idle the main looper before reading or after acting, so adapter updates and
 * dialogs have run.
 */
package app.ui;

import static app.ui.BrowserDataTest.start;
import static app.ui.BrowserDataTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;
import db.AffinityDatabase;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class BookmarksAndHistoryScreenTest {
    // Milliseconds in a day; the L suffix makes the product a long.
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void bookmarksAreListedNewestFirstFilteredOpenedRemovedAndCleared() {
        // The two rows are created one second apart, so the newer cart bookmark must be listed
        // first.
        add("bookmarks", "created_time", "https://news.example/today", System.currentTimeMillis() - 1000);
        add("bookmarks", "created_time", "https://shop.example/cart", System.currentTimeMillis());
        BrowserActivity activity = start();
        activity.openBookmarks();
        idle(300);
        RecyclerView list = ((BookmarksFragment) screen(activity)).recyclerView;
        assertEquals(List.of("https://shop.example/cart", "https://news.example/today"), texts(list, R.id.url));

        ((BookmarksFragment) screen(activity)).searchField.setText("NEWS");
        // The filter ignores case: "NEWS" matches news.example.
        assertEquals(List.of("https://news.example/today"), texts(list, R.id.url));
        ((BookmarksFragment) screen(activity)).searchField.setText("");
        // Clears the filter and lets the list rebind before the first row's delete button is
        // tapped.
        idle(50);
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // Delete waits for confirmation, and confirm presses the dialog's positive button.
        confirm();
        assertEquals(List.of("https://news.example/today"), texts(list, R.id.url));

        list.getChildAt(0).performClick();
        // Tapping the row opens its URL in the current tab, and the wait lets the tab fragment
        // return before its WebView URL is read.
        idle(2000);
        assertEquals("https://news.example/today", ((BrowserTabFragment) activity.getCurrentFragment()).webView.getUrl());

        activity.openBookmarks();
        idle(300);
        ((BookmarksFragment) screen(activity)).clearButton.performClick();
        confirm();
        // After clear, the adapter itself must be empty, not just the visible rows.
        assertEquals(0, ((BookmarksFragment) screen(activity)).recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void historyIsGroupedByDayAndItsMenuOpensInANewTabSharesCopiesAndDeletes() {
        long now = System.currentTimeMillis();
        // The two visits are one day apart, which puts them under the Today and Yesterday headers.
        add("history", "visit_time", "https://news.example/today", now - DAY);
        add("history", "visit_time", "https://shop.example/cart", now);
        BrowserActivity activity = start();
        activity.openHistory();
        idle(300);
        HistoryFragment history = (HistoryFragment) screen(activity);
        RecyclerView list = history.historyRecycler;
        // Headers and pages are children of the same list, and texts keeps only the children where
        // the given id exists and is shown.
        assertEquals(List.of("Today", "Yesterday"), texts(list, R.id.date_header));
        assertEquals(List.of("https://shop.example/cart", "https://news.example/today"), texts(list, R.id.website_url));
        history.searchInput.setText("shop");
        assertEquals(List.of("https://shop.example/cart"), texts(list, R.id.website_url));
        history.searchInput.setText("");

        menu(list, "Share");
        // Share starts a chooser. The send intent it wraps is its EXTRA_INTENT, whose EXTRA_TEXT
        // carries the URL.
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://shop.example/cart", shared.getStringExtra(Intent.EXTRA_TEXT));
        menu(list, "Copy link");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("https://shop.example/cart", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(list, "Delete");
        assertEquals(List.of("https://news.example/today"), texts(list, R.id.website_url));

        // With the cart row deleted, the list is the Yesterday header and then the news page, so
        // child 1, which menu uses, is now the news page.
        menu(list, "Open in new tab");
        idle(2000);
        // The new tab joins the one start opened, giving two normal tabs, and it becomes current.
        assertEquals(2, activity.normalTabAdapter.tabs.size());
        assertEquals("https://news.example/today", ((BrowserTabFragment) activity.getCurrentFragment()).webView.getUrl());
        activity.openHistory();
        idle(300);
        ((HistoryFragment) screen(activity)).clearButton.performClick();
        confirm();
        // The screen is reopened, so the count comes from a freshly loaded list.
        activity.openHistory();
        idle(300);
        assertEquals(0, ((HistoryFragment) screen(activity)).historyRecycler.getAdapter().getItemCount());
    }

    /** Chooses an item of the first history row's menu. */
    private static void menu(RecyclerView list, String title) {
        // Idles first so the list has rebound after the previous change. Child 1 is the first page
        // row, just under the first date header.
        idle(50);
        list.getChildAt(1).findViewById(R.id.menu_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (title.contentEquals(menu.getMenu().getItem(i).getTitle())) {
                // The listener is called straight from the shadow rather than by tapping the
                // popup. A title that matches no item clicks nothing.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
        idle(50);
    }

    private static void confirm() {
        // Throws if no AlertDialog has been shown, since the latest dialog would then be null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    private static List<String> texts(RecyclerView list, int id) {
        idle(50);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Skips children without this id, such as header rows in history, and views that are
            // not shown.
            if (text != null && text.isShown()) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static void add(String table, String timeColumn, String url, long time) {
        ContentValues row = new ContentValues();
        row.put("url", url);
        row.put("title", "Page of " + android.net.Uri.parse(url).getHost());
        row.put("domain", android.net.Uri.parse(url).getHost());
        row.put(timeColumn, time);
        // try-with-resources closes the helper after each insert.
        try (AffinityDatabase db = new AffinityDatabase(RuntimeEnvironment.getApplication(), 0)) {
            db.getWritableDatabase().insert(table, null, row);
        }
    }

    private static androidx.fragment.app.Fragment screen(BrowserActivity activity) {
        // Returns whichever fragment fills fragment_container, so callers cast it to the screen
        // they expect.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
