/*
 * Holds the views of one download row, looked up once when the holder is created so that binding
 * does not search the layout again, plus the DownloadsFragment that owns the list.
 * DownloadActionListener and ItemMenuListener reach that fragment's maps, adapter and context
 * through the fragment field.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvivel.mini.R;

import androidx.recyclerview.widget.RecyclerView;

public final class DownloadViewHolder extends RecyclerView.ViewHolder {
    public final DownloadsFragment fragment;
    public final TextView fileIcon;
    public final TextView fileName;
    public final TextView fileInfo;
    public final ImageButton menuButton;
    public final ImageButton pauseButton;
    public final ImageButton resumeButton;
    public final ImageButton cancelButton;
    public final ProgressBar progressBar;
    public final View root;

    public DownloadViewHolder(DownloadsFragment downloadsFragment, View view) {
        super(view);
        fragment = downloadsFragment;
        fileIcon = view.findViewById(R.id.file_icon);
        fileName = view.findViewById(R.id.filename);
        fileInfo = view.findViewById(R.id.file_info);
        menuButton = view.findViewById(R.id.menu_button);
        pauseButton = view.findViewById(R.id.btn_pause);
        resumeButton = view.findViewById(R.id.btn_resume);
        cancelButton = view.findViewById(R.id.btn_cancel);
        progressBar = view.findViewById(R.id.progress_bar);
        // The whole item view, the same object that itemView refers to.
        root = view;
    }
}
