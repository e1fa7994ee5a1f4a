/*
 * Reacts to text typed into three search fields, picked by type. On the bookmarks and history
 * screens it rebuilds the host's visible list from its full list, keeping entries whose title, url
 * or domain contains the trimmed text without regard to case, then asks the host to redraw. On the
 * browser search bar it shows or hides the close, mic, search-history and suggestion views
 * depending on whether the query is empty, and passes a non-empty query to BrowserActivity for
 * suggestions. The fragment must be of the class its type names, or the cast throws.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.tabs.HistoryEntry;
import app.tabs.BookmarkRecord;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import java.util.Iterator;

public final class SearchTextWatcher implements TextWatcher {

    // 0 = bookmarks filter, 1 = browser search bar, anything else = history filter
    public final int type;
    public final androidx.fragment.app.Fragment fragment;

    public SearchTextWatcher(int watcherType, androidx.fragment.app.Fragment hostFragment) {
        type = watcherType;
        fragment = hostFragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Only onTextChanged does any work; this callback and beforeTextChanged return for every
        // type.
        switch (type) {
            case 0:
            case 1:
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        switch (type) {
            case 0:
            case 1:
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (type) {
            case 0:
                BookmarksFragment bookmarksFragment = (BookmarksFragment) fragment;
                // Uses the whole current field text, not just the changed range given by start and
                // count.
                String filter = text.toString();
                // filteredItems is cleared and refilled in place because the adapter holds this
                // same list.
                bookmarksFragment.filteredItems.clear();
                // A filter made only of spaces counts as empty and restores every bookmark.
                if (filter.trim().isEmpty()) {
                    bookmarksFragment.filteredItems.addAll(bookmarksFragment.allItems);
                } else {
                    // Example: typing "  News " gives "news", which matches a title "Daily News";
                    // contains accepts any substring, and lowercasing uses the default locale.
                    String lowerFilter = filter.toLowerCase().trim();
                    Iterator it = bookmarksFragment.allItems.iterator();
                    while (it.hasNext()) {
                        BookmarkRecord bookmark = (BookmarkRecord) it.next();
                        String titleValue = bookmark.title;
                        boolean noMatch = true;
                        // Any of title, url or domain may be null; a null field simply doesn't match.
                        boolean titleMatches = titleValue != null && titleValue.toLowerCase().contains(lowerFilter);
                        String urlValue = bookmark.url;
                        boolean anyMatch = titleMatches || (urlValue != null && urlValue.toLowerCase().contains(lowerFilter));
                        String domainValue = bookmark.domain;
                        if (anyMatch || (domainValue != null && domainValue.toLowerCase().contains(lowerFilter))) {
                            noMatch = false;
                        }
                        if (!noMatch) {
                            bookmarksFragment.filteredItems.add(bookmark);
                        }
                    }
                }
                // Shows the empty view when nothing matched, and notifies the adapter.
                bookmarksFragment.refreshEmptyState();
                return;
            case 1:
                // Trimmed, so a query of only spaces is treated as empty.
                String query = text.toString().trim();
                BrowserTabFragment browserTabFragment = (BrowserTabFragment) fragment;
                View closeButton = browserTabFragment.startPageView.findViewById(R.id.btn_close_search);
                View micButton = browserTabFragment.startPageView.findViewById(R.id.btn_mic);
                if (!query.isEmpty()) {
                    if (closeButton != null) {
                        // 0 and 8 are View.VISIBLE and View.GONE: with text, the close button is
                        // shown and the mic hidden, and empty text reverses both.
                        closeButton.setVisibility(0);
                    }
                    if (micButton != null) {
                        micButton.setVisibility(8);
                    }
                    View cancelButton = browserTabFragment.cancelSearchButton;
                    if (cancelButton != null) {
                        cancelButton.setVisibility(0);
                    }
                } else {
                    if (closeButton != null) {
                        closeButton.setVisibility(8);
                    }
                    if (micButton != null) {
                        micButton.setVisibility(0);
                    }
                    View cancelButton = browserTabFragment.cancelSearchButton;
                    if (cancelButton != null) {
                        cancelButton.setVisibility(0);
                    }
                }
                // The history and suggestion lists are only changed when the search-history view
                // exists.
                if (browserTabFragment.searchHistoryList != null) {
                    if (query.isEmpty()) {
                        // Private tabs never show past searches; other tabs show the list and
                        // reload it.
                        if (!browserTabFragment.isPrivate) {
                            browserTabFragment.searchHistoryList.setVisibility(0);
                            browserTabFragment.reloadSearchHistory();
                        } else {
                            browserTabFragment.searchHistoryList.setVisibility(8);
                        }
                        View suggestions = browserTabFragment.suggestionsList;
                        if (suggestions != null) {
                            suggestions.setVisibility(8);
                        }
                    } else {
                        browserTabFragment.searchHistoryList.setVisibility(8);
                        // Suggestions are requested and shown only when the host activity is a
                        // BrowserActivity; under any other activity the history list is hidden and
                        // the suggestions view is left as it was.
                        if (browserTabFragment.getActivity() instanceof BrowserActivity) {
                            ((BrowserActivity) browserTabFragment.getActivity()).updateSuggestions(query);
                            View suggestions = browserTabFragment.suggestionsList;
                            if (suggestions != null) {
                                suggestions.setVisibility(0);
                            }
                        }
                    }
                }
                return;
            default:
                HistoryFragment historyFragment = (HistoryFragment) fragment;
                String historyFilter = text.toString();
                historyFragment.visibleEntries.clear();
                // Same rule as the bookmarks case: blank text restores every entry, otherwise
                // title, url and domain are checked against the lowercased, trimmed text.
                if (historyFilter.trim().isEmpty()) {
                    historyFragment.visibleEntries.addAll(historyFragment.allEntries);
                } else {
                    String lowerFilter = historyFilter.toLowerCase().trim();
                    Iterator it2 = historyFragment.allEntries.iterator();
                    while (it2.hasNext()) {
                        HistoryEntry historyEntry = (HistoryEntry) it2.next();
                        // A row stored with no title matches on its url or domain alone; those two
                        // are dereferenced directly, so each must be non-null.
                        if ((historyEntry.title != null && historyEntry.title.toLowerCase().contains(lowerFilter)) || historyEntry.url.toLowerCase().contains(lowerFilter) || historyEntry.domain.toLowerCase().contains(lowerFilter)) {
                            historyFragment.visibleEntries.add(historyEntry);
                        }
                    }
                }
                // Hands the rebuilt visibleEntries back to HistoryFragment through refreshList.
                historyFragment.refreshList();
                return;
        }
    }
}
