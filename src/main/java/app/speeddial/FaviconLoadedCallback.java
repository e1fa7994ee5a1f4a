package app.speeddial;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import app.listeners.ResultListener;

public final class FaviconLoadedCallback implements ResultListener {
	public final SpeedDialAdapter manager;
	public final SpeedDialItem item;
	public final GridItemViewHolder holder;

	public FaviconLoadedCallback(SpeedDialAdapter c, SpeedDialItem item, GridItemViewHolder holder) {
		this.manager = c;
		this.item =  item;
		this.holder = holder;
	}

	@Override
	public final void onResult(Object resource) {
		Bitmap bitmap = ((Bitmap) resource);
		FrameLayout frame = holder.frame;
		String imageSource = item.imageSource;
		// Items that point at a bundled resource image get a fixed background instead of one taken
		// from the bitmap.
		if (imageSource != null && imageSource.startsWith("android.resource")) {
			// bundled placeholder image: tint the background white
			SpeedDialAdapter.setBackgroundTint(frame, -1);
		} else {
			// -1 is 0xFFFFFFFF, which is opaque white.
			SpeedDialAdapter.tintViewFromBitmap(manager, bitmap, frame);
		}
	}
}
