package app.adblock;

import java.util.ArrayList;

/**
 * Receives the suggestions found for what is typed in the URL bar.
 */
public interface SuggestionsCallback {
    void onResult(ArrayList<String> suggestions);
}
