package app.browser.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.emoji2.text.VisitsAndVoiceHelper;
import androidx.fragment.app.Fragment;

import app.browser.ui.ExpandTabRunnable;
import app.tabs.TabItem;
import app.tabs.TabPreview;
import app.adblock.VoiceRecognizerTask;
import app.tasks.TaggedRunnable;
import app.ui.BrowserTabFragment;
import app.ui.DownloadsFragment;
import app.ui.SearchCallback;
import app.speeddial.SpeedDialAdapter;
import app.speeddial.SpeedDialItem;
import db.DownloadInfo;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

/**
 * One click handler whose behaviour is chosen by kind, and target and payload must match that
 * kind. Kind 0 takes MostVisitedAdapter with TabPreview, 1 takes TabViewHolder with View, 2 takes
 * BrowserTabFragment with View, 3 takes DownloadsFragment with DownloadInfo, and 4 takes
 * SpeedDialAdapter with SpeedDialItem. A mismatched pair throws ClassCastException on click.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object payload;
    public final Object target;

    public MultiActionClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MostVisitedAdapter adapter = (MostVisitedAdapter) this.target;
                TabPreview item = (TabPreview) this.payload;
                SearchCallback navigator = adapter.navigator;
                if (navigator != null) {
                    BrowserTabFragment fragment = navigator.fragment;
                    // getClass() throws NullPointerException when the callback has no fragment, so
                    // a null fragment fails instead of being skipped.
                    fragment.getClass();
                    fragment.loadUrlOrSearch(item.url);
                    return;
                }
                return;
            case 1:
                TabViewHolder holder = (TabViewHolder) this.target;
                View cardView = (View) this.payload;
                TabOverviewAdapter tabCardAdapter = holder.owner;
                int pos = holder.getAdapterPosition();
                // Position -1 or a missing activity drops the click with a warning, and nothing is
                // selected or animated.
                if (pos == -1 || tabCardAdapter.activity == null) {
                    Log.w("TabCardAdapter", "Tab click ignored: pos=" + pos + ", listener=" + (tabCardAdapter.activity != null));
                    return;
                }
                Log.d("TabCardAdapter", "Tab clicked at position: " + pos);
                BrowserActivity browserActivity = tabCardAdapter.activity;
                Log.d("BrowserActivity", "onTabSelected(cardView): position=" + pos + ", cardView=" + (cardView != null ? "valid" : "null") + ", viewPagerCurrent=" + (browserActivity.activePager != null ? browserActivity.activePager.getCurrentItem() : -1));
                // The later getTab(pos) calls rely on this range check against the active
                // adapter's tab list.
                if (pos < 0 || pos >= browserActivity.activeTabAdapter.tabs.size()) {
                    Log.e("BrowserActivity", "onTabSelected: invalid position " + pos + ", tabCount=" + browserActivity.activeTabAdapter.tabs.size());
                    return;
                } else if (cardView != null) {
                    long startTime = SystemClock.uptimeMillis();
                    Log.d("ExpandTab", "START position=" + pos + ", cardView=" + (cardView.getWidth() + "x" + cardView.getHeight()) + ", tabsAdapter=" + (browserActivity.activeTabAdapter != null) + ", viewPager=" + (browserActivity.activePager != null ? browserActivity.activePager.getWidth() + "x" + browserActivity.activePager.getHeight() : "null") + ", tabOverviewVisible=" + (browserActivity.tabOverviewContainer != null && browserActivity.tabOverviewContainer.getVisibility() == View.VISIBLE));
                    Fragment currentFragment = browserActivity.getCurrentFragment();
                    StringBuilder sb = new StringBuilder("Current fragment=");
                    sb.append(currentFragment != null ? currentFragment.getClass().getSimpleName() : "null");
                    Log.d("ExpandTab", sb.toString());
                    // Defaults to true. Only a BrowserTabFragment, or a tab URL that is not null,
                    // empty or about:blank, can make it false.
                    boolean isStartPage = true;
                    if (currentFragment instanceof BrowserTabFragment) {
                        isStartPage = ((BrowserTabFragment) currentFragment).isStartPageShowing();
                        Log.d("ExpandTab", "Start page from fragment state=" + isStartPage);
                    } else {
                        TabList activeTabAdapter = browserActivity.getActiveTabAdapter();
                        Log.d("ExpandTab", "Fallback URL detection using adapter=" + (activeTabAdapter != null));
                        String targetUrl = null;
                        if (activeTabAdapter != null && pos >= 0 && pos < activeTabAdapter.tabs.size()) {
                            TabItem t = activeTabAdapter.getTab(pos);
                            targetUrl = t != null ? t.getSafeUrl() : null;
                            Log.d("ExpandTab", "Fallback tab url=" + targetUrl);
                        }
                        isStartPage = targetUrl == null || targetUrl.isEmpty() || targetUrl.equals("about:blank");
                        Log.d("ExpandTab", "Start page from fallback url=" + isStartPage);
                    }
                    Log.d("ExpandTab", "Initial detection: isStartPage=" + isStartPage);
                    // A hidden URL bar on a regular page is left as it is
                    if (isStartPage || browserActivity.urlBarContainer == null || browserActivity.urlBarContainer.getVisibility() == View.VISIBLE) {
                        if (browserActivity.urlBarContainer != null) {
                            browserActivity.urlBarContainer.setVisibility(View.INVISIBLE);
                            Log.d("BrowserActivity", "forceInvisibleUrlBarContainer: URL bar forced INVISIBLE");
                        }
                    }
                    FrameLayout rootContainer = browserActivity.findViewById(android.R.id.content);
                    Log.d("ExpandTab", "Root container=" + (rootContainer != null ? rootContainer.getWidth() + "x" + rootContainer.getHeight() : "null"));
                    // These three values must be read before the window and root are recoloured
                    // below. Reading them later would capture activeColor instead of the values to
                    // hand on.
                    Drawable savedRootBg = rootContainer.getBackground();
                    int currentStatusColor = browserActivity.getWindow().getStatusBarColor();
                    Drawable savedDecorBg = browserActivity.getWindow().getDecorView().getBackground();
                    // Without a theme the status bar keeps its colour, but the window and root
                    // backgrounds still take it.
                    int activeColor = browserActivity.theme != null ? browserActivity.theme.headerColor() : currentStatusColor;
                    browserActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    browserActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    browserActivity.getWindow().setStatusBarColor(activeColor);
                    browserActivity.getWindow().setBackgroundDrawable(new ColorDrawable(activeColor));
                    rootContainer.setBackgroundColor(activeColor);
                    View sourceView = cardView;
                    // A visible tab_preview child is the start rectangle; otherwise the whole card
                    // is.
                    View thumb = cardView.findViewById(R.id.tab_preview);
                    if (thumb != null && thumb.getVisibility() == View.VISIBLE) {
                        sourceView = thumb;
                    }
                    Log.d("ExpandTab", "Source view=" + sourceView.getClass().getSimpleName() + ", sourceSize=" + (sourceView.getWidth() + "x" + sourceView.getHeight()) + ", thumbnailVisible=" + (thumb != null && thumb.getVisibility() == View.VISIBLE));
                    ImageView overlay = new ImageView(browserActivity);
                    overlay.setBackgroundColor(activeColor);
                    overlay.setScaleType(ImageView.ScaleType.MATRIX);
                    Bitmap overlayBitmap = null;
                    // Stays false only when copying the stored thumbnail fails and the thumbnail
                    // itself is passed on. Every other bitmap is created here.
                    boolean overlayOwned = false;
                    TabList activeTabAdapter = browserActivity.activeTabAdapter;
                    TabItem currentTab = null;
                    if (activeTabAdapter != null) {
                        currentTab = activeTabAdapter.getTab(pos);
                    }
                    Log.d("ExpandTab", "Current tab=" + (currentTab != null ? currentTab.id : "null") + ", hasPreview=" + (currentTab != null && currentTab.thumbnailBitmap != null) + ", hasMeasurements=" + (currentTab != null && currentTab.scrollX != null && currentTab.scrollY != null && currentTab.zoom != null && currentTab.progress != null));
                    boolean needsFreshScreenshot = false;
                    // Bitmap choice, in order: a copy of the stored thumbnail, then a fresh pager
                    // capture for a start page, then a drawing of the source view, then a blank
                    // pager-sized bitmap, and finally none.
                    if (currentTab != null && currentTab.thumbnailBitmap != null) {
                        overlayBitmap = currentTab.thumbnailBitmap;
                        Log.d("ExpandTab", "Stored preview bitmap size=" + overlayBitmap.getWidth() + "x" + overlayBitmap.getHeight() + ", recycled=" + overlayBitmap.isRecycled());
                        // A live thumbnail is used even on a start page; only a recycled one
                        // forces a fresh capture.
                        if (isStartPage && overlayBitmap.isRecycled()) {
                            Log.d("ExpandTab", "New tab or start page detected - will capture ViewPager content");
                            needsFreshScreenshot = true;
                        }
                    } else if (isStartPage) {
                        Log.d("ExpandTab", "New tab or start page detected - will capture ViewPager content");
                        needsFreshScreenshot = true;
                    }
                    if (overlayBitmap != null && !overlayBitmap.isRecycled() && !needsFreshScreenshot) {
                        try {
                            Log.d("ExpandTab", "Using stored preview bitmap for animation");
                            // Copied so the overlay does not share the tab's own thumbnail.
                            overlayBitmap = overlayBitmap.copy(overlayBitmap.getConfig(), false);
                            overlayOwned = true;
                            Log.d("ExpandTab", "Copied preview bitmap size=" + overlayBitmap.getWidth() + "x" + overlayBitmap.getHeight());
                        } catch (Exception e) {
                            Log.w("ExpandTab", "Preview bitmap copy failed, using original bitmap");
                        }
                    } else if (needsFreshScreenshot) {
                        try {
                            Log.d("ExpandTab", "Switching ViewPager to position=" + pos + " before capture");
                            browserActivity.activePager.setCurrentItem(pos, false);
                            // The posted TaggedRunnable runs only after this click returns, so the
                            // capture below draws the pager as it is now.
                            browserActivity.activePager.post(new TaggedRunnable(browserActivity, 3, currentTab));
                            // Clamped to 1 because createBitmap rejects a zero size, which a pager
                            // not laid out yet reports. A 0x0 pager gives a 1x1 bitmap.
                            int pagerWidth = Math.max(1, browserActivity.activePager.getWidth());
                            int pagerHeight = Math.max(1, browserActivity.activePager.getHeight());
                            Log.d("ExpandTab", "Immediate ViewPager capture size=" + pagerWidth + "x" + pagerHeight);
                            overlayBitmap = Bitmap.createBitmap(pagerWidth, pagerHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(overlayBitmap);
                            browserActivity.activePager.draw(canvas);
                            overlayOwned = true;
                            Log.d("ExpandTab", "Immediate ViewPager capture succeeded");
                        } catch (Exception e2) {
                            Log.e("ExpandTab", "Error capturing ViewPager immediately: " + e2.getMessage(), e2);
                            overlayBitmap = null;
                        }
                    }
                    // Also reached for a recycled thumbnail on a regular page, or for a regular
                    // page with no thumbnail.
                    if (overlayBitmap == null || overlayBitmap.isRecycled()) {
                        try {
                            int sourceWidth = Math.max(1, sourceView.getWidth());
                            int sourceHeight = Math.max(1, sourceView.getHeight());
                            Log.d("ExpandTab", "Fallback snapshot from source size=" + sourceWidth + "x" + sourceHeight);
                            Bitmap snapshot = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
                            Canvas sourceCanvas = new Canvas(snapshot);
                            sourceView.draw(sourceCanvas);
                            overlayBitmap = snapshot;
                            overlayOwned = true;
                            Log.d("ExpandTab", "Source snapshot succeeded: " + overlayBitmap.getWidth() + "x" + overlayBitmap.getHeight());
                        } catch (Exception snapEx) {
                            // Last resort is an undrawn ARGB_8888 bitmap, which is fully
                            // transparent, sized like the pager.
                            int pagerWidth = Math.max(1, browserActivity.activePager.getWidth());
                            int pagerHeight = Math.max(1, browserActivity.activePager.getHeight());
                            Log.w("ExpandTab", "Source snapshot failed, falling back to transparent placeholder size=" + pagerWidth + "x" + pagerHeight, snapEx);
                            try {
                                overlayBitmap = Bitmap.createBitmap(pagerWidth, pagerHeight, Bitmap.Config.ARGB_8888);
                                overlayOwned = true;
                                Log.d("ExpandTab", "Transparent placeholder bitmap created");
                            } catch (Exception ignore) {
                                overlayBitmap = null;
                            }
                        }
                    }
                    // After this, ExpandTabRunnable sees either null or a live bitmap, never a
                    // recycled one.
                    if (overlayBitmap == null || overlayBitmap.isRecycled()) {
                        overlayBitmap = null;
                    }
                    if (overlayBitmap != null) {
                        overlay.setImageBitmap(overlayBitmap);
                        Log.d("ExpandTab", "Overlay bitmap ready size=" + overlayBitmap.getWidth() + "x" + overlayBitmap.getHeight() + ", owned=" + overlayOwned);
                    } else {
                        Log.e("ExpandTab", "Overlay bitmap is null after all capture attempts");
                    }
                    int[] rootLoc = new int[2];
                    rootContainer.getLocationOnScreen(rootLoc);
                    int[] startLoc = new int[2];
                    sourceView.getLocationOnScreen(startLoc);
                    // The start rectangle is relative to the root content view. A card at screen
                    // (40, 300) under a root at (0, 80) starts at (40, 220).
                    int relLeft = startLoc[0] - rootLoc[0];
                    int relTop = startLoc[1] - rootLoc[1];
                    int targetW = Math.max(1, sourceView.getWidth());
                    int targetH = Math.max(1, sourceView.getHeight());
                    Log.d("ExpandTab", "Start rect in root: left=" + relLeft + ", top=" + relTop + ", w=" + targetW + ", h=" + targetH);
                    Log.d("ExpandTab", "Start bounds committed: L=" + relLeft + ", T=" + relTop + ", W=" + targetW + ", H=" + targetH);
                    Log.d("ExpandTab", "Setting current item on ViewPager to position=" + pos);
                    // Repeated so it happens even when the fresh-capture branch did not run.
                    browserActivity.activePager.setCurrentItem(pos, false);
                    // Runs after this handler returns, so every value it needs is captured here.
                    rootContainer.post(new ExpandTabRunnable(browserActivity, isStartPage, activeColor, rootContainer, currentTab, rootLoc, relLeft, relTop, overlay, overlayBitmap, targetW, targetH, startTime, overlayOwned, savedRootBg, currentStatusColor, savedDecorBg));
                    return;
                } else {
                    Log.e("BrowserActivity", "onTabSelected(cardView): received null cardView for position=" + pos + ", using non-animated fallback");
                    browserActivity.activePager.setCurrentItem(pos, false);
                    browserActivity.hideTabOverview();
                    return;
                }
            case 2:
                final BrowserTabFragment fragment = (BrowserTabFragment) this.target;
                final View micView = (View) this.payload;
                // The existing worker gets its VoiceRecognizerTask before the field is overwritten,
                // because the reference is lost afterwards.
                VisitsAndVoiceHelper oldWorker = fragment.backgroundWorker;
                if (oldWorker != null) {
                    ((Handler) oldWorker.listenerOrHandler).post(new VoiceRecognizerTask(oldWorker, 1));
                }
                // The pending deferred callback is removed and the animator cancelled so neither
                // runs alongside the new worker.
                Runnable runnable = fragment.deferredRunnable;
                if (runnable != null) {
                    fragment.mainHandler.removeCallbacks(runnable);
                }
                if (fragment.animator != null) {
                    fragment.animator.cancel();
                    // The tint is cleared only after cancelling an animation, and only on an
                    // ImageButton.
                    if (micView instanceof ImageButton) {
                        ((ImageButton) micView).setImageTintList(null);
                    }
                }
                fragment.backgroundWorker = new VisitsAndVoiceHelper(fragment.getContext(), new androidx.emoji2.text.ContextHelper(fragment, micView, 13, false));
                fragment.backgroundWorker.startListening();
                return;
            case 3:
                DownloadsFragment downloadsFragment = (DownloadsFragment) this.target;
                DownloadInfo download = (DownloadInfo) this.payload;
                // Removed first so that loadDownloads already finds the id gone from activeTasks.
                downloadsFragment.activeTasks.remove(Long.valueOf(download.id));
                downloadsFragment.loadDownloads();
                return;
            case 4:
                SpeedDialAdapter speedDialAdapter = (SpeedDialAdapter) this.target;
                SpeedDialItem speedDialItem = (SpeedDialItem) this.payload;
                speedDialAdapter.getClass();
                String targetUrl = speedDialItem.targetUrl;
                // A null or empty URL, or a missing listener, makes the click do nothing.
                if (targetUrl != null) {
                    SearchCallback listener = speedDialAdapter.listener;
                    if (listener != null) {
                        BrowserTabFragment tabFragment = listener.fragment;
                        tabFragment.getClass();
                        if (!targetUrl.isEmpty()) {
                            tabFragment.loadUrlOrSearch(targetUrl);
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
