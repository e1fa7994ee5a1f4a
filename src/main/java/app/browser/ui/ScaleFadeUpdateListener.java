/*
 * Animator update callback that grows an ImageView from its starting scale to full size, fades it
 * in, stores a shrinking corner radius as a view tag and invalidates the outline so it is rebuilt.
 */
package app.browser.ui;

public final class ScaleFadeUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final float startScaleX;
    public final float startScaleY;
    public final android.widget.ImageView view;
    public final float startRadius;
    public ScaleFadeUpdateListener(float startScaleX, float startScaleY, android.widget.ImageView view,float startRadius) {
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        this.view = view;
        this.startRadius = startRadius;
    }

    @Override
            public final void onAnimationUpdate(android.animation.ValueAnimator animation) {
                float fraction = ((Float) animation.getAnimatedValue()).floatValue();
                // The fraction runs from 0 to 1: at 0 the start scale holds and at 1 the scale is
                // 1. A start of 0.5 at fraction 0.5 gives 0.75.
                float scaleX = startScaleX + ((1.0f - startScaleX) * fraction);
                float scaleY = startScaleY + ((1.0f - startScaleY) * fraction);
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
                // Alpha reaches 1 once the fraction hits one third; 0.2 gives 0.6.
                view.setAlpha(Math.min(1.0f, 3.0f * fraction));

                // Falls to 0 at the end. startRadius 20, fraction 0.5, scaleX 0.75 gives 20 × 0.5 /
                // 0.75 ≈ 13.33.
                view.setTag(com.evvivel.mini.R.id.tab_counter, Float.valueOf(startRadius * (1.0f - fraction) / scaleX));
                view.invalidateOutline();
            }
};
