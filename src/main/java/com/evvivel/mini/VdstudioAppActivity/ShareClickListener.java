/*
 * Sends the shown page to other apps from the popup menu. A plain-text ACTION_SEND intent carries
 * the page title as the subject and the URL as the text.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class ShareClickListener implements View.OnClickListener {
    final TabMenuPopupListener popupListener;
    final PopupWindow window;

    ShareClickListener(TabMenuPopupListener popupListener, PopupWindow window) {
        this.popupListener = popupListener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        // Acts only when the home view is gone and the web view exists; otherwise the press only
        // closes the popup. The intent is started directly, without a chooser.
        if (popupListener.handler.activity.homeView.getVisibility() == View.GONE) {
            if (IncognitoActivity.webView != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, IncognitoActivity.webView.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, IncognitoActivity.webView.getUrl());
                intent.setType("text/plain");
                popupListener.handler.activity.startActivity(intent);
            }
        }
    }
}
