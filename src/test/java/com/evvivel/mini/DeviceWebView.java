/*
 * Extends Robolectric's ShadowWebView, overriding the methods the app relies on. loadUrl, goBack,
 * goForward and reload all funnel into show, which fires the clients' successful-load callbacks
 * and then lets the parent record the address. evaluateJavascript posts the answer field to the
 * callback on the main looper, and loadData keeps a decoded copy of its data in document.
 */
package com.evvivel.mini;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView made to behave as a device's does where the app's jobs look: a loaded address becomes
 * the page and a history entry, and the page's clients hear it start, progress and finish; a "javascript:"
 * address runs on the page and leaves it where it is; back, forward and reload load the page they reach; the page
 * takes the place its layout gives it; a script the app runs hands its result (the page's answer once one is set,
 * JSON as on a device) to the app's callback, after the call; data it is given to show ends at a '#' unless base64;
 * and a WebView package is installed.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
    /** What the page's scripts return, as JSON (the start command's script step sets it); no answer until then. */
    String answer;

    @Implementation
    protected static PackageInfo getCurrentWebViewPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.webview";
        info.versionName = "120.0";
        return info;
    }

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        if (url.startsWith("javascript:")) return;
        show(url);
        // Only loadUrl calls pushEntryToHistory; back, forward and reload go through show alone.
        pushEntryToHistory(url);
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        // Posted rather than called, so the callback runs after evaluateJavascript returns, once
        // the main looper is idled; with no answer set the callback is left to the parent.
        if (callback != null && answer != null) new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(answer));
    }

    /**
     * The document of the data the page was last given to show, as a device reads it: unless the data is base64, a '#'
     * in it begins the address's fragment and ends the document.
     */
    public String document;

    @Override
    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        // For example, data "a%20b#c" with no encoding gives "a b"; base64 data is decoded and
        // read as UTF-8.
        document = "base64".equals(encoding) ? new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8)
                : android.net.Uri.decode(data.split("#", 2)[0]);
    }

    /** Where a device's WebView keeps its place itself, Robolectric's kept none (it stayed 0 by 0). */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        WebView page = (WebView) realView;
        // True only when an edge moved, so layout code can tell whether the frame changed.
        boolean changed = page.getLeft() != left || page.getTop() != top || page.getRight() != right || page.getBottom() != bottom;
        page.setLeft(left);
        page.setTop(top);
        page.setRight(right);
        page.setBottom(bottom);
        return changed;
    }

    private void show(String url) {
        // The clients hear start, progress and finish before the parent records the address.
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url, null);
    }

    @Override
    @Implementation
    protected void goBack() {
        // With no history to move through, nothing loads and no callbacks fire.
        if (canGoBack()) {
            super.goBack();
            show(getUrl());
        }
    }

    @Override
    @Implementation
    protected void goForward() {
        if (canGoForward()) {
            super.goForward();
            show(getUrl());
        }
    }

    @Override
    @Implementation
    protected void reload() {
        super.reload();
        // A reload before any load has nothing to show.
        if (getUrl() != null) show(getUrl());
    }
}
