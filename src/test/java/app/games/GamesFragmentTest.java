package app.games;

import static app.ui.BrowserDataTest.host;
import static app.ui.BrowserDataTest.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import com.evvivel.mini.R;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import localservices.LocalServices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesFragmentTest {
    @Test
    public void theFetchedGamesFillOneTabPerCategory() throws Exception {
        HttpServer services = LocalServices.start(new File(getClass().getResource("/services").toURI()));
        try {
            GamesFragment games = host(new GamesFragment());
            waitFor(() -> games.tabLayout.getTabCount() == 3);
            List<CharSequence> titles = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                titles.add(games.viewPager.getAdapter().getPageTitle(i));
            }
            assertEquals(List.of("Puzzle", "Racing", "Arcade"), titles);
            RecyclerView puzzle = games.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
            assertEquals(2, puzzle.getAdapter().getItemCount());
            // The next visit shows them at once.
            assertEquals(4, GamesFragment.cachedGames.size());
        } finally {
            services.stop(0);
        }
    }
}
