package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads SDK (an ad service, not served here). It shows no ad: initialisation
 * completes on the main thread, and every banner then finds nothing to show (see BannerView).
 */
public final class UnityAds {
    /** Why initialisation failed. */
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR
    }

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        // Always completes, ignoring the game id, unlike Unity Ads, which can report a failure.
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }
}
