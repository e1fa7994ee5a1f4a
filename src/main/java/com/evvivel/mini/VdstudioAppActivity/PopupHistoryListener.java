/*
 * Closes the popup menu and shows browsing history by having the activity replace its current
 * fragment with a HistoryAction built with argument 0.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.PopupWindow;

import fragments.HistoryAction;

class PopupHistoryListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;

    PopupHistoryListener(BrowserMenuListener menu, PopupWindow window) {
        this.menu = menu;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        menu.decorator.activity.replaceFragment(new HistoryAction(0));
    }
}
