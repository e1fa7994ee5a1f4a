package com.unity3d.services.banners;

/** Stand-in for the Unity Ads SDK (an ad service, not served here): a banner's size in dp, which no ad fills. */
public final class UnityBannerSize {
    /**
     * Width and height are dropped here, unlike Unity Ads, which keeps them.
     */
    public UnityBannerSize(int width, int height) {
    }
}
