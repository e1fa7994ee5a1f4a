/*
 * Runs on every global layout pass of the tree it is registered on, so updateSearchBarPosition may
 * be called many times. Any kind other than 0 does nothing.
 */
package app.ui;

import android.view.ViewTreeObserver;

/**
 * Kind 0: keeps the floating search bar over its placeholder on the start page whenever the
 * layout changes.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final BrowserTabFragment fragment;

    public LayoutListener(int kind, BrowserTabFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        if (kind == 0) {
            fragment.updateSearchBarPosition();
        }
    }
}
