/*
 * Builds the browser activity on a 360 by 740 dp screen and runs its main looper for a second so
 * layout and posted work finish. It then checks that the start page's search bar container has
 * been shifted down onto its placeholder. The expected shift is worked out from on-screen
 * positions, so it holds whatever absolute offsets the layout uses.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.activity.BrowserActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class LayoutListenerTest {

    @Test
    public void theStartPagesSearchBarFloatsOverItsPlaceholderOnceLaidOut() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        BrowserTabFragment tab = (BrowserTabFragment) activity.getCurrentFragment();

        int[] placeholder = new int[2];
        int[] page = new int[2];
        tab.searchBarPlaceholder.getLocationOnScreen(placeholder);
        tab.startPageView.getLocationOnScreen(page);
        assertTrue(placeholder[1] > page[1]);
        // The 4 dp gap in pixels; at a density of 2.0 this is 8.
        float margin = 4 * activity.getResources().getDisplayMetrics().density;
        // Expected shift example: placeholder at 300, page at 100, padding 20 and margin 8 give
        // 300 − 100 − 20 − 8 = 172 px, with half a pixel of rounding allowed.
        assertEquals(placeholder[1] - page[1] - tab.startPageView.getPaddingTop() - margin, tab.searchBarContainer.getTranslationY(), 0.5f);
    }
}
