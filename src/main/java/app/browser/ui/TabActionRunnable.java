/*
 * Runs one deferred tab action on the BrowserActivity, chosen by the mode, with the tab position
 * as its argument. Mode 0 resets the current tab to a blank start page. It then schedules mode 1
 * on the main thread 800 ms later, which captures a preview and refreshes that position in the tab
 * overview. The other modes record a pending index, capture a preview for the previous position,
 * or switch the pager without animation.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BrowserTabFragment;

import com.evvivel.mini.activity.BrowserActivity;

public final class TabActionRunnable implements Runnable {
    public final int mode;
    public final BrowserActivity activity;
    public final int position;

    public TabActionRunnable(BrowserActivity activity, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int position = this.position;
        BrowserActivity browserActivity = this.activity;
        switch (mode) {
            case 0:
                androidx.fragment.app.Fragment currentFragment = browserActivity.getCurrentFragment();
                if (currentFragment instanceof BrowserTabFragment) {
                    BrowserTabFragment browserTabFragment = (BrowserTabFragment) currentFragment;
                    // If the fragment has no WebView, the WebView clearing is skipped, but the
                    // start page and URL bar are still reset.
                    WebView webView = browserTabFragment.webView;
                    if (webView != null) {
                        webView.clearHistory();
                        // Passing true also removes cached files on disk, not only the in-memory
                        // cache.
                        browserTabFragment.webView.clearCache(true);
                        browserTabFragment.webView.clearFormData();
                        browserTabFragment.webView.loadUrl("about:blank");
                    }
                    browserTabFragment.showStartPage();
                    browserTabFragment.setupMostVisited();
                    browserActivity.updateUrlBarVisibility("about:blank", true);
                    Log.d("BrowserActivity", "createFreshTabAfterLastTabClosed: Fragment UI reset");
                    // The preview capture runs 800 ms after the reset, and always on the main
                    // looper, whatever thread ran this.
                    new Handler(Looper.getMainLooper()).postDelayed(new TabActionRunnable(browserActivity, position, 1), 800L);
                    return;
                }
                return;
            case 1:
                // Passes 2 whatever the position is; only the adapter refresh uses position.
                browserActivity.captureCurrentTabPreview(2);
                RecyclerView.Adapter tabOverviewAdapter = browserActivity.tabOverviewAdapter;
                if (tabOverviewAdapter != null) {
                    tabOverviewAdapter.notifyItemChanged(position);
                    return;
                }
                return;
            case 2:
                browserActivity.pendingTabIndices.add(Integer.valueOf(position));
                return;
            case 3:
                // The preview index is one below the position: position 3 captures index 2.
                browserActivity.captureCurrentTabPreview(position - 1);
                return;
            case 4:
                browserActivity.captureCurrentTabPreview(position - 1);
                return;
            default:
                // Passing false moves the pager straight to position without a smooth scroll.
                browserActivity.activePager.setCurrentItem(position, false);
                Log.d("BrowserActivity", "Switched to new tab at position " + position);
                return;
        }
    }
}
