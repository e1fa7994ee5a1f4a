/*
 * Sets the bottom navigation's visibility when posted and run as a Runnable. In mode 0 the view
 * becomes VISIBLE or GONE according to visible, and a null bottomNavigation is ignored.
 */
package app.browser.ui;

import android.view.View;

import com.evvivel.mini.activity.BrowserActivity;

public final class DeferredUpdateRunnable implements Runnable {
    public final int mode;
    /**
     * Kept as Object and cast to BrowserActivity only inside the mode 0 arm.
     */
    public final Object target;
    public final boolean visible;

    public DeferredUpdateRunnable(Object target, boolean visible, int mode) {
        this.mode = mode;
        this.target = target;
        this.visible = visible;
    }

    /**
     * For mode 0, target must be a BrowserActivity. Any other mode does nothing.
     */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                View view = ((BrowserActivity) this.target).bottomNavigation;
                if (view != null) {
                    view.setVisibility(this.visible ? View.VISIBLE : View.GONE);
                    return;
                }
                return;
        }
    }
}
