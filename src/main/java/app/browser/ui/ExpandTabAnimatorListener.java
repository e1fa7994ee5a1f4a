/*
 * Restores the browser screen after the tab-expand animation ends or is cancelled. It hides the
 * tab overview, refreshes the URL bar for the current tab and removes the animated image view. It
 * then puts back the pager, the overlay background, the status bar color and the window
 * background. The constructor supplies all of these, together with the values to restore and the
 * start time used for logging.
 */
package app.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.ui.BrowserTabFragment;
import com.evvivel.mini.activity.BrowserActivity;

public final class ExpandTabAnimatorListener extends AnimatorListenerAdapter {
    public final BrowserActivity activity;
    /**
     * This must be a SystemClock.uptimeMillis reading, since both callbacks subtract it from that
     * clock to log the elapsed time.
     */
    public final long startTimeMs;
    public final FrameLayout overlay;
    public final ImageView imageView;
    public final boolean recycleBitmap;
    public final Bitmap bitmap;
    public final Drawable overlayBackground;
    public final int statusBarColor;
    public final Drawable windowBackground;

    public ExpandTabAnimatorListener(BrowserActivity activity, long startTimeMs, FrameLayout overlay, ImageView imageView,
            boolean recycleBitmap, Bitmap bitmap, Drawable overlayBackground, int statusBarColor,
            Drawable windowBackground) {
        this.activity = activity;
        this.startTimeMs = startTimeMs;
        this.overlay = overlay;
        this.imageView = imageView;
        this.recycleBitmap = recycleBitmap;
        this.bitmap = bitmap;
        this.overlayBackground = overlayBackground;
        this.statusBarColor = statusBarColor;
        this.windowBackground = windowBackground;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        long durationMs = SystemClock.uptimeMillis() - this.startTimeMs;
        Log.d("ExpandTab",
                "Animation END elapsedMs=" + durationMs + ", overlayChildCountBeforeRemove=" + this.overlay.getChildCount());

        // Alpha goes back to 1 while the overview is hidden, so it is not left faded the next time
        // it is shown.
        if (this.activity.tabOverviewContainer != null) {
            this.activity.tabOverviewContainer.setVisibility(View.GONE);
            this.activity.tabOverviewContainer.setAlpha(1f);
        }

        Fragment fragment = this.activity.getCurrentFragment();
        if (fragment instanceof BrowserTabFragment) {
            BrowserTabFragment tabFragment = (BrowserTabFragment) fragment;
            this.activity.updateUrlBarVisibility(tabFragment.getCurrentUrl(), tabFragment.isStartPageShowing());
        }

        // The drawable is cleared before the view leaves the overlay, so the removed ImageView no
        // longer references the bitmap.
        this.imageView.setImageDrawable(null);
        this.overlay.removeView(this.imageView);

        // The bitmap action is posted only when the caller asked for recycling and the bitmap is
        // not yet recycled. Posting to the overlay defers it to a later pass of the UI thread's
        // queue.
        if (this.recycleBitmap && this.bitmap != null && !this.bitmap.isRecycled()) {
            this.overlay.post(new androidx.activity.DeferredAction(9, this.bitmap));
        }

        this.activity.activePager.setAlpha(1f);
        this.activity.activePager.setVisibility(View.VISIBLE);

        this.overlay.setBackground(this.overlayBackground);
        
        this.activity.getWindow().setStatusBarColor(this.statusBarColor);
        this.activity.getWindow().setBackgroundDrawable(this.windowBackground);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        long durationMs = SystemClock.uptimeMillis() - this.startTimeMs;
        Log.w("ExpandTab", "Animation CANCEL elapsedMs=" + durationMs);
        // A cancel logs a warning and then runs the same teardown, so the screen is restored
        // either way.
        onAnimationEnd(animation);
    }
}
