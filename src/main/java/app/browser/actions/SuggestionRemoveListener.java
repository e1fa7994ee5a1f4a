package app.browser.actions;

/**
 * Called from dialog kind 0 with the suggestion URL. The adapter's field may be null.
 */
public interface SuggestionRemoveListener 
{
    void onSuggestionRemoved( String url );
}
