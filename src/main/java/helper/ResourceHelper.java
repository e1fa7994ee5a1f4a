/*
 * Thin static wrappers over ContextCompat, which resolves each id against the given context.
 */
package helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Reads drawables and colours of the app's theme. */
public class ResourceHelper {
    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int id) {
        // The colour comes back as a packed ARGB int.
        return ContextCompat.getColor(context, id);
    }
}
