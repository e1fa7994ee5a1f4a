/*
 * Opens the history screen from the popup menu after dismissing the popup. HistoryAction receives
 * 1, the same value BookmarksClickListener passes to BookmarkAction.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.PopupWindow;

import fragments.HistoryAction;

class HistoryClickListener implements View.OnClickListener {
    final TabMenuPopupListener popupListener;
    final PopupWindow window;

    HistoryClickListener(TabMenuPopupListener popupListener, PopupWindow window) {
        this.popupListener = popupListener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        popupListener.handler.activity.openScreen(new HistoryAction(1));
    }
}
