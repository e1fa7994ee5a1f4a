/*
 * Robolectric tests that the display screen's window checkboxes are stored and applied by the
 * browser's window on start, and that the text-size dialog sets the browser page's default font
 * size. Each test builds its activities in a set order: in the first, the browser is built after
 * the boxes are ticked so it starts with them. In the second, the browser is built first so its
 * page view exists before the dialog applies a size to it.
 */
package com.evvivel.mini.VdstudioAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import androidx.core.content.ContextCompat;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class DisplaySettingsTest {
    @Test
    public void windowCheckboxesAreKeptAndTheBrowserOpensWithThem() {
        DisplaySettings settings = Robolectric.buildActivity(DisplaySettings.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.full_screen)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.black_status)).setChecked(true);
        // A second, freshly built screen shows the boxes still ticked, so their state comes from
        // what the first screen stored and not from its views.
        settings = Robolectric.buildActivity(DisplaySettings.class).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.full_screen)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.black_status)).isChecked());

        // Marking the settings as initialized keeps the browser from treating this as a first
        // start, which writes default settings.
        MyApplication.setSettingsInitialized(true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // FLAG_FULLSCREEN is one bit of the window's flags, so masking with it tests that bit
        // alone.
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ContextCompat.getColor(browser, R.color.Black), browser.getWindow().getStatusBarColor());
    }

    @Test
    public void textSizeDialogSetsTheFontSizeOfTheBrowsersPages() {
        // BrowserActivity.webView, a static field read at the end, must hold a page for the dialog
        // to apply the size to.
        Robolectric.buildActivity(BrowserActivity.class).setup();
        DisplaySettings settings = Robolectric.buildActivity(DisplaySettings.class).setup().get();
        settings.findViewById(R.id.text_size).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar size = dialog.findViewById(R.id.size_seekbar);
        // The seek bar starts at 14, the same as the "14" FontSize that a first start stores.
        assertEquals(14, size.getProgress());
        size.setProgress(20);
        dialog.findViewById(R.id.ok).performClick();
        // The size is stored as the string "20", while the page takes it as the int 20.
        assertEquals("20", MyApplication.getFontSize());
        assertEquals(20, BrowserActivity.webView.getSettings().getDefaultFontSize());
    }
}
