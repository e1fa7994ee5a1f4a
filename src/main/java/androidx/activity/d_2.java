package androidx.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.Choreographer;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.b1_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.evvivel.mini.activity.BrowserActivity;
import com.evvivel.mini.activity.ImageViewerActivity;
import com.evvivel.mini.service.DownloadService;

import app.ui.DownloadsFragment;
import app.ui.BrowserTabFragment;
import app.ui.BrowserTabRunnable;
import app.ui.BrowserWebClient;
import app.ui.FragmentHolder2;
import app.ui.HistoryGrouper;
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
import java.nio.MappedByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runnable that performs one of several deferred actions, chosen by {@code a},
 * on the object held in {@code b_2}.
 */
public final class d_2
        implements Runnable {

    /**
     * Selects the action in run(). Each value expects b_2 to hold one specific type, so a
     * mismatched pair fails with ClassCastException.
     */
    public final int a;
    public final Object b_2;

    public d_2(int i, Object obj) {
        this.a = i;
        this.b_2 = obj;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ((d.i_2) this.b_2).invalidateOptionsMenu();
                return;
            case 1: {
                m_2 executor = (m_2) this.b_2;
                // The pending runnable runs at most once. It is cleared only after it returns, so
                // if it throws, b stays set.
                Runnable runnable = executor.b;
                if (runnable != null) {
                    runnable.run();
                    executor.b = null;
                    return;
                }
                return;
            }
            case 2:
                p_2.b((p_2) this.b_2);
                return;
            case 3: {
                // Loads the emoji font and reports the result to the pending callback.
                androidx.emoji2.text.v_2 loader = (androidx.emoji2.text.v_2) this.b_2;
                // If no callback is waiting, there is nothing to report to, so loading is skipped.
                // The check is made under the same lock that guards h.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    h0.h_2 font = loader.c();
                    int status = font.e;
                    if (status == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Only status 0 goes on to build the typeface. Any other status falls through
                    // to the exception below and reaches the failure callback.
                    if (status == 0) {
                        androidx.emoji2.text.y_2 metadataRepo;
                        try {
                            int i2 = g0.f.a;
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            r3.f helper = loader.c;
                            Context context = loader.a;
                            helper.getClass();
                            Typeface typeface = c0.g_2.a.k(context, new h0.h_2[]{font}, 0);
                            MappedByteBuffer buffer = y3.b.x(loader.a, font.a);
                            // Both the mapped buffer and the typeface are required. Missing either
                            // goes down the same failure path as a bad status.
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            // The trace sections are nested. Each finally closes exactly one, so
                            // begin and end stay balanced even when creation throws.
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                metadataRepo = new androidx.emoji2.text.y_2(typeface, com.bumptech.glide.d_2.G(buffer));
                            } finally {
                                int i3 = g0.f.a;
                                Trace.endSection();
                            }
                        } finally {
                            int i4 = g0.f.a;
                            Trace.endSection();
                        }
                        // The callback is read again under the lock because it may have been
                        // cleared during loading. If it is null, the result is dropped.
                        synchronized (loader.d) {
                            y3.b callback = loader.h;
                            if (callback != null) {
                                callback.D(metadataRepo);
                            }
                        }
                        // b() runs after both success and failure.
                        loader.b();
                        return;
                    }
                    throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                } catch (Throwable th) {
                    synchronized (loader.d) {
                        y3.b callback = loader.h;
                        if (callback != null) {
                            callback.A(th);
                        }
                    }
                    loader.b();
                    return;
                }
            }
            case 4: {
                b0_2 fragment = (b0_2) this.b_2;
                b1_2 owner = fragment.P;
                Bundle bundle = fragment.d;
                // The saved bundle is applied once and then dropped, so a second run passes null.
                owner.e.d(bundle);
                fragment.d = null;
                return;
            }
            case 5: {
                androidx.lifecycle.b0_2 processOwner = (androidx.lifecycle.b0_2) this.b_2;
                LifecycleRegistry registry = processOwner.f;
                // ON_PAUSE is sent only while b is 0. ON_STOP follows only if a is also 0 and the
                // pause flag c is set, so stop never comes before pause.
                if (processOwner.b == 0) {
                    processOwner.c = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (processOwner.a == 0 && processOwner.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    processOwner.d = true;
                    return;
                }
                return;
            }
            case 6:
                MaterialButton.a((MaterialButton) this.b_2);
                return;
            case 7:
                ((PopupWindow) this.b_2).dismiss();
                return;
            case 8: {
                ArrayList arrayList = (ArrayList) this.b_2;
                LinkedList linkedList = SpeedDialData.speedDials;
                // The shared list is refilled in place, so existing holders of it see the new
                // entries. Listeners are notified only after the swap.
                linkedList.clear();
                linkedList.addAll(arrayList);
                SpeedDialData.refreshListeners();
                Log.i("LoadAffinityData", "Data loaded and listeners notified");
                return;
            }
            case 9:
                // Recycle failures are ignored.
                try {
                    ((Bitmap) this.b_2).recycle();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 10:
                try {
                    ((Bitmap[]) this.b_2)[0].recycle();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 11:
                ((ImageViewerActivity) this.b_2).fitImageToView();
                return;
            case 12:
                ((CarouselLayoutManager) this.b_2).s0();
                return;
            case 13: {
                BrowserTabFragment browserTabFragment = ((FragmentHolder2) this.b_2).fragment;
                // Nothing happens unless the adapter exists and both the o() and g() checks pass.
                if (browserTabFragment.speedDialAdapter != null && browserTabFragment.o() && browserTabFragment.g() != null) {
                    Log.i("BrowserTabFragment", "onAffinityDataChanged: Updating data. Size = " + SpeedDialData.speedDials.size());
                    SpeedDialAdapter speedDialAdapter = browserTabFragment.speedDialAdapter;
                    // The header is turned off and the adapter refreshed before the items are
                    // reloaded. It is refreshed again afterwards.
                    speedDialAdapter.headerEnabled = false;
                    speedDialAdapter.refresh();
                    browserTabFragment.speedDialAdapter.loadItems();
                    browserTabFragment.speedDialAdapter.refresh();
                    return;
                }
                return;
            }
            case 14: {
                BrowserWebClient browserWebClient = (BrowserWebClient) this.b_2;
                b0_2 tab = browserWebClient.tab;
                // A preview is captured only when the hosting activity is a BrowserActivity.
                if (tab.g() instanceof BrowserActivity) {
                    ((BrowserActivity) tab.g()).captureCurrentTabPreview(2);
                    return;
                }
                return;
            }
            case 15: {
                DownloadsFragment downloadsFragment = (DownloadsFragment) this.b_2;
                SQLiteOpenHelper database = downloadsFragment.database;
                database.getClass();
                ArrayList downloads = new ArrayList();
                // Reads every row, newest first by the date column.
                Cursor query = database.getReadableDatabase().query("downloads", null, null, null, null, null, "date DESC");
                if (query.moveToFirst()) {
                    do {
                        downloads.add(BrowserUtils.readDownloadInfo(query));
                    } while (query.moveToNext());
                }
                query.close();
                // The flag is true when at least one download has state 0. The scan stops at the
                // first match, and an empty list leaves it false.
                boolean z = false;
                Iterator it = downloads.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (((DownloadInfo) it.next()).state == 0) {
                        z = true;
                        break;
                    }
                }
                // Results are handed to the handler. Without one, the loading flag is cleared so
                // it does not stay set.
                Handler handler = downloadsFragment.handler;
                if (handler != null) {
                    handler.post(new HistoryGrouper(downloadsFragment, z, downloads));
                    return;
                } else {
                    downloadsFragment.loading.set(false);
                    return;
                }
            }
            case 16: {
                GamesFragment gamesFragment = (GamesFragment) this.b_2;
                ArrayList cachedGames = GamesFragment.cachedGames;
                // The error toast shows only when a context exists and no page items were loaded.
                if (gamesFragment.i() == null || !gamesFragment.pageItems.isEmpty()) {
                    return;
                }
                Toast.makeText(gamesFragment.i(), "Error fetching games", Toast.LENGTH_SHORT).show();
                return;
            }
            case 17: {
                BitmapUtils bitmapUtils = (BitmapUtils) this.b_2;
                Log.d("SearchEngineFavicon", "Starting prefetch of all search engine favicons");
                HashMap engines = BitmapUtils.searchEngines;
                // Engines whose cache file already exists are skipped. A failed download is only
                // logged and is not retried in this pass.
                for (String str : (Set<String>) engines.keySet()) {
                    File file = bitmapUtils.getCacheFile(str);
                    if (file.exists()) {
                        Log.d("SearchEngineFavicon", "Favicon already cached for: " + str);
                    } else {
                        String url = (String) engines.get(str);
                        if (url != null) {
                            Bitmap bitmap = BitmapUtils.downloadBitmap(url);
                            if (bitmap != null) {
                                BitmapUtils.saveBitmap(bitmap, file);
                                Log.d("SearchEngineFavicon", "Prefetched and cached favicon for: " + str);
                            } else {
                                Log.w("SearchEngineFavicon", "Failed to prefetch favicon for: " + str);
                            }
                        }
                    }
                }
                Log.d("SearchEngineFavicon", "Completed prefetch of all search engine favicons");
                return;
            }
            case 18: {
                BrowserTabFragment browserTabFragment2 = ((SearchCallback) ((androidx.emoji2.text.y_2) this.b_2).d).fragment;
                // Work is posted to the UI thread only if o() passes and the activity is non-null.
                if (!browserTabFragment2.o() || browserTabFragment2.g() == null) {
                    return;
                }
                browserTabFragment2.g().runOnUiThread(new BrowserTabRunnable(browserTabFragment2, 3));
                return;
            }
            case 19: {
                DownloadService downloadService = (DownloadService) ((com.bumptech.glide.manager.m_2) this.b_2).b;
                ConcurrentHashMap activeDownloads = downloadService.activeDownloads;
                if (activeDownloads.isEmpty()) {
                    return;
                }
                Toast.makeText(downloadService, "Network lost: Downloads paused", Toast.LENGTH_SHORT).show();
                // Loops over a snapshot of the keys, so changes to activeDownloads while pausing
                // do not disturb the loop.
                ArrayList ids = new ArrayList<>(((AbstractMap) activeDownloads).keySet());
                for (int i = 0; i < ids.size(); i++) {
                    downloadService.pauseDownload((Long) ids.get(i));
                }
                return;
            }
            case 20:
                ((FaviconFetchCallback) this.b_2).manager.loadItems();
                return;
            case 21: {
                CustomWebView customWebView = (CustomWebView) this.b_2;
                customWebView.getClass();
                try {
                    // The script is injected only while the view has a parent and is attached. Any
                    // exception is swallowed.
                    if (customWebView.getParent() != null && customWebView.isAttachedToWindow()) {
                        // Scrolls a focused input field into view once the soft keyboard has opened.
                        String script = "(function() {  var origHeight = window.innerHeight;  var timeout = null;    function isInput(el) {    if (!el) return false;    var tag = el.tagName;    if (tag === 'INPUT' || tag === 'TEXTAREA') return true;    if (el.isContentEditable) return true;    return false;  }    function scrollToElement(el) {    if (!el) return;    var kbHeight = Math.max(0, origHeight - window.innerHeight);    if (kbHeight > 100) {      el.scrollIntoView({block: 'start'});      window.scrollBy(0, -60);    }  }    document.addEventListener('focus', function(e) {    if (isInput(e.target)) {      clearTimeout(timeout);      timeout = setTimeout(function() { scrollToElement(e.target); }, 300);    }  }, true);    document.addEventListener('blur', function() {    clearTimeout(timeout);  }, true);})();";
                        customWebView.evaluateJavascript(script, null);
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            case 22: {
                CustomWebView customWebView2 = ((CustomWebChromeClient) this.b_2).customWebView;
                customWebView2.secondaryFullscreenContainer.requestLayout();
                ViewGroup.LayoutParams layoutParams = customWebView2.secondaryFullscreenContainer.getLayoutParams();
                if (layoutParams != null) {
                    // -1 is MATCH_PARENT, so the container fills its parent in both directions.
                    layoutParams.width = -1;
                    layoutParams.height = -1;
                    customWebView2.secondaryFullscreenContainer.setLayoutParams(layoutParams);
                    return;
                }
                return;
            }
            case 23: {
                b3.i_2 tracker = (b3.i_2) this.b_2;
                tracker.c = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) tracker.e;
                s0.d_2 dragHelper = sideSheetBehavior.i;
                // While dragHelper.g() is true, the tracker re-arms with the same target b.
                // Otherwise x runs only when h equals 2.
                if (dragHelper != null && dragHelper.g()) {
                    tracker.a(tracker.b);
                    return;
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.x(tracker.b);
                    return;
                } else {
                    return;
                }
            }
            case 24: {
                // Advances every running animation by one frame.
                v0.b animationHandler = (v0.b) ((v0.b) this.b_2).c.b;
                long uptimeMillis = SystemClock.uptimeMillis();
                ArrayList animations = animationHandler.b;
                long currentTime = SystemClock.uptimeMillis();
                // Runs one frame for every registered animation. Null slots are entries finished
                // earlier and are skipped.
                for (int i = 0; i < animations.size(); i++) {
                    v0.d_2 animation = (v0.d_2) animations.get(i);
                    if (animation != null) {
                        n.j_2 delayedStartTimes = animationHandler.a;
                        Long startTime = (Long) delayedStartTimes.get(animation);
                        // An animation waits until its delayed start time has passed. After that
                        // its entry is removed so it is not checked again.
                        if (startTime != null) {
                            if (startTime >= currentTime) {
                                continue;
                            }
                            delayedStartTimes.remove(animation);
                        }
                        long lastFrameTime = animation.i;
                        // A last frame time of 0 marks the first frame. The time is recorded and
                        // the current value reported without stepping.
                        if (lastFrameTime == 0L) {
                            animation.i = uptimeMillis;
                            animation.c(animation.b_2);
                        } else {
                            animation.i = uptimeMillis;
                            float durationScale = v0.d_2.b().g;
                            // A zero duration scale gives the largest delta, so the spring settles
                            // in a single step. Otherwise elapsed time is divided by the scale;
                            // for example 16 ms at scale 0.5 becomes 32 ms.
                            long deltaTime = durationScale == 0.0f
                                    ? 2147483647L
                                    : (long) ((uptimeMillis - lastFrameTime) / durationScale);
                            boolean finished;
                            // When o is set, the animation jumps to the spring's final position i
                            // with zero velocity and finishes. A pending n is taken first.
                            if (animation.o) {
                                float pendingPosition = animation.n;
                                // Float.MAX_VALUE marks "no pending final position".
                                if (pendingPosition != Float.MAX_VALUE) {
                                    animation.m.i = pendingPosition;
                                    animation.n = Float.MAX_VALUE;
                                }
                                animation.b_2 = (float) animation.m.i;
                                animation.a = 0.0f;
                                finished = true;
                                animation.o = false;
                            } else {
                                // A pending final position splits the step. The first half
                                // integrates toward the old target, then the target is swapped and
                                // the second half runs. Integer halving turns 17 ms into 8 + 8.
                                if (animation.n != Float.MAX_VALUE) {
                                    v0.e spring = animation.m;
                                    float value = animation.b_2;
                                    double velocity = animation.a;
                                    long halfDelta = deltaTime / 2;
                                    e3.e state = spring.c(value, velocity, halfDelta);
                                    v0.e nextSpring = animation.m;
                                    nextSpring.i = animation.n;
                                    animation.n = Float.MAX_VALUE;
                                    e3.e nextState = nextSpring.c(state.a, state.b, halfDelta);
                                    animation.b_2 = nextState.a;
                                    animation.a = nextState.b;
                                } else {
                                    v0.e spring = animation.m;
                                    e3.e state = spring.c(animation.b_2, animation.a, deltaTime);
                                    animation.b_2 = state.a;
                                    animation.a = state.b;
                                }
                                // Keeps the value between h and g.
                                float max = Math.max(animation.b_2, animation.h);
                                animation.b_2 = max;
                                animation.b_2 = Math.min(max, animation.g);
                                float currentVelocity = animation.a;
                                v0.e springForce = animation.m;
                                springForce.getClass();
                                // Finishes only when the speed is below e and the distance to the
                                // target is below d. The value then snaps exactly onto the target.
                                if (Math.abs(currentVelocity) < springForce.e
                                        && Math.abs(animation.b_2 - (float) springForce.i) < springForce.d) {
                                    animation.b_2 = (float) animation.m.i;
                                    animation.a = 0.0f;
                                    finished = true;
                                } else {
                                    finished = false;
                                }
                            }
                            // Clamps again so the o path is bounded too.
                            float min = Math.min(animation.b_2, animation.g);
                            animation.b_2 = min;
                            animation.b_2 = Math.max(min, animation.h);
                            animation.c(animation.b_2);
                            if (finished) {
                                ArrayList endListeners = animation.k;
                                animation.f = false;
                                v0.b handler = v0.d_2.b();
                                handler.a.remove(animation);
                                ArrayList handlerAnimations = handler.b;
                                int indexOf = handlerAnimations.indexOf(animation);
                                if (indexOf >= 0) {
                                    // The slot is set to null instead of removed, so indexes in
                                    // the running loop stay valid. f flags that compaction is
                                    // needed.
                                    handlerAnimations.set(indexOf, null);
                                    handler.f = true;
                                }
                                animation.i = 0L;
                                animation.c = false;
                                for (int j = 0; j < endListeners.size(); j++) {
                                    if (endListeners.get(j) != null) {
                                        if (animation.b_2 >= 1.0f) {
                                            ((l1.l_2) endListeners.get(j)).getClass();
                                            throw null;
                                        }
                                        ((l1.l_2) endListeners.get(j)).getClass();
                                        throw null;
                                    }
                                }
                                // Removes from the end so each removal does not shift entries not
                                // yet visited.
                                for (int size = endListeners.size() - 1; size >= 0; size--) {
                                    if (endListeners.get(size) == null) {
                                        endListeners.remove(size);
                                    }
                                }
                            }
                        }
                    }
                }
                if (animationHandler.f) {
                    for (int size2 = animations.size() - 1; size2 >= 0; size2--) {
                        if (animations.get(size2) == null) {
                            animations.remove(size2);
                        }
                    }
                    // Once no animations remain, the duration scale listener is unregistered, but
                    // only on API 33 and above.
                    if (animations.size() == 0) {
                        o1.b scaleListener = animationHandler.h;
                        if (Build.VERSION.SDK_INT >= 33) {
                            ValueAnimator.unregisterDurationScaleChangeListener((v0.a_2) scaleListener.b_2);
                            scaleListener.b_2 = null;
                        }
                    }
                    animationHandler.f = false;
                }
                // Another frame is requested only while animations remain, which ends the loop
                // once all have finished.
                if (animations.size() > 0) {
                    ((Choreographer) animationHandler.e.b_2).postFrameCallback(new f1.f(animationHandler.d));
                    return;
                }
                return;
            }
            case 25:
                ((v3.d_2) this.b_2).s(true);
                return;
            case 26: {
                v3.k_2 delegate = (v3.k_2) this.b_2;
                // The popup state is read once and used both for s() and the stored m.
                boolean isPopupShowing = delegate.h.isPopupShowing();
                delegate.s(isPopupShowing);
                delegate.m = isPopupShowing;
                return;
            }
            default:
                ((TextInputLayout) this.b_2).e.requestLayout();
                return;
        }
    }
}
