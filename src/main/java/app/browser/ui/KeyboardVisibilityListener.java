package app.browser.ui;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evvivel.mini.activity.BrowserActivity;

/**
 * Tracks whether the soft keyboard is open by comparing the visible window frame with the root
 * view's height.
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BrowserActivity activity;
    public final View rootView;

    public KeyboardVisibilityListener(BrowserActivity activity, View view) {
        this.activity = activity;
        this.rootView = view;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        View view = this.rootView;
        view.getWindowVisibleDisplayFrame(rect);
        int viewHeight = view.getHeight();
        int keyboardHeight = viewHeight - rect.bottom;
        // The keyboard counts as shown when it covers more than 15% of the view
        boolean visible = keyboardHeight > viewHeight * 0.15;
        BrowserActivity browserActivity = this.activity;
        // keyboardVisible holds the last known state, so only changes between shown and hidden are
        // recorded and logged.
        if (visible != browserActivity.keyboardVisible) {
            browserActivity.keyboardVisible = visible;
            if (visible) {
                Log.d("Keyboard", "✅ Keyboard SHOWN - Height: " + keyboardHeight);
                return;
            }
            Log.d("Keyboard", "❌ Keyboard HIDDEN");
        }
    }
}
