package com.unity3d.services.banners;

/** Stand-in for the Unity Ads SDK (an ad service, not served here): a banner's size in dp. */
public final class UnityBannerSize {
    public final int width;
    public final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
