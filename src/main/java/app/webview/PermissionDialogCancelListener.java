/*
 * Denies a pending web permission request when its dialog is cancelled without a button press, so
 * the request always gets an answer. Every action value denies.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

public final class PermissionDialogCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final PermissionRequest request;

    public PermissionDialogCancelListener(PermissionRequest request, int action) {
        this.action = action;
        this.request = request;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.action) {
            case 0:
                this.request.deny();
                break;
            default:
                this.request.deny();
        }

    }
}
