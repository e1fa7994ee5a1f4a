/*
 * Handles the buttons on one download row, chosen by action. Pause and resume store a new state
 * code for the item in the fragment's completedTasks map, redraw that row, and send the matching
 * action with the item id to DownloadService. Cancel puts the item in activeTasks, removes its row
 * from the adapter and sends the cancel action. Any other code opens the finished file: images go
 * to ImageViewerActivity, everything else goes through a FileProvider content URI to whatever app
 * handles ACTION_VIEW.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.browser.actions.DownloadsAdapter;
import com.evvivel.mini.activity.ImageViewerActivity;
import com.evvivel.mini.service.DownloadService;
import db.DownloadInfo;

import java.io.File;

public final class DownloadActionListener implements View.OnClickListener {

    // 0 = pause, 1 = resume, 2 = cancel, anything else = open the downloaded file
    public final int action;
    public final DownloadViewHolder holder;
    public final DownloadInfo item;

    public DownloadActionListener(DownloadViewHolder downloadViewHolder, DownloadInfo downloadInfo, int actionCode) {
        action = actionCode;
        holder = downloadViewHolder;
        item = downloadInfo;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent;
        switch (action) {
            case 0:
                DownloadsFragment downloadsFragment = holder.fragment;
                // State code 2 here and 0 on resume; notifyItemChanged binds the row again at once
                // with the new code, before the service is started.
                downloadsFragment.completedTasks.put(item.id, 2);
                downloadsFragment.downloadsAdapter.notifyItemChanged(holder.getAdapterPosition());
                Intent pauseIntent = new Intent(downloadsFragment.getContext(), DownloadService.class);
                pauseIntent.setAction("com.evvivel.statussaver.ACTION_PAUSE");
                pauseIntent.putExtra("id", item.id);
                // The service is started only when getContext() is non-null; otherwise the click ends after
                // the local update.
                if (downloadsFragment.getContext() != null) {
                    downloadsFragment.getContext().startService(pauseIntent);
                    return;
                }
                return;
            case 1:
                DownloadsFragment resumeFragment = holder.fragment;
                resumeFragment.completedTasks.put(item.id, 0);
                resumeFragment.downloadsAdapter.notifyItemChanged(holder.getAdapterPosition());
                Intent resumeIntent = new Intent(resumeFragment.getContext(), DownloadService.class);
                resumeIntent.setAction("com.evvivel.statussaver.ACTION_RESUME");
                resumeIntent.putExtra("id", item.id);
                if (resumeFragment.getContext() != null) {
                    resumeFragment.getContext().startService(resumeIntent);
                    return;
                }
                return;
            case 2:
                DownloadsFragment cancelFragment = holder.fragment;
                cancelFragment.activeTasks.put(item.id, item);
                DownloadsAdapter downloadsAdapter = cancelFragment.downloadsAdapter;
                long itemId = item.id;
                // The row is found by scanning for the first DownloadInfo with the same id, not by
                // holder position, and the instanceof check skips rows of other types. If nothing
                // matches, no row is removed but the cancel intent is still sent.
                for (int i = 0; i < downloadsAdapter.items.size(); i++) {
                    Object row = downloadsAdapter.items.get(i);
                    if ((row instanceof DownloadInfo) && ((DownloadInfo) row).id == itemId) {
                        downloadsAdapter.items.remove(i);
                        // Removal and notifyItemRemoved use the same index, so RecyclerView
                        // animates exactly that row; the loop stops after one match.
                        downloadsAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
                intent = new Intent(cancelFragment.getContext(), DownloadService.class);
                intent.setAction("com.evvivel.statussaver.ACTION_CANCEL");
                intent.putExtra("id", itemId);
                if (cancelFragment.getContext() != null) {
                    cancelFragment.getContext().startService(intent);
                    return;
                }
                return;
            default:
                androidx.fragment.app.Fragment hostFragment = holder.fragment;
                String filePath = item.filePath;
                String mimeType = item.mimeType;
                File file = new File(filePath);
                // A path that no longer exists on disk ends the click with a toast.
                if (!file.exists()) {
                    Toast.makeText(hostFragment.getContext(), "File not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // For example, a null type or application/pdf goes to ACTION_VIEW, while
                    // image/png goes to the in-app viewer with the raw file path.
                    if (mimeType == null || !mimeType.startsWith("image/")) {
                        // The authority is the package name plus .fileprovider; getUriForFile
                        // throws IllegalArgumentException for a file outside the provider's
                        // configured paths, and the catch turns that into the toast.
                        Uri uri = FileProvider.getUriForFile(hostFragment.getContext(), hostFragment.getContext().getPackageName() + ".fileprovider", file);
                        intent = new Intent(Intent.ACTION_VIEW);
                        if (mimeType == null) {
                            mimeType = "*/*";
                        }
                        intent.setDataAndType(uri, mimeType);
                        // Grants the receiving app temporary read access to the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent = new Intent(hostFragment.getContext(), ImageViewerActivity.class);
                        intent.putExtra("imagePath", filePath);
                    }
                    hostFragment.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(hostFragment.getContext(), "Unable to open file", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
