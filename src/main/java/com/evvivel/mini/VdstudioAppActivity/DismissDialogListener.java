/*
 * Dismisses whichever dialog the activity's dialog field holds at the moment the bound view is
 * clicked.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final BrowserActivity activity;

    DismissDialogListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
