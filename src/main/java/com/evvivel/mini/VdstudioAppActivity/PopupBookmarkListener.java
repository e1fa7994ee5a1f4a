/*
 * Toggles a bookmark for the current page from the browser's popup menu. onClick first closes the
 * popup, then acts only while customWebLayout is GONE and the WebView has a URL. It reloads the
 * activity's bookmarkList from bookmarkDao and looks for a bookmark with exactly that URL. A match
 * is deleted by its id and iconView shows the unbookmarked image. With no match, a new dialog
 * opens prefilled with the page title and URL, and its cancel and done buttons get
 * BookmarkCancelListener and BookmarkDoneListener.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvivel.mini.R;

class PopupBookmarkListener implements View.OnClickListener {
    final BrowserMenuListener menu;
    final PopupWindow window;
    final ImageView iconView;

    PopupBookmarkListener(BrowserMenuListener menu, PopupWindow window, ImageView iconView) {
        this.menu = menu;
        this.window = window;
        this.iconView = iconView;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        window.dismiss();
        if (menu.decorator.activity.customWebLayout.getVisibility() == View.GONE) {
            // The list is refilled from storage on each click, so the match below sees bookmarks
            // added or removed elsewhere.
            menu.decorator.activity.bookmarkList.clear();
            menu.decorator.activity.bookmarkList.addAll(menu.decorator.activity.bookmarkDao.getAllBookmarks());
            if (BrowserActivity.webView != null && BrowserActivity.webView.getUrl() != null) {
                boolean bookmarked = false;
                String id = null;
                // Only the first bookmark whose URL equals the WebView URL exactly is found, so
                // any difference such as a trailing slash counts as no match.
                for (int i = 0; i < menu.decorator.activity.bookmarkList.size(); i++) {
                    if (menu.decorator.activity.bookmarkList.get(i).getUrl().equals(BrowserActivity.webView.getUrl())) {
                        bookmarked = true;
                        id = menu.decorator.activity.bookmarkList.get(i).getId();
                        break;
                    }
                }
                if (bookmarked) {
                    menu.decorator.activity.bookmarkDao.deleteBookmark(id);
                    iconView.setImageDrawable(menu.decorator.activity.getResources().getDrawable(R.drawable.iv_unbookmark));
                } else {
                    // The new Dialog replaces the activity's dialog field, which the cancel and
                    // done listeners later dismiss, so it is assigned before they are wired.
                    menu.decorator.activity.dialog = new Dialog(menu.decorator.activity, R.style.WideDialog);
                    menu.decorator.activity.dialog.setContentView(R.layout.dialog_bookmark);
                    menu.decorator.activity.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    EditText titleEdit = menu.decorator.activity.dialog.findViewById(R.id.bookmark_edit_title);
                    EditText urlEdit = menu.decorator.activity.dialog.findViewById(R.id.bookmark_edit_url);
                    ((TextView) menu.decorator.activity.dialog.findViewById(R.id.dialog_title)).setText("Add Bookmark");
                    titleEdit.setText(BrowserActivity.webView.getTitle());
                    urlEdit.setText(BrowserActivity.webView.getUrl());
                    menu.decorator.activity.dialog.findViewById(R.id.bookmark_cancel)
                            .setOnClickListener(new BookmarkCancelListener(this));
                    menu.decorator.activity.dialog.findViewById(R.id.bookmark_done)
                            .setOnClickListener(new BookmarkDoneListener(this, titleEdit, urlEdit));
                    menu.decorator.activity.dialog.show();
                }
            }
        }
    }
}
