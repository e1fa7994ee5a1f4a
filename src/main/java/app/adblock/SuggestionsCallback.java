/*
 * Has a single method, so a lambda can stand in for it.
 */
package app.adblock;

import java.util.ArrayList;

/**
 * Receives the search suggestions that were found.
 */
public interface SuggestionsCallback {
    void onResult(ArrayList<String> suggestions);
}
