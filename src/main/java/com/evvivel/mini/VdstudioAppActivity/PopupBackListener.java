/*
 * A menu click handler that holds the menu listener, its popup window and an icon view; a click
 * dismisses the popup first and then asks the decorator to step back.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evvivel.mini.R;

/**
 * Menu item handler: closes the popup, calls goBackOrShowPrevious, and sets the icon to the
 * unbookmarked state.
 */
class PopupBackListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;
    final ImageView iconView;

    PopupBackListener(BrowserMenuListener menu, PopupWindow window, ImageView iconView) {
        this.menu = menu;
        this.window = window;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        menu.decorator.goBackOrShowPrevious();
        // The drawable comes from the resources of the decorator's activity and is set after the
        // step back.
        iconView.setImageDrawable(menu.decorator.activity.getResources().getDrawable(R.drawable.iv_unbookmark));
    }
}
