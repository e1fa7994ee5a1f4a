/*
 * Registered beside DeviceWebView in each test's @Config shadows. The static method gets an empty
 * body, so the setting is neither applied nor recorded and tests cannot read it back.
 */
package com.evvivel.mini;

import android.webkit.WebSettings;
import androidx.webkit.WebSettingsCompat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * With DeviceWebView: a device's WebView (from Chromium 105) takes the algorithmic darkening that the app asks for
 * in dark and private tabs; Robolectric's WebView lacks it and androidx.webkit would refuse the call.
 */
@Implements(value = WebSettingsCompat.class, isInAndroidSdk = false)
public class DeviceWebSettings {
    @Implementation
    protected static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
    }
}
