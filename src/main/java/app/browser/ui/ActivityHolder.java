/*
 * Holds one BrowserActivity reference, which is fixed once at construction.
 */
package app.browser.ui;

import com.evvivel.mini.activity.BrowserActivity;

public final class ActivityHolder {
    public final BrowserActivity activity;

    public ActivityHolder(BrowserActivity activity) {
        this.activity = activity;
    }
}
