/*
 * Runs the expand step of a tab-to-page transition: it settles the final bounds of the active
 * pager, places an overlay image of the tab snapshot at those bounds in the root layout, then
 * animates it from the tab card's position and width up to full size. The bounds come from the
 * tab's saved values when all four are set; otherwise they are measured from the pager and saved
 * on the tab for later expands. Frame updates go to TabExpandUpdater and the finish to
 * ExpandTabAnimatorListener, while the pager stays visible but transparent under the overlay.
 * Radius and clip height reach RoundedOutlineProvider mode 0 through view tags.
 */
package app.browser.ui;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import app.tabs.TabItem;
import androidx.core.view.ViewCompat;

public final class TabExpandRunnable implements Runnable {

    public final TabItem tabInfo;
    public final boolean isStartPage;
    public final boolean recycleBitmap;
    /**
     * Its x and y are subtracted from the pager's screen position to put the bounds in the same
     * frame as the overlay's layout margins.
     */
    public final int[] originOffset;
    public final int startX, startY, startWidth, startHeight;
    /**
     * Passed on to the updater and the end listener; the updater logs elapsed time from it.
     */
    public final long startTime;
    public final Bitmap snapshot;
    public final ImageView overlayView;
    public final FrameLayout rootLayout;
    public final Drawable overlayBackground, windowBackground;
    public final int statusBarColor;
    public final BrowserActivity activity;

    public TabExpandRunnable(BrowserActivity activity, TabItem tabInfo, int[] originOffset, boolean isStartPage,
                       int startX, int startY, ImageView overlayView, FrameLayout rootLayout, Bitmap snapshot,
                       int startWidth, int startHeight, long startTime, boolean recycleBitmap,
                       Drawable overlayBackground, int statusBarColor, Drawable windowBackground) {
        this.activity = activity;
        this.tabInfo = tabInfo;
        this.originOffset = originOffset;
        this.isStartPage = isStartPage;
        this.startX = startX;
        this.startY = startY;
        this.overlayView = overlayView;
        this.rootLayout = rootLayout;
        this.snapshot = snapshot;
        this.startWidth = startWidth;
        this.startHeight = startHeight;
        this.startTime = startTime;
        this.recycleBitmap = recycleBitmap;
        this.overlayBackground = overlayBackground;
        this.statusBarColor = statusBarColor;
        this.windowBackground = windowBackground;
    }

