package app.browser.ui;

import android.content.DialogInterface;

import com.evvivel.mini.activity.BrowserActivity;

/**
 * Every mode only dismisses the dialog, so the mode value never changes behaviour.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    /**
     * Any int is accepted; values above 2 take the default branch, which also just dismisses.
     */
    public DismissDialogClickListener(int id) {
        this.mode=id;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                {
                    int i2 = BrowserActivity.DEFAULT_TAB_INDEX;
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
