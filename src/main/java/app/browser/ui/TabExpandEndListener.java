/*
 * Finishes a tab-expand animation: hides the tab overview, removes the temporary overlay image
 * from its layout, makes the active pager opaque and visible, asks the activity to update the url
 * bar and restores the bar's alpha. Each activity view is null-checked first.
 */
package app.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvivel.mini.activity.BrowserActivity;

public final class TabExpandEndListener extends AnimatorListenerAdapter {

    public final BrowserActivity activity;
    public final ImageView view;
    public final FrameLayout layout;

    public TabExpandEndListener(BrowserActivity activity, ImageView view, FrameLayout layout) {
        this.activity = activity;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator a) {
        if (activity.tabOverviewContainer != null) {
            activity.tabOverviewContainer.setVisibility(View.GONE);
        }

        // The drawable is cleared before removal so the detached overlay no longer holds the
        // snapshot bitmap.
        view.setImageDrawable(null);
        layout.removeView(view);

        if (activity.activePager != null) {
            activity.activePager.setAlpha(1f);
            activity.activePager.setVisibility(View.VISIBLE);
        }
        activity.updateUrlBarVisibility(null, true);
        if (activity.urlBarContainer != null) {
            activity.urlBarContainer.setAlpha(1f);
        }
    }
}
