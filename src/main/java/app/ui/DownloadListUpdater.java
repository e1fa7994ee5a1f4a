/*
 * The constructor drops anyActive and keeps only the fragment and the loaded list. run builds a
 * fresh list of rows, swaps it into downloadsAdapter, and clears the loading flag that gates the
 * next load.
 */
package app.ui;

import db.DownloadInfo;

import java.util.ArrayList;

/**
 * Applies a load of the downloads table (newest first) to the downloads screen on the main thread:
 * rows waiting to be deleted or cancelled (activeTasks) stay hidden, a status the user asked for
 * (completedTasks) is forgotten once the table holds it, an empty list shows a notice, and the next
 * load may start. Whether some download is still running needs no action here: the screen
 * reloads on its own timer.
 */
public final class DownloadListUpdater implements Runnable {
    public final DownloadsFragment fragment;
    public final ArrayList downloads;

    public DownloadListUpdater(DownloadsFragment fragment, boolean anyActive, ArrayList downloads) {
        this.fragment = fragment;
        this.downloads = downloads;
    }

    @Override
    public final void run() {
        ArrayList rows = new ArrayList();
        for (Object row : downloads) {
            DownloadInfo info = (DownloadInfo) row;
            if (!fragment.activeTasks.containsKey(info.id)) {
                rows.add(info);
            }
            // completedTasks is checked for every loaded row, including rows hidden by
            // activeTasks.
            Object asked = fragment.completedTasks.get(info.id);
            // The stored Integer is unboxed and compared with status: a stored 2 with status 2
            // clears the entry, while status 1 keeps it.
            if (asked != null && (Integer) asked == info.status) {
                fragment.completedTasks.remove(info.id);
            }
        }
        if (rows.isEmpty()) {
            // The placeholder makes the items list a mix of DownloadInfo and String entries, so
            // the adapter has to handle both.
            rows.add("No downloads yet");
        }
        if (fragment.downloadsAdapter != null) {
            fragment.downloadsAdapter.items = rows;
            fragment.downloadsAdapter.notifyDataSetChanged();
        }
        // loading is reset even when the adapter is null, so the next load can still start.
        fragment.loading.set(false);
    }
}
