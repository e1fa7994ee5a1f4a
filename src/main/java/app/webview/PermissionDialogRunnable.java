/*
 * When run, shows one of two dialogs for a site's permission request, built on the owner web
 * view's activity. Mode 0 asks the user to allow or block the site. Other modes say the app itself
 * lacks the permission and offer an Enable button. In both dialogs, the negative button and
 * cancelling deny the request. Allow grants it, while Enable passes it on to DialogClickListener.
 */
package app.webview;

import android.app.AlertDialog;
import android.webkit.PermissionRequest;

import app.ui.DialogClickListener;

public final class PermissionDialogRunnable implements Runnable {
    public final int mode;
    public final CustomWebChromeClient owner;
    public final String permissionName;
    public final PermissionRequest request;

    public PermissionDialogRunnable(CustomWebChromeClient owner, String permissionName, PermissionRequest request, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.permissionName = permissionName;
        this.request = request;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder;
        PermissionRequest request;
        switch (this.mode) {
            case 0:
                request = this.request;
                builder = new AlertDialog.Builder(this.owner.customWebView.activity);
                builder.setTitle("Permission Request")
                        .setMessage("This site wants to use your " + this.permissionName + ".");
                builder.setPositiveButton("Allow", new PermissionDialogClickListener(request, 2));
                builder.setNegativeButton("Block", new PermissionDialogClickListener(request, 0));
                builder.setOnCancelListener(new PermissionDialogCancelListener(request, 0)).show();
                break;
            default:
                builder = new AlertDialog.Builder(this.owner.customWebView.activity);
                String name = this.permissionName;
                builder.setTitle(name.concat(" Permission Required"))
                        .setMessage("This app needs " + name.toLowerCase() + " permission. Please enable it in settings.");
                request = this.request;
                // Enable passes the owner, the permission name and the request to
                // DialogClickListener with action 2. That class decides what happens to the
                // request.
                builder.setPositiveButton("Enable", new DialogClickListener(this.owner, name, request, 2));
                builder.setNegativeButton("Cancel", new PermissionDialogClickListener(request, 1));
                builder.setOnCancelListener(new PermissionDialogCancelListener(request, 1)).show();
        }

    }
}
