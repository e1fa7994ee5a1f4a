package app.webview;

/**
 * Scroll listener handed to CustomWebView.setScrollUIListener, which only logs it.
 */
public interface ScrollUIListener {
}
