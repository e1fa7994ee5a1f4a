package app.tabs;

import android.graphics.Bitmap;

/**
 * Mutable holder with no defaults; both timestamps start at 0.
 */
public final class HistoryEntry {
    public String id;
    public String url;
    public String title;
    public Bitmap icon;

    public long updatedAt;
    public long createdAt;
}
