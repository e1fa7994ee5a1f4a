/*
 * Click handler for one permission row in the site settings popup; mode picks which permission's
 * single-choice dialog onClick opens. Modes 0 to 3 open pop-ups, URL redirects, external app and
 * camera, and any other value opens microphone. Pop-ups use a PopupChoiceCallback that also
 * receives the activity, while the others use a PermissionChoiceCallback with a fixed type number.
 * The stored value, URL and label holder are passed straight through to whichever callback is
 * built.
 */
package app.browser.ui;

import android.view.View;
import android.widget.TextView;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.PreferenceHolder;

public final class PermissionClickListener implements View.OnClickListener {
    /**
     * SitePopupClickListener passes 0 to 4, one value per row.
     */
    public final int mode;
    public final BrowserActivity activity;
    public final int checkedItem;
    public final PreferenceHolder permissionStore;
    public final String url;
    /**
     * Label holder shared with the row; its slot 0 is filled after this object is constructed.
     */
    public final TextView[] labels;

    /**
     * checkedItem is the stored setting value. It is passed as the checked item, so each options array
     * must list entries in the same order as the stored values.
     */
    public PermissionClickListener(BrowserActivity activity, int checkedItem, PreferenceHolder permissionStore, String url, TextView[] labels, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.checkedItem = checkedItem;
        this.permissionStore = permissionStore;
        this.url = url;
        this.labels = labels;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                String[] popupOptions = {"Global site settings (Allowed)", "Allow", "Block", "Ask first"};
                this.activity.showSingleChoiceDialog("Pop-ups", "Websites opening a new tab automatically", popupOptions, this.checkedItem, new PopupChoiceCallback(this.activity, this.permissionStore, this.url, this.labels));
                break;
            case 1:
                // Redirects, like JavaScript, offer only three options, so checkedItem must be 0
                // to 2 for this row.
                String[] redirectOptions = {"Global site settings (Allowed)", "Allow", "Block"};
                // The type number given to PermissionChoiceCallback is not the mode: redirects
                // pass 3, external app 0, camera 2 and microphone 1.
                this.activity.showSingleChoiceDialog("URL redirects", "Allow automatic URL redirects", redirectOptions, this.checkedItem, new PermissionChoiceCallback(this.permissionStore, this.url, this.labels, 3));
                break;
            case 2:
                String[] externalAppOptions = {"Global site settings (Ask first)", "Allow", "Deny", "Ask first"};
                this.activity.showSingleChoiceDialog("Open in external app", "Allow opening links in external apps", externalAppOptions, this.checkedItem, new PermissionChoiceCallback(this.permissionStore, this.url, this.labels, 0));
                break;
            case 3:
                String[] cameraOptions = {"Global site settings (Ask first)", "Allow", "Deny", "Ask first"};
                this.activity.showSingleChoiceDialog("Camera", "Use your device's camera on the web", cameraOptions, this.checkedItem, new PermissionChoiceCallback(this.permissionStore, this.url, this.labels, 2));
                break;
            default:
                String[] microphoneOptions = {"Global site settings (Ask first)", "Allow", "Deny", "Ask first"};
                this.activity.showSingleChoiceDialog("Microphone", "Use your device's microphone on the web", microphoneOptions, this.checkedItem, new PermissionChoiceCallback(this.permissionStore, this.url, this.labels, 1));
                break;
        }
    }
}
