/*
 * Handles a tap on one game by handing its address to the browser activity. The activity is
 * reached through GameAdapter's static context, not through the tapped view.
 */
package listeners;

import android.view.View;

import app.games.GameAdapter;
import app.games.GameItem;

import com.evvivel.mini.activity.BrowserActivity;

/**
 * A tap on a game in the games screen: leaves the screen and opens the game's address
 * (GameItem.url) in the current tab, as bookmarks and history entries do.
 */
public final class GameClickListener implements View.OnClickListener {
    public final GameAdapter adapter;
    public final GameItem item;

    public GameClickListener(GameAdapter adapter, GameItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The tap does nothing unless the adapter's shared context is a BrowserActivity.
        if (GameAdapter.context instanceof BrowserActivity) {
            ((BrowserActivity) GameAdapter.context).showMainContentAndLoad(item.url);
        }
    }
}
