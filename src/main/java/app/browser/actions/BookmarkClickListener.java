package app.browser.actions;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evvivel.mini.activity.BrowserActivity;

import app.tabs.TabRecord;
import app.ui.FragmentHolder;

/**
 * Mode 0 opens the bookmark in the browser. Any other mode asks for confirmation before removal.
 */
public final class BookmarkClickListener implements View.OnClickListener {
    public final int mode;
    public final HistoryAdapter adapter;
    public final TabRecord entry;

    public BookmarkClickListener(HistoryAdapter adapter, TabRecord entry, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // With no holder set, the click does nothing. The load also happens only when the
                // fragment's activity is a BrowserActivity.
                FragmentHolder holder = (FragmentHolder) adapter.host;
                if (holder != null) {
                    Fragment fragment = holder.fragment;
                    if (fragment.getActivity() instanceof BrowserActivity) {
                        ((BrowserActivity) fragment.getActivity()).showMainContentAndLoad(entry.id);
                    }
                }
                break;
            default:
                FragmentHolder removeHolder = (FragmentHolder) adapter.context;
                if (removeHolder != null) {
                    Fragment bookmarksFragment = removeHolder.fragment;
                    // The entry reaches ActionClickListener only through "Remove". "Cancel" has no
                    // listener and just dismisses the dialog.
                    new AlertDialog.Builder(bookmarksFragment.getContext())
                        .setTitle("Remove Bookmark")
                        .setMessage("Are you sure you want to remove this bookmark?\n\n" + entry.url)
                        .setPositiveButton("Remove", new ActionClickListener(bookmarksFragment, 1, entry))
                        .setNegativeButton("Cancel", null)
                        .show();
                }
                break;
        }
    }
}
