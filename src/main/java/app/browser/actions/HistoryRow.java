/*
 * Groups a header text, a HistoryEntry and a row type into one object.
 */
package app.browser.actions;

import app.tabs.HistoryEntry;

/**
 * Plain mutable holder; fields stay null or zero until assigned.
 */
public final class HistoryRow {
    public String header;
    public HistoryEntry entry;
    public int rowType;
}
