/*
 * A scroll listener with no state: the constructor ignores its kind argument and stores nothing.
 */
package callbacks;

import app.webview.ScrollUIListener;

/**
 * The scroll UI listener a tab gives its web view (kind 26). CustomWebView only logs whether one
 * is set, so it has no behaviour of its own.
 */
public final class TabScrollListener implements ScrollUIListener {
    public TabScrollListener(int kind) {
    }
}
