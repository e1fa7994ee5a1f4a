/*
 * Starts local HTTP services from the /services test resources and opens the games screen from the
 * bottom navigation. It waits for the fetched games to fill three category tabs. Tapping a game in
 * the second tab loads its address in the current browser tab and brings the browser view back.
 * After the services stop, a second visit must still show all three tabs.
 */
package listeners;

import static app.ui.BrowserDataTest.idle;
import static app.ui.BrowserDataTest.start;
import static app.ui.BrowserDataTest.tab;
import static app.ui.BrowserDataTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.games.GamesFragment;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import localservices.LocalServices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class GameClickListenerTest {

    @Test
    public void theFetchedGamesFillOneTabPerCategoryAndATappedOneOpensInTheTab() throws Exception {
        // Stopped in the finally block, so even a failing check leaves no server running, and the
        // last check runs with no services at all.
        HttpServer services = LocalServices.start(new File(getClass().getResource("/services").toURI()));
        BrowserActivity activity = start();
        try {
            GamesFragment games = openGames(activity);
            waitFor(() -> games.tabLayout.getTabCount() == 3);
            List<CharSequence> titles = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                titles.add(games.tabLayout.getTabAt(i).getText());
            }
            assertEquals(List.of("Puzzle", "Racing", "Arcade"), titles);
            assertEquals(2, list(games, 0).getAdapter().getItemCount());
            games.tabLayout.getTabAt(1).select();
            // Idling lets the pager create the second tab's page before its list is read.
            idle(300);
            list(games, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
            waitFor(() -> "https://play.example/road-rush".equals(tab(activity).webView.getUrl()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
            // The tap hides the games container and shows the browser's main view.
            assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
        } finally {
            services.stop(0);
        }
        // The next visit shows them at once, with the services gone.
        assertEquals(3, openGames(activity).tabLayout.getTabCount());
    }

    private static GamesFragment openGames(BrowserActivity activity) {
        activity.findViewById(R.id.btn_nav_games).performClick();
        idle(300);
        return (GamesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView list(GamesFragment games, int tab) {
        // Assumes the child fragments are listed in tab order, so index 1 is the Racing page; a
        // page not yet created would make getView null.
        return games.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView);
    }
}
