package app.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

/**
 * Confirms a clear-all dialog. The fragment's runtime type must match type, or the cast throws
 * ClassCastException.
 */
public final class ClearDataListener implements DialogInterface.OnClickListener {

    // 0 = bookmarks, anything else = history
    public final int type;
    public final androidx.fragment.app.Fragment fragment;

    public ClearDataListener(int i, androidx.fragment.app.Fragment hostFragment) {
        type = i;
        fragment = hostFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (type) {
            case 0:
                BookmarksFragment bookmarksFragment = (BookmarksFragment) fragment;
                androidx.emoji2.text.ContextHelper bookmarksHelper = bookmarksFragment.database;
                // With no helper nothing happens, not even the in-memory clear.
                if (bookmarksHelper != null) {
                    // A null c skips the SQL delete but still empties the lists.
                    SQLiteDatabase bookmarksDb = (SQLiteDatabase) bookmarksHelper.databaseOrOwner;
                    if (bookmarksDb != null) {
                        try {
                            // A null where-clause deletes every row. A failure is only logged, and
                            // the lists are cleared anyway.
                            bookmarksDb.delete("bookmarks", null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bookmarksFragment.allItems.clear();
                    bookmarksFragment.filteredItems.clear();
                    bookmarksFragment.refreshEmptyState();
                    Toast.makeText(bookmarksFragment.getContext(), "All bookmarks cleared", 0).show();
                    return;
                }
                return;
            // Any type other than 0 requires a HistoryFragment.
            default:
                HistoryFragment historyFragment = (HistoryFragment) fragment;
                androidx.emoji2.text.ContextHelper historyHelper = historyFragment.historyDb;
                if (historyHelper != null) {
                    SQLiteDatabase historySqlDb = (SQLiteDatabase) historyHelper.databaseOrOwner;
                    if (historySqlDb != null) {
                        try {
                            historySqlDb.delete("history", null, null);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    historyFragment.allEntries.clear();
                    historyFragment.visibleEntries.clear();
                    // Unlike bookmarks, clearing history shows no toast.
                    historyFragment.refreshList();
                    return;
                }
                return;
        }
    }
}
