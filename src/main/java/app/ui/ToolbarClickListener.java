/*
 * Handles the two toolbar buttons of BookmarksFragment. Mode 0 asks a BrowserActivity host to show
 * its main content and does nothing under any other activity; any other mode asks for confirmation
 * before clearing all bookmarks.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.evvivel.mini.activity.BrowserActivity;

public final class ToolbarClickListener implements View.OnClickListener {

    // 0 = back, anything else = clear all bookmarks
    public final int mode;
    public final BookmarksFragment fragment;

    public ToolbarClickListener(BookmarksFragment bookmarksFragment, int buttonMode) {
        mode = buttonMode;
        fragment = bookmarksFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                if (fragment.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) fragment.getActivity()).showMainContent();
                    return;
                }
                return;
            default:
                // Tests allItems rather than filteredItems, so clearing is still offered while a
                // search hides every row.
                if (fragment.allItems.isEmpty()) {
                    Toast.makeText(fragment.getContext(), "No bookmarks to clear", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Only the positive button clears, through ClearDataListener type 0; Cancel
                    // has no listener, so it just dismisses the dialog.
                    new AlertDialog.Builder(fragment.getContext())
                            .setTitle("Clear All Bookmarks")
                            .setMessage("Are you sure you want to remove all bookmarks? This action cannot be undone.")
                            .setPositiveButton("Clear All", new ClearDataListener(0, fragment))
                            .setNegativeButton("Cancel", null)
                            .show();
                    return;
                }
        }
    }
}
