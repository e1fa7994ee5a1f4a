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
    public final float endScaleX, endScaleY, endTransX, endTransY;
    public final int startClipHeight, endClipHeight;
    public final float endRadius;

    public TabScaleUpdater(ImageView targetView, Bitmap[] bitmaps, float endScaleX, float endScaleY, float endTransX, float endTransY, int startClipHeight, int endClipHeight, float endRadius) {
        this.targetView = targetView;
        this.bitmaps = bitmaps;
        this.endScaleX = endScaleX;
        this.endScaleY = endScaleY;
        this.endTransX = endTransX;
        this.endTransY = endTransY;
        this.startClipHeight = startClipHeight;
        this.endClipHeight = endClipHeight;
        this.endRadius = endRadius;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        float fraction = (float) anim.getAnimatedValue();

        // bitmaps is an array so the owner can swap the bitmap; once it is recycled the animation
        // is cancelled so a recycled bitmap is never drawn. A null bitmap lets the animation
        // continue.
        Bitmap bitmap = bitmaps[0];
        if (bitmap != null && bitmap.isRecycled()) {
            anim.cancel();
            return;
        }

        // Scale runs from 1 towards the given scale while translating away from the origin
        float scaleX = (endScaleX - 1f) * fraction + 1f;
        float scaleY = (endScaleY - 1f) * fraction + 1f;
        float transX = endTransX * fraction;
        float transY = endTransY * fraction;

        targetView.setScaleX(scaleX);
        targetView.setScaleY(scaleY);
        targetView.setTranslationX(transX);
        targetView.setTranslationY(transY);

        // Clip height in the view's own (unscaled) coordinates
        float currentClipHeight = startClipHeight + (endClipHeight - startClipHeight) * fraction;
        // Dividing by scaleY makes the visible clip equal currentClipHeight after scaling, and
        // 1e-4 avoids division by zero. E.g. 810 / 0.5 = 1620, which is then clamped to startClipHeight
        // 1080.
        float targetClipHeightLocal = currentClipHeight / Math.max(1e-4f, scaleY);
        int clipHeightLocal = (int) Math.max(1f, Math.min((float) startClipHeight, targetClipHeightLocal));

        // Radius grows from 0 to endRadius; dividing by scaleX keeps the on-screen radius at
        // endRadius * fraction.
        float currentRadius = endRadius * fraction;
        targetView.setTag(R.id.tab_preview, clipHeightLocal);
        targetView.setTag(R.id.tab_counter, currentRadius / scaleX);
        targetView.invalidateOutline();
    }
}
