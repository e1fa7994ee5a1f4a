package app.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evvivel.mini.activity.BrowserActivity;

import app.browser.BrowserUtils;
import app.browser.actions.MostVisitedAdapter;
import app.browser.actions.TabList;
import db.AffinityDatabase;

import java.util.ArrayList;

/**
 * Two-phase clear sequence. Phase 0 shakes the container, then fades and shrinks it, and its end
 * action runs phase 1, which detaches the container and every view in views and then clears data.
 */
public final class ClearDataTask implements Runnable {
    public final FrameLayout container;
    public final View button;
    public final int phase;
    public final BrowserTabFragment owner;
    public final ArrayList views;

    public ClearDataTask(BrowserTabFragment browserTabFragment, FrameLayout frameLayout, ArrayList arrayList, View view, int i) {
        this.phase = i;
        this.owner = browserTabFragment;
        this.container = frameLayout;
        this.views = arrayList;
        this.button = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TabList tabAdapter;
        int i = this.phase;
        View view = this.button;
        ArrayList views = this.views;
        BrowserTabFragment owner = this.owner;
        FrameLayout container = this.container;
        switch (i) {
            case 0:
                // The shake runs 400ms and the fade starts after a 400ms delay, so phase 1 begins
                // about 800ms after phase 0.
                ObjectAnimator shake = ObjectAnimator.ofFloat(container, "translationX", 0.0f, 25.0f, -25.0f, 25.0f, -25.0f, 0.0f);
                shake.setDuration(400L);
                shake.start();
                container.animate().alpha(0.0f).scaleX(0.8f).scaleY(0.8f).setDuration(400L).setStartDelay(400L).withEndAction(new ClearDataTask(owner, container, views, view, 1)).start();
                return;
            default:
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                // Every entry in views must be a View. Entries that are already detached are
                // skipped.
                for (Object item : views) {
                    View child = (View) item;
                    if (child.getParent() != null) {
                        ((ViewGroup) child.getParent()).removeView(child);
                    }
                }
                Context context = owner.getContext();
                if (context != null) {
                    try {
                        if (owner.getActivity() instanceof BrowserActivity) {
                            BrowserActivity activity = (BrowserActivity) owner.getActivity();
                            boolean isPrivate = owner.isPrivate;
                            // Only the tab list matching the fragment's mode is emptied, and
                            // clearing in private mode touches no stored data.
                            if (isPrivate) {
                                tabAdapter = activity.privateTabAdapter;
                            } else {
                                tabAdapter = activity.normalTabAdapter;
                            }
                            int tabsCount = tabAdapter.tabs.size();
                            // A fresh tab is created only when tabs were closed, and private tab
                            // state is never saved.
                            if (tabsCount > 0) {
                                tabAdapter.tabs.clear();
                                tabAdapter.notifyDataSetChanged();
                                activity.updateTabCount();
                                activity.createFreshTabAfterLastTabClosed(isPrivate);
                                if (!isPrivate) {
                                    activity.saveTabsState();
                                }
                            }
                            activity.showBrowserView();
                            if (!owner.isPrivate) {
                                BrowserUtils.clearBrowsingData(context, true, true, true, true);
                                if (owner.webView != null) {
                                    owner.webView.clearCache(true);
                                    owner.webView.clearFormData();
                                    owner.webView.clearHistory();
                                }
                                new androidx.fragment.app.SearchKeywordStore(context).clearSearches();
                                if (owner.searchHistoryList != null) {
                                    owner.reloadSearchHistory();
                                }
                                try {
                                    AffinityDatabase dbHelper = new AffinityDatabase(context, 0);
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    // bookmarks and history each have their own catch, so a
                                    // failure there does not stop the later deletes. Errors from
                                    // the other deletes reach the outer catch and are logged.
                                    if (db != null) {
                                        try {
                                            db.delete("bookmarks", null, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (db != null) {
                                        try {
                                            db.delete("history", null, null);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    if (db != null) {
                                        db.delete("most_visited", null, null);
                                    }
                                    if (db != null) {
                                        db.delete("favicons", null, null);
                                    }
                                    if (db != null && db.isOpen()) {
                                        db.close();
                                    }
                                } catch (Exception e3) {
                                    Log.e("ClearData", "Error clearing bookmarks/history", e3);
                                }
                                try {
                                    AffinityDatabase dlDbHelper = new AffinityDatabase(context, 2);
                                    dlDbHelper.getWritableDatabase().execSQL("DELETE FROM downloads");
                                    dlDbHelper.close();
                                } catch (Exception e4) {
                                    Log.e("ClearData", "Error clearing downloads", e4);
                                }
                                MostVisitedAdapter mostVisitedAdapter = owner.mostVisitedAdapter;
                                if (mostVisitedAdapter != null) {
                                    // The adapter gets a new empty list rather than having its
                                    // list cleared, then redraws.
                                    mostVisitedAdapter.items = new ArrayList<>();
                                    mostVisitedAdapter.notifyDataSetChanged();
                                }
                                try (AffinityDatabase keywordsDb = new AffinityDatabase(context, 1)) {
                                    // Failures on this database are ignored without logging.
                                    keywordsDb.getWritableDatabase().delete("History", null, null);
                                } catch (Exception e5) {
                                }
                                Toast.makeText(context, "Browser data cleared", 0).show();
                            } else {
                                Toast.makeText(context, "Private tabs closed", 0).show();
                            }
                        }
                    } catch (Exception e6) {
                        Log.e("BrowserTabFragment", "Error clearing data", e6);
                    }
                }
                // This runs on every path through phase 1, including a null context or a logged
                // exception, so the button never stays disabled.
                view.setEnabled(true);
                return;
        }
    }
}
