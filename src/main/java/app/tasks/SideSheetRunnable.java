/*
 * Runs a deferred action on its target, chosen by kind: kind 0 reports a font retrieval failure
 * with the stored index to a FontCallback, and other kinds call z on a SideSheetBehavior with the
 * view from its p field, the index and false, skipping the call when that view is null.
 */
package app.tasks;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetRunnable implements Runnable {
    public final int index;
    public final Object target;
    public final int kind;

    public SideSheetRunnable(int index, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                ((FontCallback) this.target).onFontRetrievalFailed(this.index);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                View view = (View) sideSheetBehavior.p.get();
                if (view != null) {
                    sideSheetBehavior.z(view, this.index, false);
                    return;
                }
                return;
        }
    }
}
