/*
 * Checks the browser tab's start page in four ways. Its background follows dark mode, and the
 * search-engine badge shows a favicon already in the cache. Voice search fills the field as
 * results arrive and resets on final results. Most-visited tiles show favicons: one reported by
 * the page and one fetched from a local HTTP server. Native graphics mode gives bitmaps real
 * pixels for pixel() to sample.
 */
package app.ui;

import static app.ui.BrowserDataTest.go;
import static app.ui.BrowserDataTest.idle;
import static app.ui.BrowserDataTest.solid;
import static app.ui.BrowserDataTest.start;
import static app.ui.BrowserDataTest.tab;
import static app.ui.BrowserDataTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.ImageButton;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import app.adblock.BitmapUtils;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class StartPageTest {
    @Test
    public void theStartPageTakesTheDayOrNightPalette() {
        BrowserActivity activity = start();
        // White by day; after switching dark mode in settings and going back to the tab, the fixed
        // night colour.
        assertEquals(Color.WHITE, ((ColorDrawable) tab(activity).startPageView.getBackground()).getColor());
        activity.openSettings();
        idle(300);
        activity.findViewById(R.id.switch_dark_mode).performClick();
        activity.showMainContent();
        idle(300);
        assertEquals(0xFF202124, ((ColorDrawable) tab(activity).startPageView.getBackground()).getColor());
    }

    @Test
    public void theSearchEngineBadgeShowsTheCachedFavicon() {
        // A solid green bitmap is saved at the Google engine's cache file before the activity
        // starts, so the badge can only get it from the cache.
        BitmapUtils.saveBitmap(solid(Color.GREEN), new BitmapUtils(RuntimeEnvironment.getApplication()).cacheFile("Google"));
        ImageView badge = tab(start()).startPageView.findViewById(R.id.overlay_search_engine_badge);
        // The badge is filled asynchronously, hence a condition handed to waitFor rather than an
        // immediate check.
        waitFor(() -> badge.getDrawable() != null && pixel(badge) == Color.GREEN);
    }

    @Test
    public void voiceSearchFillsTheSearchFieldWithWhatWasSaid() {
        BrowserTabFragment tab = tab(start());
        tab.startPageView.findViewById(R.id.btn_mic).performClick();
        // Runs the click's work so the recognizer exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        // 600 ms of looper time after the ready signal; by then the hint starts with "Listening."
        // and the mic is tinted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(tab.searchInput.getHint().toString().startsWith("Listening."));
        ImageButton mic = tab.startPageView.findViewById(R.id.btn_mic);
        assertNotNull(mic.getImageTintList());

        // Partial results fill the field as they come; final results replace them, restore the
        // hint and clear the tint.
        shadowOf(recognizer).triggerOnPartialResults(said("weather"));
        assertEquals("weather", tab.searchInput.getText().toString());
        shadowOf(recognizer).triggerOnResults(said("weather today"));
        assertEquals("weather today", tab.searchInput.getText().toString());
        assertEquals("Search or type URL", tab.searchInput.getHint().toString());
        assertNull(mic.getImageTintList());

        // A no-match error still shows a toast after results have arrived.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("No match found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mostVisitedTilesShowTheFaviconOfTheirSite() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free loopback port; the server answers /favicon.ico with
        // the blue PNG and anything else with 404 and no body (length -1).
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            boolean icon = exchange.getRequestURI().getPath().equals("/favicon.ico");
            exchange.sendResponseHeaders(icon ? 200 : 404, icon ? png.size() : -1);
            if (icon) exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        site.start();
        try {
            BrowserActivity activity = start();
            // The first page gives its icon as it loads; the other site's is fetched for its tile. Equal visits:
            // the latest first.
            go(activity, "https://news.example/");
            tab(activity).webView.getWebChromeClient().onReceivedIcon(tab(activity).webView, solid(Color.RED));
            go(activity, "http://127.0.0.1:" + site.getAddress().getPort() + "/");
            activity.findViewById(R.id.btn_nav_home).performClick();
            // The loopback site, visited last, must lead with its fetched blue icon, followed by
            // the news site with the red icon passed to onReceivedIcon.
            waitFor(() -> tileColors(tab(activity).mostVisitedRecycler).equals(List.of(Color.BLUE, Color.RED)));
        } finally {
            // Stopped at once, even when the wait fails.
            site.stop(0);
        }
    }

    // Samples each tile's favicon in the order the RecyclerView holds its children.
    private static List<Integer> tileColors(RecyclerView tiles) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            colors.add(pixel(tiles.getChildAt(i).findViewById(R.id.favicon_image)));
        }
        return colors;
    }

    // Wraps one phrase the way SpeechRecognizer delivers results, under RESULTS_RECOGNITION.
    private static Bundle said(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        return results;
    }

    // The centre pixel is enough for a solid-colour icon; the cast requires a BitmapDrawable.
    private static int pixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
