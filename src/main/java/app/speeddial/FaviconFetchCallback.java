/*
 * Carries the adapter, the item and a mode for a favicon request, and handles that request's
 * failure. Mode 0 only logs. Any other mode falls back to the bundled no_image drawable when the
 * item has no image, saves the item, and reloads the list on success.
 */
package app.speeddial;

import android.util.Log;
import android.widget.Toast;

import com.evvivel.mini.R;

public final class FaviconFetchCallback {
	public final int mode;
	public final SpeedDialAdapter adapter;
	public final SpeedDialItem item;

	public FaviconFetchCallback(SpeedDialAdapter adapter, SpeedDialItem item, int mode) {
		this.mode = mode;
		this.adapter =  adapter;
		this.item =  item;
	}

	public final void onFetchFailed(String reason) {

		switch (mode) {

			case 0: {
				Log.e("GridAdapter", "Favicon fetch failed: " + reason);
				break;
			}
			default:
				Log.e("GridAdapter", "Favicon fetch failed: " + reason);
				// Set default favicon if none is available
				if (item.imageSource == null || item.imageSource.equals("null")) {
					// The drawable's resource id is stored as its decimal text, not as a URI.
					item.imageSource = String.valueOf(R.drawable.no_image);
				}

				boolean success = adapter.dbHelper.updateItem(item);

				if (success) {
					Toast.makeText(adapter.context, "Website updated successfully", Toast.LENGTH_SHORT).show();
					adapter.loadItems();
				} else {
					Toast.makeText(adapter.context, "Failed to update website", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
