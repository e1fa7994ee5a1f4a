/*
 * A menu click handler that checks the browser's layout and page only after the popup is closed.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the popup and opens the find-in-page dialog, but only while customWebLayout is GONE and a
 * WebView exists.
 */
class PopupFindListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;

    PopupFindListener(BrowserMenuListener menu, PopupWindow window) {
        this.menu = menu;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed on every click, even when neither check passes and no dialog
        // opens.
        window.dismiss();
        if (menu.decorator.activity.customWebLayout.getVisibility() == View.GONE) {
            // Reads the static page of BrowserActivity, so with no page the click only closes the
            // popup.
            if (BrowserActivity.webView != null) {
                menu.decorator.activity.showFindInPageDialog();
            }
        }
    }
}
