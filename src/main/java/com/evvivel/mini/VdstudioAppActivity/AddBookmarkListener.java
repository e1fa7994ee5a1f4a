/*
 * Saves the current page as a bookmark when the dialog's confirm button is clicked. onClick checks
 * that the title and URL fields both hold non-blank text, showing a short toast and stopping at
 * the first blank one. Otherwise it builds a Bookmark from the trimmed texts and attaches the
 * current favicon. It then stores the bookmark through the activity's bookmarkDao, closes the
 * activity's dialog and switches iconView to the bookmarked image.
 */
package com.evvivel.mini.VdstudioAppActivity;

import models.Bookmark;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvivel.mini.R;

import java.io.ByteArrayOutputStream;

class AddBookmarkListener implements View.OnClickListener {
    final BrowserActivity activity;
    final EditText titleEdit, urlEdit;
    final ImageView iconView;

    AddBookmarkListener(BrowserActivity activity, EditText titleEdit,
                        EditText urlEdit, ImageView iconView) {
        this.activity = activity;
        this.titleEdit = titleEdit;
        this.urlEdit = urlEdit;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View v) {
        if (titleEdit.getText().toString().trim().length() <= 0) {
            Toast.makeText(activity, "Enter Title...", Toast.LENGTH_SHORT).show();
        } else if (urlEdit.getText().toString().trim().length() <= 0) {
            Toast.makeText(activity, "Enter Url...", Toast.LENGTH_SHORT).show();
        } else {
            Bookmark bookmark = new Bookmark();
            bookmark.setTitle(titleEdit.getText().toString().trim());
            bookmark.setUrl(urlEdit.getText().toString().trim());
            // The favicon is written as a full-quality PNG and Base64-encoded so it can be stored
            // as text. With no favicon, the icon is the literal text "null".
            if (BrowserActivity.webView.getFavicon() != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                BrowserActivity.webView.getFavicon().compress(Bitmap.CompressFormat.PNG, 100, stream);
                bookmark.setIcon(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
            } else {
                bookmark.setIcon("null");
            }
            activity.bookmarkDao.addBookmark(bookmark);
            activity.dialog.dismiss();
            iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.iv_bookmark));
        }
    }
}
