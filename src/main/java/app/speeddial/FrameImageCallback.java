/*
 * Glide listener that, once a bitmap is ready, tints the holder's frame from it through
 * SpeedDialAdapter.tintViewFromBitmap. Unlike FaviconLoadedCallback, it has no special case for
 * bundled images.
 */
package app.speeddial;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class FrameImageCallback implements RequestListener<Bitmap> {
	public final SpeedDialAdapter adapter;
	public final GridItemViewHolder holder;

	public FrameImageCallback(SpeedDialAdapter adapter, GridItemViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
		return false;
	}

	@Override
	public final boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
		FrameLayout frame = holder.frame;
		SpeedDialAdapter.tintViewFromBitmap(adapter, bitmap, frame);
		// Both callbacks return false, so Glide still delivers the result to its target as usual.
		return false;
	}
}
