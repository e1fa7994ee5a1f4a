/*
 * Holds a tab in a form that can be stored as JSON. The constructor turns the preview and favicon
 * bitmaps into Base64 strings: the preview as JPEG at quality 80 scaled to fit 720 px, the favicon
 * as PNG scaled to fit 128 px. toJson and fromJson convert to and from a JSONObject, using the
 * same defaults for a missing title or url.
 */
package app.tabs;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class TabSnapshot {
    public String id;

    public String title;
    public String url;

    public String preview;

    public String favicon;

    public String backForwardList;


    public TabSnapshot(String id, String title, String url, Bitmap preview, Bitmap favicon) {
        this.id = id;
        this.title = title;
        this.url = url;
        // A null preview leaves the field null, so toJson omits it.
        if (preview != null) {
            String previewBase64 = null;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            int quality = 80;
            int maxSize = 720;
            try {
                // Math.max(1, …) keeps a zero width or height from dividing by zero.
                int originalWidth = Math.max(1, preview.getWidth());
                int originalHeight = Math.max(1, preview.getHeight());
                // The ratio is capped at 1, so images are only shrunk: 1440×900 gives min(0.5,
                // 0.8) = 0.5, which is 720×450.
                float scaleRatio = Math.min(
                        1f,
                        Math.min(
                                (float) maxSize / originalWidth,
                                (float) maxSize / originalHeight
                        )
                );

                Bitmap scaledBitmap = preview;

                int scaledWidth = Math.max(1, Math.round(originalWidth * scaleRatio));
                int scaledHeight = Math.max(1, Math.round(originalHeight * scaleRatio));

                // A copy is made only when the size changes; otherwise the caller's bitmap is
                // compressed directly.
                if (scaledWidth != originalWidth || scaledHeight != originalHeight) {
                    scaledBitmap = Bitmap.createScaledBitmap(preview, scaledWidth, scaledHeight, true);
                }
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                scaledBitmap.compress(format, quality, outputStream);
                byte[] compressedBytes = outputStream.toByteArray();

                // Only the scaled copy is recycled, never the bitmap passed in.
                if (scaledBitmap != preview) {
                    scaledBitmap.recycle();
                }
                previewBase64 = Base64.encodeToString(compressedBytes, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.preview = previewBase64;
        }

        if (favicon != null) {
            String faviconBase64 = null;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            int quality = 100;
            // 256×64 scales by 0.5 to 128×32, while 16×16 stays as it is.
            int maxSize = 128;
            try {
                int originalWidth = Math.max(1, favicon.getWidth());
                int originalHeight = Math.max(1, favicon.getHeight());
                float scaleRatio = Math.min(
                        1f,
                        Math.min(
                                (float) maxSize / originalWidth,
                                (float) maxSize / originalHeight
                        )
                );

                Bitmap scaledBitmap = favicon;

                int scaledWidth = Math.max(1, Math.round(originalWidth * scaleRatio));
                int scaledHeight = Math.max(1, Math.round(originalHeight * scaleRatio));

                if (scaledWidth != originalWidth || scaledHeight != originalHeight) {
                    scaledBitmap = Bitmap.createScaledBitmap(favicon, scaledWidth, scaledHeight, true);
                }
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                scaledBitmap.compress(format, quality, outputStream);
                byte[] compressedBytes = outputStream.toByteArray();

                if (scaledBitmap != favicon) {
                    scaledBitmap.recycle();
                }
                faviconBase64 = Base64.encodeToString(compressedBytes, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.favicon = faviconBase64;
        }
    }

    /**
     * getString throws JSONException when id is missing; the other keys fall back to defaults or
     * null.
     */
    public static TabSnapshot fromJson(JSONObject json) throws JSONException {
        String id = json.getString("id");
        String title = json.optString("title", "New Tab");
        String url = json.optString("url", "");
        TabSnapshot tab = new TabSnapshot();
        tab.id = id;
        tab.title = title;
        tab.url = url;
        tab.preview = json.optString("preview", null);
        tab.favicon = json.optString("favicon", null);
        tab.backForwardList = json.optString("backForwardList", null);
        return tab;
    }


    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", id);
        // Null title and url become the same defaults fromJson uses, and null optional fields are
        // left out, so a round trip keeps them null.
        json.put("title", title != null ? title : "New Tab");
        json.put("url", url != null ? url : "");

        if (preview != null) json.put("preview", preview);
        if (favicon != null) json.put("favicon", favicon);
        if (backForwardList != null) json.put("backForwardList", backForwardList);

        return json;
    }

    /**
     * Used by fromJson and leaves every field null.
     */
    public TabSnapshot() {}
}
