/*
 * Opens the browser activity and stores a bookmark or two history pages through DatabaseHelper. It
 * then shows the bookmark or history list fragment in the activity and taps its first row. It
 * checks that row's two lines and that the tapped address loads in the browser's static webView.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppActivity.BrowserActivity;
import database.DatabaseHelper;
import models.Bookmark;
import models.HistoryItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = DeviceWebView.class)
public class BookmarkAndHistoryActionTest {
    /**
     * Set by each test before tapFirstRow, which needs it to show the list and to check that the
     * fragment is gone.
     */
    private BrowserActivity browser;

    /** Shows the list the way the browser's menu does and taps its row. */
    private String[] tapFirstRow(androidx.fragment.app.Fragment list) {
        browser.replaceFragment(list);
        // Idles the main looper so the fragment transaction commits and the list has a view.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) list.getView();
        // A measure and a layout at the configured 360 dp width make the ListView create its rows;
        // without them getChildAt(0) is null.
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 700);
        String[] row = {((TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString(),
                ((TextView) rows.getChildAt(0).findViewById(android.R.id.text2)).getText().toString()};
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(browser.getSupportFragmentManager().findFragmentById(R.id.fragment_load));
        return row;
    }

    @Test
    public void bookmarksAreListedAndATappedOneOpensInTheBrowser() {
        browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        Bookmark bookmark = new Bookmark();
        bookmark.setTitle("Example");
        bookmark.setUrl("https://example.org/");
        // The icon is the text "null", not a null reference.
        bookmark.setIcon("null");
        new DatabaseHelper(browser).addBookmark(bookmark);
        String[] row = tapFirstRow(new BookmarkAction(0));
        assertEquals("Example", row[0]);
        assertEquals("https://example.org/", row[1]);
        assertEquals("https://example.org/", BrowserActivity.webView.getUrl());
    }

    @Test
    public void historyIsListedNewestFirstAndATappedPageOpensInTheBrowser() {
        browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        DatabaseHelper database = new DatabaseHelper(browser);
        for (String page : new String[]{"https://first.example/", "https://second.example/"}) {
            HistoryItem item = new HistoryItem();
            item.setTitle(page);
            item.setUrl(page);
            // Both pages share one date, so newest first here means the one added last,
            // second.example, heads the list.
            item.setDate("01-01-2025");
            database.addHistory(item);
        }
        String[] row = tapFirstRow(new HistoryAction(0));
        assertEquals("https://second.example/", row[1]);
        assertEquals("https://second.example/", BrowserActivity.webView.getUrl());
    }
}
