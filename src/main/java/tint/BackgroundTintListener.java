/*
 * Picks a background for a speed-dial icon's container once its Palette has been generated: the
 * dominant swatch's colour is weighed into a brightness, and SpeedDialAdapter.setBackgroundColor
 * gets a dark or a white colour for the view.
 */
package tint;

import android.graphics.Color;
import android.view.View;

import androidx.palette.graphics.Palette;

import app.speeddial.SpeedDialAdapter;

/**
 * Receives the colour analysis of a multicoloured speed-dial icon and gives the icon's container a
 * background that contrasts with the icon's dominant colour: dark behind bright icons, white
 * behind dark ones, as SpeedDialAdapter.tintViewFromBitmap does for single-coloured icons.
 */
public final class BackgroundTintListener implements Palette.PaletteAsyncListener {
    public final SpeedDialAdapter adapter;
    public final View view;

    public BackgroundTintListener(SpeedDialAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void onGenerated(Palette palette) {
        Palette.Swatch swatch = palette != null ? palette.getDominantSwatch() : null;
        // A null palette, or one with no dominant swatch, leaves the view's background unchanged.
        if (swatch == null) {
            return;
        }
        int color = swatch.getRgb();
        // The weights are the Rec. 601 luma coefficients, so the result runs from 0 to 255. Pure
        // yellow gives 0.299*255 + 0.587*255 ≈ 225, which is above 128, so it gets 0xFF222222.
        // Pure blue gives about 29, so it gets white.
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        SpeedDialAdapter.setBackgroundColor(view, brightness > 128 ? 0xFF222222 : Color.WHITE);
    }
}
