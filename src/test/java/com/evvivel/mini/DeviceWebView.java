package com.evvivel.mini;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView made to behave as a device's does where the app's jobs look: a loaded address becomes
 * the page and a history entry, and the page's clients hear it start, progress and finish; a "javascript:"
 * address runs on the page and leaves it where it is; back, forward and reload load the page they reach; and a
 * WebView package is installed.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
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
        pushEntryToHistory(url);
    }

    private void show(String url) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url, null);
    }

    @Override
    @Implementation
    protected void goBack() {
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
        if (getUrl() != null) show(getUrl());
    }
}
