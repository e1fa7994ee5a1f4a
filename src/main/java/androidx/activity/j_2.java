package androidx.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.browser.BrowserUtils;
import app.ui.BrowserTabFragment;
import app.ui.DownloadsFragment;

/**
 * The app's timed jobs under this name, chosen by kind on b.
 * 7 (BrowserTabFragment), 2 s after a page finished or the tab resumed: records the page (finishedPageUrl,
 * titled finishedPageTitle) in the history, except in private tabs and for blank pages.
 * 8 (DownloadsFragment): reloads the downloads list every second while the screen is shown.
 */
public final class j_2 implements Runnable {
    public final int a;
    public final Object b;

    public j_2(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        if (a == 8) {
            DownloadsFragment fragment = (DownloadsFragment) b;
            if (fragment.isAdded()) {
                fragment.loadDownloads();
                fragment.handler.postDelayed(this, 1000);
            }
            return;
        }
        BrowserTabFragment fragment = (BrowserTabFragment) b;
        String url = fragment.finishedPageUrl;
        if (fragment.isPrivate || fragment.mostVisitedHelper == null || url == null || url.isEmpty() || url.equals("about:blank")) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", fragment.finishedPageTitle.isEmpty() ? url : fragment.finishedPageTitle);
        values.put("domain", BrowserUtils.normalizeHost(url));
        values.put("visit_time", System.currentTimeMillis());
        ((SQLiteDatabase) ((androidx.emoji2.text.q_2) fragment.mostVisitedHelper.a).c).insert("history", null, values);
    }
}
