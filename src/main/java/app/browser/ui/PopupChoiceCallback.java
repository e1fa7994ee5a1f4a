/*
 * Saves the chosen pop-up policy index for one site under the popups key. It writes the policy's
 * description into the first label and repeats it in a toast.
 */
package app.browser.ui;

import android.widget.TextView;
import android.widget.Toast;

import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.PreferenceHolder;

public final class PopupChoiceCallback implements OnIndexChangedListener {
    private final BrowserActivity activity;
    private final PreferenceHolder manager;
    private final String url;
    private final TextView[] labels;

    public PopupChoiceCallback(BrowserActivity activity, PreferenceHolder manager, String url, TextView[] labels) {
        this.activity = activity;
        this.manager = manager;
        this.url = url;
        this.labels = labels;
    }

    @Override
    public final void onIndexChanged(int index) {
        BrowserActivity activity = this.activity;

        String policyType = "popups";
        manager.setSitePermission(index, this.url, policyType);
        String statusText = PreferenceHolder.describePermission(policyType, index);
        // The choice is saved before the label is written. The toast reuses the same description
        // after the "Pop-ups: " prefix.
        labels[0].setText(statusText);

        Toast.makeText(activity, "Pop-ups: ".concat(statusText), Toast.LENGTH_SHORT).show();
    }
}
