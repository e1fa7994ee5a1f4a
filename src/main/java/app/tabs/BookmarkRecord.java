package app.tabs;

import android.graphics.Bitmap;

/**
 * Mutable holder of a saved tab's id, address, title, thumbnail and last access time.
 */
public final class TabRecord {
    public String id;
    public String url;
    public String title;
    public Bitmap thumbnail;
    public long lastAccessed;
}
