package androidx.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.browser.BrowserUtils;
import app.ui.BrowserTabFragment;
import app.ui.DownloadsFragment;

/**
 * Timed jobs, chosen by kind on target.
 * 7 (BrowserTabFragment), 2 s after a page finished or the tab resumed: records the page (pendingSearch,
 * titled pendingQuery) in the history, except in private tabs and for blank pages.
 * 8 (DownloadsFragment): reloads the downloads list every second while the screen is shown.
 */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 8) {
            DownloadsFragment fragment = (DownloadsFragment) target;
            if (fragment.isAdded()) {
                fragment.loadDownloads();
                fragment.handler.postDelayed(this, 1000);
            }
            return;
        }
        BrowserTabFragment fragment = (BrowserTabFragment) target;
        String url = fragment.pendingSearch;
        if (fragment.isPrivate || fragment.mostVisitedHelper == null || url == null || url.isEmpty() || url.equals("about:blank")) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", fragment.pendingQuery.isEmpty() ? url : fragment.pendingQuery);
        values.put("domain", BrowserUtils.normalizeHost(url));
        values.put("visit_time", System.currentTimeMillis());
        ((SQLiteDatabase) ((androidx.emoji2.text.ContextHelper) fragment.mostVisitedHelper.storeOrRecognizer).databaseOrOwner).insert("history", null, values);
    }
}
