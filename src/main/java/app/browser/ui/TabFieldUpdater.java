package app.browser.ui;

import app.browser.actions.TabList;
import app.tabs.TabItem;
import com.evvivel.mini.activity.BrowserActivity;

/**
 * Finds the tab whose indexOf matches tabUrl and overwrites one field with tabTitle. Mode 0 sets
 * faviconUrl, mode 1 sets title, and any other mode sets url. tabUrl is only the lookup key;
 * tabTitle is always the new value.
 */
public final class TabFieldUpdater implements Runnable {
    public final int mode;
    public final BrowserActivity activity;
    public final String tabUrl;
    public final String tabTitle;

    public TabFieldUpdater(BrowserActivity activity, String url, String title, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.tabUrl = url;
        this.tabTitle = title;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0: {
            TabList adapter = null;
            // The normal list is searched first, so a key found in both lists updates the normal
            // tab.
            if (activity.normalTabAdapter.indexOf(tabUrl) != -1) {
                adapter = activity.normalTabAdapter;
            } else if (activity.privateTabAdapter.indexOf(tabUrl) != -1) {
                adapter = activity.privateTabAdapter;
            }
            if (adapter != null) {
                int tabIndex = adapter.indexOf(tabUrl);
                if (tabIndex >= 0) {
                    TabItem tab = adapter.getTab(tabIndex);
                    if (tab != null) {
                        tab.faviconUrl = tabTitle;
                    }
                }
            }
            return;
        }
        case 1: {
            TabList adapter = null;
            if (activity.normalTabAdapter.indexOf(tabUrl) != -1) {
                adapter = activity.normalTabAdapter;
            } else if (activity.privateTabAdapter.indexOf(tabUrl) != -1) {
                adapter = activity.privateTabAdapter;
            }
            if (adapter != null) {
                int tabIndex = adapter.indexOf(tabUrl);
                if (tabIndex != -1) {
                    TabItem tab = adapter.tabs.get(tabIndex);
                    tab.title = tabTitle;
                    adapter.refreshItem(tabIndex);
                }
                // The URL bar changes only when the tab is in the active list and at the pager's
                // current position.
                if (adapter == activity.getActiveTabAdapter() && adapter.indexOf(tabUrl) == activity.activePager.getCurrentItem()) {
                    // Empty and about:blank titles leave the URL bar text unchanged.
                    if (!tabTitle.isEmpty() && !tabTitle.equals("about:blank")) {
                        activity.urlEditText.setText(tabTitle);
                    }
                }
            }
            return;
        }
        default: {
            TabList adapter = null;
            // Only this branch checks the adapters for null; modes 0 and 1 need both to be
            // non-null.
            if (activity.normalTabAdapter != null && activity.normalTabAdapter.indexOf(tabUrl) != -1) {
                adapter = activity.normalTabAdapter;
            } else if (activity.privateTabAdapter != null && activity.privateTabAdapter.indexOf(tabUrl) != -1) {
                adapter = activity.privateTabAdapter;
            }
            
            if (adapter != null) {
                int tabIndex = adapter.indexOf(tabUrl);
                if (tabIndex != -1) {
                    TabItem tab = adapter.tabs.get(tabIndex);
                    // about:blank is stored as an empty string.
                    if (!tabTitle.equals("about:blank")) {
                        tab.url = tabTitle;
                    } else {
                        tab.url = "";
                    }
                    adapter.refreshItem(tabIndex);
                }
                
                if (adapter == activity.getActiveTabAdapter() && adapter.indexOf(tabUrl) == activity.activePager.getCurrentItem()) {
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
