/*
 * Robolectric tests of the incognito window, driving its address field and the popup menu under
 * its tab's menu button. The tests check the shared static page view's URL, the home view and page
 * visibility, cookie acceptance, the clipboard, the share intent, the find bar, the history and
 * bookmark fragments, new tabs and leaving the window. Each test stores its window in the field
 * before calling the helpers, which read it. The helpers run the main looper after each action so
 * posted work ends before the asserts. The fixed screen size gives the popup and layouts the same
 * room on every run.
 */
package com.evvivel.mini.VdstudioAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;
import database.DatabaseHelper;
import fragments.HistoryAction;
import models.Bookmark;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The incognito window: its address field, tabs and each item of its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = DeviceWebView.class)
public class IncognitoActivityTest {
    /**
     * Set at the start of each test; go and menu act on it.
     */
    private IncognitoActivity window;

    /**
     * Runs the tasks queued on the main looper, so work the window posted is done before a check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * onEditorAction with IME_ACTION_GO stands in for pressing the keyboard's Go key after typing.
     */
    private void go(String typed) {
        window.addressText.setText(typed);
        window.addressText.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    /** Taps an item of the incognito menu, which the tab's menu button opens. */
    private View menu(int item) {
        // Each call opens a new popup, so the latest popup window is the menu just opened.
        window.handler.findViewById(R.id.web_menu).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(item).performClick();
        idle();
        // Returned so a caller can check the visibility of the menu's other items.
        return menu;
    }

    private static String page() {
        // The page view is static, so this reads the page of whichever incognito window set it
        // last.
        return IncognitoActivity.webView.getUrl();
    }

    @Test
    public void addressFieldOpensPagesAndSearchesOverTheHomeViewKeepingNoCookies() {
        ActivityController<IncognitoActivity> started = Robolectric.buildActivity(IncognitoActivity.class).setup();
        window = started.get();
        assertEquals(View.VISIBLE, window.homeView.getVisibility());
        // Incognito turns cookies off as soon as it starts.
        assertFalse(CookieManager.getInstance().acceptCookie());
        go("example.org");
        assertEquals("http://example.org/", page());
        assertEquals(View.GONE, window.homeView.getVisibility());
        assertEquals(View.VISIBLE, window.handler.findViewById(R.id.webview_holder).getVisibility());
        MyApplication.setSearchEngine("Bing");
        // Text with a space is taken as a search: "big cats" goes into the chosen engine's query
        // with the space as %20.
        go("big cats");
        assertEquals("https://www.bing.com/search?q=big%20cats", page());
        // Leaving the window, the browser takes cookies again.
        started.destroy();
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void menuItemsActOnTheIncognitoPageAndWindow() {
        window = Robolectric.buildActivity(IncognitoActivity.class).setup().get();
        // With no page loaded yet, the menu's control_btn is hidden.
        assertEquals(View.GONE, menu(R.id.find).findViewById(R.id.control_btn).getVisibility());
        go("example.org");
        go("example.com");
        View items = menu(R.id.web_previous);
        // Download, settings, bookmark and private tab are hidden in the incognito menu.
        for (int hidden : new int[]{R.id.download, R.id.setting, R.id.bookmark, R.id.private_tab}) {
            assertEquals(View.GONE, items.findViewById(hidden).getVisibility());
        }
        // Two pages were opened, so Previous goes from example.com back to example.org, and Next
        // returns.
        assertEquals("http://example.org/", page());
        menu(R.id.web_next);
        assertEquals("http://example.com/", page());

        menu(R.id.copy);
        // Copy puts the current page's URL as the first clip item.
        assertEquals("http://example.com/", ((ClipboardManager) window.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        menu(R.id.share);
        Intent share = shadowOf(window).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://example.com/", share.getStringExtra(Intent.EXTRA_TEXT));
        menu(R.id.find);
        Dialog find = ShadowDialog.getLatestDialog();
        find.findViewById(R.id.search).performClick();
        // An empty keyword only shows this toast; the find bar stays hidden until a keyword is
        // searched.
        assertEquals("Enter search keyword!", ShadowToast.getTextOfLatestToast());
        ((EditText) find.findViewById(R.id.search_text)).setText("exam");
        find.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, window.handler.findViewById(R.id.search_lay).getVisibility());

        // Home shows the home view; with the Blank home page, Forward brings the page back.
        menu(R.id.web_home);
        assertEquals(View.VISIBLE, window.homeView.getVisibility());
        // Home also empties the address field.
        assertEquals("", window.addressText.getText().toString());
        MyApplication.setHomePage("Blank");
        go("example.net");
        menu(R.id.web_home);
        // With the Blank home page, the page view is only hidden, not cleared, which lets Forward
        // show it again.
        assertEquals(View.GONE, IncognitoActivity.webView.getVisibility());
        menu(R.id.web_next);
        assertEquals(View.VISIBLE, IncognitoActivity.webView.getVisibility());

        menu(R.id.history);
        assertTrue(window.getSupportFragmentManager().findFragmentById(R.id.fragment_load) instanceof HistoryAction);
        // Back removes the history fragment, so the bookmarks list is the next fragment in the
        // same container.
        window.onBackPressed();
        idle();
        Bookmark bookmark = new Bookmark();
        bookmark.setUrl("https://example.org/saved");
        // The bookmark is saved before the menu opens, so the list shows it as its first row.
        new DatabaseHelper(window).addBookmark(bookmark);
        menu(R.id.bookmarks);
        ListView list = (ListView) window.getSupportFragmentManager().findFragmentById(R.id.fragment_load).getView();
        // Tapping row 0 with no view opens the saved URL in the incognito page.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("https://example.org/saved", page());

        menu(R.id.new_tab);
        // The new tab joins the tab switcher and starts at the home view.
        assertEquals(2, window.tabSwitcher.getCount());
        assertEquals(View.VISIBLE, window.homeView.getVisibility());
        window.handler.findViewById(R.id.web_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exit_incognito_tab).performClick();
        // Leaving incognito finishes the window.
        assertTrue(window.isFinishing());
    }
}
