/*
 * Flies a view to a target position while spinning it, then hands it to a phase 0 ViewFadeTask
 * that fades and shrinks it away.
 */
package app.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

public final class ViewSpinAnimation implements Runnable {
    public final View view;
    public final float targetX;
    public final float targetY;

    public ViewSpinAnimation(View view, float targetX, float targetY) {
        this.view = view;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override // java.lang.Runnable
    public final void run() {
        view.animate().alpha(1.0f).setDuration(100L).start();
        // The end rotation is 360 plus a random 0 to 180 degrees, so each run ends between 360 and
        // 540 degrees.
        view.animate().x(this.targetX).y(this.targetY).rotation(((float) (Math.random() * 180.0d)) + 360.0f).setDuration(800L).setInterpolator(new AccelerateInterpolator()).withEndAction(new ViewFadeTask(view, 0)).start();
    }
}
