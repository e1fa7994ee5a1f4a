/*
 * Runs a deferred task for a BrowserTabFragment, chosen by the mode fixed at construction. Mode 0
 * shows the soft keyboard for the tab's search input and is posted after search gets focus. Mode 2
 * asks a BrowserActivity host to capture a tab preview, and does nothing for any other host. Mode
 * 1 and every other value call setupMostVisited.
 */
package app.ui;

import app.browser.BrowserUtils;

import com.evvivel.mini.activity.BrowserActivity;

public final class BrowserTabRunnable implements Runnable {
    public final int mode;
    public final BrowserTabFragment fragment;
    public BrowserTabRunnable(BrowserTabFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BrowserUtils.showSoftKeyboard(this.fragment.searchInput, "BrowserTabFragment.searchBarContainer.onClick");
                break;
            case 1:
                this.fragment.setupMostVisited();
                break;
            case 2:
                if (this.fragment.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) this.fragment.getActivity()).captureCurrentTabPreview(2);
                }
                break;
            default:
                this.fragment.setupMostVisited();
                break;
        }
    }
}
