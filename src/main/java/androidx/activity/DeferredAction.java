/*
 * Runs one of several unrelated jobs, chosen by the integer kind given with its target, so a
 * single Runnable type can be posted anywhere. The jobs are: dismissing a popup, recycling
 * bitmaps, swapping in new speed-dial data and refreshing a tab's speed-dial adapter, capturing a
 * tab preview, and reading the downloads table and posting the result through the fragment's
 * handler. Further jobs prefetch engine favicons, pause downloads when the network is lost, and
 * inject a keyboard-scroll script or resize a fullscreen container. Kinds not listed in the switch
 * do nothing. Only kinds 15 and 18 hand work on through a handler or the UI thread.
 */
package androidx.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evvivel.mini.activity.BrowserActivity;
import com.evvivel.mini.activity.ImageViewerActivity;
import com.evvivel.mini.service.DownloadService;

import app.ui.DownloadsFragment;
import app.ui.BrowserTabFragment;
import app.ui.BrowserTabRunnable;
import app.ui.BrowserWebClient;
import app.ui.SpeedDialTabListener;
import app.ui.DownloadListUpdater;
import app.ui.SearchCallback;
import app.games.GamesFragment;
import app.adblock.BitmapUtils;
import app.speeddial.FaviconFetchCallback;
import app.speeddial.SpeedDialAdapter;
import app.speeddial.SpeedDialData;
import app.browser.BrowserUtils;
import app.webview.CustomWebChromeClient;
import app.webview.CustomWebView;
import db.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runnable that performs one of several deferred actions, chosen by {@code kind},
 * on the object held in {@code target}.
 */
