/*
 * Carries a tab's BrowserTabFragment in one final field and implements both empty listener
 * interfaces, so a single object fills both web-view listener slots.
 */
package app.ui;

import app.webview.ChromeCallback;
import app.webview.FaviconListener;

/**
 * The favicon and page-load listener a tab gives its web view; CustomWebChromeClient reads the tab
 * from it.
 */
public final class TabFragmentCallbacks implements FaviconListener, ChromeCallback {
    public final BrowserTabFragment fragment;

    public TabFragmentCallbacks(BrowserTabFragment fragment) {
        this.fragment = fragment;
    }
}
