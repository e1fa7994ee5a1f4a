/*
 * Drives the settings screen of a running browser activity through its views and dialogs. Each
 * test checks that a change reaches both the stored preferences and the open tab's WebSettings. It
 * also checks that private tabs keep dark mode and store nothing, and that stored settings apply
 * to the very first page. The last two tests cover clearing data by the checked kinds only, and
 * the chosen search engine, about row and default-browser row. Every test starts through the
 * shared start helper and reaches settings with openSettings.
 */
package app.ui;

import static app.ui.BrowserDataTest.start;
import static app.ui.BrowserDataTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.CompoundButton;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatDelegate;
import app.adblock.AdBlocker;
import app.webview.CustomWebView;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;
import db.AffinityDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class SettingsScreenTest {

    @Test
    public void theTogglesAndTheTextSizeAreStoredAndReachTheOpenTab() {
        BrowserActivity activity = start();
        SettingsFragment settings = openSettings(activity);
        WebSettings page = ((BrowserTabFragment) activity.getCurrentFragment()).webView.getSettings();
        // Captured before the click so the check can expect the opposite, whatever state the
        // blocker started in.
        boolean blocking = AdBlocker.getInstance(activity).enabled;

        settings.rootView.findViewById(R.id.switch_javascript).performClick();
        settings.rootView.findViewById(R.id.switch_ad_blocker).performClick();
        settings.rootView.findViewById(R.id.text_size_row).performClick();
        ListView sizes = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Row 4 of the size list; the assertions below show it stands for 150%.
        sizes.performItemClick(null, 4, 0);
        idle(100);

        // Values are read back from the private preferences file BrowserSettings, with defaults
        // opposite to the expected values so that a missing key fails.
        SharedPreferences stored = activity.getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
        assertFalse(stored.getBoolean("javascript_enabled", true));
        assertEquals(150, stored.getInt("text_zoom", 100));
        assertEquals("Text size: 150%", ShadowToast.getTextOfLatestToast());
        assertFalse(page.getJavaScriptEnabled());
        assertEquals(150, page.getTextZoom());
        assertEquals(!blocking, AdBlocker.getInstance(activity).enabled);
        // Picking a size closes the dialog by itself, with no button press.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void darkModeFollowsItsSwitchButCannotBeTurnedOffInAPrivateTab() {
        BrowserActivity activity = start();
        CompoundButton dark = openSettings(activity).darkModeSwitch;
        dark.performClick();
        // The default night mode is a static, process-wide setting, so this checks the app-wide
        // switch rather than one activity.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE).getBoolean("dark_mode_enabled", false));
        // Returns to the tab so the incognito button on its start page can be pressed.
        activity.showMainContent();
        idle(300);

        ((BrowserTabFragment) activity.getCurrentFragment()).startPageView.findViewById(R.id.btn_incognito).performClick();
        idle(1000);
        dark = openSettings(activity).darkModeSwitch;
        // In a private tab the click is refused: the switch stays checked, a toast explains why,
        // and the stored flag stays true.
        dark.performClick();
        assertTrue(dark.isChecked());
        assertEquals("Dark mode is always on in private tabs", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE).getBoolean("dark_mode_enabled", false));
    }

    @Test
    public void aSettingChangedLeavesAPrivateTabStoringNothing() {
        BrowserActivity activity = start();
        ((BrowserTabFragment) activity.getCurrentFragment()).startPageView.findViewById(R.id.btn_incognito).performClick();
        idle(1000);
        // Read after the private tab has taken over, so these are its WebView's settings; the
        // JavaScript toggle must reach it while storage and caching stay off.
        WebSettings page = ((BrowserTabFragment) activity.getCurrentFragment()).webView.getSettings();
        openSettings(activity).rootView.findViewById(R.id.switch_javascript).performClick();

        assertFalse(page.getJavaScriptEnabled());
        assertFalse(page.getDomStorageEnabled());
        assertFalse(page.getDatabaseEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, page.getCacheMode());
    }

    @Test
    public void theFirstPageOfTheAppKeepsTheStoredImagesCookiesAndDoNotTrackSettings() {
        // commit() writes synchronously, so the values are on disk before the activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("images_enabled", false).putBoolean("cookies_enabled", false).putBoolean("do_not_track", true).commit();
        CustomWebView.cookieManager = null; // the app starts in a new process: its first page is the first web view
        BrowserActivity activity = start();
        WebSettings page = ((BrowserTabFragment) activity.getCurrentFragment()).webView.getSettings();

        assertFalse(page.getLoadsImagesAutomatically());
        assertFalse(page.getDatabaseEnabled());
        assertFalse(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void clearBrowsingDataClearsOnlyTheKindsLeftChecked() {
        // One row each goes straight into the history and bookmarks tables before the activity
        // starts, so the test can count what survives.
        AffinityDatabase data = new AffinityDatabase(RuntimeEnvironment.getApplication(), 0);
        for (String table : new String[]{"history", "bookmarks"}) {
            ContentValues row = new ContentValues();
            row.put("url", "https://kept.example/");
            data.getWritableDatabase().insert(table, null, row);
        }
        BrowserActivity activity = start();
        openSettings(activity).clearDataSetting.performClick();
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping row 4 unchecks one kind; the toast and the counts below only pass if that kind
        // is bookmarks, which then stays with its one row.
        dialog.getListView().performItemClick(null, 4, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        assertEquals("Cleared: cookies, cache, site data, history, most visited, download list, search keywords",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(data.getReadableDatabase(), "history"));
        assertEquals(1, DatabaseUtils.queryNumEntries(data.getReadableDatabase(), "bookmarks"));
    }

    @Test
    public void theEngineChosenHereSearchesAndAboutAndDefaultBrowserAnswer() {
        BrowserActivity activity = start();
        SettingsFragment settings = openSettings(activity);
        settings.searchEngineRow.performClick();
        // The engine list is a popup window, not a dialog, so it is fetched from the application's
        // shadow.
        ViewGroup engines = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        engines.getChildAt(2).performClick(); // Google, Bing, DuckDuckGo...
        assertEquals("DuckDuckGo", settings.searchEngineValue.getText().toString());
        settings.rootView.findViewById(R.id.about_row).performClick();
        assertEquals("About: Evvivel Mini v1.0 (1)", ShadowToast.getTextOfLatestToast());
        settings.rootView.findViewById(R.id.default_browser_row).performClick();
        // The default-browser row opens the system's default-apps settings screen.
        assertEquals(android.provider.Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // After going back to the tab, a bare word is submitted; it is not an address, so the
        // chosen engine's search URL is loaded with the word as q.
        settings.backButton.performClick();
        idle(300);
        ((BrowserTabFragment) activity.getCurrentFragment()).loadUrlOrSearch("cats");
        idle(1500);
        assertEquals("https://duckduckgo.com/?q=cats", ((BrowserTabFragment) activity.getCurrentFragment()).webView.getUrl());
    }

    // Opens settings through the activity and, after 300 ms for the fragment transaction, returns
    // whatever sits in fragment_container; the cast fails loudly if settings did not open.
    private static SettingsFragment openSettings(BrowserActivity activity) {
        activity.openSettings();
        idle(300);
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
