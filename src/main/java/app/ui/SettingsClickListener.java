/*
 * Handles clicks on the settings screen by mode. Mode 0 returns a BrowserActivity host to its main
 * content. Mode 1 opens a "Clear browsing data" dialog with all eight kinds of data preselected.
 * Mode 2 shows the app's version name and code in a short toast. Any other value opens the
 * default-browser settings through a BrowserActivity host, or shows a hint toast when the host is
 * of another type.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Toast;

import app.browser.actions.ActionClickListener;

import com.evvivel.mini.activity.BrowserActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingsFragment owner;
    public SettingsClickListener(SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (this.owner.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) this.owner.getActivity()).showMainContent();
                    return;
                }
                return;
            case 1:
                if (this.owner.getContext() != null) {
                    // Holds one flag per entry of items, in the same order, all true at the start.
                    // The same array is passed to the MultiChoiceListener and to the Clear
                    // button's ActionClickListener mode 3, so both work on one set of flags.
                    final boolean[] checkedItems = new boolean[]{true, true, true, true, true, true, true, true};
                    final CharSequence[] items = new CharSequence[]{
                            "Cookies",
                            "Cache",
                            "Site data (local storage)",
                            "History",
                            "Bookmarks",
                            "Most visited",
                            "Download list",
                            "Searched keyword history"
                    };
                    new AlertDialog.Builder(this.owner.getContext())
                            .setTitle("Clear browsing data")
                            .setMultiChoiceItems(items, checkedItems, new MultiChoiceListener(checkedItems))
                            .setPositiveButton("Clear", new ActionClickListener(this.owner, 3, checkedItems))
                            .setNegativeButton("Cancel", null)
                            .show();
                    return;
                }
                return;
            case 2:
                String versionName = "?";
                // These fallbacks stay in place if the package lookup throws, and the message then
                // ends in "v? (-1)".
                long versionCode = -1;
                try {
                    PackageInfo packageInfo = this.owner.requireContext().getPackageManager().getPackageInfo(this.owner.requireContext().getPackageName(), 0);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.getLongVersionCode();
                } catch (Exception e) {
                }
                String message = "About: Evvivel Mini v" + versionName + " (" + versionCode + ")";
                // This mode reads the context with requireContext and does no null check first,
                // unlike mode 1.
                Toast.makeText(this.owner.requireContext(), message, Toast.LENGTH_SHORT).show();
                return;

            default:
                if (this.owner.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) this.owner.getActivity()).openDefaultBrowserSettings();
                    return;
                }
                // This is reached only when the host is not a BrowserActivity, so the
                // default-browser settings cannot be opened from here.
                Toast.makeText(this.owner.getContext(), "Open from main screen to set default", Toast.LENGTH_SHORT).show();
        }
    }
}
