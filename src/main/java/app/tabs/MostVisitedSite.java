/*
 * Mutable record of one frequently visited site. Its only logic is getFileName, which fills
 * fileName from the url's host through BrowserUtils.normalizeHost and returns it.
 */
package app.tabs;

import android.graphics.Bitmap;

import app.browser.BrowserUtils;

public final class MostVisitedSite {
    public String title;
    public String url;
    public Bitmap preview;
    public String fileName;
    public int index;
    public long lastUsed;

    /**
     * The file name is derived from the URL's host on first use and cached. An empty name is
     * derived again.
     */
    public final String getFileName() {
        if (fileName == null || fileName.isEmpty())
            fileName = BrowserUtils.normalizeHost(url);
        return fileName;
    }
}
