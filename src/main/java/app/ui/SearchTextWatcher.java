package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.tabs.HistoryEntry;
import app.tabs.BookmarkRecord;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import java.util.Iterator;

/**
 * One watcher class serves three screens; all the work happens in onTextChanged.
 */
public final class SearchTextWatcher implements TextWatcher {

    // 0 = bookmarks filter, 1 = browser search bar, anything else = history filter
    public final int type;
    public final androidx.fragment.app.Fragment fragment;

    public SearchTextWatcher(int i, androidx.fragment.app.Fragment hostFragment) {
        type = i;
        fragment = hostFragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // No type reacts here or in beforeTextChanged.
        switch (type) {
            case 0:
            case 1:
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (type) {
            case 0:
            case 1:
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (type) {
            case 0:
                BookmarksFragment bookmarksFragment = (BookmarksFragment) fragment;
                String trim = charSequence.toString();
                // filteredItems is the adapter's list, so it is cleared and refilled in place
                // rather than replaced.
                bookmarksFragment.filteredItems.clear();
                // Whitespace-only input counts as empty and shows every bookmark.
                if (trim.trim().isEmpty()) {
                    bookmarksFragment.filteredItems.addAll(bookmarksFragment.allItems);
                } else {
                    // Matching is a case-insensitive substring test after trimming. For example, "
                    // News " becomes "news" and matches a title "Daily news".
                    String lowerCase = trim.toLowerCase().trim();
                    Iterator it = bookmarksFragment.allItems.iterator();
                    while (it.hasNext()) {
                        BookmarkRecord bookmark = (BookmarkRecord) it.next();
                        String titleValue = bookmark.title;
                        boolean noMatch = true;
                        // Any of title, url or domain may be null; a null field simply doesn't match.
                        boolean titleMatches = titleValue != null && titleValue.toLowerCase().contains(lowerCase);
                        String urlValue = bookmark.url;
                        boolean anyMatch = titleMatches || (urlValue != null && urlValue.toLowerCase().contains(lowerCase));
                        String domainValue = bookmark.domain;
                        if (anyMatch || (domainValue != null && domainValue.toLowerCase().contains(lowerCase))) {
                            noMatch = false;
                        }
                        if (!noMatch) {
                            bookmarksFragment.filteredItems.add(bookmark);
                        }
                    }
                }
                bookmarksFragment.refreshEmptyState();
                return;
            case 1:
                // The text is trimmed, so spaces alone count as empty.
                String trim2 = charSequence.toString().trim();
                BrowserTabFragment browserTabFragment = (BrowserTabFragment) fragment;
                View findViewById = browserTabFragment.startPageView.findViewById(R.id.btn_close_search);
                View findViewById2 = browserTabFragment.startPageView.findViewById(R.id.btn_mic);
                // Typed text shows the close button and hides the mic; empty text does the
                // reverse. 0 and 8 are View.VISIBLE and View.GONE.
                if (!trim2.isEmpty()) {
                    if (findViewById != null) {
                        findViewById.setVisibility(0);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(8);
                    }
                    // cancelSearchButton is made visible in both branches.
                    View view = browserTabFragment.cancelSearchButton;
                    if (view != null) {
                        view.setVisibility(0);
                    }
                } else {
                    if (findViewById != null) {
                        findViewById.setVisibility(8);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(0);
                    }
                    View view2 = browserTabFragment.cancelSearchButton;
                    if (view2 != null) {
                        view2.setVisibility(0);
                    }
                }
                // Without searchHistoryList, neither list is touched.
                if (browserTabFragment.searchHistoryList != null) {
                    if (trim2.isEmpty()) {
                        // Private tabs never show or reload search history.
                        if (!browserTabFragment.isPrivate) {
                            browserTabFragment.searchHistoryList.setVisibility(0);
                            browserTabFragment.reloadSearchHistory();
                        } else {
                            browserTabFragment.searchHistoryList.setVisibility(8);
                        }
                        View view3 = browserTabFragment.suggestionsList;
                        if (view3 != null) {
                            view3.setVisibility(8);
                        }
                    } else {
                        browserTabFragment.searchHistoryList.setVisibility(8);
                        // Suggestions are requested and shown only when the host activity is a
                        // BrowserActivity.
                        if (browserTabFragment.getActivity() instanceof BrowserActivity) {
                            ((BrowserActivity) browserTabFragment.getActivity()).updateSuggestions(trim2);
                            View view4 = browserTabFragment.suggestionsList;
                            if (view4 != null) {
                                view4.setVisibility(0);
                            }
                        }
                    }
                }
                return;
            default:
                HistoryFragment historyFragment = (HistoryFragment) fragment;
                String trim3 = charSequence.toString();
                historyFragment.visibleEntries.clear();
                // The same empty rule as bookmarks applies: whitespace-only input shows all
                // entries.
                if (trim3.trim().isEmpty()) {
                    historyFragment.visibleEntries.addAll(historyFragment.allEntries);
                } else {
                    String lowerCase2 = trim3.toLowerCase().trim();
                    Iterator it2 = historyFragment.allEntries.iterator();
                    while (it2.hasNext()) {
                        HistoryEntry historyEntry = (HistoryEntry) it2.next();
                        // A row stored with no title matches on its url or domain alone; those two
                        // are dereferenced directly, so each must be non-null.
                        if ((historyEntry.title != null && historyEntry.title.toLowerCase().contains(lowerCase2)) || historyEntry.url.toLowerCase().contains(lowerCase2) || historyEntry.domain.toLowerCase().contains(lowerCase2)) {
                            historyFragment.visibleEntries.add(historyEntry);
                        }
                    }
                }
                historyFragment.refreshList();
                return;
        }
    }
}
