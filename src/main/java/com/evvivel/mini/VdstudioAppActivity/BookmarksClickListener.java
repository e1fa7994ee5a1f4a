/*
 * Opens the bookmarks screen from the popup menu after dismissing the popup. It passes 1 to
 * BookmarkAction, while the Home and Back fallbacks pass 0.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.PopupWindow;

import fragments.BookmarkAction;

class BookmarksClickListener implements View.OnClickListener {
    final TabMenuPopupListener popupListener;
    final PopupWindow window;
    BookmarksClickListener(TabMenuPopupListener popupListener, PopupWindow window) {
        this.popupListener = popupListener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        popupListener.handler.activity.openScreen(new BookmarkAction(1));
    }
}
