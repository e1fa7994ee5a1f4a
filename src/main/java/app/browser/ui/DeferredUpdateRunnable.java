package app.browser.ui;

import android.view.View;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.AdBlocker;
import util.ThreadUtil;

public final class DeferredUpdateRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean visible;

    public DeferredUpdateRunnable(Object target, boolean visible, int mode) {
        this.mode = mode;
        this.target = target;
        this.visible = visible;
    }

    /**
     * For mode 0, target must be a BrowserActivity. Any other mode expects a
     * com.bumptech.glide.manager.m_2 whose b field is an AdBlocker.
     */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                View view = ((BrowserActivity) this.target).bottomNavigation;
                if (view != null) {
                    view.setVisibility(this.visible ? 0 : 8);
                    return;
                }
                return;
            default:
                com.bumptech.glide.manager.m_2 monitor = (com.bumptech.glide.manager.m_2) this.target;
                // This must run on the main thread, because the AdBlocker state is read and
                // written with no other guard.
                ThreadUtil.assertMainThread();
                AdBlocker adBlocker = (AdBlocker) monitor.b;
                boolean wasEnabled = adBlocker.enabled;
                boolean enabled = this.visible;
                adBlocker.enabled = enabled;
                // The prefs are written only when the value actually changes, so a repeated
                // identical update does nothing.
                if (wasEnabled != enabled) {
                    ((com.bumptech.glide.manager.l_2) adBlocker.prefs).a(enabled);
                    return;
                }
                return;
        }
    }
}
