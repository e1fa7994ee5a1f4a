package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.emoji2.text.ContextHelper;
import androidx.webkit.Profile;
import androidx.webkit.ProfileStore;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import app.adblock.DesktopModePrefs;
import app.adblock.TextOnlyPrefs;

import java.util.HashMap;
import java.util.Map;

public final class CustomWebView extends WebView {

    public ChromeCallback pageLoadListener;
    public FaviconListener faviconListener;
    public FrameLayout fullscreenContainer;
    public FrameLayout secondaryFullscreenContainer;
    public boolean incognito = false;
    public static String incognitoProfileName = null;

    public final Context appContext;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ValueCallback filePathCallback;

    public int savedOrientation;
    public int savedFlags;

    public Activity activity;

    public NewTabListener newTabListener;
    public static CookieManager cookieManager;
    public boolean darkModeApplied = false;

    public CustomWebView(Context context) {
        super(context);
        appContext = context;

        // Everything below needs a context. Without one, only the plain WebViewClient further down
        // is set, with no chrome client or download listener.
        Context baseContext = getContext();
        if (baseContext != null) {
            // Reliable Activity extraction using getBaseContext()
            Context current = baseContext;
            // Walks down the wrapper chain until an Activity appears. If none does, activity stays
            // null: getCurrentOrientation then reports "Unknown", and setSmartOrientation
            // dereferences it without a check.
            while (current instanceof android.content.ContextWrapper) {
                if (current instanceof Activity) {
                    activity = (Activity) current;
                    break;
                }
                current = ((android.content.ContextWrapper) current).getBaseContext();
            }

            // WebView-specific settings
            SharedPreferences prefs = baseContext.getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
            WebSettings s = getSettings();

            // ✅ KEEP for all profiles (webview-specific)
            s.setJavaScriptEnabled(prefs.getBoolean("javascript_enabled", true));
            s.setLoadsImagesAutomatically(prefs.getBoolean("images_enabled", true));
            s.setTextZoom(prefs.getInt("text_zoom", 100));

            // ✅ CookieManager
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(prefs.getBoolean("cookies_enabled", true));
            // Do Not Track also blocks third-party cookies for this view and, below, DOM storage.
            if (prefs.getBoolean("do_not_track", false)) {
                cm.setAcceptThirdPartyCookies(this, false);
            } else {
                cm.setAcceptThirdPartyCookies(this, true);
            }

            // ✅ Storage
            if (prefs.getBoolean("do_not_track", false)) {
                s.setDomStorageEnabled(false);
            } else {
                s.setDomStorageEnabled(true);
            }
            if (prefs.getBoolean("cache_enabled", true)) {
                Log.d("customwebview","cacheenabled");
                if (prefs.getBoolean("do_not_track", false)){
                    // -1 is WebSettings.LOAD_DEFAULT; do_not_track only changes whether database
                    // storage is on.
                    s.setCacheMode(-1);
                    s.setDatabaseEnabled(false);
                }
                else{
                    s.setCacheMode(-1);
                    s.setDatabaseEnabled(true);
                }
            } else {
                // 2 is WebSettings.LOAD_NO_CACHE.
                s.setCacheMode(2);
                s.setDatabaseEnabled(false);
            }

            // ✅ Permissions
            s.setGeolocationEnabled(prefs.getBoolean("location_enabled", false));
            boolean allowPopups = !prefs.getBoolean("block_popups", false);
            s.setJavaScriptCanOpenWindowsAutomatically(allowPopups);
            s.setSupportMultipleWindows(allowPopups);
            s.setLoadWithOverviewMode(true);          // Scale content to fit
            s.setUseWideViewPort(true);
            s.setBuiltInZoomControls(true);
            s.setDisplayZoomControls(false); // Hide zoom buttons for cleaner UI
            s.setSupportZoom(true);

            s.setDefaultTextEncodingName("utf-8");
            s.setMediaPlaybackRequiresUserGesture(false);
            s.setAllowFileAccess(true);
            s.setAllowContentAccess(true);
            s.setAllowFileAccessFromFileURLs(false);
            s.setAllowUniversalAccessFromFileURLs(false);
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Enable AppCache via reflection where the methods still exist
            try {
                // getMethod throws when the platform no longer has these setters. The first
                // failure skips the remaining calls and is only logged.
                java.lang.reflect.Method setAppCacheEnabled = WebSettings.class.getMethod("setAppCacheEnabled", boolean.class);
                setAppCacheEnabled.invoke(s, true);
                java.lang.reflect.Method setAppCachePath = WebSettings.class.getMethod("setAppCachePath", String.class);
                setAppCachePath.invoke(s, getContext().getCacheDir().getAbsolutePath());
                java.lang.reflect.Method setAppCacheMaxSize = WebSettings.class.getMethod("setAppCacheMaxSize", long.class);
                setAppCacheMaxSize.invoke(s, Long.MAX_VALUE);
            } catch (Exception e) {
                Log.d("CustomWebView", "AppCache reflection not supported", e);
            }

            // Try to enable hardware acceleration via reflection
            try {
                // If the lookup fails, only the log is written; setLayerType below still requests
                // a hardware layer.
                java.lang.reflect.Method setHardwareAccelerated = WebView.class.getMethod("setHardwareAccelerated", boolean.class);
                setHardwareAccelerated.invoke(this, true);
            } catch (Exception e) {
                Log.d("CustomWebView", "Hardware acceleration reflection not supported", e);
            }

            DesktopModePrefs.getInstance(baseContext).applyDesktopSettings(s);

            // Only toggle images when enabled
            TextOnlyPrefs tp = TextOnlyPrefs.getInstance(baseContext);
            // Text-only mode turns images off; otherwise the images_enabled value decides.
            if (tp.textOnlyEnabled) {
                s.setLoadsImagesAutomatically(false);
                s.setBlockNetworkImage(true);
            } else {
                s.setLoadsImagesAutomatically(prefs.getBoolean("images_enabled", true));
                s.setBlockNetworkImage(false);
            }

            // Hardware acceleration and profile settings
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Database storage as the cache block chose above: only with the cache on and Do Not
            // Track off.
            s.setDatabaseEnabled(prefs.getBoolean("cache_enabled", true) && !prefs.getBoolean("do_not_track", false));

            // Background and WebChromeClient
            setBackgroundColor(Color.WHITE);
            setWebChromeClient(new CustomWebChromeClient(this));
            // Deferred by 300 ms so it runs after the constructor has returned; an incognito flag
            // set by then is included in the dark-mode decision.
            postDelayed(this::applyDarkMode, 300);

            // ✅ Download listener
            setDownloadListener(new DownloadStartListener(this, baseContext));

            setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            setVerticalScrollBarEnabled(true);
            setHorizontalScrollBarEnabled(false);
        }

        setWebViewClient(new WebViewClient());

        // CookieManager is process-wide and this static field is set once, so the block runs only
        // for the first view built in the process. It applies cookies_enabled and do_not_track as
        // the settings above do.
        try {
            if (cookieManager == null) {
                SharedPreferences cookiePrefs = getContext().getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
                cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(cookiePrefs.getBoolean("cookies_enabled", true));
                cookieManager.setAcceptThirdPartyCookies(this, !cookiePrefs.getBoolean("do_not_track", false));
            }
        } catch (Exception e) {
            Log.e("CustomWebView", "Failed to initialize CookieManager", e);
        }
    }