    @Override
    public void run() {
        int endL, endT, endW, endH;

        android.util.Log.d("ExpandTab", "Second post() entered; calculating final ViewPager bounds");
        // Saved bounds are used only when all four values are set; a partial set falls through to
        // measuring, which overwrites all four.
        if (tabInfo != null
                && tabInfo.scrollX != null
                && tabInfo.scrollY != null
                && tabInfo.zoom != null
                && tabInfo.progress != null) {
            // The saved bounds live in the tab's zoom (left), scrollX (top), progress (width) and
            // scrollY (height) fields, and pinned holds isStartPage.
            endL = tabInfo.zoom;
            endT = tabInfo.scrollX;
            endW = tabInfo.progress;
            endH = tabInfo.scrollY;
            android.util.Log.d("ExpandTab", "Using SAVED measurements from tab: endT="
                    + endT + ", endH=" + endH + ", isStartPage=" + tabInfo.pinned);
        } else {
            int[] pagerLocation = new int[2];
            activity.activePager.getLocationOnScreen(pagerLocation);
            android.util.Log.d("ExpandTab", "Measured ViewPager location on screen: x="
                    + pagerLocation[0] + ", y=" + pagerLocation[1]
                    + ", size=" + activity.activePager.getWidth() + "x" + activity.activePager.getHeight());

            endL = pagerLocation[0] - originOffset[0];
            // Width and height are kept at least 1 so the later divisions by endW stay finite when
            // the pager has not been laid out yet.
            endW = Math.max(1, activity.activePager.getWidth());
            endT = pagerLocation[1] - originOffset[1];
            endH = Math.max(1, activity.activePager.getHeight());

            if (tabInfo != null) {
                // Written with the same field mapping the saved branch reads, so the next expand
                // of this tab skips measuring.
                tabInfo.scrollX = endT;
                tabInfo.scrollY = endH;
                tabInfo.zoom = endL;
                tabInfo.progress = endW;
                tabInfo.pinned = isStartPage;

                android.util.Log.d("ExpandTab", "CALCULATED and SAVED: " + (isStartPage ? "START PAGE" : "WEBSITE")
                        + ": endT=" + endT + ", endH=" + endH);
            } else {
                android.util.Log.d("ExpandTab", "CALCULATED: " + (isStartPage ? "START PAGE" : "WEBSITE")
                        + ": endT=" + endT + ", endH=" + endH);
            }
        }

        android.util.Log.d("ExpandTab", "Final bounds: endL=" + endL
                + ", endT=" + endT + ", endW=" + endW + ", endH=" + endH
                + ", deltaX=" + (endL - startX) + ", deltaY=" + (endT - startY));

        // The overlay gets its final size once; the starting look comes only from scale and
        // translation applied on top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(endW, endH);
        layoutParams.leftMargin = endL;
        layoutParams.topMargin = endT;
        overlayView.setLayoutParams(layoutParams);
        // addView throws IllegalStateException if the overlay still has a parent, so it must be
        // detached before this runs.
        rootLayout.addView(overlayView);

        android.util.Log.d("ExpandTab", "Overlay added to root, parent childCount=" + rootLayout.getChildCount());

        overlayView.setAlpha(1f);
        // Brings the overlay above the pager, which is shown underneath at alpha 0.
        overlayView.bringToFront();
        overlayView.setAlpha(1f);
        ViewCompat.setElevation(overlayView, 0f);

        // Scaling is skipped when the snapshot is missing or recycled; otherwise the bitmap is
        // scaled uniformly to the overlay width, e.g. a 540 px wide snapshot in a 1080 px overlay
        // gets scale 2.0.
        if (snapshot != null && !snapshot.isRecycled()) {
            try {
                int bitmapWidth = Math.max(1, snapshot.getWidth());
                float targetScale = (float) endW / (float) bitmapWidth;
                Matrix matrix = new Matrix();
                matrix.setScale(targetScale, targetScale);
                overlayView.setImageMatrix(matrix);
                android.util.Log.d("ExpandTab", "Overlay matrix scale=" + targetScale + ", bitmapWidth=" + bitmapWidth + ", overlayWidth=" + endW);
            } catch (Exception ignored) {}
        }

        // Top-left pivots make scaling grow from the corner, so translation alone places that
        // corner.
        overlayView.setPivotX(0f);
        overlayView.setPivotY(0f);
        activity.activePager.setPivotX(0f);
        activity.activePager.setPivotY(0f);

        // Y reuses the X scale to keep the aspect ratio; e.g. a 360 px card expanding to 1080 px
        // starts at scale 0.333, and startX 40 with endL 0 starts at translation 40, putting the
        // scaled overlay's corner on the card.
        float startScaleX = (float) startWidth / (float) endW;
        float startScaleY = startScaleX;
        float startTransX = (float) startX - endL;
        float startTransY = (float) startY - endT;

        android.util.Log.d("ExpandTab", "Initial transform: startScaleX=" + startScaleX
                + ", startScaleY=" + startScaleY
                + ", startTransX=" + startTransX
                + ", startTransY=" + startTransY);

        overlayView.setScaleX(startScaleX);
        overlayView.setScaleY(startScaleY);
        overlayView.setTranslationX(startTransX);
        overlayView.setTranslationY(startTransY);

        // The pager is reset to identity transform and made transparent so the overlay alone is
        // seen during the animation.
        activity.activePager.setScaleX(1f);
        activity.activePager.setScaleY(1f);
        activity.activePager.setTranslationX(0f);
        activity.activePager.setTranslationY(0f);
        activity.activePager.setAlpha(0f);
        activity.activePager.setVisibility(View.VISIBLE);

        // 16 dp in pixels, e.g. 48 px at density 3.
        float startRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
                activity.getResources().getDisplayMetrics());

        overlayView.setClipToOutline(true);
        overlayView.setTag(R.id.tab_counter, startRadius);
        final int clipHeightTagStart = endH;
        // The clip starts at the full final height; the updater rewrites it from the first frame.
        overlayView.setTag(R.id.tab_preview, clipHeightTagStart);

        android.util.Log.d("ExpandTab", "Outline startRadius=" + startRadius + ", clipHeightTag=" + clipHeightTagStart);

        overlayView.setOutlineProvider(new RoundedOutlineProvider(0));

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(350);
        // The curve starts fast and settles slowly over the 350 ms of progress from 0 to 1.
        anim.setInterpolator(new PathInterpolator(0.2f, 0f, 0f, 1f));
        // One-element arrays let the updater keep log state across frames; -1 marks that nothing
        // has been logged yet.
        final float[] lastProgress = {-1f};
        final long[] lastFrameTime = {0L};

        // endH is passed as the updater's endHeight, which is the final height, and this tab's
        // startHeight is passed as its clipStart.
        anim.addUpdateListener(new TabExpandUpdater(activity, startScaleX, startTransX, startTransY, overlayView, endH, startHeight, startRadius, lastProgress, lastFrameTime, startTime));

        anim.addListener(new ExpandTabAnimatorListener(activity, startTime, rootLayout, overlayView, recycleBitmap, snapshot, overlayBackground, statusBarColor, windowBackground));

        android.util.Log.d("ExpandTab", "Starting ValueAnimator duration=" + anim.getDuration() + "ms");
        anim.start();
    }
}
