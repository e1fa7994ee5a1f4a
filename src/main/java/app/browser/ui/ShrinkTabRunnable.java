/*
 * Runnable whose mode chooses between two jobs. Mode 0 comes from the activity, the tab list
 * RecyclerView, a position and a TabList. It runs the shrink transition from the full-screen pager
 * down to that tab's card: the page is copied or snapshotted into an overlay ImageView placed over
 * the pager, the pager is hidden, and a ValueAnimator drives the overlay onto the card. Other
 * modes come from the first constructor and draw a generated fallback icon into an ImageView when
 * the host's owner still holds the needed object. Both constructors pack their arguments into the
 * same generic host, view, position and data fields, which run casts back according to mode.
 */
package app.browser.ui;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.emoji2.text.ContextHelper;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.BitmapUtils;
import app.adblock.EngineFaviconCallback;
import app.browser.actions.TabList;
import app.browser.actions.TabViewHolder;
import app.tabs.TabItem;
import app.ui.BrowserTabFragment;
import app.ui.SettingsFragment;

public final class ShrinkTabRunnable implements Runnable {
    public final int mode;
    /**
     * The activity in mode 0 and the icon source otherwise; run casts it by mode, so constructor
     * and mode must match.
     */
    public final Object host;
    /**
     * Adapter position in mode 0; holds the color argument in the icon modes.
     */
    public final int position;
    public final View view;
    public final Object data;

    /**
     * run casts host to BrowserActivity when mode is 0, so this constructor needs mode 1 or above.
     */
    public ShrinkTabRunnable(EngineFaviconCallback source, ImageView imageView, String text, int color, int mode) {
        this.mode = mode;
        this.host = source;
        this.view = imageView;
        this.data = text;
        this.position = color;
    }

