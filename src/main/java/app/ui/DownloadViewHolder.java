package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvivel.mini.R;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Caches the views of one download row.
 */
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

    /**
     * The layout must contain each id with the cast type. A wrong type throws ClassCastException,
     * and a missing id leaves that field null.
     */
    public DownloadViewHolder(DownloadsFragment downloadsFragment, View view) {
        super(view);
        fragment = downloadsFragment;
        fileIcon = (TextView) view.findViewById(R.id.file_icon);
        fileName = (TextView) view.findViewById(R.id.filename);
        fileInfo = (TextView) view.findViewById(R.id.file_info);
        menuButton = (ImageButton) view.findViewById(R.id.menu_button);
        pauseButton = (ImageButton) view.findViewById(R.id.btn_pause);
        resumeButton = (ImageButton) view.findViewById(R.id.btn_resume);
        cancelButton = (ImageButton) view.findViewById(R.id.btn_cancel);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // root is the same view passed to the superclass.
        root = view;
    }
}
