/*
 * When the add-site dialog is shown, gives its positive button an AddSpeedDialClickListener for
 * the same dialog, fields and adapter, so failed validation can keep the dialog open.
 */
package app.speeddial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public final class SiteDialogShowListener implements DialogInterface.OnShowListener {
	public final SpeedDialAdapter adapter;
	public final AlertDialog dialog;
	public final EditText nameInput;
	public final EditText urlInput;

	public SiteDialogShowListener( AlertDialog dialog, EditText nameInput, EditText urlInput, SpeedDialAdapter adapter) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.nameInput = nameInput;
		this.urlInput = urlInput;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		/**
		 * Initialize save button
		 */

		AlertDialog dialog = this.dialog;
		
		
		// AlertDialog creates its buttons only when shown, which is why this runs in onShow.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new AddSpeedDialClickListener(dialog, nameInput, urlInput, adapter));
	}

}
