/*
 * A page in the tab asks for the camera, which the app has not been granted. The test expects a
 * dialog explaining this, and expects its positive button to deny the page's request and open the
 * app's details screen in system settings. CameraRequest plays the page's request and records
 * whether deny was called.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.PermissionRequest;
import app.ui.BrowserTabFragment;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.activity.BrowserActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class PermissionPromptTest {

    @Test
    public void aPageAskingForTheCameraTheAppLacksIsRefusedAndEnableOpensTheAppsSettings() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        CustomWebView page = ((BrowserTabFragment) activity.getCurrentFragment()).webView;
        page.loadUrl("https://meet.example/");
        CameraRequest request = new CameraRequest();
        page.getWebChromeClient().onPermissionRequest(request);
        // The chrome client may post its prompt, so the looper is drained before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Camera Permission Required", shadowOf(prompt).getTitle().toString());
        // This one press both denies the request and starts the settings intent checked below.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(request.denied);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The details screen is addressed by a package: URI naming this app.
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
    }

    /** A page's request for the camera, remembering the answer. */
    private static final class CameraRequest extends PermissionRequest {
        boolean denied;

        @Override
        public Uri getOrigin() {
            return Uri.parse("https://meet.example/");
        }

        @Override
        public String[] getResources() {
            // Only video capture is asked for, so the prompt is the camera one.
            return new String[]{RESOURCE_VIDEO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
        }

        @Override
        public void deny() {
            denied = true;
        }
    }
}
