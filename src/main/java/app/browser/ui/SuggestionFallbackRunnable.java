/*
 * Falls back to history suggestions for one query when the remote lookup gives nothing usable. The
 * owning GoogleSuggestionsThread supplies the activity, and the query and resultCode are fixed at
 * construction. Because run calls equals on query, query must be non-null, while a null
 * suggestionQuery simply makes the reply count as stale.
 */
package app.browser.ui;

/**
 * Fallback when remote suggestions are unavailable. resultCode is set to 0 for an empty JSON
 * array, 1 for a non-200 response, 2 for an unknown host, 3 for a timeout and 4 for any other
 * error.
 */
public final class SuggestionFallbackRunnable implements Runnable {
    public final GoogleSuggestionsThread owner;
    public final String query;
    public final int resultCode;

    public SuggestionFallbackRunnable(GoogleSuggestionsThread owner, String query, int resultCode) {
        this.resultCode = resultCode;
        this.owner = owner;
        this.query = query;
    }
    @Override
    public void run() {
        // Every code currently does the same thing: add history suggestions, then refresh the
        // list. This must run on the UI thread. A reply for a query no longer typed is dropped.
        if (!query.equals(owner.activity.suggestionQuery)) return;
        switch (resultCode) {
            case 0 -> {
                // History entries are added before the refresh so the redrawn list already
                // contains them; swapping the two calls would redraw without them.
                owner.activity.addHistorySuggestions(query);
                owner.activity.refreshSuggestionsList();
            }
            case 1 -> {
                owner.activity.addHistorySuggestions(query);
                owner.activity.refreshSuggestionsList();
            }
            case 2 -> {
                owner.activity.addHistorySuggestions(query);
                owner.activity.refreshSuggestionsList();
            }
            case 3 -> {
                owner.activity.addHistorySuggestions(query);
                owner.activity.refreshSuggestionsList();
            }
            // Any code outside 0 to 3 lands here, so even an unexpected value still fills the list
            // from history.
            default -> {
                owner.activity.addHistorySuggestions(query);
                owner.activity.refreshSuggestionsList();
            }
        }
    }
}
