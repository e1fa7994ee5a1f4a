/*
 * Ends the incognito activity from the popup's close entry and replaces the exit animation with a
 * fade. It holds no popup reference, so the popup goes away with the activity.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;

import com.evvivel.mini.R;

class CloseClickListener implements View.OnClickListener {
    final TabMenuPopupListener popupListener;

    CloseClickListener(TabMenuPopupListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onClick(View view) {
        popupListener.handler.activity.finish();
        popupListener.handler.activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
