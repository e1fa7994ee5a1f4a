/*
 * Plain data object with public fields and no behaviour; each field stays null or zero until a
 * caller sets it.
 */
package app.tabs;

import android.graphics.Bitmap;

/**
 * Mutable holder of a bookmark's address, title, domain, favicon and creation time.
 */
public final class BookmarkRecord {
    public String url;
    public String title;
    public String domain;
    public Bitmap favicon;
    public long createdTime;
}
