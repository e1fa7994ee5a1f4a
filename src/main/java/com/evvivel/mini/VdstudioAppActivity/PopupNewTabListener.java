/*
 * Closes the popup menu and adds a fresh tab to the menu's TabSwitcher at index 0 with the
 * activity's reveal animation. The tab is built by newTab from the current tab count, for example
 * 3 when three tabs are open.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.PopupWindow;

import de.mrapp.android.tabswitcher.TabSwitcher;

class PopupNewTabListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;

    PopupNewTabListener(BrowserMenuListener menu, PopupWindow window) {
        this.menu = menu;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        TabSwitcher switcher = menu.switcher;
        switcher.addTab(
                menu.decorator.activity.newTab(switcher.getCount()),
                0,
                menu.decorator.activity.createRevealAnimation()
        );
    }
}
