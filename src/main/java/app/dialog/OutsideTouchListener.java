/*
 * Passes touches that land outside a view's content area on to a dialog. The content rectangle is
 * the bounds of the view's android.R.id.content child, shifted by the left and top of the Rect
 * given at construction. A touch inside it returns false so the view's normal handling goes on;
 * any other touch is copied, has an up turned into ACTION_OUTSIDE, and goes to the dialog's
 * onTouchEvent, whose result is returned.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int leftOffset;
    public final int topOffset;

    public OutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.leftOffset = rect.left;
        this.topOffset = rect.top;
        ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);

        int left = leftOffset;
        int contentLeft = content.getLeft() + left;
        int contentRight = content.getWidth() + contentLeft;
        int top = topOffset;
        int contentTop = content.getTop() + top;
        int contentBottom = content.getHeight() + contentTop;
        // The content left 10 and width 100 with leftOffset 20 give an x range of 30 up to 130.
        // RectF.contains includes the left and top edges but not the right and bottom ones.
        if (new RectF(contentLeft, contentTop, contentRight, contentBottom)
                .contains(event.getX(), event.getY())) {
            return false;
        }
        // touches outside the content go to the dialog, an up becomes an outside event
        MotionEvent copy = MotionEvent.obtain(event);
        // Only the copy is altered, never the caller's event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // The touch is reported as a click on the view before the dialog sees it.
        view.performClick();
        return dialog.onTouchEvent(copy);
    }
}
