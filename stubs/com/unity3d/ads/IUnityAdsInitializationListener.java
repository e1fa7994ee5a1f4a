package com.unity3d.ads;

/**
 * Stand-in for the Unity Ads SDK (an ad service, not served here): the listener that learns how
 * {@link UnityAds#initialize} ended.
 */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
