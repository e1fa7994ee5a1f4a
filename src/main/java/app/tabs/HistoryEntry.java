package app.tabs;

import android.graphics.Bitmap;

/**
 * Mutable holder of one history row with no defaults; visitTime and rowId start at 0.
 */
public final class HistoryEntry {
    public String url;
    public String domain;
    public String title;
    public Bitmap icon;

    public long visitTime;
    public long rowId;
}
