/*
 * Confirms the close-all-tabs dialog. Both modes call deleteAllTabs on the activity and then push
 * the resulting tab list into the matching overview adapter. Only a non-zero mode follows with
 * expandFromMiddleToTab. The activity and mode are fixed at construction, so one listener instance
 * serves one dialog with one behaviour.
 */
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
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        BrowserActivity activity = this.activity;
        switch (mode) {
            case 0:
                // The overview adapter may not exist yet, so it is refreshed only when non-null,
                // from the tab list as it stands after deletion.
                activity.deleteAllTabs();
                TabOverviewAdapter privateOverviewAdapter = activity.privateTabOverviewAdapter;
                if (privateOverviewAdapter != null) {
                    // This runs after deleteAllTabs so the overview shows the list as deletion
                    // left it, not as it was before the click.
                    privateOverviewAdapter.setTabs(activity.privateTabAdapter.tabs);
                    break;
                }
                break;
            default:
                activity.deleteAllTabs();
                TabOverviewAdapter normalOverviewAdapter = activity.tabOverviewAdapter;
                if (normalOverviewAdapter != null) {
                    // This is the normal-list counterpart of the private branch: the same null
                    // check, and it also reads the list after deletion.
                    normalOverviewAdapter.setTabs(activity.normalTabAdapter.tabs);
                }
                // Called even when tabOverviewAdapter is null.
                activity.expandFromMiddleToTab();
                break;
        }
    }
}
