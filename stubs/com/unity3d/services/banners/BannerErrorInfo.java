package com.unity3d.services.banners;

/** Stand-in for the Unity Ads SDK (an ad service, not served here): why a banner did not load. */
public final class BannerErrorInfo {
    public BannerErrorInfo(String errorMessage) {
    }
}
