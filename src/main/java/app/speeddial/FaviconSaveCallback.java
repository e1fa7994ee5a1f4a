/*
 * Glide target that turns a downloaded favicon into a PNG data URI, writes it onto the item held
 * by a FaviconFetchCallback, and saves that item through the adapter's database helper. The
 * callback's mode picks what follows. Mode 0 saves quietly and may post a deferred action on the
 * main thread. Any other mode reports the result in a toast and reloads the list. Load failures go
 * to the callback's onFetchFailed.
 */
package app.speeddial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.windowing.HttpFetcher;

/*
 * Converts a loaded favicon to a PNG data URI and saves it on the item
 */
public final class FaviconSaveCallback extends CustomTarget<Bitmap> {
	public final FaviconFetchCallback callback;

	public FaviconSaveCallback(HttpFetcher fetcher, FaviconFetchCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public final void onResourceReady(Bitmap iconBitmap, Transition<? super Bitmap> transition) {
		// If compress or encoding throws, this stays null, and that null is still written to the
		// item and saved below.
		String faviconBase64 = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value does not change the output.
			iconBitmap.compress(
					Bitmap.CompressFormat.PNG,
					100,           // quality (0-100)
					byteArrayOutputStream
			);
			byte[] iconBytes = byteArrayOutputStream.toByteArray();

			faviconBase64 = "data:image/png;base64," + Base64.encodeToString(
					iconBytes,
					Base64.DEFAULT
			);
		} catch (Exception e) {
			Log.e("GridAdapter", "Error converting bitmap to Base64: " + e.getMessage());
		}

		switch (callback.mode) {

			case 0: {

				// Update the item with favicon data
				callback.item.imageSource = faviconBase64;

				// Save updated item to database
				callback.adapter.dbHelper.updateItem(callback.item);

				Context ctx = callback.adapter.context;
				// The deferred action is posted only when the context is an Activity that is not
				// finishing; other contexts skip it.
				if (ctx instanceof Activity) {
					if (!((Activity) ctx).isFinishing()) {
						new Handler(Looper.getMainLooper()).post(new androidx.activity.DeferredAction(
								20, callback));
					}
				}
				break;
			}
			default: {
				// Update the item with favicon data
				callback.item.imageSource = faviconBase64;

				// Save updated item to database
				boolean success = callback.adapter.dbHelper.updateItem(callback.item);

				if (success) {
					Toast.makeText(callback.adapter.context, "Website updated successfully", Toast.LENGTH_SHORT).show();
					callback.adapter.loadItems();
				} else {
					Toast.makeText(callback.adapter.context, "Failed to update website", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	public final void onLoadFailed(Drawable result) {
		// Failure goes back to the callback, so its mode decides between only logging and saving
		// the no_image fallback.
		callback.onFetchFailed("Failed to load favicon");
	}
	@Override
	public final void onLoadCleared(Drawable errorDrawable) {

	}
}
