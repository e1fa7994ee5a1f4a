package app.speeddial;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import app.listeners.ResultListener;

/**
 * Tints the grid item's frame from the loaded bitmap.
 */
public final class FrameImageCallback implements ResultListener {
	public final SpeedDialAdapter manager;
	public final GridItemViewHolder holder;

	public FrameImageCallback(SpeedDialAdapter c, GridItemViewHolder holder) {
		this.manager = c;
		this.holder = holder;
	}

	@Override
	public final void onResult(Object resource) {
		Bitmap bitmap = (Bitmap) resource;
		FrameLayout frame = holder.frame;
		SpeedDialAdapter.tintViewFromBitmap(manager, bitmap, frame);
	}
}
