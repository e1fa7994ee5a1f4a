package app.ui;

import static app.ui.BrowserDataTest.host;
import static app.ui.BrowserDataTest.solid;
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
import androidx.emoji2.text.q_2;
import app.adblock.BitmapUtils;
import com.evvivel.mini.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPageTest {
    @Test
    public void theStartPageTakesTheDayOrNightPalette() {
        BrowserTabFragment tab = host(tab("about:blank"));
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        tab.applyTheme(false);
        assertEquals(0xFF202124, ((ColorDrawable) tab.startPageView.getBackground()).getColor());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        tab.applyTheme(false);
        assertEquals(Color.WHITE, ((ColorDrawable) tab.startPageView.getBackground()).getColor());
    }

    @Test
    public void theSearchEngineBadgeShowsTheCachedFavicon() {
        BitmapUtils favicons = new BitmapUtils(RuntimeEnvironment.getApplication());
        BitmapUtils.saveBitmap(solid(Color.GREEN), favicons.cacheFile("Google"));
        BrowserTabFragment tab = host(tab("about:blank"));
        ImageView badge = tab.startPageView.findViewById(R.id.overlay_search_engine_badge);
        // As updateSearchEngineBadge asks for it in the browser.
        favicons.fetchFavicon("Google", new q_2(tab, badge, 14, false));
        waitFor(() -> badge.getDrawable() != null && pixel(badge) == Color.GREEN);
    }

    @Test
    public void voiceSearchFillsTheSearchFieldWithWhatWasSaid() {
        BrowserTabFragment tab = host(tab("about:blank"));
        tab.startPageView.findViewById(R.id.btn_mic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(tab.searchInput.getHint().toString().startsWith("Listening."));
        ImageButton mic = tab.startPageView.findViewById(R.id.btn_mic);
        assertNotNull(mic.getImageTintList());

        shadowOf(recognizer).triggerOnPartialResults(said("weather"));
        assertEquals("weather", tab.searchInput.getText().toString());
        shadowOf(recognizer).triggerOnResults(said("weather today"));
        assertEquals("weather today", tab.searchInput.getText().toString());
        assertEquals("Search or type URL", tab.searchInput.getHint().toString());
        assertNull(mic.getImageTintList());

        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("No match found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mostVisitedTilesShowTheFaviconOfTheirSite() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            boolean icon = exchange.getRequestURI().getPath().equals("/favicon.ico");
            exchange.sendResponseHeaders(icon ? 200 : 404, icon ? png.size() : -1);
            if (icon) exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        site.start();
        try {
            BrowserTabFragment tab = host(tab("about:blank"));
            shadowOf(tab.webView).performSuccessfulPageLoadClientCallbacks();
            // The first page gives its icon as it loads; the other site's is fetched for its tile. Equal visits:
            // the latest first.
            tab.loadUrlOrSearch("https://news.example/");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tab.webView.getWebChromeClient().onReceivedIcon(tab.webView, solid(Color.RED));
            tab.loadUrlOrSearch("http://127.0.0.1:" + site.getAddress().getPort() + "/");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tab.showStartPage();
            waitFor(() -> tileColors(tab.mostVisitedRecycler).equals(List.of(Color.BLUE, Color.RED)));
        } finally {
            site.stop(0);
        }
    }

    private static List<Integer> tileColors(RecyclerView tiles) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            colors.add(pixel(tiles.getChildAt(i).findViewById(R.id.favicon_image)));
        }
        return colors;
    }

    private static Bundle said(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        return results;
    }

    private static int pixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
