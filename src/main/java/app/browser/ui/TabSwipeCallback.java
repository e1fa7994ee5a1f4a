package app.browser.ui;

import android.util.Log;

import com.evvivel.mini.activity.BrowserActivity;

import app.browser.actions.TabOverviewAdapter;

import h1.r1_2;

import java.util.ArrayList;

/**
 * Swipe handling for the tab overview. Mode 0 closes normal tabs, and any other mode closes
 * private tabs.
 */
public final class TabSwipeCallback extends h1.d0_2 {
    private final int mode;
    private final BrowserActivity activity;

    public TabSwipeCallback(BrowserActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.a = -1;
    }

    @Override
    public final float d(float velocity) {
        switch (this.mode) {
            default:
                // Every mode returns the input scaled by three, for example 200 becomes 600.
                return velocity * 3.0f;
        }
    }

    @Override
    public final void g(r1_2 viewHolder) {
        switch (this.mode) {
            case 0: {
                int position = viewHolder.b();
                BrowserActivity activity = this.activity;
                Log.d("BrowserActivity", "onSwiped Normal: Position " + position + ", total tabs: " + activity.normalTabAdapter.tabs.size());

                // A position of -1, or any position outside the current list, is ignored. Swipes
                // that arrive after the list shrank close nothing.
                if (position == -1 || position < 0 || position >= activity.normalTabAdapter.tabs.size()) {
                    return;
                }

                // This is read before closing, because closing shrinks the list. When the last tab
                // goes, the overview is rebuilt in full instead of removing one item.
                boolean isLastTab = activity.normalTabAdapter.tabs.size() == 1;

                activity.closeTabInAdapter(position, false);

                TabOverviewAdapter normalOverview = activity.tabOverviewAdapter;
                if (normalOverview != null) {
                    if (isLastTab) {
                        normalOverview.updateTabs(activity.normalTabAdapter.tabs);
                    } else {
                        ArrayList newAdapterData = activity.normalTabAdapter.tabs;
                        // The overview gets its own copy, so later changes to the adapter's list
                        // don't alter it.
                        normalOverview.tabs = new ArrayList(newAdapterData);
                        normalOverview.a.f(position, 1);
                    }
                }
                break;
            }
            default: {
                int privatePosition = viewHolder.b();
                BrowserActivity activity = this.activity;
                Log.d("BrowserActivity", "onSwiped Private: Position " + privatePosition + ", total tabs: " + activity.privateTabAdapter.tabs.size());

                if (privatePosition == -1 || privatePosition < 0 || privatePosition >= activity.privateTabAdapter.tabs.size()) {
                    return;
                }

                boolean isLastPrivateTab = activity.privateTabAdapter.tabs.size() == 1;

                activity.closeTabInAdapter(privatePosition, true);

                TabOverviewAdapter privateOverview = activity.privateTabOverviewAdapter;
                if (privateOverview != null) {
                    if (isLastPrivateTab) {
                        privateOverview.updateTabs(activity.privateTabAdapter.tabs);
                    } else {
                        ArrayList newAdapterData = activity.privateTabAdapter.tabs;
                        privateOverview.tabs = new ArrayList(newAdapterData);
                        privateOverview.a.f(privatePosition, 1);
                    }
                }
                break;
            }
        }
    }
}
