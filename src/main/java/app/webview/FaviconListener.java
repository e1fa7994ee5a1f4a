package app.webview;

/**
 * Favicon listener of a CustomWebView (setFaviconListener). CustomWebChromeClient casts it to
 * app.ui.TabFragmentCallbacks to reach the tab, so it declares no methods.
 */
public interface FaviconListener {
}
