package app.windowing;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class LegacyWindowInsetsController extends com.bumptech.glide.d_2 {

	public final Window window;

	public LegacyWindowInsetsController(Window window, HttpFetcher fetcher) {


		this.window = window;


	}

	@Override
	public final boolean A() {
		// whether the light status bar flag is set
		return (window.getDecorView().getSystemUiVisibility()
				&  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
	}

	@Override
	public final void H(boolean light) {
		// set light navigation bar
		if(light) {
			Window w = window;
			// The light-bar flag only takes effect when the window draws the bar background and
			// the bar is not translucent, so both window flags are set first.
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			View v = w.getDecorView();
			// The flag is ORed in so the other system UI flags stay as they were.
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | v.getSystemUiVisibility());
		}
		// clear light navigation bar
		else clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
	}

	@Override
	public final void I(boolean light) {
		// set light status bar
		if(light) {
			Window w = window;
			// Same window-flag setup as the navigation bar, for the status bar.
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			View v = w.getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | v.getSystemUiVisibility());
		} // clear light status bar
		else clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	/**
	 * Clears only the bits in flags. For example, 0x12 with flags = 0x10 leaves 0x02.
	 */
	public final void clearSystemUiFlags(int flags) {
		View v = window.getDecorView();
		v.setSystemUiVisibility((~flags) & v.getSystemUiVisibility());
	}


}
