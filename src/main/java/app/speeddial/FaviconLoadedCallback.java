/*
 * Glide listener that colors a grid cell's frame once its favicon bitmap has loaded. Sources
 * starting with android.resource get a plain white background. Any other bitmap is passed to
 * SpeedDialAdapter.tintViewFromBitmap for the frame.
 */
package app.speeddial;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class FaviconLoadedCallback implements RequestListener<Bitmap> {
	public final SpeedDialAdapter adapter;
	public final SpeedDialItem item;
	public final GridItemViewHolder holder;

	public FaviconLoadedCallback(SpeedDialAdapter adapter, SpeedDialItem item, GridItemViewHolder holder) {
		this.adapter = adapter;
		this.item =  item;
		this.holder = holder;
	}

	@Override
	public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
		// Returning false lets Glide apply its usual error handling to the target.
		return false;
	}

	@Override
	public final boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
		FrameLayout frame = holder.frame;
		String imageSource = item.imageSource;
		if (imageSource != null && imageSource.startsWith("android.resource")) {
			// bundled placeholder image: tint the background white
			SpeedDialAdapter.setBackgroundColor(frame, Color.WHITE);
		} else {
			SpeedDialAdapter.tintViewFromBitmap(adapter, bitmap, frame);
		}
		// Returning false lets Glide still set the bitmap on its target after the frame is
		// colored.
		return false;
	}
}
