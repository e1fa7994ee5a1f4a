/*
 * Handles the save button of the add-site dialog. It checks the name and URL fields, stores a new
 * speed dial row, reloads the adapter and starts a favicon fetch for the new entry. Empty input
 * leaves the dialog open with an error on that field. Otherwise the dialog is dismissed whether or
 * not the insert worked.
 */
package app.speeddial;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.windowing.HttpFetcher;

public final class AddSpeedDialClickListener implements View.OnClickListener {
	public final SpeedDialAdapter adapter;
	public final EditText nameInput;
	public final EditText urlInput;
	public final AlertDialog dialog;

	public AddSpeedDialClickListener(AlertDialog dialog, EditText nameInput, EditText urlInput, SpeedDialAdapter adapter) {
		this.adapter = adapter;
		this.nameInput =  nameInput;
		this.urlInput =  urlInput;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		Context ctx = adapter.context;
		String name = nameInput.getText().toString().trim();
		String url = urlInput.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			nameInput.setError("Please enter website name");
			nameInput.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(url)) {
			urlInput.setError("Please enter website URL");
			urlInput.requestFocus();
			return;
		}

		// Ensure URL has protocol
		if (!url.startsWith("http://") && !url.startsWith("https://")) {

			url = "https://".concat(url);
		}

		String letterIcon = 	com.bumptech.glide.LetterTileIcon.dataUri(name);
		SpeedDialItem item = new SpeedDialItem();
		item.title = name;
		item.targetUrl = url;
		item.imageSource = letterIcon;

		// Add to database
		SQLiteDatabase db = adapter.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("speeddial_name", item.title);
		values.put("speeddial_url", item.targetUrl);
		values.put("speeddial_image", item.imageSource);
		// SQLiteDatabase.insert returns the new row id, or -1 on error, and the check below relies
		// on that value.
		long newRowId = db.insert("Speeddial", null, values);

		// Close the database connection
		db.close();

		if (newRowId != -1) {
			// The row id is kept as text, so row 7 gives tag "7"; it is set before the item is
			// handed to the favicon callback.
			item.tag = String.valueOf(newRowId);


			Toast.makeText(ctx, "Added to Speed Dial", Toast.LENGTH_SHORT).show();
			// Reload the items
			adapter.loadItems();

			// Fetch favicon for the new item
			HttpFetcher fetcher = new HttpFetcher(2);
			// Mode 0 makes the favicon callbacks save quietly and only log on failure, since the
			// list was already reloaded above.
			fetcher.fetchFavicon(url, new FaviconFetchCallback(adapter, item, 0), ctx);
		} else {Toast.makeText(ctx, "Failed to add Speed Dial", Toast.LENGTH_SHORT).show();}


		dialog.dismiss();
	}
}
