/*
 * Answers a web permission request from a dialog button. Actions 0 and 1 deny it, and any other
 * value grants every resource the request asked for. PermissionDialogRunnable passes 2 for Allow,
 * 0 for Block and 1 for Cancel.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PermissionRequest request;

    public PermissionDialogClickListener(PermissionRequest request, int action) {
        this.action = action;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                this.request.deny();
                break;
            case 1:
                this.request.deny();
                break;
            default:
                this.request.grant(this.request.getResources());
        }

    }
}
