/*
 * Copies the current page URL to the system clipboard from the popup menu. After closing the
 * popup, it acts only while customWebLayout is GONE and the WebView exists. It then sets a
 * plain-text clip labelled "copy" and shows a "Link copied" toast using the menu's context.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

class PopupCopyLinkListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;

    PopupCopyLinkListener(BrowserMenuListener menu, PopupWindow window) {
        this.menu = menu;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        // When the custom layout is visible, the click only closes the popup.
        if (menu.decorator.activity.customWebLayout.getVisibility() == View.GONE) {
            if (BrowserActivity.webView != null) {
                ClipboardManager clipboard = (ClipboardManager) menu.decorator.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copy", BrowserActivity.webView.getUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(menu.context, "Link copied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
