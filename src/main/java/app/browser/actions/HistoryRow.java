package app.browser.actions;

import app.tabs.HistoryEntry;

/**
 * Plain mutable holder; fields stay null or zero until assigned.
 */
public final class HistoryRow {
    public String url;
    public HistoryEntry item;
    public int entryId;
}
