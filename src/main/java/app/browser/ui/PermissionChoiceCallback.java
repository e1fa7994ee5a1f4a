package app.browser.ui;

import android.widget.TextView;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.PreferenceHolder;

/**
 * Stores the chosen option for one site permission and shows its label. The mode picks the
 * permission: 0 is external_app, 1 microphone, 2 camera, and any other value redirects.
 */
public final class PermissionChoiceCallback implements OnIndexChangedListener {
    private final int mode;
    private final PreferenceHolder manager;
    private final String permissionName;
    private final TextView[] labels;

    public PermissionChoiceCallback(PreferenceHolder manager, String permissionName, TextView[] labels, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.permissionName = permissionName;
        this.labels = labels;
    }

    @Override
    public final void onIndexChanged(int i) {
        TextView[] uiLabels;
        String domainPermission;
        PreferenceHolder permissionManager;
        int strategyId;
        int innerIndex;
        int option;

        switch (this.mode) {
            case 0:{
                    innerIndex = BrowserActivity.DEFAULT_TAB_INDEX;
                    option = i;
                    permissionManager = this.manager;
                    domainPermission = this.permissionName;
                    int i3 = 0;
                    strategyId = option;
                    // The selected index is both stored and used to look up the label, so the
                    // label always matches the stored choice.
                    permissionManager.setSitePermission(strategyId, domainPermission, "external_app");
                    String statusText = PreferenceHolder.describePermission("external_app", option);
                    // Only the first label is updated. labels must hold at least one element, or
                    // this throws ArrayIndexOutOfBoundsException.
                    labels[i3].setText(statusText);
                    return;
                }
            case 1:{
                    option = BrowserActivity.DEFAULT_TAB_INDEX;
                    innerIndex = 0;
                    permissionManager = this.manager;
                    domainPermission = this.permissionName;
                    strategyId = i;
                    permissionManager.setSitePermission(strategyId, domainPermission, "microphone");
                    String statusText = PreferenceHolder.describePermission("microphone", i);
                    labels[innerIndex].setText(statusText);
                    return;
                }
            case 2:{
                    option = BrowserActivity.DEFAULT_TAB_INDEX;
                    innerIndex = 0;
                    permissionManager = this.manager;
                    domainPermission = this.permissionName;
                    strategyId = i;
                    permissionManager.setSitePermission(strategyId, domainPermission, "camera");
                    String statusText = PreferenceHolder.describePermission("camera", i);
                    labels[innerIndex].setText(statusText);
                    return;
                }
            default:{
                    innerIndex = BrowserActivity.DEFAULT_TAB_INDEX;
                    option = i;
                    permissionManager = this.manager;
                    domainPermission = this.permissionName;
                    int i2 = 0;
                    strategyId = option;
                    permissionManager.setSitePermission(strategyId, domainPermission, "redirects");
                    String statusText = PreferenceHolder.describePermission("redirects", option);
                    labels[i2].setText(statusText);
                    return;
                }
        }
    }
}
