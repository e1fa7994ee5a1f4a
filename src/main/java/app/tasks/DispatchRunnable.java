/*
 * The owner and the shared one-element dotCount array are fixed at construction. Each run picks
 * the text view and handler from the owner according to the mode, advances the count, sets the
 * hint and schedules the same instance again. One instance therefore keeps ticking on its own
 * until it is removed from that handler or its input view is gone.
 */
package app.tasks;

import android.os.Handler;
import android.widget.TextView;

import app.browser.ui.BrowserSearchCallbacks;
import app.ui.BrowserTabFragment;

/**
 * While voice search listens, animates the search field's hint ("Listening.", "Listening..",
 * "Listening...") and re-posts itself every 500 ms until its owner removes it from the handler.
 * Mode 1: the activity's URL bar (owner BrowserSearchCallbacks); any other mode: a tab's start-page
 * search field (owner BrowserTabFragment). dotCount[0] holds the number of dots last shown.
 */
public final class DispatchRunnable implements Runnable {
    public final Object owner;
    public final int mode;
    public final int[] dotCount;

    public DispatchRunnable(Object owner, int mode, int[] dotCount) {
        this.owner = owner;
        this.mode = mode;
        this.dotCount = dotCount;
    }

    @Override
    public final void run() {
        TextView input;
        Handler handler;
        if (mode == 1) {
            BrowserSearchCallbacks callbacks = (BrowserSearchCallbacks) owner;
            input = callbacks.activity.urlEditText;
            handler = callbacks.activity.mainHandler;
        } else {
            BrowserTabFragment fragment = (BrowserTabFragment) owner;
            input = fragment.searchInput;
            handler = fragment.mainHandler;
        }
        // Returning before postDelayed schedules no further run, so a missing input view also ends
        // the loop.
        if (input == null) {
            return;
        }
        // The count cycles 1, 2, 3, 1: a stored 0 becomes 1, and a stored 3 becomes 1 again.
        dotCount[0] = dotCount[0] % 3 + 1;
        // substring(0, n) takes n dots from "..."; starting from any non-negative count, n stays
        // between 1 and 3.
        input.setHint("Listening" + "...".substring(0, dotCount[0]));
        handler.postDelayed(this, 500);
    }
}
