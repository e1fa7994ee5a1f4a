/*
 * Handles a tap on one of four feature rows in a dialog. Action 0 toggles ad blocking, 1 pop-up
 * blocking, 2 the desktop site, and any other value text-only mode. Each branch flips a boolean,
 * saves it with apply(), updates the matching row found under anchorView, and applies the change
 * to the current tab's WebView if there is one, reloading it. It then shows a toast and dismisses
 * the dialog. Ad blocking, desktop and text-only state live in singleton holders whose field is
 * flipped first and then persisted. Pop-up blocking is read from and written to the
 * BrowserSettings preferences directly.
 */
package app.browser.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.AdBlocker;
import app.adblock.DesktopModePrefs;
import app.adblock.TextOnlyPrefs;
import app.ui.BrowserTabFragment;

public final class FeatureToggleListener implements View.OnClickListener {
    /**
     * Selects the feature. Every value above 2 falls through to text-only mode.
     */
    private final int action;
    private final BrowserActivity activity;
    /**
     * Root view that holds the feature rows. Each branch looks up its row by id here.
     */
    private final View anchorView;
    private final Dialog dialog;

    public FeatureToggleListener(BrowserActivity activity, View anchorView, Dialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.anchorView = anchorView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int value = this.action;
        Dialog dialog = this.dialog;
        View view = anchorView;
        BrowserActivity activity = this.activity;

        switch (value) {
            case 0:{
                    // Toggle ad blocker
                    AdBlocker adBlocker = AdBlocker.getInstance(activity);
                    // The in-memory flag is flipped first so the singleton holds the new state at
                    // once. The same value is then written asynchronously through apply().
                    adBlocker.enabled = !adBlocker.enabled;
                    adBlocker.prefs.edit().putBoolean("ad_blocker_enabled", adBlocker.enabled).apply();
                    boolean enabled = adBlocker.enabled;

                    // updateFeatureToggleUi gets the flag read back after saving, so the row shows
                    // the value that was stored.
                    LinearLayout layout = view.findViewById(R.id.feature_ad_blocker);
                    activity.updateFeatureToggleUi(layout, enabled);

                    // Reload current page
                    androidx.fragment.app.Fragment fragment = activity.getCurrentFragment();
                    if (fragment instanceof BrowserTabFragment) {
                        WebView webView = ((BrowserTabFragment) fragment).webView;
                        if (webView != null) webView.reload();
                    }
                    Toast.makeText(activity, enabled ? "✓ Ad blocker enabled" : "✗ Ad blocker disabled", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    break;
                }
            case 1:{
                    // Pop-up blocking has no holder object. The stored value defaults to false
                    // when unset, so the first tap turns blocking on.
                    SharedPreferences settings = activity.getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
                    boolean currentValue = settings.getBoolean("block_popups", false);
                    boolean newValue = !currentValue;
                    settings.edit().putBoolean("block_popups", newValue).apply();
                    LinearLayout layout = view.findViewById(R.id.feature_popup_blocker);
                    activity.updateFeatureToggleUi(layout, newValue);

                    // Called before the reload below, so whatever settings it refreshes are in
                    // place when the page loads again.
                    activity.refreshWebViewSettings();

                    // Reload current page
                    androidx.fragment.app.Fragment fragment = activity.getCurrentFragment();
                    if (fragment instanceof BrowserTabFragment) {
                        WebView webView = ((BrowserTabFragment) fragment).webView;
                        if (webView != null) webView.reload();
                    }
                    Toast.makeText(activity, newValue ? "🚫 Popup blocker enabled" : "✓ Popups allowed", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    break;
                }
            case 2:{
                    // Toggle desktop site
                    DesktopModePrefs desktopManager = DesktopModePrefs.getInstance(activity);
                    
                    desktopManager.desktopModeEnabled = !desktopManager.desktopModeEnabled;
                    desktopManager.prefs.edit().putBoolean("desktop_mode_enabled", desktopManager.desktopModeEnabled).apply();
                    // Read back once after saving, so the toggle row, the toast and the WebView
                    // settings below all use the same value.
                    boolean newState = desktopManager.desktopModeEnabled;
                    
                    // Update UI
                    LinearLayout desktopToggle = view.findViewById(R.id.feature_desktop_site);
                    activity.updateFeatureToggleUi(desktopToggle, newState);
                    
                    // Apply to current WebView
                    androidx.fragment.app.Fragment fragment = activity.getCurrentFragment();
                    // Only the current tab's WebView is changed here. Other open tabs are not
                    // touched by this branch.
                    if (fragment instanceof BrowserTabFragment) {
                        WebView webView = ((BrowserTabFragment) fragment).webView;
                        if (webView != null) {
                            // Apply desktop settings using the manager
                            desktopManager.applyDesktopSettings(webView.getSettings());
                            
                            webView.reload();
                        }
                    }
                    
                    String message = newState ? 
                        "\uD83D\uDDA5\uFE0F Desktop site enabled (forced rendering)" : 
                        "📱 Mobile site enabled";
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    break;
                }
            default:{
                    // Toggle text-only mode
                    TextOnlyPrefs textOnlyManager = TextOnlyPrefs.getInstance(activity);
                    
                    textOnlyManager.textOnlyEnabled = !textOnlyManager.textOnlyEnabled;
                    textOnlyManager.prefs.edit().putBoolean("text_only_enabled", textOnlyManager.textOnlyEnabled).apply();
                    boolean enabled = textOnlyManager.textOnlyEnabled;
                    
                    LinearLayout textOnlyToggle = view.findViewById(R.id.feature_text_only);
                    activity.updateFeatureToggleUi(textOnlyToggle, enabled);
                    
                    // Apply to current WebView
                    androidx.fragment.app.Fragment fragment = activity.getCurrentFragment();
                    if (fragment instanceof BrowserTabFragment) {
                        WebView webView = ((BrowserTabFragment) fragment).webView;
                        if (webView != null) {
                            WebSettings settings = webView.getSettings();
                            if (settings != null) {
                                // Both switches move together. With text-only on, images neither
                                // load automatically nor are fetched from the network, and turning
                                // it off restores both.
                                if (textOnlyManager.textOnlyEnabled) {
                                    settings.setLoadsImagesAutomatically(false);
                                    settings.setBlockNetworkImage(true);
                                } else {
                                    settings.setLoadsImagesAutomatically(true);
                                    settings.setBlockNetworkImage(false);
                                }
                            }
                            // Reloads so the page already shown is loaded again under the new
                            // image settings.
                            webView.reload();
                        }
                    }
                    
                    Toast.makeText(activity, enabled ? "\uD83D\uDCF0 Text-only mode ON" : "\uD83D\uDDBC\uFE0F Text-only mode OFF", Toast.LENGTH_SHORT).show();
                    // Every branch ends by dismissing the dialog, so one tap changes one feature.
                    dialog.dismiss();
                    break;
                }
        }
    }
}