public final class DeferredAction
        implements Runnable {

    /**
     * Selects the action in run(). Each value expects target to hold one specific type, so a
     * mismatched pair fails with ClassCastException.
     */
    public final int kind;
    /**
     * Cast in run() to the type the kind expects, with no check beforehand.
     */
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                ((PopupWindow) this.target).dismiss();
                return;
            case 8: {
                // Kind 8 expects the freshly loaded speed-dial entries.
                ArrayList loaded = (ArrayList) this.target;
                LinkedList speedDials = SpeedDialData.speedDials;
                // The shared list is refilled in place, so existing holders of it see the new
                // entries. Listeners are notified only after the swap.
                speedDials.clear();
                speedDials.addAll(loaded);
                SpeedDialData.refreshListeners();
                Log.i("LoadAffinityData", "Data loaded and listeners notified");
                return;
            }
            case 9:
                // Recycle failures are ignored.
                try {
                    ((Bitmap) this.target).recycle();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 10:
                try {
                    ((Bitmap[]) this.target)[0].recycle();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 11:
                ((ImageViewerActivity) this.target).fitImageToView();
                return;
            case 13: {
                // The target is a listener that points back at its tab fragment.
                BrowserTabFragment browserTabFragment = ((SpeedDialTabListener) this.target).fragment;
                // Nothing happens unless the adapter exists and the fragment is added to an activity.
                if (browserTabFragment.speedDialAdapter != null && browserTabFragment.isAdded() && browserTabFragment.getActivity() != null) {
                    Log.i("BrowserTabFragment", "onAffinityDataChanged: Updating data. Size = " + SpeedDialData.speedDials.size());
                    SpeedDialAdapter speedDialAdapter = browserTabFragment.speedDialAdapter;
                    // The header is turned off and the adapter refreshed before the items are
                    // reloaded. It is refreshed again afterwards.
                    speedDialAdapter.headerEnabled = false;
                    speedDialAdapter.notifyDataSetChanged();
                    browserTabFragment.speedDialAdapter.loadItems();
                    browserTabFragment.speedDialAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            case 14: {
                BrowserWebClient browserWebClient = (BrowserWebClient) this.target;
                BrowserTabFragment tab = browserWebClient.fragment;
                // A preview is captured only when the hosting activity is a BrowserActivity.
                if (tab.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) tab.getActivity()).captureCurrentTabPreview(2);
                    return;
                }
                return;
            }
            case 15: {
                DownloadsFragment downloadsFragment = (DownloadsFragment) this.target;
                SQLiteOpenHelper database = downloadsFragment.database;
                ArrayList downloads = new ArrayList();
                // Reads every row, newest first by the date column.
                Cursor cursor = database.getReadableDatabase().query("downloads", null, null, null, null, null, "date DESC");
                // moveToFirst is false for an empty table, so no row is read and the list stays
                // empty.
                if (cursor.moveToFirst()) {
                    do {
                        downloads.add(BrowserUtils.readDownloadInfo(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // The flag is true when at least one download has status 0. The scan stops at the
                // first match, and an empty list leaves it false.
                boolean anyDownloading = false;
                Iterator it = downloads.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (((DownloadInfo) it.next()).status == 0) {
                        anyDownloading = true;
                        break;
                    }
                }
                // Results are handed to the handler. Without one, the loading flag is cleared so
                // it does not stay set.
                Handler handler = downloadsFragment.handler;
                if (handler != null) {
                    // The list and the flag go to the fragment only when the handler runs
                    // DownloadListUpdater.
                    handler.post(new DownloadListUpdater(downloadsFragment, anyDownloading, downloads));
                    return;
                } else {
                    downloadsFragment.loading.set(false);
                    return;
                }
            }
            case 16: {
                GamesFragment gamesFragment = (GamesFragment) this.target;
                // The error toast shows only when a context exists and no page items were loaded.
                if (gamesFragment.getContext() == null || !gamesFragment.pageItems.isEmpty()) {
                    return;
                }
                Toast.makeText(gamesFragment.getContext(), "Error fetching games", Toast.LENGTH_SHORT).show();
                return;
            }
            case 17: {
                BitmapUtils bitmapUtils = (BitmapUtils) this.target;
                Log.d("SearchEngineFavicon", "Starting prefetch of all search engine favicons");
                // Keys are engine names and values are their favicon URLs. An engine whose URL is
                // null is skipped without a log.
                HashMap engines = BitmapUtils.faviconUrls;
                // Engines whose cache file already exists are skipped. A failed download is only
                // logged and is not retried in this pass.
                for (String engine : (Set<String>) engines.keySet()) {
                    // The cache file decides whether to download, so a second run fetches nothing
                    // already saved.
                    File file = bitmapUtils.cacheFile(engine);
                    if (file.exists()) {
                        Log.d("SearchEngineFavicon", "Favicon already cached for: " + engine);
                    } else {
                        String url = (String) engines.get(engine);
                        if (url != null) {
                            Bitmap bitmap = BitmapUtils.downloadFavicon(url);
                            if (bitmap != null) {
                                BitmapUtils.saveBitmap(bitmap, file);
                                Log.d("SearchEngineFavicon", "Prefetched and cached favicon for: " + engine);
                            } else {
                                Log.w("SearchEngineFavicon", "Failed to prefetch favicon for: " + engine);
                            }
                        }
                    }
                }
                Log.d("SearchEngineFavicon", "Completed prefetch of all search engine favicons");
                return;
            }
            case 18: {
                // Kind 18: the target's listenerOrHandler must be a SearchCallback whose fragment
                // is the tab to update.
                BrowserTabFragment tabFragment = ((SearchCallback) ((androidx.emoji2.text.VisitsAndVoiceHelper) this.target).listenerOrHandler).fragment;
                // Work is posted to the UI thread only if the fragment is added and the activity is non-null.
                if (!tabFragment.isAdded() || tabFragment.getActivity() == null) {
                    return;
                }
                // runOnUiThread moves BrowserTabRunnable kind 3 onto the UI thread, so this job
                // itself may run on any thread.
                tabFragment.getActivity().runOnUiThread(new BrowserTabRunnable(tabFragment, 3));
                return;
            }
            case 19: {
                // Kind 19: the network callback's service holds the running downloads, keyed by
                // Long download id.
                DownloadService downloadService = (DownloadService) ((com.bumptech.glide.manager.DownloadNetworkCallback) this.target).service;
                ConcurrentHashMap activeDownloads = downloadService.activeDownloads;
                // With no active downloads nothing is shown, so losing the network while idle
                // stays silent.
                if (activeDownloads.isEmpty()) {
                    return;
                }
                Toast.makeText(downloadService, "Network lost: Downloads paused", Toast.LENGTH_SHORT).show();
                // Loops over a snapshot of the keys, so changes to activeDownloads while pausing
                // do not disturb the loop.
                ArrayList ids = new ArrayList<>(activeDownloads.keySet());
                for (int i = 0; i < ids.size(); i++) {
                    // For example, two active downloads give one toast followed by two pause
                    // calls, in snapshot order.
                    downloadService.pauseDownload((Long) ids.get(i));
                }
                return;
            }
            case 20:
                ((FaviconFetchCallback) this.target).adapter.loadItems();
                return;
            case 21: {
                CustomWebView customWebView = (CustomWebView) this.target;
                customWebView.getClass();
                try {
                    // The script is injected only while the view has a parent and is attached. Any
                    // exception is swallowed.
                    if (customWebView.getParent() != null && customWebView.isAttachedToWindow()) {
                        // Scrolls a focused input field into view once the soft keyboard has opened.
                        String script = "(function() {  var origHeight = window.innerHeight;  var timeout = null;    function isInput(el) {    if (!el) return false;    var tag = el.tagName;    if (tag === 'INPUT' || tag === 'TEXTAREA') return true;    if (el.isContentEditable) return true;    return false;  }    function scrollToElement(el) {    if (!el) return;    var kbHeight = Math.max(0, origHeight - window.innerHeight);    if (kbHeight > 100) {      el.scrollIntoView({block: 'start'});      window.scrollBy(0, -60);    }  }    document.addEventListener('focus', function(e) {    if (isInput(e.target)) {      clearTimeout(timeout);      timeout = setTimeout(function() { scrollToElement(e.target); }, 300);    }  }, true);    document.addEventListener('blur', function() {    clearTimeout(timeout);  }, true);})();";
                        // The script schedules a scroll 300 ms after an input, textarea or
                        // editable element gains focus, and blur cancels it. The scroll happens
                        // only if the window height shrank by more than 100 px since injection.
                        // For example, 800 px shrinking to 500 px gives 300 px, so the field
                        // scrolls to the top and the page then moves back 60 px. No result
                        // callback is passed, so the script's value is ignored.
                        customWebView.evaluateJavascript(script, null);
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            case 22: {
                CustomWebView webView = ((CustomWebChromeClient) this.target).customWebView;
                // Kind 22 requests a layout before changing the params, and setLayoutParams below
                // requests another pass.
                webView.secondaryFullscreenContainer.requestLayout();
                ViewGroup.LayoutParams layoutParams = webView.secondaryFullscreenContainer.getLayoutParams();
                // With no params yet, the container keeps its size and only the layout request
                // happens.
                if (layoutParams != null) {
                    // The container fills its parent in both directions.
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    webView.secondaryFullscreenContainer.setLayoutParams(layoutParams);
                    return;
                }
                return;
            }
        }
    }
}
