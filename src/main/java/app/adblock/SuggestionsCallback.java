package app.adblock;

import java.util.ArrayList;

/**
 * Receives the game URLs that were found.
 */
public interface SuggestionsCallback {
    void onResult(ArrayList<String> suggestions);
}
