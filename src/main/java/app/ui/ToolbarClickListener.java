package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.evvivel.mini.activity.BrowserActivity;

/**
 * Toolbar buttons of the bookmarks screen, with one instance per button.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    // 0 = back, anything else = clear all bookmarks
    public final int mode;
    public final BookmarksFragment fragment;

    public ToolbarClickListener(BookmarksFragment bookmarksFragment, int i) {
        mode = i;
        fragment = bookmarksFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                androidx.fragment.app.Fragment host = fragment;
                // Back does nothing unless the hosting activity is a BrowserActivity.
                if (host.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) host.getActivity()).showMainContent();
                    return;
                }
                return;
            default:
                BookmarksFragment bookmarksFragment = fragment;
                // An empty list gives a toast and no dialog.
                if (bookmarksFragment.allItems.isEmpty()) {
                    Toast.makeText(bookmarksFragment.getContext(), "No bookmarks to clear", 0).show();
                    return;
                } else {
                    // Deletion happens only on the positive button, in ClearDataListener type 0.
                    // Cancel has no listener and just closes the dialog.
                    new AlertDialog.Builder(bookmarksFragment.getContext())
                            .setTitle("Clear All Bookmarks")
                            .setMessage("Are you sure you want to remove all bookmarks? This action cannot be undone.")
                            .setPositiveButton("Clear All", new ClearDataListener(0, bookmarksFragment))
                            .setNegativeButton("Cancel", null)
                            .show();
                    return;
                }
        }
    }
}
