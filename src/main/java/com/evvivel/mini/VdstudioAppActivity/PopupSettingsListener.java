/*
 * Closes the popup menu and starts SettingActivity through an explicit Intent from the browser
 * activity that the menu's decorator holds.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class PopupSettingsListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;

    PopupSettingsListener(BrowserMenuListener menu, PopupWindow window) {
        this.menu = menu;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        menu.decorator.activity.startActivity(new Intent(menu.decorator.activity, SettingActivity.class));
    }
}
