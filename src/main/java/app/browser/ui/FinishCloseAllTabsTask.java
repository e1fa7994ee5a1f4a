/*
 * Wraps one call to the activity's finishCloseAllTabs as a Runnable, fixing the activity and the
 * forceReload flag when it is created, so the call can run later with the value chosen now.
 */
package app.browser.ui;

import com.evvivel.mini.activity.BrowserActivity;

/**
 * Defers finishCloseAllTabs so it can be posted. forceReload is captured at construction.
 */
public final class FinishCloseAllTabsTask implements Runnable {
  public final BrowserActivity activity;
  public final boolean forceReload;

  public FinishCloseAllTabsTask(BrowserActivity activity, boolean forceReload) {
    this.activity = activity;
    this.forceReload = forceReload;
  }

  @Override
  public final void run() {
    this.activity.finishCloseAllTabs(this.forceReload);
  }
}
