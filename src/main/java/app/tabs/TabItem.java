/*
 * Mutable state of one open tab: page title and url, favicon, thumbnail, pin flag, web view and
 * saved scroll, zoom and progress.
 */
package app.tabs;

import android.graphics.Bitmap;

import app.webview.CustomWebView;

public final class TabItem {
    public final String id;
    public String title;
    public String url;

    public String faviconUrl;
    public Bitmap faviconBitmap;

    public Bitmap thumbnailBitmap;

    public String mode = "NORMAL";

    /**
     * Boxed, so it is null until set.
     */
    public Boolean pinned;

    public CustomWebView webView;
    public Integer scrollX, scrollY;
    public Integer zoom, progress;

    public boolean closed;

    public TabItem(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.closed = false;
    }

    /**
     * Returns "" for a null url and for about:blank, so callers never get either one.
     */
    public final String getSafeUrl() {
        if (url == null || url.equals("about:blank")) {
            return "";
        }
        return url;
    }
}
