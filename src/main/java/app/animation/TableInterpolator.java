/*
 * Maps an input to a value drawn from an evenly spaced sample table: inputs at or past either end
 * return 0 or 1, and any other input finds its segment and passes that segment's end values and
 * fraction to u_2.c.
 */
package app.animation;

import android.view.animation.Interpolator;

import androidx.fragment.app.u_2;

public abstract class TableInterpolator implements Interpolator {
    public final float[] table;
    public final float step;

    public TableInterpolator(float[] table) {
        this.table = table;
        this.step = 1.0f / ((float) (table.length - 1));
    }

    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        float[] values = this.table;
        // With 5 entries, step is 0.25. For input = 0.6: position is 2.4, min is 2, and the fraction
        // is (0.6 - 0.5) / 0.25 = 0.4.
        float position = input * ((float) (values.length - 1));
        // The cap keeps min + 1 inside the table even if rounding puts position on the last index.
        int min = Math.min((int) position, values.length - 2);
        float stepSize = this.step;
        float index = (float) min;
        float start = values[min];
        return u_2.c(values[min + 1], start, (input - (index * stepSize)) / stepSize, start);
    }
}
