/*
 * Holds the menu listener and the popup it belongs to; a click dismisses the popup before the
 * forward step, so the step runs with the menu closed.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Menu item handler: closes the popup, then calls goForwardOrShowNext on the decorator.
 */
class PopupForwardListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;

    PopupForwardListener(BrowserMenuListener menu, PopupWindow window) {
        this.menu = menu;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        menu.decorator.goForwardOrShowNext();
    }
}
