package app.adblock;

import java.util.ArrayList;

/**
 * Receives the game URLs that were found.
 */
public interface GamesCallback {
    void onResult(ArrayList<String> gameUrls);
}
