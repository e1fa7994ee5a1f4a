/*
 * Closes the add-bookmark dialog without saving, reaching the activity's current dialog through
 * the popup's menu and decorator chain.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;

class BookmarkCancelListener implements View.OnClickListener {
    final PopupBookmarkListener popup;

    BookmarkCancelListener(PopupBookmarkListener popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.menu.decorator.activity.dialog.dismiss();
    }
}
