/*
 * Lets a favicon loader report either outcome through a single object.
 */
package app.adblock;

import android.graphics.Bitmap;

/**
 * Receives a search engine's favicon on success, or the engine's name and brand colour on failure.
 */
public interface EngineFaviconCallback {
    void onFaviconLoaded(Bitmap favicon);
    void onFaviconFailed(String engineName, int brandColor);
}
