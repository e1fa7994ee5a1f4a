/*
 * Opens the browser on a page and drives its two menus: the bottom sheet behind the bar's Menu
 * button, and the popup behind the tab's menu icon. Each helper taps an item and then idles the
 * main looper, so the tap's effects are in place before any assertion. A screen the app starts is
 * read from the intents Robolectric records, and a screen it shows is read from the fragment in
 * its container. Bookmarks are counted through a new DatabaseHelper each time, so every count
 * reads what is stored.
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
import android.widget.EditText;
import android.widget.ImageView;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.downloader.Downloads;
import database.DatabaseHelper;
import fragments.BookmarkAction;
import fragments.HistoryAction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The browser's bottom menu and its popup menu, the bookmark toggle of both, and find, copy and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = DeviceWebView.class)
public class BrowserMenusTest {
    private BrowserActivity activity;

    private void openOnPage(String url) {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The page is loaded directly, skipping the address bar.
        activity.loadUrlInBrowser(url);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the bottom menu, which the bar's Menu button opens. */
    private void sheet(int item) {
        ((View) activity.homeButton.getParent()).findViewById(R.id.web_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        idle();
    }

    /** Taps an item of the tab's popup menu. */
    private View popup(int item) {
        activity.webMenuIcon.performClick();
        // The popup is a PopupWindow, found through the application shadow as the latest one
        // shown.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(item).performClick();
        idle();
        return menu;
    }

    /** The next of the app's own screens that it asked to start. */
    private String nextScreen() {
        // Intents with no component, such as those for sharing, are skipped; the first explicit
        // one names the screen.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null) return i.getComponent().getClassName();
        }
        // null once no explicit screen is left to read.
        return null;
    }

    private Object screenShown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_load);
    }

    @Test
    public void bottomMenuItemsOpenTheirScreensAndTabs() {
        openOnPage("https://example.org/");
        sheet(R.id.bottom_sheet_incognito_tab);
        assertEquals(IncognitoActivity.class.getName(), nextScreen());
        sheet(R.id.bottom_sheet_download);
        assertEquals(Downloads.class.getName(), nextScreen());
        sheet(R.id.bottom_sheet_settings);
        assertEquals(SettingActivity.class.getName(), nextScreen());
        sheet(R.id.bottom_sheet_bookmarks);
        assertTrue(screenShown() instanceof BookmarkAction);
        sheet(R.id.bottom_sheet_history);
        assertTrue(screenShown() instanceof HistoryAction);
        sheet(R.id.bottom_sheet_cancel);
        // Cancel only closes the sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        sheet(R.id.bottom_sheet_new_tab);
        // New tab adds a second tab to the one opened at start.
        assertEquals(2, activity.tabSwitcher.getCount());
    }

    @Test
    public void popupMenuItemsNavigateAndOpenTheirScreensAndTabs() {
        openOnPage("https://example.org/");
        activity.loadUrlInBrowser("https://example.com/");
        // web_previous goes back and web_next goes forward in the tab's history.
        popup(R.id.web_previous);
        assertEquals("https://example.org/", BrowserActivity.webView.getUrl());
        // Share is the incognito menu's.
        assertEquals(View.GONE, popup(R.id.web_next).findViewById(R.id.share).getVisibility());
        assertEquals("https://example.com/", BrowserActivity.webView.getUrl());
        popup(R.id.private_tab);
        assertEquals(IncognitoActivity.class.getName(), nextScreen());
        popup(R.id.download);
        // The popup's download item starts DownloadActivity, while the sheet's item starts
        // Downloads.
        assertEquals(DownloadActivity.class.getName(), nextScreen());
        popup(R.id.setting);
        assertEquals(SettingActivity.class.getName(), nextScreen());
        popup(R.id.bookmarks);
        assertTrue(screenShown() instanceof BookmarkAction);
        popup(R.id.history);
        assertTrue(screenShown() instanceof HistoryAction);
        popup(R.id.web_home);
        assertEquals(View.VISIBLE, activity.customWebLayout.getVisibility());
        popup(R.id.new_tab);
        assertEquals(2, activity.tabSwitcher.getCount());
    }

    private int bookmarks() {
        return new DatabaseHelper(activity).getAllBookmarks().size();
    }

    @Test
    public void bothMenusBookmarkThePageWithATitleAndRemoveTheBookmark() {
        openOnPage("https://example.org/");
        sheet(R.id.bottom_sheet_add_bookmark);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookmark_edit_title)).setText(" ");
        dialog.findViewById(R.id.bookmark_done).performClick();
        assertEquals("Enter Title...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bookmarks());
        ((EditText) dialog.findViewById(R.id.bookmark_edit_title)).setText("Example");
        dialog.findViewById(R.id.bookmark_done).performClick();
        assertFalse(dialog.isShowing());
        // The address saved is the page's own, prefilled in the dialog.
        assertEquals("https://example.org/", new DatabaseHelper(activity).getAllBookmarks().get(0).getUrl());
        // On a page already bookmarked, the same item removes the bookmark.
        sheet(R.id.bottom_sheet_add_bookmark);
        assertEquals(0, bookmarks());

        popup(R.id.bookmark);
        // Done with the dialog's prefilled values saves the bookmark.
        ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_done).performClick();
        assertEquals(1, bookmarks());
        // On the bookmarked page the popup item removes the bookmark, and its icon turns to the
        // unbookmarked drawable.
        ImageView icon = popup(R.id.bookmark).findViewById(R.id.bookmark_image);
        assertEquals(0, bookmarks());
        assertEquals(R.drawable.iv_unbookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bothMenusSaveTheTitleAndAddressTypedInTheBookmarkDialog() {
        openOnPage("https://example.org/");
        sheet(R.id.bottom_sheet_add_bookmark);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookmark_edit_title)).setText("My page");
        ((EditText) dialog.findViewById(R.id.bookmark_edit_url)).setText("https://example.org/mine");
        dialog.findViewById(R.id.bookmark_done).performClick();
        models.Bookmark saved = new DatabaseHelper(activity).getAllBookmarks().get(0);
        assertEquals("My page", saved.getTitle());
        // The typed address is saved, not the page's.
        assertEquals("https://example.org/mine", saved.getUrl());

        popup(R.id.bookmark);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookmark_edit_title)).setText("Other page");
        ((EditText) dialog.findViewById(R.id.bookmark_edit_url)).setText("https://example.org/other");
        dialog.findViewById(R.id.bookmark_done).performClick();
        // get(1) reads the popup's bookmark, which is stored after the sheet's.
        saved = new DatabaseHelper(activity).getAllBookmarks().get(1);
        assertEquals("Other page", saved.getTitle());
        assertEquals("https://example.org/other", saved.getUrl());
    }

    @Test
    public void findRefusesAnEmptyWordAndCopyAndShareTakeThePageAddress() {
        openOnPage("https://example.org/");
        sheet(R.id.bottom_sheet_find_in_page);
        Dialog find = ShadowDialog.getLatestDialog();
        // With no word typed, find shows a toast and the find bar stays hidden.
        find.findViewById(R.id.search).performClick();
        assertEquals("Enter search keyword!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.searchLayout.getVisibility());
        ((EditText) find.findViewById(R.id.search_text)).setText("exam");
        find.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());
        assertEquals("exam", activity.searchKeyword.getText().toString());

        sheet(R.id.bottom_sheet_copy_link);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        sheet(R.id.bottom_sheet_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        while (!Intent.ACTION_SEND.equals(share.getAction())) share = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/", share.getStringExtra(Intent.EXTRA_TEXT));

        // On the start page there is no page to copy.
        activity.homeButton.performClick();
        idle();
        sheet(R.id.bottom_sheet_copy_link);
        popup(R.id.copy);
        // The clipboard still holds the earlier address, because neither menu's copy item wrote
        // anything on the start page.
        assertEquals("https://example.org/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
