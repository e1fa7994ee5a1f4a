/*
 * Opens the bookmark list from the popup menu. The popup is dismissed and an info line is logged,
 * then the activity replaces its fragment with a BookmarkAction built with argument 0.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import fragments.BookmarkAction;

class PopupBookmarksListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;

    PopupBookmarksListener(BrowserMenuListener menu, PopupWindow window) {
        this.menu = menu;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        Log.i("checkbookmrkfrag", "hereonlickbook 1");
        menu.decorator.activity.replaceFragment(new BookmarkAction(0));
    }
}
