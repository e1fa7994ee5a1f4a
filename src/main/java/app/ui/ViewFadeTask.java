/*
 * Runs one of two view actions chosen by phase: 0 fades the view out while shrinking it to 30%
 * over 200 ms; any other phase asks the input method manager to show the soft keyboard for the
 * view.
 */
package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

public final class ViewFadeTask implements Runnable {
    public final int phase;
    public final View view;

    public ViewFadeTask(View view, int phase) {
        this.phase = phase;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.phase) {
            case 0:
                this.view.animate().alpha(0.0f).scaleX(0.3f).scaleY(0.3f).setDuration(200L).start();
                return;
            default:
                ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
        }
    }
}
