/*
 * A GridLayoutManager with a fixed span count that refuses vertical scrolling, so vertical drags
 * go to the enclosing scroll container instead.
 */
package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid for the speed dial, which sits inside the start page's ScrollView: the grid itself never
 * scrolls, the page does.
 */
public final class NonScrollingGridLayoutManager extends GridLayoutManager {

    public NonScrollingGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
