/*
 * Stores a per-site permission choice and shows its description. When the selected index changes,
 * the index is saved for this URL under a key chosen by mode: 0 external_app, 1 microphone, 2
 * camera, and any other value redirects. The first label is then set to
 * PreferenceHolder.describePermission's text for that key and index.
 */
package app.browser.ui;

import android.widget.TextView;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.PreferenceHolder;

public final class PermissionChoiceCallback implements OnIndexChangedListener {
    /**
     * Only decides the permission key. Every mode stores the raw index and writes the first label.
     */
    private final int mode;
    private final PreferenceHolder manager;
    private final String url;
    /**
     * Only element 0 is ever written. An empty array throws ArrayIndexOutOfBoundsException after
     * the choice has already been saved.
     */
    private final TextView[] labels;

    public PermissionChoiceCallback(PreferenceHolder manager, String url, TextView[] labels, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.url = url;
        this.labels = labels;
    }

    @Override
    public final void onIndexChanged(int index) {
        TextView[] uiLabels;
        String siteUrl;
        PreferenceHolder permissionManager;
        int choice;
        int innerIndex;
        int option;

        switch (this.mode) {
            case 0:{
                    innerIndex = BrowserActivity.DEFAULT_TAB_INDEX;
                    option = index;
                    permissionManager = this.manager;
                    siteUrl = this.url;
                    int labelIndex = 0;
                    choice = option;
                    // Saving comes before the label update, so the stored value and the shown text
                    // come from the same index. Here choice and option both hold that index.
                    permissionManager.setSitePermission(choice, siteUrl, "external_app");
                    String statusText = PreferenceHolder.describePermission("external_app", option);
                    labels[labelIndex].setText(statusText);
                    return;
                }
            case 1:{
                    option = BrowserActivity.DEFAULT_TAB_INDEX;
                    innerIndex = 0;
                    permissionManager = this.manager;
                    siteUrl = this.url;
                    choice = index;
                    // Same path as mode 0 with the microphone key. innerIndex is 0, so the first
                    // label is the one updated.
                    permissionManager.setSitePermission(choice, siteUrl, "microphone");
                    String statusText = PreferenceHolder.describePermission("microphone", index);
                    labels[innerIndex].setText(statusText);
                    return;
                }
            case 2:{
                    option = BrowserActivity.DEFAULT_TAB_INDEX;
                    innerIndex = 0;
                    permissionManager = this.manager;
                    siteUrl = this.url;
                    choice = index;
                    permissionManager.setSitePermission(choice, siteUrl, "camera");
                    String statusText = PreferenceHolder.describePermission("camera", index);
                    labels[innerIndex].setText(statusText);
                    return;
                }
            default:{
                    innerIndex = BrowserActivity.DEFAULT_TAB_INDEX;
                    option = index;
                    permissionManager = this.manager;
                    siteUrl = this.url;
                    int labelIndex = 0;
                    choice = option;
                    // Reached by every mode above 2, so any such mode value edits the redirects
                    // setting.
                    permissionManager.setSitePermission(choice, siteUrl, "redirects");
                    String statusText = PreferenceHolder.describePermission("redirects", option);
                    labels[labelIndex].setText(statusText);
                    return;
                }
        }
    }
}
