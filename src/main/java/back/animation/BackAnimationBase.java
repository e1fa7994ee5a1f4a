/*
 * Shared state for back-gesture container animations: the animated view, the latest back event, a
 * progress curve and motion durations. The durations are read from the view's theme when the
 * object is constructed.
 */
package back.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.activity.BackEventCompat;

import com.evvivel.mini.R;

import app.theme.ThemeResolver;

public abstract class BackAnimationBase {
    public final int mediumDuration;
    public final int shortDuration;
    public final int smallDuration;
    /**
     * The curve is applied to raw gesture progress before any scaling. Its end points stay fixed
     * at 0 and 1.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.1F, 0.1F, 0.0F, 1.0F);
    public BackEventCompat lastEvent;
    public final View view;

    public BackAnimationBase(View view) {
        this.view = view;
        Context context = view.getContext();
        // The 300, 150 and 100 millisecond values are passed to ThemeResolver as defaults for the
        // three theme attributes.
        this.mediumDuration = ThemeResolver.resolveInteger(context, R.attr.motionDurationMedium2, 300);
        this.shortDuration = ThemeResolver.resolveInteger(context, R.attr.motionDurationShort3, 150);
        this.smallDuration = ThemeResolver.resolveInteger(context, R.attr.motionDurationShort2, 100);
    }
}
