/*
 * Paints a 40×40 icon in two colours and hands it to SpeedDialAdapter.tintViewFromBitmap with a
 * magenta placeholder background. It then waits for the background colour to change. A yellow icon
 * must get dark grey 0xFF222222, and a navy one white.
 */
package tint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import app.speeddial.SpeedDialAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTintListenerTest {

    @Test
    public void aManyColouredIconGetsABackgroundThatContrastsWithItsMainColour() throws Exception {
        SpeedDialAdapter dials = new SpeedDialAdapter(RuntimeEnvironment.getApplication());
        assertEquals(0xFF222222, tintBehind(dials, Color.YELLOW, Color.CYAN));
        assertEquals(Color.WHITE, tintBehind(dials, Color.rgb(0, 0, 128), Color.rgb(128, 0, 0)));
    }

    /** The background the speed dial gives an icon whose top three quarters are one colour, the rest another. */
    private static int tintBehind(SpeedDialAdapter dials, int main, int other) throws Exception {
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.eraseColor(other);
        for (int x = 0; x < 40; x++) {
            // Rows 0 to 29 take the main colour: 30 of 40 rows, or three quarters of the icon.
            for (int y = 0; y < 30; y++) icon.setPixel(x, y, main);
        }
        View container = new View(RuntimeEnvironment.getApplication());
        GradientDrawable background = new GradientDrawable();
        // Magenta marks "not tinted yet"; the loop below stops once it changes.
        background.setColor(Color.MAGENTA);
        container.setBackground(background);
        SpeedDialAdapter.tintViewFromBitmap(dials, icon, container);
        // Up to 200 rounds of idling the main looper and sleeping 10 ms, about two seconds in all,
        // since the tint is set later rather than during the call.
        for (int i = 0; i < 200 && colour(container) == Color.MAGENTA; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return colour(container);
    }

    private static int colour(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }
}
