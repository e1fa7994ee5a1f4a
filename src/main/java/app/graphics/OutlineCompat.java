/*
 * Sets an Outline's shape from a Path with Outline.setPath.
 */
package app.graphics;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlineCompat {
    public static void setOutlinePath(Outline outline, Path path) {

        outline.setPath(path);
    }
}
