/*
 * Holds the fragment and the DownloadInfo chosen when the snackbar was shown. onDismissed carries
 * out the delayed deletion on every dismiss event except the action tap.
 */
package app.ui;

import com.google.android.material.snackbar.Snackbar;

import db.DownloadInfo;

import java.io.File;

/**
 * The "Download deleted" snackbar of the downloads screen. Unless the user tapped UNDO, the
 * deletion goes through when it closes: the file and its row go, and the id leaves activeTasks.
 */
public final class DownloadDeleteCallback extends Snackbar.Callback {
    public final DownloadsFragment fragment;
    public final DownloadInfo download;

    public DownloadDeleteCallback(DownloadsFragment fragment, DownloadInfo download) {
        this.fragment = fragment;
        this.download = download;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        if (event == DISMISS_EVENT_ACTION) {
            return;
        }
        if (download.filePath != null) {
            // The result of delete is ignored, so the row is removed even if the file stays on
            // disk.
            new File(download.filePath).delete();
        }
        fragment.database.getWritableDatabase().delete("downloads", "id=?", new String[]{String.valueOf(download.id)});
        // The id leaves activeTasks only after the row is deleted, so a reload in between still
        // hides the row rather than showing it again.
        fragment.activeTasks.remove(download.id);
    }
}
