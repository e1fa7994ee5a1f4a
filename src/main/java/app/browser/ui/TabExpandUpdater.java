/*
 * Drives each frame of the tab-expand animation. It moves the overlay's scale and translation from
 * their start values to identity as progress goes from 0 to 1, grows the outline's clip bottom
 * from clipStart toward endHeight plus a 56 dp toolbar, and shrinks the corner radius to zero.
 * Clip and radius go into view tags, and invalidateOutline makes the outline provider read them
 * again. Logging is throttled through the shared lastProgress and lastFrameTime arrays.
 */
package app.browser.ui;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.util.TypedValue;
import android.widget.ImageView;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

public final class TabExpandUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final BrowserActivity activity;
    public final float startScale, startTransX, startTransY;
    public final ImageView view;
    public final int endHeight, clipStart;
    public final float startRadius;
    public final float[] lastProgress;
    public final long[] lastFrameTime;
    public final long startTime;

    public TabExpandUpdater(BrowserActivity activity, float startScale, float startTransX, float startTransY, ImageView view, int endHeight, int clipStart, float startRadius, float[] lastProgress, long[] lastFrameTime, long startTime) {
        this.activity = activity;
        this.startScale = startScale;
        this.startTransX = startTransX;
        this.startTransY = startTransY;
        this.view = view;
        this.endHeight = endHeight;
        this.clipStart = clipStart;
        this.startRadius = startRadius;
        this.lastProgress = lastProgress;
        this.lastFrameTime = lastFrameTime;
        this.startTime = startTime;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        Float progress = (Float) anim.getAnimatedValue();
        // E.g. startScale 0.333 and startTransX 40 at progress 0.5 give scale 0.667 and transX 20;
        // at progress 1 scale is 1 and translation 0.
        float scale = startScale + (1f - startScale) * progress;
        float transX = (0f - startTransX) * progress + startTransX;
        float transY = (0f - startTransY) * progress + startTransY;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationX(transX);
        view.setTranslationY(transY);

        // Clip bottom grows towards the full height plus a 56dp toolbar, in unscaled view coordinates
        int toolbarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, activity.getResources().getDisplayMetrics());
        float targetHeightLocal = (endHeight + toolbarHeight);
        float clipTarget = clipStart + (targetHeightLocal - clipStart) * progress;
        // Dividing by scale turns the on-screen target into view coordinates; e.g. clipStart 600,
        // endHeight 1800 and a 168 px toolbar at density 3 give target 1968, at progress 0.5
        // clipTarget 1284, and 1284 / 0.667 ≈ 1926, under the 1968 cap.
        int clipBottomLocal = (int) (clipTarget / scale);
        if (clipBottomLocal > targetHeightLocal) clipBottomLocal = (int) targetHeightLocal;
        float curRadius = startRadius * (1f - progress);
        // Dividing by scale keeps the on-screen radius at curRadius; e.g. 48 px at progress 0.5 is
        // 24 px, stored as 36.
        view.setTag(R.id.tab_counter, curRadius / scale);

        view.setTag(R.id.tab_preview, clipBottomLocal);
        view.invalidateOutline();

        // Log at most every 50 ms, plus the first and last frames
        long now = SystemClock.uptimeMillis();
        if (lastProgress[0] < 0f || now - lastFrameTime[0] >= 50 || progress >= 0.999f) {
            java.util.Locale locale = java.util.Locale.US;
            android.util.Log.d("ExpandTab", "Frame f=" + String.format(locale, "%.3f", progress)
                    + ", scale=" + String.format(locale, "%.3f", scale)
                    + ", transX=" + String.format(locale, "%.1f", transX)
                    + ", transY=" + String.format(locale, "%.1f", transY)
                    + ", clipBottomLocal=" + clipBottomLocal
                    + ", curRadius=" + String.format(locale, "%.2f", curRadius)
                    + ", elapsedMs=" + (now - startTime));
            lastProgress[0] = progress;
            lastFrameTime[0] = now;
        }

        // Alpha is forced to 1 on every frame, whatever other code set in between.
        view.setAlpha(1f);
    }
}
