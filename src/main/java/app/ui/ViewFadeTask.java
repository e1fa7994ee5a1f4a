package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

/**
 * Phase 0 fades the view and shrinks it to 30% over 200ms without detaching it. Any other phase
 * asks for the soft keyboard for the view.
 */
public final class ViewFadeTask implements Runnable {
    public final int phase;
    public final View view;

    public ViewFadeTask(View view, int i) {
        this.phase = i;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.phase) {
            case 0:
                this.view.animate().alpha(0.0f).scaleX(0.3f).scaleY(0.3f).setDuration(200L).start();
                return;
            default:
                View v = this.view;
                ContextCompat.getSystemService(v.getContext(), InputMethodManager.class).showSoftInput(v, 1);
                return;
        }
    }
}
