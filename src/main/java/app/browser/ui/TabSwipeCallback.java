/*
 * Closes a tab in the tab overview when its card is swiped left or right; dragging to reorder is
 * turned off. Mode 0 works on the normal tab list and any other mode on the private list. A swipe
 * checks the position, closes the tab through the activity, then brings the overview adapter's
 * copy in line with the activity's list.
 */
package app.browser.ui;

import android.util.Log;

import com.evvivel.mini.activity.BrowserActivity;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.actions.TabOverviewAdapter;

import java.util.ArrayList;

public final class TabSwipeCallback extends ItemTouchHelper.SimpleCallback {
    private final int mode;
    private final BrowserActivity activity;

    public TabSwipeCallback(BrowserActivity activity, int mode) {
        // No drag directions and both horizontal swipe directions.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses any reorder.
        return false;
    }

    @Override
    public final float getSwipeEscapeVelocity(float velocity) {
        switch (this.mode) {
            default:
                // Triples the default fling threshold, so a default of 100 becomes 300. A quick
                // flick alone is then less likely to dismiss a tab.
                return velocity * 3.0f;
        }
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        switch (this.mode) {
            case 0: {
                int position = viewHolder.getAdapterPosition();
                BrowserActivity activity = this.activity;
                Log.d("BrowserActivity", "onSwiped Normal: Position " + position + ", total tabs: " + activity.normalTabAdapter.tabs.size());

                // A stale holder reports NO_POSITION (-1) or a position past the end of the list,
                // and such swipes are ignored.
                if (position == -1 || position < 0 || position >= activity.normalTabAdapter.tabs.size()) {
                    return;
                }

                // Measured before closing, because closeTabInAdapter shrinks the list and its size
                // could no longer show whether this was the last tab.
                boolean isLastTab = activity.normalTabAdapter.tabs.size() == 1;

                activity.closeTabInAdapter(position, false);

                TabOverviewAdapter normalOverview = activity.tabOverviewAdapter;
                if (normalOverview != null) {
                    // For the last tab the whole list goes through setTabs. Otherwise the overview
                    // gets a fresh copy of the list and only the removed row is announced.
                    if (isLastTab) {
                        normalOverview.setTabs(activity.normalTabAdapter.tabs);
                    } else {
                        ArrayList newAdapterData = activity.normalTabAdapter.tabs;
                        normalOverview.tabs = new ArrayList(newAdapterData);
                        normalOverview.notifyItemRangeRemoved(position, 1);
                    }
                }
                break;
            }
            default: {
                int privatePosition = viewHolder.getAdapterPosition();
                BrowserActivity activity = this.activity;
                Log.d("BrowserActivity", "onSwiped Private: Position " + privatePosition + ", total tabs: " + activity.privateTabAdapter.tabs.size());

                if (privatePosition == -1 || privatePosition < 0 || privatePosition >= activity.privateTabAdapter.tabs.size()) {
                    return;
                }

                boolean isLastPrivateTab = activity.privateTabAdapter.tabs.size() == 1;

                // Mirrors the normal branch, using the private adapters and true for the private
                // flag.
                activity.closeTabInAdapter(privatePosition, true);

                TabOverviewAdapter privateOverview = activity.privateTabOverviewAdapter;
                if (privateOverview != null) {
                    if (isLastPrivateTab) {
                        privateOverview.setTabs(activity.privateTabAdapter.tabs);
                    } else {
                        ArrayList newAdapterData = activity.privateTabAdapter.tabs;
                        privateOverview.tabs = new ArrayList(newAdapterData);
                        privateOverview.notifyItemRangeRemoved(privatePosition, 1);
                    }
                }
                break;
            }
        }
    }
}
