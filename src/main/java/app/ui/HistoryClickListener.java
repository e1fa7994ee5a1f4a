/*
 * Handles the history screen's buttons by mode. Mode 0 (back) returns a BrowserActivity host to
 * its main content. Any other mode opens a confirmation dialog, whose Clear button runs
 * ClearDataListener mode 1 on the fragment. Nothing is cleared before the user confirms. Cancel
 * has no listener and only closes the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.evvivel.mini.activity.BrowserActivity;

public final class HistoryClickListener implements View.OnClickListener {

    public final int mode;
    public final HistoryFragment fragment;
    public HistoryClickListener(HistoryFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (this.fragment.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) this.fragment.getActivity()).showMainContent();
                }
                break;

            default:
                new AlertDialog.Builder(this.fragment.getContext())
                        .setTitle("Clear History")
                        .setMessage("Are you sure you want to clear all browsing history? This action cannot be undone.")
                        .setPositiveButton("Clear", new ClearDataListener(1, this.fragment))
                        .setNegativeButton("Cancel", null).show();
                break;
        }
    }
}
