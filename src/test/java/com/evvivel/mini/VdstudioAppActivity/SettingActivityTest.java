/*
 * Robolectric tests that a first browser start writes default settings only once, and that choices
 * made on the settings screen are applied by a browser started after them. Those choices are user
 * agent, text encoding, images, JavaScript, cookies and clearing history on exit. The helpers find
 * a setting's row by its shown words and pick a value from the dialog a row opens. Settings are
 * read from the VdstudioSettings preferences file, the one these tests show the app writing.
 */
package com.evvivel.mini.VdstudioAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;
import database.DatabaseHelper;
import models.HistoryItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** First-run settings, the settings screen, and the browser applying what it sets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class SettingActivityTest {
    private static SharedPreferences settings() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("VdstudioSettings", 0);
    }

    @Test
    public void theFirstStartWritesTheDefaultsOnlyOnce() {
        // With SettingsInitialized unset, this first start writes the defaults checked below and
        // sets the flag.
        Robolectric.buildActivity(BrowserActivity.class).setup();
        assertTrue(settings().getBoolean("SettingsInitialized", false));
        assertEquals("Retifo", settings().getString("SearchEngine", null));
        assertEquals("Default", settings().getString("HomePage", null));
        assertEquals("14", settings().getString("FontSize", null));
        assertEquals("UTF-8", settings().getString("TextEncoding", null));
        MyApplication.setSearchEngine("Bing");
        // With the flag now set, this second start leaves the stored Bing engine as it is.
        Robolectric.buildActivity(BrowserActivity.class).setup();
        assertEquals("Bing", settings().getString("SearchEngine", null));
    }

    /** The setting's row, found by its words. */
    private static View row(View v, String title) {
        if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
            return v.getParent() instanceof ViewGroup && ((View) v.getParent()).isClickable() ? (View) v.getParent() : v;
        }
        // Only a ViewGroup passes the loop test, so a leaf that did not match returns null at
        // once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Taps the setting's row, takes the dialog it opened as an AlertDialog, and taps the list item
     * equal to value.
     */
    private static void choose(SettingActivity screen, String setting, String value) {
        row(screen.getWindow().getDecorView(), setting).performClick();
        ListView values = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < values.getCount(); i++) {
            // The loop has no break, and when no item equals value nothing is tapped.
            if (value.equals(values.getItemAtPosition(i))) values.performItemClick(null, i, i);
        }
    }

    @Test
    public void theSettingsScreenChangesWhatTheBrowserApplies() {
        // Set first so the browser built below does not take this for a first start, which writes
        // default settings.
        MyApplication.setSettingsInitialized(true);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View rows = screen.getWindow().getDecorView();
        choose(screen, "User agent", "Desktop");
        choose(screen, "Text encoding", "GBK");
        // After the choice, the row shows "Desktop" as its current value.
        assertTrue(row(rows, "Desktop") != null);
        // Each tap flips one setting: images stop loading, and JavaScript, cookies and keeping
        // history are turned off.
        row(rows, "Load images").performClick();
        row(rows, "Block JavaScript").performClick();
        row(rows, "Block cookies").performClick();
        row(rows, "Clear history on exit").performClick();
        row(rows, "Display").performClick();
        // getNextStartedActivity returns started intents in order, so Display's screen comes
        // before the privacy one.
        assertEquals(DisplaySettings.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        row(rows, "Privacy policy").performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Built after the choices so it reads them as it starts.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebSettings page = BrowserActivity.webView.getSettings();
        // A desktop browser's user agent, with no word of Android or Mobile.
        assertEquals("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36", page.getUserAgentString());
        assertEquals("GBK", page.getDefaultTextEncodingName());
        assertFalse(page.getLoadsImagesAutomatically());
        assertFalse(page.getJavaScriptEnabled());
        assertFalse(CookieManager.getInstance().acceptCookie());

        HistoryItem visit = new HistoryItem();
        visit.setUrl("https://example.org/");
        new DatabaseHelper(browser).addHistory(visit);
        // Backing out of the browser clears the history because Clear history on exit was turned
        // on above.
        browser.onBackPressed();
        assertTrue(new DatabaseHelper(browser).getAllHistory().isEmpty());
    }
}
