/*
 * Runs VideoFullscreenActivity and DebugFullscreenActivity under Robolectric with the
 * DeviceWebView shadows. A VideoView shown as the page's custom view must put the web view in full
 * screen, show the full-screen container and ask for landscape. A configuration change to
 * landscape then hides the toolbar. Back must end the custom view through its callback, and
 * turning back to portrait shows the toolbar with the page unchanged. The debug screen's button
 * reports this state as text.
 */
package com.evvivel.mini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.VideoView;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class FullscreenActivitiesTest {

    @Test
    public void aVideoFillsTheScreenInLandscapeWithoutTheToolbarAndBackLeavesIt() {
        ActivityController<VideoFullscreenActivity> controller = Robolectric.buildActivity(VideoFullscreenActivity.class).setup();
        VideoFullscreenActivity screen = controller.get();
        screen.urlEditText.setText("video.example/clip");
        screen.goButton.performClick();
        assertEquals("https://video.example/clip", screen.webView.getUrl());

        AtomicBoolean ended = new AtomicBoolean();
        screen.webView.getWebChromeClient().onShowCustomView(new VideoView(screen), () -> ended.set(true));
        assertTrue(screen.webView.isFullscreen());
        assertEquals(View.VISIBLE, screen.fullscreenContainer.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land"); // the screen turns as asked
        // configurationChange hands the new landscape configuration to the activity, and only then
        // is the toolbar checked as hidden.
        controller.configurationChange();
        assertEquals(View.GONE, screen.toolbarContainer.getVisibility());

        // Back runs the callback given to onShowCustomView and leaves full screen without
        // navigating.
        screen.onBackPressed();
        assertTrue(ended.get());
        assertFalse(screen.webView.isFullscreen());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, screen.toolbarContainer.getVisibility());
        assertEquals("https://video.example/clip", screen.webView.getUrl());
    }

    @Test
    public void theDebugScreenTellsWhetherItIsFullScreen() {
        DebugFullscreenActivity screen = Robolectric.buildActivity(DebugFullscreenActivity.class).setup().get();
        screen.webView.getWebChromeClient().onShowCustomView(new VideoView(screen), () -> { });
        screen.testButton.performClick();
        // The text is compared exactly, so the button's format must stay as shown for both states.
        assertEquals("Fullscreen: true | Container: VIS", screen.testButton.getText().toString());
        screen.onBackPressed();
        screen.testButton.performClick();
        assertEquals("Fullscreen: false | Container: GONE", screen.testButton.getText().toString());
    }
}
