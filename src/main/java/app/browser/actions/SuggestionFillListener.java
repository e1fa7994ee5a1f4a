/*
 * Callback interface taking one suggestion URL; SuggestionsAdapter keeps one in its fillListener
 * field.
 */
package app.browser.actions;

public interface SuggestionFillListener 
{
    void onSuggestionFilled( String url );
}
