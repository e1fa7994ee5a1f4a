/*
 * One listener type serves three dialogs. owner, first and second are untyped and cast per kind,
 * so a mismatched constructor argument fails only at click time with a ClassCastException. Every
 * kind ends by persisting or handing off the choice: a database row, a preference, or a settings
 * screen.
 */
package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.PermissionRequest;
import android.widget.EditText;
import android.widget.Toast;

import app.webview.CustomWebChromeClient;
import db.DownloadInfo;

import java.io.File;

/**
 * A dialog button whose job depends on kind: 0 renames a download (DownloadsFragment, EditText with
 * the new name, DownloadInfo), 1 picks a text size (SettingsFragment, the zoom values, their
 * labels; which = the chosen index), 2 "Enable" for a page's camera or microphone request that
 * the app itself lacks the permission for (CustomWebChromeClient, the permission's name, the
 * PermissionRequest): the request is refused and the app's system settings open.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public DialogClickListener(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                DownloadsFragment fragment = (DownloadsFragment) owner;
                DownloadInfo download = (DownloadInfo) second;
                // Only the last path segment is kept, so the file stays in its folder.
                String name = new File(((EditText) first).getText().toString().trim()).getName();
                // Blank input or an unchanged name does nothing. For example, typing " a.pdf "
                // when filename is "a.pdf" trims to the same name and returns.
                if (name.isEmpty() || name.equals(download.filename)) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("filename", name);
                // When there is no file on disk, only the database name changes and file_path is
                // left as it was.
                File file = download.filePath != null ? new File(download.filePath) : null;
                if (file != null && file.exists()) {
                    File renamed = new File(file.getParentFile(), name);
                    // An existing target is never overwritten. A failed renameTo returns before
                    // the update, so the file and its row stay untouched.
                    if (renamed.exists() || !file.renameTo(renamed)) {
                        Toast.makeText(fragment.getContext(), "Could not rename file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    values.put("file_path", renamed.getAbsolutePath());
                }
                // The row is updated by id, and loadDownloads then re-reads the table so the list
                // shows the new name.
                fragment.database.getWritableDatabase().update("downloads", values, "id=?", new String[]{String.valueOf(download.id)});
                fragment.loadDownloads();
                return;
            }
            case 1: {
                SettingsFragment settings = (SettingsFragment) owner;
                // which indexes both arrays, so the zoom values and labels must have the same
                // length and order; which 2 stores first[2] and the toast shows second[2].
                settings.preferences.prefs.edit().putInt("text_zoom", ((int[]) first)[which]).apply();
                dialog.dismiss();
                Toast.makeText(settings.getContext(), "Text size: " + ((String[]) second)[which], Toast.LENGTH_SHORT).show();
                // The new zoom reaches open pages only through this call after the preference is
                // saved.
                settings.refreshBrowserSettings();
                return;
            }
            default: {
                CustomWebChromeClient client = (CustomWebChromeClient) owner;
                ((PermissionRequest) second).deny();
                // The package URI opens this app's own details screen, where the missing
                // permission can be granted.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", client.customWebView.activity.getPackageName(), null));
                client.customWebView.activity.startActivity(intent);
            }
        }
    }
}
