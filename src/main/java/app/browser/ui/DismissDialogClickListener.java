/*
 * Button listener for a dialog that closes the dialog that reports the click. The constructor
 * stores a mode value and onClick switches on it, but each case, including default, makes the same
 * single dismiss call. Any mode value therefore produces the same result.
 */
package app.browser.ui;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissDialogClickListener(int mode) {
        this.mode=mode;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                {
                    dialogInterface.dismiss();
                    break;
                }
            case 1:
                {
                    dialogInterface.dismiss();
                    break;
                }
            case 2:
                {
                    dialogInterface.dismiss();
                    break;
                }
            default:
                {
                    dialogInterface.dismiss();
                    break;
                }
        }
    }
}
