/*
 * Closes the popup menu, then starts DownloadActivity from the browser activity that the menu's
 * decorator holds. It uses a plain explicit Intent with no extras.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class PopupDownloadsListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;

    PopupDownloadsListener(BrowserMenuListener menu, PopupWindow window) {
        this.menu = menu;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        menu.decorator.activity.startActivity(new Intent(menu.decorator.activity, DownloadActivity.class));
    }
}
