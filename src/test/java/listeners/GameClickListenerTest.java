package listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.games.GamesFragment;
import app.ui.BrowserTabFragment;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.time.Duration;
import localservices.LocalServices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class GameClickListenerTest {

    @Test
    public void aTappedGameLeavesTheGamesScreenAndOpensInTheTab() throws Exception {
        HttpServer services = LocalServices.start(new File(getClass().getResource("/services").toURI()));
        try {
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            idle(1000);
            activity.findViewById(R.id.btn_nav_games).performClick();
            idle(300);
            GamesFragment games = (GamesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            for (int i = 0; i < 200 && games.tabLayout.getTabCount() < 3; i++) {
                idle(50);
                Thread.sleep(10);
            }
            games.tabLayout.getTabAt(1).select();
            idle(300);
            RecyclerView racing = games.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView);
            racing.findViewHolderForAdapterPosition(0).itemView.performClick();
            BrowserTabFragment tab = (BrowserTabFragment) activity.getCurrentFragment();
            for (int i = 0; i < 100 && "about:blank".equals(tab.webView.getUrl()); i++) {
                idle(50);
                Thread.sleep(10);
            }

            assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
            assertEquals("https://play.example/road-rush", tab.webView.getUrl());
        } finally {
            services.stop(0);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
