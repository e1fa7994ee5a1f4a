/*
 * Fetches a site's favicon as a bitmap through Glide, and the result goes to a FaviconSaveCallback
 * that holds both this fetcher and the caller's callback.
 */
package app.windowing;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;

import app.speeddial.FaviconFetchCallback;
import app.speeddial.FaviconSaveCallback;

/**
 * The app's favicon fetcher under this name (kind 2): loads a site's /favicon.ico and hands it to
 * FaviconSaveCallback, which stores it on the speed dial, or reports the failure to the callback.
 */
public final class HttpFetcher {
    public final int kind;

    public HttpFetcher(int kind) {
        this.kind = kind;
    }

    public final void fetchFavicon(String url, FaviconFetchCallback callback, Context context) {
        Uri site = Uri.parse(url);
        // Only the scheme and encoded authority of the address are kept, so any path, query or
        // fragment is dropped and /favicon.ico is requested from the site root; a port in the
        // authority stays.
        Glide.with(context).asBitmap().load(site.getScheme() + "://" + site.getEncodedAuthority() + "/favicon.ico")
                .into(new FaviconSaveCallback(this, callback));
    }
}
