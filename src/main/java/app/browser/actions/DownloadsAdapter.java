/*
 * Binds download entries to rows whose text, progress bar and buttons depend on the status, and
 * binds any other entry to a padded TextView that shows its string form. The status shown comes
 * first from the fragment's completedTasks map and otherwise from the DownloadInfo. Every button
 * passes its action, together with the holder and the entry, to a DownloadActionListener or an
 * ItemMenuListener.
 */
package app.browser.actions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserUtils;
import app.browser.ui.ActionClickListener;
import app.ui.DownloadActionListener;
import app.ui.DownloadViewHolder;
import app.ui.DownloadsFragment;
import app.ui.EmptyViewHolder;
import app.ui.ItemMenuListener;
import db.DownloadInfo;

import com.evvivel.mini.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of the downloads screen. A DownloadInfo is a download row; any other entry (the empty
 * notice) is shown as plain text. Status: 0 running, 1 complete, 2 paused, 3 failed; a status the
 * user just asked for (fragment.completedTasks, id to status) is shown until the service stores it.
 */
public final class DownloadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final DownloadsFragment fragment;
    public List items = new ArrayList();

    public DownloadsAdapter(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // View type 0 is a download row and 1 is the plain-text notice; onCreateViewHolder and
        // onBindViewHolder rely on the same split.
        return items.get(position) instanceof DownloadInfo ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_row, parent, false);
            return new DownloadViewHolder(fragment, row);
        }
        TextView notice = new TextView(parent.getContext());
        notice.setPadding(48, 48, 48, 48);
        return new EmptyViewHolder(notice);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object item = items.get(position);
        if (!(item instanceof DownloadInfo)) {
            ((TextView) viewHolder.itemView).setText(String.valueOf(item));
            return;
        }
        DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
        DownloadInfo info = (DownloadInfo) item;
        Object shown = fragment.completedTasks.get(info.id);
        // A pending entry in completedTasks wins over the stored status, so a download paused a
        // moment ago already shows as paused.
        int status = shown != null ? (Integer) shown : info.status;
        String name = info.filename != null ? info.filename : "";
        int dot = name.lastIndexOf('.');
        // The extension is the text after the last dot: report.pdf gives pdf, while a name with no
        // dot, or one ending in a dot, gives file.
        String ext = dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "file";
        // At most four characters are shown, upper-cased, so a jpeg2000 extension shows as JPEG.
        holder.fileIcon.setText(ext.substring(0, Math.min(4, ext.length())).toUpperCase());
        holder.fileName.setText(name);
        String sizes = BrowserUtils.formatBytes(info.downloadedSize) + " / " + BrowserUtils.formatBytes(info.totalSize);
        switch (status) {
            case 0:
                holder.fileInfo.setText(info.getProgress() + "% • " + sizes + " • " + BrowserUtils.formatSpeed(info.speed));
                break;
            case 1:
                // When the total size is 0 or less, the downloaded size is shown in its place.
                holder.fileInfo.setText(BrowserUtils.formatBytes(info.totalSize > 0 ? info.totalSize : info.downloadedSize) + " • Completed");
                break;
            case 2:
                holder.fileInfo.setText("Paused • " + sizes);
                break;
            // Status 3 and any unknown value both fall into the failed text.
            default:
                holder.fileInfo.setText(info.errorMessage != null ? "Failed • " + info.errorMessage : "Failed");
        }
        // The bar shows while running or paused; pause shows only while running, resume when
        // paused or failed, and cancel when running or paused.
        holder.progressBar.setVisibility(status == 0 || status == 2 ? View.VISIBLE : View.GONE);
        holder.progressBar.setProgress(info.getProgress());
        holder.pauseButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        holder.resumeButton.setVisibility(status == 2 || status == 3 ? View.VISIBLE : View.GONE);
        holder.cancelButton.setVisibility(status == 0 || status == 2 ? View.VISIBLE : View.GONE);
        // DownloadActionListener codes used here: 0 for pause, 1 for resume, 2 for cancel and 3
        // for a tap on the row.
        holder.pauseButton.setOnClickListener(new DownloadActionListener(holder, info, 0));
        holder.resumeButton.setOnClickListener(new DownloadActionListener(holder, info, 1));
        holder.cancelButton.setOnClickListener(new DownloadActionListener(holder, info, 2));
        // Share and Rename are offered only for a finished download.
        holder.menuButton.setOnClickListener(new ItemMenuListener(holder, info, status == 1));
        // A row tap does nothing unless the download is complete; a complete one whose file still
        // exists gets action 3, and one whose file is gone gets an ActionClickListener with code
        // 7.
        if (status != 1) {
            holder.root.setOnClickListener(null);
        } else if (info.filePath != null && new File(info.filePath).exists()) {
            holder.root.setOnClickListener(new DownloadActionListener(holder, info, 3));
        } else {
            holder.root.setOnClickListener(new ActionClickListener(7, holder));
        }
    }
}
