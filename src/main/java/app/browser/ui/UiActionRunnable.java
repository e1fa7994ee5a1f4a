/*
 * Runs a url action on the activity, chosen by actionCode. Code 1 opens a new tab of type NORMAL
 * and then schedules a second run with code 2. Every other code, including 0 and 2, loads the url
 * or search in the current fragment if it is a BrowserTabFragment and does nothing otherwise.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Looper;

import com.evvivel.mini.activity.BrowserActivity;

import app.ui.BrowserTabFragment;

public final class UiActionRunnable implements Runnable {
    public final BrowserActivity activity;
    public final String url;
    public final int actionCode;

    public UiActionRunnable(BrowserActivity activity, String url, int actionCode) {
        this.actionCode = actionCode;
        this.activity = activity;
        this.url = url;
    }
    @Override
    public void run() {
        switch (actionCode) {
            case 0 -> {
                androidx.fragment.app.Fragment frag = activity.getCurrentFragment();
                if (frag instanceof BrowserTabFragment) {
                    ((BrowserTabFragment) frag).loadUrlOrSearch(url);
                }
            }
            case 1 -> {
                activity.createAndSwitchTab(url, "NORMAL");
                // After the 200 ms delay on the main looper, the load goes to whichever fragment
                // is current by then; if that one is not a BrowserTabFragment, the url is not
                // loaded.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new UiActionRunnable(activity, url, 2), 200L);
            }
            default -> {
                androidx.fragment.app.Fragment frag = activity.getCurrentFragment();
                if (frag instanceof BrowserTabFragment) {
                    ((BrowserTabFragment) frag).loadUrlOrSearch(url);
                }
            }
        }
    }
}
