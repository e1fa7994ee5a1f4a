/*
 * Shrinks a container toward its bottom edge as a back gesture progresses, and builds an animator
 * that restores it. updateProgress scales the view down by at most fixed pixel distances taken
 * from resources. It also counter-scales each child vertically. createAnimator returns the view
 * and its children to scale 1.
 */
package back.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.evvivel.mini.R;

import app.animation.AnimationInterpolator;
import app.math.Interpolation;

public final class ScaleBackAnimation extends BackAnimationBase {
    public final float scaleXDistance;
    public final float scaleYDistance;

    public ScaleBackAnimation(View rootView) {
        super(rootView);
        Resources resources = rootView.getResources();
        this.scaleXDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
        this.scaleYDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
    }

    public final AnimatorSet createAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        float target = 1.0F;

        // The view animates both axes back to 1, but each child animates only SCALE_Y, because
        // updateProgress changes only the children's vertical scale.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, target);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, target);
        animatorSet.playTogether(new Animator[]{scaleXAnimator, scaleYAnimator});
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ObjectAnimator childAnim = ObjectAnimator.ofFloat(((ViewGroup) view).getChildAt(i), View.SCALE_Y, target);
                // Each playTogether call adds to the same set, so the child animators run
                // alongside the parent's.
                animatorSet.playTogether(new Animator[]{childAnim});
            }
        }

        animatorSet.setInterpolator(new AnimationInterpolator(1));
        return animatorSet;
    }

    public final void updateProgress(float progress) {

        progress = this.interpolator.getInterpolation(progress);
        float width = view.getWidth();
        float height = view.getHeight();
        // Before layout the size is zero, and dividing by it would give no usable scale, so
        // nothing changes.
        if (width > 0.0F && height > 0.0F) {

            // Pixel distances become scale fractions of the current size. For example, 48 px on a
            // 480 px wide view gives 0.1, so full progress leaves scaleX at 0.9.
            float scaleXDelta = this.scaleXDistance / width;
            float scaleYDelta = this.scaleYDistance / height;
            float scaleX = Interpolation.lerp(0.0F, scaleXDelta, progress);
            float scaleY = Interpolation.lerp(0.0F, scaleYDelta, progress);
            scaleX = 1.0F - scaleX;
            scaleY = 1.0F - scaleY;
            if (!Float.isNaN(scaleX) && !Float.isNaN(scaleY)) {
                view.setScaleX(scaleX);
                view.setPivotY(height);
                view.setScaleY(scaleY);
                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        View child = ((ViewGroup) view).getChildAt(i);
                        // Pivots each child on the parent's top edge, expressed in the child's own
                        // coordinates.
                        child.setPivotY((float) (-child.getTop()));
                        // Children counter the parent's vertical squash so their content keeps its aspect
                        float scaleFactorY = 1.0F;
                        // With scaleX 0.9 and scaleY 0.95 a child gets about 0.947, so the
                        // parent's vertical scale times the child's equals the parent's horizontal
                        // scale. A zero scaleY leaves the child at 1.
                        if (scaleY != 0.0F) {
                            scaleFactorY = scaleX / scaleY;
                        }

                        child.setScaleY(scaleFactorY);
                    }
                }
            }
        }
    }
}
