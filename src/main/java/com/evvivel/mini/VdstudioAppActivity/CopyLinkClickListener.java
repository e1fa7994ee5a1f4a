/*
 * Copies the shown page's URL to the system clipboard from the popup menu and confirms with a
 * short toast.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

class CopyLinkClickListener implements View.OnClickListener {
    final TabMenuPopupListener popupListener;
    final PopupWindow window;

    CopyLinkClickListener(TabMenuPopupListener popupListener, PopupWindow window) {
        this.popupListener = popupListener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        // Acts only when the home view is gone, meaning a page can be in front; otherwise the
        // press just closes the popup. The clipboard service comes from the activity, while the
        // toast uses the listener's context.
        if (popupListener.handler.activity.homeView.getVisibility() == View.GONE) {
            if (IncognitoActivity.webView != null) {
                ClipboardManager clipboard = (ClipboardManager) popupListener.handler.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copy", IncognitoActivity.webView.getUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(popupListener.context, "Link copied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