    public ShrinkTabRunnable(BrowserActivity activity, RecyclerView recyclerView, int position, TabList tabList) {
        this.mode = 0;
        this.host = activity;
        this.view = recyclerView;
        this.position = position;
        this.data = tabList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TabViewHolder tabViewHolder;
        int mode = this.mode;
        int position = this.position;
        Object data = this.data;
        View view = this.view;
        Object host = this.host;
        switch (mode) {
            case 0:
                BrowserActivity activity = (BrowserActivity) host;
                RecyclerView recyclerView = (RecyclerView) view;
                TabList tabList = (TabList) data;
                int tabIndex = this.position;
                // The RecyclerView may be null, and the holder is also null when that position has
                // no bound view, such as when it is off screen or not laid out yet.
                if (recyclerView != null) {
                    tabViewHolder = (TabViewHolder) recyclerView.findViewHolderForAdapterPosition(tabIndex);
                } else {
                    tabViewHolder = null;
                }
                // With no target card there is nothing to shrink toward, so the overview is shown
                // directly at full opacity and run returns before touching the window.
                if (tabViewHolder == null) {
                    activity.tabOverviewContainer.setAlpha(1.0f);
                    activity.tabOverviewContainer.setVisibility(0);
                    activity.tabOverviewVisible = true;
                    return;
                }
                View previewView = tabViewHolder.itemView;
                // The card's preview child is the shrink target when it exists, otherwise the
                // whole item view.
                View previewChild = previewView.findViewById(R.id.tab_preview);
                if (previewChild != null) {
                    previewView = previewChild;
                }
                FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
                // The status bar color and decor background are read before being changed below
                // and are later handed to TransitionEndListener.
                int statusBarColor = activity.getWindow().getStatusBarColor();
                Drawable background = activity.getWindow().getDecorView().getBackground();
                ContextHelper theme = activity.theme;
                int windowColor;
                // windowColor is the theme's header color, falling back to the current status bar
                // color when there is no theme.
                if (theme != null) {
                    windowColor = theme.headerColor();
                } else {
                    windowColor = statusBarColor;
                }
                activity.getWindow().addFlags(Integer.MIN_VALUE);
                activity.getWindow().clearFlags(67108864);
                // Status bar and window background both take windowColor while the overlay
                // animates.
                activity.getWindow().setStatusBarColor(windowColor);
                activity.getWindow().setBackgroundDrawable(new ColorDrawable(windowColor));
                ImageView imageView = new ImageView(activity);
                TabItem tab;
                Bitmap thumbnail;
                // getTab may return null, so the thumbnail is only read from a tab that exists.
                if (tabList != null && (tab = tabList.getTab(tabIndex)) != null) {
                    thumbnail = tab.thumbnailBitmap;
                } else {
                    thumbnail = null;
                }
                // One-element arrays serve as mutable holders shared with the update and end
                // listeners, so whatever bitmap ends up in snapshot[0] is what they see.
                Bitmap[] snapshot = new Bitmap[1];
                boolean[] copied = new boolean[1];
                copied[0] = false;
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    try {
                        // The copy gives the overlay its own bitmap apart from the tab's
                        // thumbnail, and copied records that snapshot[0] was filled.
                        Bitmap copy = thumbnail.copy(thumbnail.getConfig(), false);
                        snapshot[0] = copy;
                        copied[0] = true;
                        imageView.setImageBitmap(copy);
                    } catch (Exception e) {
                        snapshot[0] = null;
                        activity.snapshotPagerSafely(imageView, snapshot);
                    }
                } else {
                    // With no usable thumbnail, snapshotPagerSafely may fill snapshot[0], and
                    // copied follows whether it did.
                    activity.snapshotPagerSafely(imageView, snapshot);
                    if (snapshot[0] != null) {
                        copied[0] = true;
                    }
                }
                int[] contentLocation = new int[2];
                frameLayout.getLocationOnScreen(contentLocation);
                int[] pagerLocation = new int[2];
                activity.activePager.getLocationOnScreen(pagerLocation);
                // Positions are made relative to the content frame because the overlay is placed
                // there by margins. Example: a pager at screen (0, 210) in content at (0, 80)
                // gives left 0 and top 130.
                int left = pagerLocation[0] - contentLocation[0];
                String currentUrl = activity.getCurrentUrl();
                boolean isStartPage;
                // A null, empty or about:blank URL counts as the start page. Otherwise only a
                // BrowserTabFragment can report it, and any other fragment gives false.
                if (currentUrl != null && !currentUrl.isEmpty() && !currentUrl.equals("about:blank")) {
                    Fragment fragment = activity.getCurrentFragment();
                    if (fragment instanceof BrowserTabFragment) {
                        BrowserTabFragment browserTabFragment = (BrowserTabFragment) fragment;
                        isStartPage = browserTabFragment.isStartPageShowing();
                    } else {
                        isStartPage = false;
                    }
                } else {
                    isStartPage = true;
                }
                int top = pagerLocation[1] - contentLocation[1];
                int width = activity.activePager.getWidth();
                int height = activity.activePager.getHeight();
                // The index is checked against tabs.size(), so an out-of-range index writes
                // nothing. The pager's top, height, left, width and isStartPage go into the tab's
                // scrollX, scrollY, zoom, progress and pinned fields in that order.
                if (tabList != null && tabIndex >= 0 && tabIndex < tabList.tabs.size()) {
                    TabItem savedTab = tabList.getTab(tabIndex);
                    if (savedTab != null) {
                        savedTab.scrollX = top;
                        savedTab.scrollY = height;
                        savedTab.zoom = left;
                        savedTab.progress = width;
                        savedTab.pinned = isStartPage;
                        Log.d("ShrinkAnim", "Saved measurements for tab " + savedTab.id + ": top=" + top + ", height=" + height + ", isStartPage=" + isStartPage);
                    }
                }
                int[] previewLocation = new int[2];
                previewView.getLocationOnScreen(previewLocation);
                int previewLeft = previewLocation[0] - contentLocation[0];
                int previewTop = previewLocation[1] - contentLocation[1];
                int previewWidth = previewView.getWidth();
                int previewHeight = previewView.getHeight();
                // The overlay starts exactly over the pager, with the same size and placed at the
                // pager's offset, then is raised above its siblings with 8dp elevation.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                imageView.setLayoutParams(layoutParams);
                frameLayout.addView(imageView);
                imageView.setVisibility(0);
                imageView.setAlpha(1.0f);
                imageView.bringToFront();
                float elevation = TypedValue.applyDimension(1, 8.0f, activity.getResources().getDisplayMetrics());
                ViewCompat.setElevation(imageView, elevation);
                imageView.setClipToOutline(false);
                Bitmap bitmap = snapshot[0];
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    try {
                        float bitmapWidth = snapshot[0].getWidth();
                        float bitmapHeight = snapshot[0].getHeight();
                        Matrix matrix = new Matrix();
                        // The bitmap is scaled to the pager width, and Math.max keeps both
                        // operands at least 1 so a zero size cannot divide by zero. Example: width
                        // 1080 and a 540-wide bitmap give scale 2.0.
                        float bitmapScale = Math.max(1, (int) width) / Math.max(1.0f, bitmapWidth);
                        float scaledHeight = bitmapHeight * bitmapScale;
                        // A bitmap taller than the pager after scaling stays top-aligned and the
                        // view bounds cut its bottom off, while a shorter one is centered.
                        // Example: 540x600 at scale 2.0 is 1200 high, so in a 1600 pager it shifts
                        // down (1600 - 1200) / 2 = 200.
                        if (scaledHeight > height) {
                            matrix.setScale(bitmapScale, bitmapScale);
                            matrix.postTranslate(0.0f, 0.0f);
                        } else {
                            matrix.setScale(bitmapScale, bitmapScale);
                            matrix.postTranslate(0.0f, (height - scaledHeight) / 2.0f);
                        }
                        imageView.setImageMatrix(matrix);
                    } catch (Exception e) {
                        // Matrix failures, like missing or recycled bitmaps, fall back to
                        // FIT_CENTER.
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // The pager is hidden now, leaving only the overlay visible in its place.
                activity.activePager.setAlpha(0.0f);
                // The scale is uniform, from pager width to card width: a 324-wide card over a
                // 1080 pager gives 0.3. deltaX and deltaY run from the pager's top-left corner to
                // the card's top-left corner.
                float scale = (float) previewWidth / width;
                float deltaX = previewLeft - left;
                float deltaY = previewTop - top;
                // A pivot at the top-left corner keeps that corner fixed while scaling, so the
                // translation deltas alone decide where it lands; scale and translation start at
                // identity.
                imageView.setPivotX(0.0f);
                imageView.setPivotY(0.0f);
                imageView.setScaleX(1.0f);
                imageView.setScaleY(1.0f);
                imageView.setTranslationX(0.0f);
                imageView.setTranslationY(0.0f);
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.setDuration(350L);
                // The animator runs from 0 to 1 over 350 ms along a cubic Bezier curve with
                // control points (0.2, 0) and (0, 1).
                animator.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f));
                float scaleY = scale;
                // The 16dp radius goes to TabScaleUpdater, and outline clipping is switched on
                // just before the animation starts.
                float cornerRadius = TypedValue.applyDimension(1, 16.0f, activity.getResources().getDisplayMetrics());
                imageView.setClipToOutline(true);
                imageView.setOutlineProvider(new RoundedOutlineProvider(2));
                animator.addUpdateListener(new TabScaleUpdater(imageView, snapshot, scale, scaleY, deltaX, deltaY, height, previewHeight, cornerRadius));
                // TransitionEndListener gets the overlay, content frame, shared copied and
                // snapshot holders, the original status bar color and background, and the tab list
                // and index.
                animator.addListener(new TransitionEndListener(activity, imageView, frameLayout, copied, snapshot, statusBarColor, background, tabList, tabIndex));
                // run returns right after starting; everything after this happens in the two
                // listeners.
                animator.start();
                return;
            case 1:
                // host must be a ContextHelper whose databaseOrOwner is a BrowserActivity, or
                // these casts throw ClassCastException.
                ContextHelper faviconHost = (ContextHelper) host;
                ImageView faviconView = (ImageView) view;
                String faviconLabel = (String) data;
                // The icon is set only while the host's faviconFetcher is non-null. position and
                // 64 are passed to createFallbackIcon along with the label.
                if (((BrowserActivity) faviconHost.databaseOrOwner).faviconFetcher != null) {
                    faviconView.setImageBitmap(BitmapUtils.createFallbackIcon(position, 64, faviconLabel));
                }
                return;
            default:
                // Here databaseOrOwner must be a SettingsFragment for the cast to succeed.
                ContextHelper settingsHost = (ContextHelper) host;
                ImageView settingsIconView = (ImageView) view;
                String settingsLabel = (String) data;
                // Same as above, but gated on the settings fragment's iconLoader being non-null.
                if (((SettingsFragment) settingsHost.databaseOrOwner).iconLoader != null) {
                    settingsIconView.setImageBitmap(BitmapUtils.createFallbackIcon(position, 64, settingsLabel));
                }
                return;
        }
    }

}
