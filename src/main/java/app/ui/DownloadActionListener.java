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
import java.util.HashMap;

/**
 * Handles the buttons of one download row; the action code is fixed at construction and picks the
 * behaviour.
 */
public final class DownloadActionListener implements View.OnClickListener {

    // 0 = pause, 1 = resume, 2 = cancel, anything else = open the downloaded file
    public final int action;
    public final DownloadViewHolder holder;
    public final DownloadInfo item;

    public DownloadActionListener(DownloadViewHolder downloadViewHolder, DownloadInfo downloadInfo, int i) {
        action = i;
        holder = downloadViewHolder;
        item = downloadInfo;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        android.content.Intent intent;
        switch (action) {
            case 0:
                DownloadViewHolder downloadViewHolder = holder;
                DownloadsFragment downloadsFragment = downloadViewHolder.fragment;
                // The fragment's state for this id is updated and the row redrawn before the
                // service is asked to pause, so the row changes even when no service call follows.
                downloadsFragment.completedTasks.put(item.id, 2);
                downloadsFragment.downloadsAdapter.notifyItemChanged(downloadViewHolder.getAdapterPosition());
                DownloadsFragment downloadsFragment2 = holder.fragment;
                long pauseId = item.id;
                Intent intent2 = new Intent(downloadsFragment2.getContext(), (Class<?>) DownloadService.class);
                intent2.setAction("com.evvivel.statussaver.ACTION_PAUSE");
                intent2.putExtra("id", pauseId);
                // The service is started only when getContext() is non-null; otherwise the click ends after
                // the local update.
                if (downloadsFragment2.getContext() != null) {
                    downloadsFragment2.getContext().startService(intent2);
                    return;
                }
                return;
            case 1:
                DownloadViewHolder downloadViewHolder2 = holder;
                DownloadsFragment downloadsFragment3 = downloadViewHolder2.fragment;
                // Same order as pause, but with state 0 and ACTION_RESUME.
                downloadsFragment3.completedTasks.put(item.id, 0);
                downloadsFragment3.downloadsAdapter.notifyItemChanged(downloadViewHolder2.getAdapterPosition());
                DownloadsFragment downloadsFragment4 = holder.fragment;
                long resumeId = item.id;
                Intent intent3 = new Intent(downloadsFragment4.getContext(), (Class<?>) DownloadService.class);
                intent3.setAction("com.evvivel.statussaver.ACTION_RESUME");
                intent3.putExtra("id", resumeId);
                if (downloadsFragment4.getContext() != null) {
                    downloadsFragment4.getContext().startService(intent3);
                    return;
                }
                return;
            case 2:
                DownloadsFragment downloadsFragment5 = holder.fragment;
                HashMap hashMap = downloadsFragment5.activeTasks;
                DownloadInfo downloadInfo = item;
                // The item goes into activeTasks keyed by its id; cancelling the same id again
                // replaces the entry.
                hashMap.put(downloadInfo.id, downloadInfo);
                DownloadsAdapter downloadsAdapter = downloadsFragment5.downloadsAdapter;
                long itemId = downloadInfo.id;
                // Items can hold objects other than DownloadInfo, which are skipped. Only the
                // first row with a matching id is removed, and the loop stops right after so the
                // index stays valid.
                for (int i = 0; i < downloadsAdapter.items.size(); i++) {
                    Object obj = downloadsAdapter.items.get(i);
                    if ((obj instanceof DownloadInfo) && ((DownloadInfo) obj).id == itemId) {
                        downloadsAdapter.items.remove(i);
                        downloadsAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
                DownloadsFragment downloadsFragment6 = holder.fragment;
                long itemId2 = downloadInfo.id;
                intent = new Intent(downloadsFragment6.getContext(), (Class<?>) DownloadService.class);
                intent.setAction("com.evvivel.statussaver.ACTION_CANCEL");
                intent.putExtra("id", itemId2);
                if (downloadsFragment6.getContext() != null) {
                    downloadsFragment6.getContext().startService(intent);
                    return;
                }
                return;
            default:
                DownloadViewHolder downloadViewHolder3 = holder;
                androidx.fragment.app.Fragment hostFragment = downloadViewHolder3.fragment;
                String filePath = item.filePath;
                String mimeType = item.mimeType;
                File file = new File(filePath);
                // A missing file shows a toast and opens nothing, whatever the MIME type.
                if (!file.exists()) {
                    Toast.makeText(hostFragment.getContext(), "File not found", 0).show();
                    return;
                }
                try {
                    // "image/" is a case-sensitive prefix test; a null type also takes this
                    // branch.
                    if (mimeType == null || !mimeType.startsWith("image/")) {
                        // The authority is the package name plus ".fileprovider". getUriForFile
                        // throws IllegalArgumentException for files outside the provider's
                        // configured paths, and the catch turns that into a toast.
                        Uri uri = FileProvider.getUriForFile(hostFragment.getContext(), hostFragment.getContext().getPackageName() + ".fileprovider", file);
                        intent = new Intent("android.intent.action.VIEW");
                        if (mimeType == null) {
                            mimeType = "*/*";
                        }
                        intent.setDataAndType(uri, mimeType);
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app
                        // read the content URI.
                        intent.addFlags(1);
                    } else {
                        // Images stay in this app and get the raw file path, not a content URI.
                        intent = new Intent(hostFragment.getContext(), (Class<?>) ImageViewerActivity.class);
                        intent.putExtra("imagePath", filePath);
                    }
                    hostFragment.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(hostFragment.getContext(), "Unable to open file", 0).show();
                    return;
                }
        }
    }
}
