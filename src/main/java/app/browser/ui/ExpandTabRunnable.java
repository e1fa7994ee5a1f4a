/*
 * First stage of a two-step tab expand transition. run brings the activity back to its browser
 * view and sets URL bar visibility for start pages. It then hides the pager and gives it the tab's
 * background color, and posts a TabExpandRunnable on the same layout. Every value this object
 * received is handed on unchanged, so the second stage runs on a later pass of the main thread's
 * message queue with the same inputs.
 */
package app.browser.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvivel.mini.activity.BrowserActivity;

import app.tabs.TabItem;

/**
 * The fields exist only to be forwarded to TabExpandRunnable, and bounds is handed over as the
 * same array reference.
 */
public final class ExpandTabRunnable implements Runnable {
    public final boolean isStartPage;
    public final FrameLayout layout;
    public final TabItem tab;
    public final int[] bounds;
    public final ImageView preview;
    public final int left;
    public final int top;
    public final Bitmap bitmap;
    public final int width;
    public final int height;
    public final long startTime;
    public final BrowserActivity activity;
    public final Drawable overlayBackground;
    public final Drawable windowBackground;
    public final int backgroundColor;
    public final boolean recycleBitmap;
    public final int statusBarColor;

    public ExpandTabRunnable(BrowserActivity activity, boolean isStartPage, int backgroundColor, FrameLayout layout, TabItem tab, int[] bounds, int left, int top, ImageView preview, Bitmap bitmap, int width, int height, long startTime, boolean recycleBitmap, Drawable overlayBackground, int statusBarColor, Drawable windowBackground) {
        this.activity = activity;
        this.isStartPage = isStartPage;
        this.backgroundColor = backgroundColor;
        this.layout = layout;
        this.tab = tab;
        this.bounds = bounds;
        this.left = left;
        this.top = top;
        this.preview = preview;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.startTime = startTime;
        this.recycleBitmap = recycleBitmap;
        this.overlayBackground = overlayBackground;
        this.statusBarColor = statusBarColor;
        this.windowBackground = windowBackground;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BrowserActivity activity = this.activity;
        Log.d("ExpandTab", "First post() entered after setCurrentItem; hiding overview and preparing end bounds");
        activity.showBrowserView();
        activity.updateUrlBarVisibility(null, this.isStartPage);
        View view = activity.tabOverviewContainer;
        // The overview container can be null; it is then skipped and the rest of the stage still
        // runs.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // Alpha 0 keeps the pager invisible while it takes the background color, and nothing in
        // this stage sets its alpha back.
        activity.activePager.setAlpha(0.0f);
        activity.activePager.setBackgroundColor(this.backgroundColor);
        // Posting instead of calling directly means the visibility and color changes above are
        // applied before TabExpandRunnable runs.
        this.layout.post(new TabExpandRunnable(this.activity, this.tab, this.bounds, this.isStartPage, this.left, this.top, this.preview, this.layout, this.bitmap, this.width, this.height, this.startTime, this.recycleBitmap, this.overlayBackground, this.statusBarColor, this.windowBackground));
    }
}
