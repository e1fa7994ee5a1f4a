/*
 * Callback interface taking one suggestion URL; SuggestionsAdapter keeps one as its final
 * selectListener.
 */
package app.browser.actions;

public interface SuggestionSelectListener
{
    void onSuggestionSelected( String url );
}
