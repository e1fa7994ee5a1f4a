/*
 * Finishes the animated move into the tab overview by listening to an animator. When the animation
 * starts, the overview container is shown fully opaque. When it ends, the temporary image view is
 * taken down, a deferred action may be posted with the bitmaps, the window's status bar colour and
 * background are set to the values given at construction, and the overview is scrolled to the
 * given tab. The one-element arrays are read only when the animation ends, so the caller can
 * change their contents after constructing this listener.
 */
package app.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.DeferredAction;

import app.browser.actions.TabList;

import com.evvivel.mini.activity.BrowserActivity;

public final class TransitionEndListener extends AnimatorListenerAdapter {

    public final BrowserActivity activity;
    public final ImageView imageView;
    public final FrameLayout layout;
    public final boolean[] copied;
    public final Bitmap[] bitmaps;
    public final int statusBarColor;
    public final Drawable background;
    public final TabList tabList;
    public final int position;

    public TransitionEndListener(BrowserActivity activity, ImageView imageView, FrameLayout layout, boolean[] copied, Bitmap[] bitmaps, int statusBarColor, Drawable background, TabList tabList, int position) {
        super();
        this.activity = activity;
        this.imageView = imageView;
        this.layout = layout;
        this.copied = copied;
        this.bitmaps = bitmaps;
        this.statusBarColor = statusBarColor;
        this.background = background;
        this.tabList = tabList;
        this.position = position;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The clip and drawable are cleared before removal, so the removed view no longer holds
        // the bitmap drawable.
        this.imageView.setClipToOutline(false);
        this.imageView.setImageDrawable(null);
        this.layout.removeView(this.imageView);

        if (this.copied[0]) {
            Bitmap rawBitmap = this.bitmaps[0];
            if (rawBitmap != null && !rawBitmap.isRecycled()) {
                // Posted to run after this callback returns. It runs only when copied[0] is set and
                // the first bitmap is present and not recycled.
                this.layout.post(new DeferredAction(10, this.bitmaps));
            }
        }

        this.activity.tabOverviewContainer.setAlpha(1.0f);
        this.activity.tabOverviewVisible = true;
        this.activity.getWindow().setStatusBarColor(this.statusBarColor);
        this.activity.getWindow().setBackgroundDrawable(this.background);

        // The match is by reference: the private overview scrolls only when tabList is that exact
        // adapter instance and the private overview adapter exists. If neither adapter is set,
        // nothing scrolls.
        if (this.tabList == this.activity.privateTabAdapter && this.activity.privateTabOverviewAdapter != null) {
            this.activity.privateTabOverviewAdapter.scrollToPosition(this.position);
        } else if (this.activity.tabOverviewAdapter != null) {
            this.activity.tabOverviewAdapter.scrollToPosition(this.position);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The container becomes visible as the animation begins, though the visible flag is set
        // only when it ends.
        this.activity.tabOverviewContainer.setVisibility(View.VISIBLE);
        this.activity.tabOverviewContainer.setAlpha(1.0f);
    }
}
