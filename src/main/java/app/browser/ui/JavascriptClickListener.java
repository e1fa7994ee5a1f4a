package app.browser.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.PreferenceHolder;
import app.webview.CustomWebView;

/**
 * Opens the per-site JavaScript choice dialog. The tab's WebView is kept so JavaScriptToggle can
 * act on it, and it may be null when no browser tab was showing.
 */
public final class JavascriptClickListener implements View.OnClickListener {
    public final int position;
    public final BrowserActivity activity;
    public final PreferenceHolder permissionStore;
    public final String url;
    public final TextView[] labels;
    public final WebView webView;

    public JavascriptClickListener(BrowserActivity activity, int position, PreferenceHolder permissionStore, String url, TextView[] textViewArr, CustomWebView customWebView) {
        this.activity = activity;
        this.position = position;
        this.permissionStore = permissionStore;
        this.url = url;
        this.labels = textViewArr;
        this.webView = customWebView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = BrowserActivity.DEFAULT_TAB_INDEX;
        String[] options = {"Global site settings (Allowed)", "Allow", "Block"};
        // position is the stored JavaScript setting, preselected in the dialog, so the three
        // options must follow the stored value order.
        this.activity.showSingleChoiceDialog("Javascript", "Disabling JavaScript can impair some websites", options, this.position, new JavaScriptToggle(this.activity, this.permissionStore, this.url, this.labels, this.webView));
    }
}
