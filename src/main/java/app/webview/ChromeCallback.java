package app.webview;

/**
 * Page-load listener of a CustomWebView (setPageLoadListener). CustomWebChromeClient casts it to
 * app.ui.TabFragmentCallbacks to reach the tab, so it declares no methods.
 */
public interface ChromeCallback {
}
