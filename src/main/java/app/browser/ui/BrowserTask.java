/*
 * Packs one deferred action into a Runnable so it can run later. The actions are saving the normal
 * tab list, scrolling a tab list and then starting a shrink animation, retrying a URL load, and
 * reporting a favicon failure.
 */
package app.browser.ui;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.EngineFaviconCallback;
import app.browser.actions.TabList;
import app.ui.BrowserTabFragment;

import java.util.ArrayList;

/**
 * Deferred work item. The mode selects the operation and the types of target and payload: 0 takes
 * an activity and a tab list, 1 an activity and a TabList, 3 a fragment and a URL, and any other
 * mode a EngineFaviconCallback and a String. A mismatched pairing fails with ClassCastException.
 */
public final class BrowserTask implements Runnable {
    private final int mode;
    private final Object target;
    /**
     * Holds the active tab index in mode 0, the scroll position in mode 1, the retries made so far
     * in mode 3, and otherwise the color passed to onFaviconFailed.
     */
    private final int index;
    private final Object payload;

    public BrowserTask(Object target, int index, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    /**
     * The two constructors differ only in the order of the index and payload arguments.
     */
    public BrowserTask(Object target, Object payload, int index, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int index = this.index;
        Object payload = this.payload;
        Object target = this.target;

        switch (mode) {
            case 0:{
                    BrowserActivity activity = (BrowserActivity) target;
                    ArrayList allTabs = (ArrayList) payload;

                    // A save failure is caught and logged instead of propagating out of run().
                    try {
                        activity.tabStore.saveTabs(allTabs, index);
                        Log.d("TabSave", "Saved " + allTabs.size() + " normal tabs, active index: " + index);
                    } catch (Exception e) {
                        Log.e("TabSave", "Error saving tabs to database", e);
                    }
                    break;
                }
            case 1:{
                    BrowserActivity activity = (BrowserActivity) target;
                    TabList adapter = (TabList) payload;

                    // Picks the recycler by comparing the adapter instance with the private one.
                    // Any other adapter maps to the normal recycler.
                    RecyclerView targetRecycler = (adapter == activity.privateTabAdapter) ? activity.privateTabRecycler : activity.normalTabRecycler;

                    if (targetRecycler != null) {
                        targetRecycler.scrollToPosition(index);
                    }

                    // The shrink runnable is posted to the overview container rather than run at
                    // once, so it comes after the scroll request. It is posted even when the
                    // recycler is null.
                    activity.tabOverviewContainer.post(new ShrinkTabRunnable(activity, targetRecycler, index, adapter));
                    break;
                }
            case 3:{
                    BrowserTabFragment fragment = (BrowserTabFragment) target;
                    String url = (String) payload;
                    // The count is incremented first. A task built with index 0 logs retry 1 and
                    // passes 1 to loadUrlWhenReady.
                    int nextRetry = index + 1;
                    Log.d("BrowserTabFragment", "⏳ Waiting for WebView initialization, retry " + nextRetry);
                    fragment.loadUrlWhenReady(url, nextRetry);
                    break;
                }
            default:{
                    EngineFaviconCallback source = (EngineFaviconCallback) target;
                    source.onFaviconFailed((String) payload, index);
                    break;
                }
        }
    }
}
