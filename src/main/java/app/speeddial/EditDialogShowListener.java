/*
 * Once the edit dialog is shown, gives its positive button a DialogActionClickListener carrying
 * the adapter, both fields, the item being edited and the value 1.
 */
package app.speeddial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.browser.ui.DialogActionClickListener;

public final class EditDialogShowListener implements DialogInterface.OnShowListener {
	public final SpeedDialAdapter adapter;
	public final AlertDialog dialog;
	public final EditText nameInput;
	public final EditText urlInput;
	public final SpeedDialItem item;

	public EditDialogShowListener(SpeedDialAdapter adapter, AlertDialog dialog, EditText nameInput, EditText urlInput, SpeedDialItem item) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.nameInput = nameInput;
		this.urlInput = urlInput;
		this.item = item;

	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		/*
		 * Callbacks for Updating the Website from edit dialog
		 */
		AlertDialog dialog = this.dialog;
		// AlertDialog creates its buttons only when shown, so this must run in onShow; a listener
		// set straight on the button also keeps the dialog from closing by itself.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogActionClickListener(adapter, nameInput, urlInput, item, dialog, 1));
	}
}
