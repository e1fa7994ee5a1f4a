package app.browser.actions;

/**
 * Told the saved search whose removal the user confirmed (ActionClickListener kind 0). The adapter's field may be null.
 */
public interface SuggestionRemoveListener 
{
    void onSuggestionRemoved( String query );
}
