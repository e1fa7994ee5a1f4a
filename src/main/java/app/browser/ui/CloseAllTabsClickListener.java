package app.browser.ui;

import android.content.DialogInterface;

import com.evvivel.mini.activity.BrowserActivity;

import app.browser.actions.TabOverviewAdapter;

/**
 * Button handler for the confirm-close-all-tabs dialog. Mode 0 works on the private tab list;
 * every other mode works on the normal tab list and then runs the expand transition.
 */
public final class CloseAllTabsClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BrowserActivity activity;

    public CloseAllTabsClickListener(BrowserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int mode = this.mode;
        BrowserActivity activity = this.activity;
        switch (mode) {
            case 0:
                int i3 = BrowserActivity.DEFAULT_TAB_INDEX;
                // The overview adapter may not exist yet, so it is refreshed only when non-null,
                // from the tab list as it stands after deletion.
                activity.deleteAllTabs();
                TabOverviewAdapter downloadsAdapter = activity.privateTabOverviewAdapter;
                if (downloadsAdapter != null) {
                    downloadsAdapter.setTabs(activity.privateTabAdapter.tabs);
                    break;
                }
                break;
            default:
                int i4 = BrowserActivity.DEFAULT_TAB_INDEX;
                activity.deleteAllTabs();
                TabOverviewAdapter downloadsAdapter2 = activity.tabOverviewAdapter;
                if (downloadsAdapter2 != null) {
                    downloadsAdapter2.setTabs(activity.normalTabAdapter.tabs);
                }
                // Called even when tabOverviewAdapter is null.
                activity.expandFromMiddleToTab();
                break;
        }
    }
}
