/*
 * Gathers, for the given context, whether the elevation overlay is enabled, the overlay, accent
 * and surface colors, and the screen density, keeping them as final values. Each color attribute
 * goes through the same choice and falls back to 0 when no TypedValue comes back.
 */
package app.theme;

import android.content.Context;
import android.util.TypedValue;

import com.bumptech.glide.c_2;
import com.evvivel.mini.R;

import app.content.ContextColors;

public final class ElevationOverlayConfig {

	 /**
	  * The product is about 5.1 and Math.round gives 5, so the constant is 5.
	  */
	 public static final int ELEVATION_OFFSET = (int) Math.round((float)
			1 * 5.10000000000000000000000000000000000000000000001);
	public final int elevationOverlayColor;
	public final int elevationOverlayAccentColor;
	public final int surfaceColor;
	public final float displayDensity;
	public final boolean elevationOverlayEnabled;

	public ElevationOverlayConfig(Context context) {

		boolean enabled = c_2.x(context, R.attr.elevationOverlayEnabled, false);
		// each attribute is either a color resource reference or a raw color value
		TypedValue overlayValue = c_2.w(context, R.attr.elevationOverlayColor);
		Integer overlay;
		if (overlayValue != null) {
			int resourceId = overlayValue.resourceId;
			// A non-zero resourceId is looked up as a color resource; zero means data already
			// holds the color int.
			overlay = resourceId != 0 ? ContextColors.getColor(context, resourceId) : overlayValue.data;
		} else {
			overlay = null;
		}
		// A missing attribute yields 0, which as a color int is fully transparent.
		int overlayColor = (overlay != null ? overlay : 0);
		TypedValue accentValue = c_2.w(context, R.attr.elevationOverlayAccentColor);
		Integer accent;
		if (accentValue != null) {
			int resourceId = accentValue.resourceId;
			accent = resourceId != 0 ? ContextColors.getColor(context, resourceId) : accentValue.data;
		} else {
			accent = null;
		}
		int accentColor = (accent != null ? accent : 0);
		TypedValue surfaceValue = c_2.w(context, R.attr.colorSurface);
		Integer surface = null;
		if (surfaceValue != null) {
			int resourceId = surfaceValue.resourceId;
			surface = resourceId != 0 ? ContextColors.getColor(context, resourceId) : surfaceValue.data;
		}
		int surfaceColor = (surface != null ? surface : 0);
		// density is the display scale factor, for example 2.0 on a screen with twice the baseline
		// pixel density.
		float density = context.getResources().getDisplayMetrics().density;
		this.elevationOverlayEnabled = enabled;
		this.elevationOverlayColor = overlayColor;
		this.elevationOverlayAccentColor = accentColor;
		this.surfaceColor = surfaceColor;
		this.displayDensity = density;

	}
}
