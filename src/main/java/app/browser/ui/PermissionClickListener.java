package app.browser.ui;

import android.view.View;
import android.widget.TextView;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.PreferenceHolder;

/**
 * Opens a choice dialog for one per-site setting. The mode picks the setting: 0 pop-ups, 1
 * redirects, 2 external app, 3 camera; any other value means microphone.
 */
public final class PermissionClickListener implements View.OnClickListener {
    public final int mode;
    public final BrowserActivity activity;
    public final int index;
    public final PreferenceHolder permissionStore;
    public final String url;
    public final TextView[] labels;

    /**
     * index is the stored setting value. It is passed as the checked item, so each options array
     * must list entries in the same order as the stored values.
     */
    public PermissionClickListener(BrowserActivity activity, int index, PreferenceHolder permissionStore, String url, TextView[] textViewArr, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
        this.permissionStore = permissionStore;
        this.url = url;
        this.labels = textViewArr;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                int i = BrowserActivity.DEFAULT_TAB_INDEX;
                String[] popupOptions = {"Global site settings (Allowed)", "Allow", "Block", "Ask first"};
                // Pop-ups use their own callback, which also receives the activity.
                this.activity.showSingleChoiceDialog("Pop-ups", "Websites opening a new tab automatically", popupOptions, this.index, new PopupChoiceCallback(this.activity, this.permissionStore, this.url, this.labels));
                break;
            case 1:
                int i2 = BrowserActivity.DEFAULT_TAB_INDEX;
                String[] redirectOptions = {"Global site settings (Allowed)", "Allow", "Block"};
                // The callback's last argument uses its own numbering, different from mode:
                // redirects 3, external app 0, camera 2, microphone 1.
                this.activity.showSingleChoiceDialog("URL redirects", "Allow automatic URL redirects", redirectOptions, this.index, new PermissionChoiceCallback(this.permissionStore, this.url, this.labels, 3));
                break;
            case 2:
                int i3 = BrowserActivity.DEFAULT_TAB_INDEX;
                String[] externalAppOptions = {"Global site settings (Ask first)", "Allow", "Deny", "Ask first"};
                this.activity.showSingleChoiceDialog("Open in external app", "Allow opening links in external apps", externalAppOptions, this.index, new PermissionChoiceCallback(this.permissionStore, this.url, this.labels, 0));
                break;
            case 3:
                int i4 = BrowserActivity.DEFAULT_TAB_INDEX;
                String[] cameraOptions = {"Global site settings (Ask first)", "Allow", "Deny", "Ask first"};
                this.activity.showSingleChoiceDialog("Camera", "Use your device's camera on the web", cameraOptions, this.index, new PermissionChoiceCallback(this.permissionStore, this.url, this.labels, 2));
                break;
            default:
                int i5 = BrowserActivity.DEFAULT_TAB_INDEX;
                String[] microphoneOptions = {"Global site settings (Ask first)", "Allow", "Deny", "Ask first"};
                this.activity.showSingleChoiceDialog("Microphone", "Use your device's microphone on the web", microphoneOptions, this.index, new PermissionChoiceCallback(this.permissionStore, this.url, this.labels, 1));
                break;
        }
    }
}
