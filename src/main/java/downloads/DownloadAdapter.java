/*
 * Binds a list of DownloadItem rows to a RecyclerView. Each row shows a name and, for recorded
 * downloads, a status line. A tap turns the row's path into a content URI through FileProvider and
 * sends a view intent with the file's MIME type. The list is used as given, and the kept Context
 * serves the provider, the intent and the toast.
 */
package downloads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;

import java.io.File;
import java.util.List;

/** The downloaded files, one row each (with its status, for the downloads the browser recorded); a tap opens the file in an app that views its type. */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {
    private final Context context;
    /**
     * The caller's list itself; a change to it shows only after the caller notifies the adapter.
     */
    private final List<DownloadItem> items;

    public DownloadAdapter(Context context, List<DownloadItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DownloadItem item = items.get(position);
        // A download the browser recorded has a file name, status and progress; a file listed from the folder a name.
        boolean recorded = item.getName() == null;
        holder.name.setText(recorded ? item.getFileName() : item.getName());
        holder.status.setVisibility(recorded ? View.VISIBLE : View.GONE);
        // Set even when hidden; status "paused" and progress "40" read "paused · 40%".
        holder.status.setText(item.getStatus() + " · " + item.getProgress() + "%");
        String path = recorded ? Uri.parse(item.getFilePath()).getPath() : item.getPath();
        // The listener is replaced on every bind, so a recycled row never opens the file of its
        // previous item.
        holder.itemView.setOnClickListener(v -> open(new File(path)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void open(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        // Lower-cased so a name ending in .PDF is looked up as pdf.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type != null ? type : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open " + file.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.download_name);
            status = itemView.findViewById(R.id.download_status);
        }
    }
}
