package app.browser.ui;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evvivel.mini.R;

/**
 * Animates the tab view from identity to the given scale and translation while growing a rounded
 * clip.
 */
public final class TabScaleUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ImageView targetView;
    public final Bitmap[] bitmaps;
    public final float startScaleX, startScaleY, startTransX, startTransY;
    public final int startWidth, targetHeight;
    public final float startRadius;

    public TabScaleUpdater(ImageView targetView, Bitmap[] bitmaps, float startScaleX, float startScaleY, float startTransX, float startTransY, int startWidth, int targetHeight, float startRadius) {
        this.targetView = targetView;
        this.bitmaps = bitmaps;
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        this.startTransX = startTransX;
        this.startTransY = startTransY;
        this.startWidth = startWidth;
        this.targetHeight = targetHeight;
        this.startRadius = startRadius;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        float f = (float) anim.getAnimatedValue();

        // bitmaps is an array so the owner can swap the bitmap; once it is recycled the animation
        // is cancelled so a recycled bitmap is never drawn. A null bitmap lets the animation
        // continue.
        Bitmap b = bitmaps[0];
        if (b != null && b.isRecycled()) {
            anim.cancel();
            return;
        }

        // Scale runs from 1 towards the given scale while translating away from the origin
        float scale = (startScaleX - 1f) * f + 1f;
        float scaleY = (startScaleY - 1f) * f + 1f;
        float transX = startTransX * f;
        float transY = startTransY * f;

        targetView.setScaleX(scale);
        targetView.setScaleY(scaleY);
        targetView.setTranslationX(transX);
        targetView.setTranslationY(transY);

        // Clip height in the view's own (unscaled) coordinates
        float currentClipHeight = startWidth + (targetHeight - startWidth) * f;
        // Dividing by scaleY makes the visible clip equal currentClipHeight after scaling, and
        // 1e-4 avoids division by zero. E.g. 810 / 0.5 = 1620, which is then clamped to startWidth
        // 1080.
        float targetClipHeightLocal = currentClipHeight / Math.max(1e-4f, scaleY);
        int clipHeightLocal = (int) Math.max(1f, Math.min((float) startWidth, targetClipHeightLocal));

        // Radius grows from 0 to startRadius; dividing by scale keeps the on-screen radius at
        // startRadius * f.
        float currentRadius = startRadius * f;
        targetView.setTag(R.id.tab_preview, clipHeightLocal);
        targetView.setTag(R.id.tab_counter, currentRadius / scale);
        targetView.invalidateOutline();
    }
}
