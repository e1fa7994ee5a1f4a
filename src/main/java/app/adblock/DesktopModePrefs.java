/*
 * Process-wide holder for the desktop-site flag, read once from the "DesktopModePrefs"
 * preferences. The default user agent is captured the first time applyDesktopSettings runs. Each
 * later call switches a WebSettings object between a fixed desktop Chrome user agent and that
 * saved one.
 */
package app.adblock;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

/**
 * Desktop-site mode: the stored flag and the user agent and viewport settings it selects.
 */
public final class DesktopModePrefs {
    public static DesktopModePrefs instance;
    public final SharedPreferences prefs;
    // The first user agent string seen
    public String userAgent;
    /**
     * Assigning this field changes later applyDesktopSettings calls but does not write the stored
     * preference.
     */
    public boolean desktopModeEnabled;

    // === Desktop user agent ===
    public DesktopModePrefs(Context context) {
        this.prefs = context.getApplicationContext()
                .getSharedPreferences("DesktopModePrefs", Context.MODE_PRIVATE);
        this.desktopModeEnabled = prefs.getBoolean("desktop_mode_enabled", false);
    }

    /**
     * Lazy singleton behind a class-level lock. The context matters only on the first call, and
     * later callers get the same instance whatever context they pass.
     */
    public static synchronized DesktopModePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new DesktopModePrefs(context);
        }
        return instance;
    }

    /**
     * Desktop mode is read from "desktop_mode_enabled" once, at construction.
     */
    public void applyDesktopSettings(WebSettings settings) {
        // save original UA first time
        if (userAgent == null) {
            userAgent = settings.getUserAgentString();
        }

        // The desktop branch also turns on pinch zoom without on-screen controls and sets an 8 px
        // minimum font.
        if (desktopModeEnabled) {
            settings.setUserAgentString(
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) "
                            + "AppleWebKit/537.36 (KHTML, like Gecko) "
                            + "Chrome/120.0.0.0 Safari/537.36");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setMinimumFontSize(8);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        } else {
            // Restores the agent saved on the first call. This branch does not reset zoom or
            // minimum font size, so those keep any values the desktop branch set earlier.
            settings.setUserAgentString(
                    userAgent);

            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }
}
