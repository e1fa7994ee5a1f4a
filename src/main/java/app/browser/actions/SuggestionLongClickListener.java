/*
 * Handles a long press on a search suggestion. For a suggestion of kind 3 it shows a confirm
 * dialog titled with the query, and its OK button passes the host adapter and query to
 * ActionClickListener kind 0.
 */
package app.browser.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.tabs.SuggestionItem;

public final class SuggestionLongClickListener implements View.OnLongClickListener {
    public final SuggestionsAdapter host;
    public final SuggestionItem suggestion;
    public final String query;

    public SuggestionLongClickListener(SuggestionsAdapter host, SuggestionItem suggestion, String query) {
        this.host = host;
        this.suggestion = suggestion;
        this.query = query;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Only suggestions of kind 3 are removable. Others return false, so their long press
        // is not consumed.
        if (this.suggestion.kind != 3) {
            return false;
        }
        SuggestionsAdapter host = this.host;
        Context context = host.context;
        // Without a context no dialog can be built, yet the press is still consumed.
        if (context == null) {
            return true;
        }
        // The Cancel button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(this.query).setMessage("Remove suggestion from history?").setNegativeButton("Cancel", null).setPositiveButton("OK", new ActionClickListener(host, 0, this.query)).show();
        return true;
    }
}
