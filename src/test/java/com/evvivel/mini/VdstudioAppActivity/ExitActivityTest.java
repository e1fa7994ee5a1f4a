/*
 * Robolectric tests of the two exit screens. Cancel finishes only the exit screen. On
 * ExitActivity, Exit finishes the splash, start and exit screens and then ends the process with
 * status 0. On ExitActivityHome, Exit finishes the browser as well as itself. The screens being
 * closed are built before the exit screen so they are live when its button is tapped.
 */
package com.evvivel.mini.VdstudioAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class ExitActivityTest {
    @Test
    public void cancelClosesOnlyThisScreen() {
        // The start screen is live underneath, so the test can show that Cancel leaves it open.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btncancel).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(start.isFinishing());
    }

    @Test
    public void exitClosesTheStartScreensThenEndsTheApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // A real System.exit would stop the JVM running the tests; this manager's checkExit throws
        // instead, carrying the status in the message, so the test catches it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            exit.findViewById(R.id.btnexit).performClick();
            // Reached only if the click returned without trying to exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run without the manager, whatever the outcome.
            System.setSecurityManager(null);
        }
        // The screens were already finishing when the exit was stopped, so the app closes them
        // before calling System.exit.
        assertTrue(splash.isFinishing() && start.isFinishing() && exit.isFinishing());
    }

    @Test
    public void homeExitClosesTheBrowserAndCancelLeavesIt() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ExitActivityHome exit = Robolectric.buildActivity(ExitActivityHome.class).setup().get();
        exit.findViewById(R.id.btncancel).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(browser.isFinishing());
        // A new exit screen is built because the first one finished on Cancel.
        exit = Robolectric.buildActivity(ExitActivityHome.class).setup().get();
        exit.findViewById(R.id.btnexit).performClick();
        assertTrue(browser.isFinishing() && exit.isFinishing());
    }
}
