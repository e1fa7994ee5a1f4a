/*
 * Draws a letter tile through BitmapUtils and returns it as a base64 PNG string that can be used
 * wherever an image address is accepted.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.util.Base64;

import app.adblock.BitmapUtils;

import java.io.ByteArrayOutputStream;

/**
 * Letter-tile images for speed dials.
 */
public final class LetterTileIcon {
    private static final int[] COLORS = {0xFF4285F4, 0xFF34A853, 0xFFEA4335, 0xFF9C27B0, 0xFFFF9800, 0xFF009688};

    private LetterTileIcon() {
    }

    /**
     * The image a new speed dial shows until its favicon arrives: the name's first letter on a colour picked by
     * the name, as a PNG data URI.
     */
    public static String dataUri(String name) {
        // The name must be non-empty, since substring(0, 1) throws on an empty string.
        String letter = name.substring(0, 1).toUpperCase();
        // The remainder of the hash lies in -5..5 and abs maps it to 0..5; for the name "a", hash
        // 97 gives 97 % 6 = 1, the second colour.
        Bitmap tile = BitmapUtils.createFallbackIcon(COLORS[Math.abs(name.hashCode() % COLORS.length)], 96, letter);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        tile.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 on one line, so the data URI has no line breaks.
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
