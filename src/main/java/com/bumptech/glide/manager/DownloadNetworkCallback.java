/*
 * Reacts to a lost network by posting work to the main looper; the posted DeferredAction holds
 * this callback and reaches the service through it.
 */
package com.bumptech.glide.manager;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

/**
 * A network callback (kind 1, service the DownloadService): when the network is lost, the
 * running downloads are paused on the main thread.
 */
public final class DownloadNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final Object service;

    public DownloadNetworkCallback(int kind, Object service) {
        this.service = service;
    }

    @Override
    public final void onLost(Network network) {
        // Network callbacks arrive off the main thread, so the work is posted here rather than run
        // in place.
        new Handler(Looper.getMainLooper()).post(new androidx.activity.DeferredAction(19, this));
    }
}
