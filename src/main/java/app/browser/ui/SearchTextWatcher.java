/*
 * Watches the URL field's text. Only onTextChanged acts, and the mode picks what it does. Mode 0
 * passes the new text to updateSuggestions. Any other mode first swaps the close button against
 * the mic and reload buttons, depending on whether the trimmed text is non-empty while the field
 * has focus. It then either fetches typing suggestions or, in a private tab, shows the suggestion
 * container with its list hidden.
 */
package app.browser.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

public final class SearchTextWatcher implements TextWatcher {
    /**
     * 0 gives the plain suggestion refresh. Any other value gives the button and suggestion
     * handling.
     */
    private final int mode;
    private final BrowserActivity activity;

    public SearchTextWatcher(BrowserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private final void checkEditableText(Editable editable) {}

    private final void checkEditable(Editable editable) {}

    private final void handleBeforeChange(int start, int count, int after,
          CharSequence text) {

    }

    private final void handleChange(int start, int before, int count,
           CharSequence text) {
        
      
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0:
                // nothing
                break;
            default:
                // nothing
                break;
        }
      
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                activity.updateSuggestions(charSequence.toString());
                break;
            default:
                BrowserActivity activity = this.activity;
                String query = charSequence.toString().trim();
                // Looked up by id on every change rather than kept in a field. A null result just
                // skips the close button.
                ImageView searchCloseButton = activity.findViewById(R.id.btn_close_search_browser);

                // The trimmed text decides the buttons. Typing "  " with focus keeps mic and
                // reload visible, while " a" shows the close button instead.
                if (!query.isEmpty() && activity.urlEditText.hasFocus()) {
                    if (searchCloseButton != null) {
                        searchCloseButton.setVisibility(View.VISIBLE);
                    }
                    View mic = activity.micButton;
                    if (mic != null) {
                        mic.setVisibility(View.GONE);
                    }
                    View reload = activity.reloadButton;
                    if (reload != null) {
                        reload.setVisibility(View.GONE);
                    }
                } else {
                    if (searchCloseButton != null) {
                        searchCloseButton.setVisibility(View.GONE);
                    }
                    View mic = activity.micButton;
                    if (mic != null) {
                        mic.setVisibility(View.VISIBLE);
                    }
                    View reload = activity.reloadButton;
                    if (reload != null) {
                        reload.setVisibility(View.VISIBLE);
                    }
                }

                // Suggestions go by the untrimmed length. A lone space with focus still starts a
                // fetch in a normal tab, even though the buttons treat that query as empty.
                if (activity.urlEditText.hasFocus() && charSequence.length() > 0) {
                    // Private tabs never fetch suggestions in this branch. The container is shown
                    // with its list hidden.
                    if (activity.activeTabAdapter == activity.privateTabAdapter) {
                        View container = activity.suggestionsContainer;
                        if (container != null) {
                            container.setVisibility(View.VISIBLE);
                        }
                        View list = activity.suggestionsList;
                        if (list != null) {
                            list.setVisibility(View.GONE);
                        }
                    } else {
                        // Results come back through a new BrowserCallbacks in mode 0, created for
                        // each change of the text.
                        activity.typingSuggestionFetcher.fetchSuggestions(charSequence.toString(), new BrowserCallbacks(activity, 0));
                    }
                } else {
                    // Empty or unfocused input in a normal tab leaves the suggestion views as they
                    // were.
                    if (activity.activeTabAdapter == activity.privateTabAdapter && activity.urlEditText.hasFocus()) {
                        View container = activity.suggestionsContainer;
                        if (container != null) {
                            container.setVisibility(View.VISIBLE);
                        }
                        View list = activity.suggestionsList;
                        if (list != null) {
                            list.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0:
                // nothing
                break;
            default:
                // nothing
                break;
        }
    }
}
