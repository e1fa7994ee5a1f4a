/*
 * Starts the activity's find-in-page from the popup menu, but only when the home view is gone and
 * the shared web view exists. In every other case the press only dismisses the popup.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.PopupWindow;

class FindClickListener implements View.OnClickListener {
    final TabMenuPopupListener popupListener;
    final PopupWindow window;

    FindClickListener(TabMenuPopupListener popupListener, PopupWindow window) {
        this.popupListener = popupListener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        if (popupListener.handler.activity.homeView.getVisibility() == View.GONE) {
            if (IncognitoActivity.webView != null) {
                popupListener.handler.activity.showFindInPage();
            }
        }
    }
}
