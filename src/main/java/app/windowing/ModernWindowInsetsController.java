package app.windowing;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import app.browser.ui.InsetsCompat;

public final class ModernWindowInsetsController extends com.bumptech.glide.d_2 {

	public final WindowInsetsController controller;
	public Window window;

	public ModernWindowInsetsController(WindowInsetsController controller, HttpFetcher fetcher) {
		this.controller = controller;
	}

	@Override
	public final boolean A() {
		// The helper passes 0 as both appearance and mask, so no appearance bits change before the
		// read below.
		WindowInsetsControllerHelper.applyEmptyAppearanceMask(controller);
		return (controller.getSystemBarsAppearance()
				& WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0;
	}

	@Override
	public final void H(boolean light) {
		// set or clear the light navigation bar
		Window w =  window;
		if (light) {
			if (w != null) {
				@SuppressWarnings("deprecation")
				View v = w.getDecorView();
				v.setSystemUiVisibility(v.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			}
			InsetsCompat.setLightBarsAppearance(controller);
		}
		else {
			if (w != null) {
				@SuppressWarnings("deprecation")
				View v = w.getDecorView();
				v.setSystemUiVisibility(v.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
			}
			WindowInsetsControllerHelper.clearLightNavigationBars(controller);
		}


	}

	@Override
	public final void I(boolean light) {

		// set or clear the light status bar
		Window w = window;
		if (light) {
			if (w != null) {
				@SuppressWarnings("deprecation")
				View v = w.getDecorView();
				v.setSystemUiVisibility(v.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}

			InsetsCompat.setDarkBarAppearance(controller);
		}
		else {
			if (w != null) {
				@SuppressWarnings("deprecation")
				View v = w.getDecorView();
				v.setSystemUiVisibility(v.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
			}
			InsetsCompat.setLightBarAppearance(controller);
		}


	}


}
