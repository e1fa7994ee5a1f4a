/*
 * Closes the popup menu and starts IncognitoActivity from the browser activity. It then calls
 * overridePendingTransition with the fade-in and fade-out animations, which must follow
 * startActivity to apply to that switch.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.evvivel.mini.R;

class PopupIncognitoListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;

    PopupIncognitoListener(BrowserMenuListener menu, PopupWindow window) {
        this.menu = menu;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        menu.decorator.activity.startActivity(new Intent(menu.decorator.activity, IncognitoActivity.class));
        menu.decorator.activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
