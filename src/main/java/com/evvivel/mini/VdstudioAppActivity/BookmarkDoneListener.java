/*
 * Confirms the add-bookmark dialog that PopupBookmarkListener opens, using the same checks and
 * storage steps as AddBookmarkListener but reaching the activity through the popup's menu and
 * decorator. Whitespace-only text counts as blank, and the title is checked before the URL, so at
 * most one toast shows per click. On success the bookmark goes to bookmarkDao, the dialog is
 * dismissed and the popup's iconView shows the bookmarked image.
 */
package com.evvivel.mini.VdstudioAppActivity;

import models.Bookmark;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvivel.mini.R;

import java.io.ByteArrayOutputStream;

class BookmarkDoneListener implements View.OnClickListener {
    final PopupBookmarkListener popup;
    final EditText titleEdit, urlEdit;

    BookmarkDoneListener(PopupBookmarkListener popup, EditText titleEdit, EditText urlEdit) {
        this.popup = popup;
        this.titleEdit = titleEdit;
        this.urlEdit = urlEdit;
    }

    @Override
    public void onClick(View v) {
        // Both fields must be non-blank; the bookmark takes the title and URL typed in them.
        if (titleEdit.getText().toString().trim().length() <= 0) {
            Toast.makeText(popup.menu.decorator.activity, "Enter Title...", Toast.LENGTH_SHORT).show();
        } else if (urlEdit.getText().toString().trim().length() <= 0) {
            Toast.makeText(popup.menu.decorator.activity, "Enter Url...", Toast.LENGTH_SHORT).show();
        } else {
            Bookmark bookmark = new Bookmark();
            bookmark.setTitle(titleEdit.getText().toString().trim());
            bookmark.setUrl(urlEdit.getText().toString().trim());
            // With no favicon yet, the stored icon is the literal text "null" rather than Base64
            // PNG data.
            if (BrowserActivity.webView.getFavicon() != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                BrowserActivity.webView.getFavicon().compress(Bitmap.CompressFormat.PNG, 100, stream);
                bookmark.setIcon(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
            } else {
                bookmark.setIcon("null");
            }
            popup.menu.decorator.activity.bookmarkDao.addBookmark(bookmark);
            popup.menu.decorator.activity.dialog.dismiss();
            popup.iconView.setImageDrawable(popup.menu.decorator.activity.getResources().getDrawable(R.drawable.iv_bookmark));
        }
    }
}
