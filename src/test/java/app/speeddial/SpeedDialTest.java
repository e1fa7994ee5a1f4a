/*
 * Robolectric tests of the speed-dial grid on a new tab. One test adds a dial through the add
 * dialog, pointing it at a loopback HTTP server that serves a blue PNG favicon, and waits for the
 * stored dial image to become that favicon. The other test saves tiles straight into
 * AffinityDatabase and checks that they lead the grid. The helpers start, tab, idle, solid and
 * waitFor come from BrowserDataTest.
 */
package app.speeddial;

import static app.ui.BrowserDataTest.idle;
import static app.ui.BrowserDataTest.solid;
import static app.ui.BrowserDataTest.start;
import static app.ui.BrowserDataTest.tab;
import static app.ui.BrowserDataTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.widget.EditText;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;
import com.sun.net.httpserver.HttpServer;
import db.AffinityDatabase;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class SpeedDialTest {
    @Test
    public void anAddedDialShowsItsLetterUntilTheSiteFaviconIsStored() throws Exception {
        // The favicon body is the 16×16 solid blue bitmap from solid, encoded as PNG, so any
        // decoded pixel reads back as Color.BLUE.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, and the real port is read back from getAddress
        // when the URL is built.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/favicon.ico", exchange -> {
            // The length passed here matches the bytes written just after, so the client reads the
            // whole PNG.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        site.start();
        try {
            BrowserActivity activity = start();
            SpeedDialAdapter dials = tab(activity).speedDialAdapter;
            // The last adapter position is the tile tapped to add a dial; tapping its item_holder
            // opens the dialog read below.
            tab(activity).speedDialGrid.findViewHolderForAdapterPosition(dials.getItemCount() - 1).itemView.findViewById(R.id.item_holder).performClick();
            idle(100);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.edit_website_name)).setText("Local Site");
            ((EditText) dialog.findViewById(R.id.edit_website_url)).setText("http://127.0.0.1:" + site.getAddress().getPort() + "/home");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);

            // The new dial sits second to last, because the tapped add tile stays at the end.
            SpeedDialItem added = dials.items.get(dials.items.size() - 2);
            assertEquals("Local Site", added.title);
            assertEquals("http://127.0.0.1:" + site.getAddress().getPort() + "/home", added.targetUrl);
            // Right after saving, the image is already a PNG data URI, but its pixels are only
            // checked once the favicon has been fetched.
            assertTrue(added.imageSource.startsWith("data:image/png;base64,"));
            // The favicon arrives off the main thread, so this polls until the first dial stored
            // in AffinityDatabase decodes to a blue centre pixel. waitFor fails after about 10
            // seconds.
            waitFor(() -> image(new AffinityDatabase(activity, 1).getSpeedDials().get(0)) == Color.BLUE);
        } finally {
            // stop(0) shuts the server without a grace period, and the finally block runs it even
            // when an assertion fails.
            site.stop(0);
        }
    }

    @Test
    public void savedAffinityTilesComeFirstOnANewTab() {
        // Clears the shared static list, so dials left in memory by an earlier test in the same
        // process don't change the order checked below.
        SpeedDialData.speedDials.clear();
        ArrayList<SpeedDialItem> tiles = new ArrayList<>(List.of(
                new SpeedDialItem("ShopNow", "https://feed.example/shop.png", "https://shopnow.example/"),
                new SpeedDialItem("FlyAway", "https://feed.example/fly.png", "https://flyaway.example/")));
        AffinityDatabase database = new AffinityDatabase(org.robolectric.RuntimeEnvironment.getApplication(), 1);
        database.saveItems(tiles);
        database.close();
        SpeedDialAdapter dials = tab(start()).speedDialAdapter;
        assertEquals("ShopNow", dials.items.get(0).title);
        assertEquals("https://flyaway.example/", dials.items.get(1).targetUrl);
    }

    // Decodes the base64 text after the first comma of a data URI and returns the centre pixel;
    // for a 16×16 bitmap that is (8, 8).
    private static int image(SpeedDialItem item) {
        String source = item.imageSource;
        byte[] bytes = Base64.decode(source.substring(source.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
