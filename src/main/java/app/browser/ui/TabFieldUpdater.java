/*
 * Applies one field change to a tab that is looked up by indexOf(tabId), in the normal list first
 * and then in the private one. Modes 1 and above also redraw the changed row with refreshItem.
 * When the tab is the one shown in the active pager, mode 1 updates the URL bar text, and other
 * non-zero modes refresh the bar and tab count. Mode 0 only sets faviconUrl and redraws nothing.
 */
package app.browser.ui;

import app.browser.actions.TabList;
import app.tabs.TabItem;
import com.evvivel.mini.activity.BrowserActivity;

/**
 * Finds the tab whose indexOf matches tabId and overwrites one field with value. Mode 0 sets
 * faviconUrl, mode 1 sets title, and any other mode sets url. tabId is only the lookup key;
 * value is always the new value.
 */
public final class TabFieldUpdater implements Runnable {
    public final int mode;
    public final BrowserActivity activity;
    public final String tabId;
    public final String value;

    public TabFieldUpdater(BrowserActivity activity, String tabId, String value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.tabId = tabId;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0: {
            TabList adapter = null;
            // The normal list is searched first, so a key found in both lists updates the normal
            // tab.
            if (activity.normalTabAdapter.indexOf(tabId) != -1) {
                adapter = activity.normalTabAdapter;
            } else if (activity.privateTabAdapter.indexOf(tabId) != -1) {
                adapter = activity.privateTabAdapter;
            }
            if (adapter != null) {
                // indexOf runs again here; the lookup above only chose which list to use.
                int tabIndex = adapter.indexOf(tabId);
                // This uses >= 0 where the other modes use != -1, so any negative result is
                // skipped here.
                if (tabIndex >= 0) {
                    // getTab is allowed to return null in this branch; the other modes read
                    // adapter.tabs directly.
                    TabItem tab = adapter.getTab(tabIndex);
                    if (tab != null) {
                        tab.faviconUrl = value;
                    }
                }
            }
            return;
        }
        case 1: {
            TabList adapter = null;
            if (activity.normalTabAdapter.indexOf(tabId) != -1) {
                adapter = activity.normalTabAdapter;
            } else if (activity.privateTabAdapter.indexOf(tabId) != -1) {
                adapter = activity.privateTabAdapter;
            }
            if (adapter != null) {
                int tabIndex = adapter.indexOf(tabId);
                if (tabIndex != -1) {
                    TabItem tab = adapter.tabs.get(tabIndex);
                    // The title is stored exactly as given, even when it is empty or about:blank;
                    // only the URL bar step below filters those values.
                    tab.title = value;
                    adapter.refreshItem(tabIndex);
                }
                // The URL bar changes only when the tab is in the active list and at the pager's
                // current position.
                if (adapter == activity.getActiveTabAdapter() && adapter.indexOf(tabId) == activity.activePager.getCurrentItem()) {
                    // Empty and about:blank titles leave the URL bar text unchanged.
                    if (!value.isEmpty() && !value.equals("about:blank")) {
                        activity.urlEditText.setText(value);
                    }
                }
            }
            return;
        }
        default: {
            TabList adapter = null;
            // Only this branch checks the adapters for null; modes 0 and 1 need both to be
            // non-null.
            if (activity.normalTabAdapter != null && activity.normalTabAdapter.indexOf(tabId) != -1) {
                adapter = activity.normalTabAdapter;
            } else if (activity.privateTabAdapter != null && activity.privateTabAdapter.indexOf(tabId) != -1) {
                adapter = activity.privateTabAdapter;
            }
            
            if (adapter != null) {
                int tabIndex = adapter.indexOf(tabId);
                if (tabIndex != -1) {
                    TabItem tab = adapter.tabs.get(tabIndex);
                    // about:blank is stored as an empty string.
                    if (!value.equals("about:blank")) {
                        tab.url = value;
                    } else {
                        tab.url = "";
                    }
                    // The row is redrawn only when the tab was found, after its url has changed.
                    adapter.refreshItem(tabIndex);
                }
                
                // This is the same test as in the title branch. For example, a URL change for the
                // tab at index 2 while the pager shows item 2 refreshes the bar and the count;
                // with the pager on item 1, nothing besides the row changes.
                if (adapter == activity.getActiveTabAdapter() && adapter.indexOf(tabId) == activity.activePager.getCurrentItem()) {
                    activity.updateUrlBar();
                    activity.updateTabCount();
                    activity.getCurrentFragment();
                }
            }
            return;
        }
        }
    }
}
