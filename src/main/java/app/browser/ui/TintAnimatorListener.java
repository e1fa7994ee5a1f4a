/*
 * Applies each animated color value as the image tint of one button. Both modes do the same thing,
 * and the value must be an Integer, such as the ArgbEvaluator colors from onListening.
 */
package app.browser.ui;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.widget.ImageButton;

public final class TintAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final int mode;
    private final ImageButton button;

    public TintAnimatorListener(ImageButton button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.mode) {
            case 0:{
                    // A single-color ColorStateList tints every state the same. A non-Integer
                    // animated value throws ClassCastException.
                    ColorStateList colorState = ColorStateList.valueOf((Integer) animation.getAnimatedValue());
                    button.setImageTintList(colorState);
                    break;
                }
            default:{
                    ColorStateList colorState = ColorStateList.valueOf((Integer) animation.getAnimatedValue());
                    button.setImageTintList(colorState);
                    break;
                }
        }
    }
}
