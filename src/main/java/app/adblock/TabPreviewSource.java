package app.adblock;

import android.graphics.Bitmap;

/**
 * Receives a favicon on success, or the URL and an error code on failure.
 */
public interface TabPreviewSource {
    void onFaviconLoaded(Bitmap favicon);
    void onFaviconFailed(String url, int errorCode);
}
