package app.browser.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.emoji2.text.VisitsAndVoiceHelper;

import com.google.android.material.snackbar.Snackbar;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import app.browser.ui.UiActionRunnable;
import app.adblock.UrlMatcher;
import app.tabs.HistoryEntry;
import app.tabs.TabPreview;
import app.ui.BrowserTabFragment;
import app.ui.DialogClickListener;
import app.ui.DownloadsFragment;
import app.ui.EntryHolder;
import app.ui.HistoryFragment;
import app.ui.SearchCallback;
import db.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * A single PopupMenu.OnMenuItemClickListener that handles the option menus
 * for entries in the history, most-visited and downloads lists. The concrete
 * behaviour is selected by the {@code type} field.
 *
 * Field layout:
 *   owner   - the receiver object (adapter or fragment) whose state and
 *             callbacks the menu touches.
 *   type    - TYPE_HISTORY, TYPE_MOST_VISITED, or any other value for downloads.
 *   payload - the row payload the click applies to (HistoryEntry,
 *             TabPreview or DownloadInfo depending on type).
 */
public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_MOST_VISITED = 1;

    public final int type;
    public final Object owner;
    public final Object payload;

    /**
     * Nothing is checked here; owner and payload must have the classes the chosen type casts to,
     * or the first click throws ClassCastException.
     */
    public MenuClickListener(Object owner, int type, Object payload) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (type) {
            case TYPE_HISTORY:
                return handleHistory(item);
            case TYPE_MOST_VISITED:
                return handleMostVisited(item);
            default:
                return handleDownloads(item);
        }
    }

    // Compares the item's title with the given text.
    private static boolean titleIs(MenuItem item, String title) {
        return item.getTitle().equals(title);
    }

    private boolean handleHistory(MenuItem item) {
        HistoryAdapter adapter = (HistoryAdapter) owner;
        HistoryEntry entry = (HistoryEntry) payload;
        Context context = (Context) adapter.context;

        int id = item.getItemId();
        // Item ids 1 to 4 open, share, copy and delete the entry; any other id returns false and
        // leaves the click unhandled.
        if (id == 1) {
            androidx.fragment.app.SearchKeywordStore holder = (androidx.fragment.app.SearchKeywordStore) adapter.host;
            if (holder != null) {
                HistoryFragment fragment = (HistoryFragment) holder.value;
                if (fragment.getActivity() instanceof BrowserActivity) {
                    BrowserActivity activity = (BrowserActivity) fragment.getActivity();
                    String url = entry.id;
                    if (url == null || url.trim().isEmpty()) {
                        url = "about:blank";
                    } else {
                        url = url.trim();
                        if (!url.startsWith("http://")
                                && !url.startsWith("https://")
                                && !url.startsWith("file://")
                                && !url.startsWith("about:")) {
                            url = "https://" + url;
                        }
                    }
                    // The main view is shown and the fragment container hidden before the load is
                    // posted.
                    activity.getSupportFragmentManager().popBackStack();
                    activity.findViewById(R.id.main).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.fragment_container).setVisibility(View.GONE);
                    // The load runs on the main thread at least 100 ms after this click returns.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new UiActionRunnable(activity, url, 1),
                            100);
                }
            }
            // The click counts as handled even when no holder or no BrowserActivity was found.
            return true;
        }
        if (id == 2) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, entry.id);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, entry.title);
            Intent shareIntent = Intent.createChooser(sendIntent, "Share link");
            // Needed so the chooser can start when the context is not an Activity.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
            return true;
        }
        if (id == 3) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("URL", entry.id));
            Toast.makeText(context, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (id == 4) {
            androidx.fragment.app.SearchKeywordStore holder = (androidx.fragment.app.SearchKeywordStore) adapter.host;
            if (holder != null) {
                HistoryFragment historyFragment = (HistoryFragment) holder.value;
                if (historyFragment.historyDb != null) {
                    // The row is matched by the entry's createdAt value against the id column.
                    long entryIdValue = entry.createdAt;
                    SQLiteDatabase db = (SQLiteDatabase) historyFragment.historyDb.databaseOrOwner;
                    if (db != null) {
                        // A failed delete is only logged; the entry is still removed from both
                        // lists below.
                        try {
                            db.delete("history", "id = ?", new String[]{String.valueOf(entryIdValue)});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    historyFragment.allEntries.remove(entry);
                    historyFragment.visibleEntries.remove(entry);
                    historyFragment.refreshList();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only the "Delete" title is handled, matched by text, so changing the menu label disables it.
     */
    private boolean handleMostVisited(MenuItem item) {
        MostVisitedAdapter adapter = (MostVisitedAdapter) owner;
        TabPreview tab = (TabPreview) payload;
        if (!titleIs(item, "Delete")) return false;
        SearchCallback listener = adapter.fallbackNavigator;
        if (listener != null) {
            BrowserTabFragment fragment = listener.fragment;
            VisitsAndVoiceHelper mostVisitedHelper = fragment.mostVisitedHelper;
            if (mostVisitedHelper != null) {
                String url = tab.url;
                // With a null or empty url nothing is deleted, yet the list is still rebuilt and
                // the toast shown.
                if (url != null && !url.isEmpty()) {
                    SQLiteDatabase db = (SQLiteDatabase) ((androidx.emoji2.text.ContextHelper) mostVisitedHelper.storeOrRecognizer).databaseOrOwner;
                    if (db != null) {
                        db.delete("most_visited", "url = ?", new String[]{url});
                    }
                    ((ArrayList) mostVisitedHelper.sitesOrCallback).removeIf(new UrlMatcher(url));
                }
                fragment.setupMostVisited();
                if (fragment.getContext() != null) {
                    Toast.makeText(fragment.getContext(), "Removed from most visited", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Returned even when no listener or helper exists, so the click is always consumed.
        return true;
    }

    private boolean handleDownloads(MenuItem item) {
        DownloadsFragment fragment = (DownloadsFragment) owner;
        DownloadInfo download = (DownloadInfo) payload;
        // Downloads actions are chosen by title text; unknown titles still fall through to return
        // true.
        switch (item.getTitle().toString()) {
            case "Rename": {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.getContext());
                builder.setTitle("Rename file");
                EditText input = new EditText(fragment.getContext());
                input.setText(download.filename);
                input.setSelectAllOnFocus(true);
                // The padding values are in pixels, not dp.
                input.setPadding(50, 30, 50, 30);
                builder.setView(input);
                builder.setPositiveButton("Rename", new DialogClickListener(fragment, input, download, 0));
                builder.setNegativeButton("Cancel", null);
                builder.show();
                return true;
            }
            case "Share": {
                // A download without a path is ignored silently.
                if (download.filePath == null) return true;
                File file = new File(download.filePath);
                if (!file.exists()) {
                    Toast.makeText(fragment.getContext(), "File not found", Toast.LENGTH_SHORT).show();
                    return true;
                }
                try {
                    // The authority must match a FileProvider declared for this package; otherwise
                    // getUriForFile throws and the catch shows a toast.
                    Uri uri = FileProvider.getUriForFile(fragment.getContext(),
                            fragment.getContext().getPackageName() + ".fileprovider", file);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(download.mimeType != null ? download.mimeType : "*/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Lets the receiving app read the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fragment.startActivity(Intent.createChooser(shareIntent, "Share file"));
                } catch (Exception e) {
                    Toast.makeText(fragment.getContext(), "Unable to share file", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case "Delete": {
                // Hides the entry and offers UNDO while the fragment has a view;
                // without a view the file and its record are removed at once.
                fragment.activeTasks.put(download.id, download);
                fragment.loadDownloads();
                if (fragment.getView() != null) {
                    Snackbar.make(fragment.getView(), "Download deleted", Snackbar.LENGTH_LONG)
                            .setAction("UNDO", new MultiActionClickListener(fragment, 3, download))
                            .addCallback(new EntryHolder(fragment, download))
                            .show();
                    return true;
                }
                // This path deletes the file and the row at once; a failed file delete is ignored
                // and the row is still removed.
                if (download.filePath != null) {
                    File file = new File(download.filePath);
                    if (file.exists()) file.delete();
                }
                SQLiteOpenHelper db = fragment.database;
                db.getWritableDatabase().delete("downloads", "id=?", new String[]{String.valueOf(download.id)});
                return true;
            }
        }
        return true;
    }
}
