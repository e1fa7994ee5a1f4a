/*
 * Reacts to a new choice in a JavaScript permission selector: stores it as this site's permission,
 * shows its description in the first label and, when a web view is present, applies it to that
 * view, reloads and shows a toast.
 */
package app.browser.ui;

import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.PreferenceHolder;

public final class JavaScriptToggle implements OnIndexChangedListener {
    public final TextView[] labels;
    public final BrowserActivity activity;
    public final PreferenceHolder jsSettingsStore;
    public final String url;
    public final WebView webView;
    public JavaScriptToggle(BrowserActivity activity, PreferenceHolder jsSettingsStore, String url, TextView[] labels, WebView webView) {
        this.activity = activity;
        this.jsSettingsStore = jsSettingsStore;
        this.url = url;
        this.labels = labels;
        this.webView = webView;
    }
    @Override
    public void onIndexChanged(int index) {
        // The permission is stored under the site key url before the label is refreshed from it.
        jsSettingsStore.setSitePermission(index, url, "javascript");
        String text = PreferenceHolder.describePermission("javascript", index);
        labels[0].setText(text);
        if (webView != null) {
            // Only index 2 turns JavaScript off; every other index turns it on.
            boolean javaScriptEnabled = (index != 2);
            android.webkit.WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(javaScriptEnabled);
            // The reload loads the current page again under the new setting.
            webView.reload();
            Toast.makeText(activity, "JavaScript: " + (javaScriptEnabled ? "Enabled" : "Disabled"), Toast.LENGTH_SHORT).show();
        }
    }
}
