/*
 * Lets a dialog's content be dragged downward and dismisses the dialog when it is released more
 * than 200 pixels below where it started. A shorter drag animates back. The swiping and tracking
 * flags carry gesture state between calls, and touchStartY holds the raw Y of the last down event.
 */
package app.browser.ui;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

public final class SwipeDismissTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public float touchStartY;
    public boolean swiping;
    public boolean tracking;

    public SwipeDismissTouchListener(Dialog dialog) {
        this.dialog = dialog;
        this.swiping = false;
        this.tracking = false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                swiping = false;
                tracking = true;
                // The down event is not consumed, so taps and scrolling still reach the view; only
                // moves that form a swipe are consumed.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float currentY = event.getRawY();
                    float deltaY = currentY - touchStartY;
                    // A swipe starts only on a downward drag while the view is scrolled to its
                    // top. Moving back above the start point resets the translation and ends the
                    // swipe.
                    if (deltaY > 0 && v.getScrollY() == 0) {
                        swiping = true;
                        v.setTranslationY(deltaY);
                        return true;
                    } else if (swiping) {
                        if (deltaY < 0) {
                            v.setTranslationY(0f);
                            swiping = false;
                        } else {
                            v.setTranslationY(deltaY);
                        }
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (swiping) {
                    float translationY = v.getTranslationY();
                    // For example, down at raw Y 500 and up at 760 gives 260, which dismisses. Up
                    // at 650 gives 150, which slides back in 200 ms.
                    if (translationY > 200f) {
                        dialog.dismiss();
                    } else {
                        v.animate()
                                .translationY(0f)
                                .setDuration(200)
                                .start();
                    }
                    swiping = false;
                    return true;
                }
                return false;
        }
        return false;
    }
}
