package app.windowing;

import android.view.WindowInsetsController;

public abstract class WindowInsetsControllerHelper {

	// clears the light navigation bar appearance
	public static void clearLightNavigationBars(WindowInsetsController controller) {
		// A value of 0 under the light-navigation mask clears that appearance bit and leaves the
		// others as they are.
		controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
	}

	// applies an empty appearance mask
	public static void applyEmptyAppearanceMask(WindowInsetsController controller) {
		// With a zero mask, no appearance bits are changed.
		controller.setSystemBarsAppearance(0, 0);
	}

}
