/*
 * Click handler for the JavaScript row of the site settings popup. On click it opens a
 * three-option single-choice dialog and hands the choice to a JavaScriptToggle. That toggle is
 * built from the same activity, permission store, URL, label holder and web view.
 */
package app.browser.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.PreferenceHolder;
import app.webview.CustomWebView;

public final class JavascriptClickListener implements View.OnClickListener {
    public final int checkedItem;
    public final BrowserActivity activity;
    public final PreferenceHolder permissionStore;
    public final String url;
    /**
     * One-element holder whose slot 0 SitePopupClickListener fills after this listener is built,
     * so the row's label is there by the time a click arrives.
     */
    public final TextView[] labels;
    /**
     * Can be null when the current fragment had no web view; it is passed on as is.
     */
    public final WebView webView;

    public JavascriptClickListener(BrowserActivity activity, int checkedItem, PreferenceHolder permissionStore, String url, TextView[] labels, CustomWebView webView) {
        this.activity = activity;
        this.checkedItem = checkedItem;
        this.permissionStore = permissionStore;
        this.url = url;
        this.labels = labels;
        this.webView = webView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String[] options = {"Global site settings (Allowed)", "Allow", "Block"};
        // checkedItem is the stored JavaScript setting, preselected in the dialog, so the three
        // options must follow the stored value order.
        this.activity.showSingleChoiceDialog("Javascript", "Disabling JavaScript can impair some websites", options, this.checkedItem, new JavaScriptToggle(this.activity, this.permissionStore, this.url, this.labels, this.webView));
    }
}
