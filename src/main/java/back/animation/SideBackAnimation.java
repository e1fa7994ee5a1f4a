/*
 * Stretches or squeezes a container sideways during a back gesture. updateProgress resolves the
 * swipeEdge gravity to left or right using the layout direction, and pivots the view on that side.
 * It widens the view when isLeftEdge matches that side and narrows it otherwise, and always
 * shortens it vertically. Children are then rescaled to keep their content's proportions.
 */
package back.animation;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evvivel.mini.R;

import app.math.Interpolation;

public final class SideBackAnimation extends BackAnimationBase {
    public final float growXDistance;
    public final float scaleYDistance;
    public final float shrinkXDistance;

    public SideBackAnimation(View view) {
        super(view);
        Resources res = view.getResources();
        shrinkXDistance = res.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        growXDistance = res.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        scaleYDistance = res.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }

    public final void updateProgress(float progress, boolean isLeftEdge, int swipeEdge) {
        float interpolatedProgress = this.interpolator.getInterpolation(progress);
        int layoutDirection = view.getLayoutDirection();
        // The & 3 keeps only the horizontal gravity bits. LEFT resolves to 3, while START in a
        // right-to-left layout resolves to RIGHT (5), which gives 1, so isLeft is false.
        int absGravity = Gravity.getAbsoluteGravity(swipeEdge, layoutDirection) & 3;
        boolean isLeft = (absGravity == Gravity.LEFT);

        // The container grows when the swipe comes from the side it is attached to, otherwise it shrinks
        boolean isGrowing = (isLeftEdge == isLeft);

        int width = view.getWidth();
        int height = view.getHeight();

        if (width > 0) {
            if (height > 0) {
                // Pixel distances become fractions of the current size; for example, 24 px on a
                // 240 px view is 0.1.
                float shrinkScale = shrinkXDistance / width;
                float growScale = growXDistance / width;
                float yScale = scaleYDistance / height;

                float pivotX = isLeft ?
                        0.0F : (float) width;

                view.setPivotX(pivotX);

                // The horizontal change is positive when growing and negative when shrinking. A
                // full shrink of 0.05, for example, gives mainScaleX 0.95.
                float scaleWithTrackingMargin = Interpolation.lerp(0.0F, isGrowing ? growScale : -shrinkScale, interpolatedProgress);

                float mainScaleX = 1.0F + scaleWithTrackingMargin;
                float mainScaleY = 1.0F - Interpolation.lerp(0.0F, yScale, interpolatedProgress);

                if (!Float.isNaN(mainScaleX) && !Float.isNaN(mainScaleY)) {
                    view.setScaleX(mainScaleX);
                    view.setScaleY(mainScaleY);
                    float childPivotX;
                    float alternateScaleX;
                    if (view instanceof ViewGroup) {
                        for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                            View child = ((ViewGroup) view).getChildAt(i);
                            // Children pivot on the parent's edge opposite the view's pivot, in
                            // child coordinates. -left is the parent's left edge, and width -
                            // right + childWidth, which equals width - left, is its right edge.
                            if (!isLeft) {
                                childPivotX = (float) (-child.getLeft());
                            } else {
                                childPivotX = (float) ((width - child.getRight()) + child.getWidth());
                            }

                            child.setPivotX(childPivotX);
                            child.setPivotY(-((float) child.getTop()));

                            alternateScaleX = 1.0F;
                            // Only when growing do children undo the horizontal stretch; a growth
                            // of 0.1 gives a child scale of 0.9.
                            if (isGrowing) {
                                alternateScaleX -= scaleWithTrackingMargin;
                            }
                            float alternateScaleY = 1.0F;
                            if (mainScaleY != 0.0F) {
                                // A child's vertical scale is mainScaleX / mainScaleY times its
                                // horizontal scale. With 1.1, 0.95 and 0.9 this gives about 1.042.
                                // A zero mainScaleY leaves the value at 1.
                                alternateScaleY = (mainScaleX / mainScaleY) * alternateScaleX;
                            }
                            if (!Float.isNaN(alternateScaleX) && !Float.isNaN(alternateScaleY)) {
                                child.setScaleX(alternateScaleX);
                                child.setScaleY(alternateScaleY);
                            }
                        }
                    }
                }
            }
        }
    }

}