    public static void setSmartOrientationFor(CustomWebView view, String notificationType) {
        view.setSmartOrientation(notificationType);
    }

    //Singleton-like generation for incognito
    private String getIncognitoProfileName() {
        // Static, so every incognito view in the process shares one profile. It is named from the
        // clock at the first call, e.g. "incognito_" followed by the epoch milliseconds of that
        // moment.
        if (incognitoProfileName == null) {
            incognitoProfileName = "incognito_" + System.currentTimeMillis();
        }
        return incognitoProfileName;
    }

    /**
     * notificationType must not be null, since switching on a null String throws. Only "Video"
     * locks landscape; "Game" and every other value follow the sensor.
     */
    private void setSmartOrientation(String notificationType) {
        switch (notificationType) {
        case "Video":
            // Smart video: Landscape with constraint (no sensor)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
        case "Game":
            // Smart game: follow the sensor
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            break;
        default:
            // Normal: follow the sensor
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            break;
        }
    }

    public final void applyDarkMode() {
        try {
            Context cwContext = getContext();
            if (cwContext != null) {
                Context safeContext = cwContext;
                ContextHelper manager = ContextHelper.palette(safeContext);

                // Check if dark mode is enabled in preferences OR incognito mode
                boolean darkMode = manager.isDark() || incognito;

                WebSettings settings = getSettings();

                // Incognito forces the dark branch whatever the preference says.
                if (darkMode) {
                    // Enable dark mode
                    if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true);
                    }

                    // FORCE_DARK takes precedence. The platform setForceDark is used only without it, and
                    // only from Android 10 (Q) on, so older devices without the flag get no forced
                    // dark.
                    if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                        WebSettingsCompat.setForceDark(settings, WebSettings.FORCE_DARK_ON);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        settings.setForceDark(WebSettings.FORCE_DARK_ON);
                    }
                } else {
                    // Disable dark mode
                    if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, false);
                    }

                    if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                        WebSettingsCompat.setForceDark(settings, WebSettings.FORCE_DARK_AUTO);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        settings.setForceDark(WebSettings.FORCE_DARK_OFF);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CustomWebView", "Error applying dark mode: " + e.getMessage());
        }
    }

    public final void exitFullscreen() {
        // This toast appears on every call, before the fullscreen check.
        Toast.makeText(getContext(), "🔙 Programmatic fullscreen exit triggered", Toast.LENGTH_SHORT).show();
        if (isFullscreen() && getWebChromeClient() instanceof CustomWebChromeClient) {
            ((CustomWebChromeClient) getWebChromeClient()).onHideCustomView();
        } else {
            Toast.makeText(getContext(), "⚠️ Not in fullscreen or invalid WebChromeClient", Toast.LENGTH_SHORT).show();
        }
    }

    //Applies a new full-screen layout to the content view
    public final void relayoutFullscreen() {
        if (!isFullscreen() || customView == null) {
            return;
        }

        // The secondary container takes precedence; the first container is used only when it is
        // unset.
        if (secondaryFullscreenContainer != null) {
            // Fullscreen content is in secondaryFullscreenContainer
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                    );
            customView.setLayoutParams(params);
            // Ensure the container itself is correctly sized
            secondaryFullscreenContainer.setLayoutParams(new FrameLayout.LayoutParams(
                                                             FrameLayout.LayoutParams.MATCH_PARENT,
                                                             FrameLayout.LayoutParams.MATCH_PARENT
                                                             ));
        } else if (fullscreenContainer != null) {
            // Fallback: Fullscreen content is in fullscreenContainer
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                    );
            customView.setLayoutParams(params);
            fullscreenContainer.setLayoutParams(new FrameLayout.LayoutParams(
                                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                                    FrameLayout.LayoutParams.MATCH_PARENT
                                                    ));
        }
    }

    /**
     * Leaves fullscreen through the chrome client before the WebView itself is destroyed.
     */
    @Override
    public final void destroy() {
        // If fullscreen is active, exit it first
        if (isFullscreen()) {
            exitFullscreen();
        }
        // An incognito view leaves incognito, so the cookies it turned off come back.
        if (incognito) {
            setIncognitoMode(false);
        }
        super.destroy();
    }

    /**
     * A secondary container alone counts as fullscreen even with no custom view, so exitFullscreen
     * and destroy can call onHideCustomView without one.
     */
    public final boolean isFullscreen() {
        // Fullscreen while a custom view is shown or the secondary container is set
        return customView != null || secondaryFullscreenContainer != null;
    }

    /**
     * Only the preference keys below are re-read; text-only and desktop mode are not consulted. An
     * incognito view keeps DOM storage, cache and database storage off.
     */
    public final void reapplySettings() {
        if (getContext() == null) return;  // safety

        SharedPreferences prefs = getContext().getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
        WebSettings s = getSettings();

        // Re-apply the preference-driven settings
        s.setJavaScriptEnabled(prefs.getBoolean("javascript_enabled", true));
        s.setLoadsImagesAutomatically(prefs.getBoolean("images_enabled", true));
        s.setTextZoom(prefs.getInt("text_zoom", 100));

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(prefs.getBoolean("cookies_enabled", true));
        if (prefs.getBoolean("do_not_track", false)) {
            cm.setAcceptThirdPartyCookies(this, false);
        } else {
            cm.setAcceptThirdPartyCookies(this, true);
        }

        if (incognito || prefs.getBoolean("do_not_track", false)) {
            s.setDomStorageEnabled(false);
        } else {
            s.setDomStorageEnabled(true);
        }
        if (!incognito && prefs.getBoolean("cache_enabled", true)) {
            if (prefs.getBoolean("do_not_track", false)) {
                s.setCacheMode(WebSettings.LOAD_DEFAULT);
                s.setDatabaseEnabled(false);
            } else {
                s.setCacheMode(WebSettings.LOAD_DEFAULT);
                s.setDatabaseEnabled(true);
            }
        } else {
            s.setCacheMode(WebSettings.LOAD_NO_CACHE);
            s.setDatabaseEnabled(false);
        }

        s.setGeolocationEnabled(prefs.getBoolean("location_enabled", false));
        boolean allowPopups = !prefs.getBoolean("block_popups", false);
        s.setJavaScriptCanOpenWindowsAutomatically(allowPopups);
        s.setSupportMultipleWindows(allowPopups);

        // Reload current page to apply changes
        reload();
    }

    public String getCurrentOrientation() {
        // Use activity, with safety check
        Context c = activity;
        if (c == null) {
            return "Unknown";  // Safety if not attached
        }
        Configuration config = c.getResources().getConfiguration();

        switch (config.orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            return "Portrait";
        case Configuration.ORIENTATION_LANDSCAPE:
            return "Landscape";
        default:
            return "Undefined";
        }
    }

    @Override
    public final void loadUrl(String url) {
        try {
            SharedPreferences prefs = getContext().getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
            // With Do Not Track on, the request carries DNT: 1 and an empty Referer. Any failure
            // reading preferences falls through to a plain load.
            if (prefs.getBoolean("do_not_track", false)) {
                // Do Not Track: send DNT header and an empty referrer
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("DNT", "1");
                extraHeaders.put("Referer", "");  // Block referrer
                super.loadUrl(url, extraHeaders);
                return;
            }
        } catch (Throwable t) {
            // Fallback if prefs fail
        }
        super.loadUrl(url);
    }


    @Override
    public final void onPause(){
        super.onPause();
        // pauseTimers and resumeTimers act on every WebView in the process, not just this one.
        // Pausing one view stops JavaScript timers in all of them until some view resumes.
        pauseTimers();
    }

    @Override
    public final void onResume(){
        super.onResume();
        resumeTimers();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt){
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setFaviconListener(FaviconListener listener) {
        this.faviconListener = listener;
    }

    public void setFullscreenContainer(FrameLayout container) {
        fullscreenContainer = container;
        Log.d("CustomWebView", "Fullscreen container set: " + (container != null ? "Success" : "Null"));
        // The container starts hidden with a black background; a null container shows an error
        // toast instead.
        if (container != null) {
            container.setVisibility(View.GONE);  // Hidden by default
            container.setBackgroundColor(Color.BLACK);
            Log.d("CustomWebView", "Fullscreen container initialized");
        } else {
            Log.e("CustomWebView", "Warning: Fullscreen container is null!");
            Toast.makeText(getContext(), "❌ Error: Fullscreen container is null!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ✅ Set incognito mode for this WebView instance
     * @param incognito true to enable incognito mode, false to disable
     */
    public void setIncognito(boolean incognito) {
        setIncognitoMode(incognito);
    }

    public void setIncognitoMode(boolean isIncognito) {
        this.incognito = isIncognito;  // Set the incognito flag
        WebSettings s = getSettings();
        // Leaving incognito puts the view back on the default profile.
        if (isIncognito) {
            // Disable persistence
            s.setCacheMode(WebSettings.LOAD_NO_CACHE);
            s.setDomStorageEnabled(false);
            s.setDatabaseEnabled(false);
            s.setSaveFormData(false);
            // Force dark mode for incognito (WebSettings-level)
            if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(s, true);  // Force dark
            }
            if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                WebSettingsCompat.setForceDark(s, WebSettings.FORCE_DARK_ON);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                s.setForceDark(WebSettings.FORCE_DARK_ON);  // Fallback
            }
            setProfile(getIncognitoProfileName());  // Isolate profile
        } else {
            // Restore normal settings
            s.setCacheMode(WebSettings.LOAD_DEFAULT);
            s.setDomStorageEnabled(true);
            s.setDatabaseEnabled(true);
            s.setSaveFormData(true);
            // Turn off forced darkening
            if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(s, false);
            }
            if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                WebSettingsCompat.setForceDark(s, WebSettings.FORCE_DARK_AUTO);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                s.setForceDark(WebSettings.FORCE_DARK_OFF);
            }
            setProfile(Profile.DEFAULT_PROFILE_NAME);
        }
    }

    public void setOnNewTabRequestedListener(NewTabListener listener) {
        this.newTabListener = listener;
    }

    public void setPageLoadListener(ChromeCallback listener) {
        this.pageLoadListener = listener;
        Log.d("CustomWebView", "Page load listener set: " + (listener != null ? "Success" : "Removed"));
    }

    /**
     * ✅ Set profile for this WebView instance
     * @param profileName The profile name
    **/
    public void setProfile(String profileName) {
        // Any unsupported step throws, and the catch below only logs it. A failed switch never
        // reaches WebViewCompat.setProfile and leaves the view on its current profile.
        try {
            boolean cookiesEnabled = getContext().getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE).getBoolean("cookies_enabled", true);
            // Guard: Only support if feature flag is supported
            if (WebViewFeature.isFeatureSupported("MULTI_PROFILE")) {
                // Get or create profile from the global store, shared by every view
                ProfileStore store = ProfileStore.getInstance();
                // Enable cookies for an incognito profile; the default one follows cookies_enabled
                store.getOrCreateProfile(profileName).getCookieManager().setAcceptCookie(incognito || cookiesEnabled);
                // Apply to this WebView without recreating it
                WebViewCompat.setProfile(this, profileName);

                Log.d("CustomWebView", "Set profile to: " + profileName);
            } else {
                Log.w("CustomWebView", "Profile API not supported (MULTI_PROFILE check failed), using minimal isolation");
                // Fallback: Ensure cookies are disabled for incognito
                if (incognito) {
                    // The flag is off here, so this changes the shared CookieManager and turns
                    // cookies off for every WebView in the process, not only this incognito one,
                    // until a view leaves incognito (destroy included).
                    CookieManager.getInstance().setAcceptCookie(false);
                } else {
                    CookieManager.getInstance().setAcceptCookie(cookiesEnabled);
                }
            }
        } catch (Throwable t) {
            Log.e("CustomWebView", "Failed to set profile: " + t.getMessage());
        }
    }

    /**
     * ✅ Logs the requested scroll threshold
     * @param threshold Scroll threshold
    **/
    public void setScrollThreshold(int threshold) {
        Log.d("CustomWebView", "Scroll threshold set to: " + threshold);
    }

    /**
     * ✅ Logs whether a scroll UI listener was set
     * @param scrollUIListener Listener for scroll UI events
    **/
    public void setScrollUIListener(ScrollUIListener scrollUIListener) {
        Log.d("CustomWebView", "Scroll UI listener set: " + (scrollUIListener != null ? "Success" : "Removed"));
    }

    @Override
    public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            SharedPreferences prefs = getContext().getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
            if (prefs.getBoolean("do_not_track", false)) {
                // Add/override DNT headers
                Map<String, String> dntHeaders = new HashMap<>();
                // Caller headers are copied first, so the DNT and Referer entries below replace
                // any with the same key. A null header map is accepted.
                if (additionalHttpHeaders != null) {
                    dntHeaders.putAll(additionalHttpHeaders);
                }
                dntHeaders.put("DNT", "1");
                dntHeaders.put("Referer", "");  // Block referrer
                super.loadUrl(url, dntHeaders);
                return;
            }
        } catch (Throwable t) {
            // Fallback
        }
        super.loadUrl(url, additionalHttpHeaders);
    }
}
