package app.browser.actions;

import android.view.View;

import com.evvivel.mini.activity.BrowserActivity;

import app.tabs.HistoryEntry;
import app.ui.HistoryFragment;

/**
 * Mode 0 loads the history entry in the browser. Any other mode opens its action menu anchored to
 * the tapped view.
 */
public final class HistoryClickListener implements View.OnClickListener {
    public final int mode;
    public final HistoryAdapter adapter;
    public final HistoryEntry entry;

    public HistoryClickListener(HistoryAdapter adapter, HistoryEntry entry, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Nothing happens when no holder is set or its fragment's activity is not a
                // BrowserActivity.
                androidx.fragment.app.SearchKeywordStore holder = (androidx.fragment.app.SearchKeywordStore) adapter.host;
                if (holder != null) {
                    HistoryFragment fragment = (HistoryFragment) holder.value;
                    if (fragment.getActivity() instanceof BrowserActivity) {
                        ((BrowserActivity) fragment.getActivity()).showMainContentAndLoad(entry.id);
                    }
                }
                break;
            default:
                // The menu is aligned to the anchor's end edge. Item ids 1 to 4 tell
                // MenuClickListener which action was chosen.
                android.widget.PopupMenu popupMenu = new android.widget.PopupMenu((android.content.Context) adapter.context, view, android.view.Gravity.END);
                popupMenu.getMenu().add(0, 1, 0, "Open in new tab");
                popupMenu.getMenu().add(0, 2, 1, "Share");
                popupMenu.getMenu().add(0, 3, 2, "Copy link");
                popupMenu.getMenu().add(0, 4, 3, "Delete");
                popupMenu.setOnMenuItemClickListener(new MenuClickListener(adapter, 0, entry));
                popupMenu.show();
                break;
        }
    }
}
