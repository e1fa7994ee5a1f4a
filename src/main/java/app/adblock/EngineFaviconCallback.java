package app.adblock;

import android.graphics.Bitmap;

/**
 * Receives a favicon on success, or the URL and an error code on failure.
 */
public interface EngineFaviconCallback {
    void onFaviconLoaded(Bitmap favicon);
    void onFaviconFailed(String engineName, int brandColor);
}
