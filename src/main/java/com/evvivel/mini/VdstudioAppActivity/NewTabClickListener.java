/*
 * Adds a new tab from the popup menu at position 0 using the activity's animation. The tab is
 * built with the current tab count, so with two tabs open createTab receives 2.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.PopupWindow;

class NewTabClickListener implements View.OnClickListener {
    final TabMenuPopupListener popupListener;
    final PopupWindow window;
    NewTabClickListener(TabMenuPopupListener popupListener, PopupWindow window) {
        this.popupListener = popupListener;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        popupListener.switcher.addTab(popupListener.handler.activity.createTab(popupListener.switcher.getCount()), 0,
                popupListener.handler.activity.createAnimation());

    }
}
