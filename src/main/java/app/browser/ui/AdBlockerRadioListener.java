/*
 * Reacts to a choice in an ad-blocking radio group shown in a popup. The checked button's id
 * decides whether the shared AdBlocker is on. A real change is stored in its preferences, shown in
 * the URL bar, applied by reloading the active tab's WebView and confirmed with a toast. The popup
 * closes after every selection, whether or not anything changed.
 */
package app.browser.ui;

import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.AdBlocker;
import app.ui.BrowserTabFragment;

public final class AdBlockerRadioListener implements RadioGroup.OnCheckedChangeListener {
    private final BrowserActivity activity;
    private final RadioButton allowRadio;
    private final RadioButton globalRadio;
    private final AdBlocker adBlocker;
    private final PopupWindow popupWindow;

    public AdBlockerRadioListener(BrowserActivity activity, RadioButton allowRadio, RadioButton globalRadio, AdBlocker adBlocker, PopupWindow popupWindow) {
        this.activity = activity;
        this.allowRadio = allowRadio;
        this.globalRadio = globalRadio;
        this.adBlocker = adBlocker;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The allow id enables blocking. The global id, or any other id, disables it.
        boolean isEnabled = checkedId == allowRadio.getId();

        if (checkedId == globalRadio.getId()) {
            isEnabled = false;
        }

        // Only a real change writes the preference and reloads. Picking the state that is already
        // active skips straight to dismissing the popup.
        if (adBlocker.enabled != isEnabled) {
            adBlocker.enabled = isEnabled;
            adBlocker.prefs.edit().putBoolean("ad_blocker_enabled", isEnabled).apply();
            activity.updateUrlBar();
            // Only a BrowserTabFragment has a WebView to reload. Any other fragment, or a tab
            // whose WebView is still null, gets no reload.
            androidx.fragment.app.Fragment activeFragment = activity.getCurrentFragment();
            if (activeFragment instanceof BrowserTabFragment) {
                WebView activeWebView = ((BrowserTabFragment) activeFragment).webView;
                if (activeWebView != null) {
                    activeWebView.reload();
                }
            }
            Toast.makeText(activity, "AdBlock " + (isEnabled ? "Enabled" : "Disabled"), Toast.LENGTH_SHORT).show();
        }

        this.popupWindow.dismiss();
    }
}
