package app.theme;

import android.content.Context;
import android.util.TypedValue;

import com.bumptech.glide.c_2;
import com.evvivel.mini.R;

import app.content.ContextColors;

/**
 * Reads the theme's elevation overlay settings once, when constructed.
 */
public final class ElevationOverlayConfig {

	 /**
	  * 1 × 5.1 rounds to 5.
	  */
	 public static final int ELEVATION_OFFSET = (int) Math.round((float)
			1 * 5.10000000000000000000000000000000000000000000001);
	public final int elevationOverlayColor;
	public final int elevationOverlayAccentColor;
	public final int surfaceColor;
	public final float displayDensity;
	public final boolean elevationOverlayEnabled;

	public ElevationOverlayConfig(Context c) {

		// Defaults to false when the theme does not set the attribute.
		boolean enabled = c_2.x(c, R.attr.elevationOverlayEnabled, false);
		// each attribute is either a color resource reference or a raw color value
		TypedValue overlayValue = c_2.w(c, R.attr.elevationOverlayColor);
		Integer cm;
		if (overlayValue != null) {
			int resourceId = overlayValue.resourceId;
			// A non-zero resourceId means a color resource that must be resolved. Otherwise data
			// holds the raw color.
			cm = resourceId != 0 ? ContextColors.getColor(c, resourceId) : overlayValue.data;
		} else {
			cm = null;
		}
		// A missing attribute gives color 0.
		int den = (cm != null ? cm : 0);
		TypedValue accentValue = c_2.w(c, R.attr.elevationOverlayAccentColor);
		Integer cn;
		if (accentValue != null) {
			int resourceId = accentValue.resourceId;
			cn = resourceId != 0 ? ContextColors.getColor(c, resourceId) : accentValue.data;
		} else {
			cn = null;
		}
		int den2 = (cn != null ? cn : 0);
		TypedValue surfaceValue = c_2.w(c, R.attr.colorSurface);
		Integer co = null;
		if (surfaceValue != null) {
			int resourceId = surfaceValue.resourceId;
			co = resourceId != 0 ? ContextColors.getColor(c, resourceId) : surfaceValue.data;
		}
		int den3 = (co != null ? co : 0);
		float density = c.getResources().getDisplayMetrics().density;
		this.elevationOverlayEnabled = enabled;
		this.elevationOverlayColor = den;
		this.elevationOverlayAccentColor = den2;
		this.surfaceColor = den3;
		this.displayDensity = density;

	}
}
