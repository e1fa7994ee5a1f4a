/*
 * Checks the URL bar hint while voice search runs, driving the recognizer through Robolectric's
 * shadow SpeechRecognizer. While it listens, the hint steps through one to three dots. An
 * ERROR_NO_MATCH stops the animation and puts back the default hint.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class DispatchRunnableTest {

    @Test
    public void theUrlBarCountsDotsWhileTheMicListensAndStopsOnAnError() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Lets delayed startup work run before the search button and mic are tapped.
        idle(1000);
        activity.findViewById(R.id.btn_nav_search).performClick();
        activity.micButton.performClick();
        idle(100);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());

        // idle(0) runs only the tasks already due, so the first hint is read before any animation
        // delay passes.
        idle(0);
        String shown = activity.urlEditText.getHint().toString();
        idle(500);
        String next = activity.urlEditText.getHint().toString();
        assertTrue(shown.matches("Listening\\.{1,3}") && next.matches("Listening\\.{1,3}"));
        // One step per 500 ms adds a dot and wraps after three. A length of 10 (one dot) must
        // become 10%3 + 10 = 11, 11 becomes 12, and 12 (three dots) becomes 0 + 10 = 10.
        assertEquals(shown.length() % 3 + "Listening.".length(), next.length());

        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle(1000);
        // The hint animation stopped with the error.
        assertEquals("Search or type URL", activity.urlEditText.getHint().toString());
    }

    // Advances the paused main looper's clock by ms and runs every task due by then.
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
