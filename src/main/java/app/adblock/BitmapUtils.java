/*
 * Favicon support for search engines: a shared three-thread pool, a main-looper handler and a
 * private cache directory, plus static tables of favicon URLs and brand colours keyed by engine
 * display name. fetchFavicon only queues a ContentLoadTask on the pool and returns at once. The
 * static helpers cover each step such a task can use: download a favicon over HTTP, save it as PNG
 * to the path from cacheFile, or draw a coloured circle with a letter when no image is available.
 */
package app.adblock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapUtils {
    private static final String TAG = "SearchEngineFavicon";



    /**
     * Fixed pool of three threads: at most three fetches run at once and later ones wait in its
     * queue.
     */
    public final ExecutorService executor;
    /**
     * Handler bound to the main looper, so work posted to it runs on the UI thread.
     */
    public final Handler mainHandler;
    public final File cacheDir;

    public BitmapUtils(Context context) {
        context.getApplicationContext();
        this.executor = Executors.newFixedThreadPool(3);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Favicons are stored under the app's private files directory, in the subfolder
        // "search_engine_favicons".
        this.cacheDir = new File(context.getFilesDir(), "search_engine_favicons");

        if (!cacheDir.exists()) {
            // The directory is created on first construction. The result of mkdirs is not checked,
            // so a failure shows up later when a file is written.
            cacheDir.mkdirs();
        }
    }

    /**
     * Keys are case-sensitive display names, so an unknown or differently cased engine name gets
     * null from get.
     */
    public static final HashMap<String, String> faviconUrls = new HashMap<>();
    static {
        faviconUrls.put("Google", "https://www.google.com/favicon.ico");
        faviconUrls.put("Bing", "https://www.bing.com/favicon.ico");
        faviconUrls.put("DuckDuckGo", "https://duckduckgo.com/favicon.ico");
        faviconUrls.put("Yahoo", "https://www.yahoo.com/favicon.ico");
        faviconUrls.put("Yandex", "https://yandex.com/favicon.ico");
        faviconUrls.put("Retifo", "https://www.retifo.com/assets/img/favicon.ico");
    }

    // Brand colors per search engine
    public static final HashMap<String, Integer> brandColors = new HashMap<>();
    static {
        // Color.parseColor turns each six-digit hex string into a fully opaque ARGB int when the
        // class loads. The keys match those in faviconUrls.
        brandColors.put("Google", Color.parseColor("#4285F4"));
        brandColors.put("Bing", Color.parseColor("#008373"));
        brandColors.put("DuckDuckGo", Color.parseColor("#DE5833"));
        brandColors.put("Yahoo", Color.parseColor("#410093"));
        brandColors.put("Yandex", Color.parseColor("#FC0D1B"));
        brandColors.put("Retifo", Color.parseColor("#FF6B35"));
    }

    /**
     * Returns immediately. The result reaches the callback only through the queued task, which
     * gets this instance, the engine name, the callback and the mode value 8.
     */
    public final void fetchFavicon(String engineName, EngineFaviconCallback callback) {
        executor.execute(new androidx.emoji2.text.ContentLoadTask(
                this,
                engineName,
                callback,
                8
        ));
    }

    /**
     * Fetches with 3 s connect and 5 s read timeouts. Any status other than 200 returns null, as
     * does any exception, including a timeout. An undecodable body also gives null, because
     * BitmapFactory.decodeStream returns null for it.
     */
    public static Bitmap downloadFavicon(String urlString) {
        InputStream input = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                input = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                Log.d(TAG, "Downloaded favicon from: " + urlString);
                return bitmap;
            } else {
                Log.w(TAG, "Failed to download favicon: " + responseCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error downloading favicon", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (java.io.IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Failures are logged and swallowed, and a null bitmap throws inside the try and is caught, so
     * the caller cannot tell whether the file was written.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
            Log.d(TAG, "Saved favicon to cache: " + file.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "Failed to save favicon to cache", e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }


    /**
     * Example: size 48 gives a circle of radius 24 filling the square and white bold text 28.8 px
     * high. The baseline sits at 24 plus half the glyph bounds height, which roughly centres the
     * letter vertically. A size of 0 makes createBitmap throw.
     */
    public static Bitmap createFallbackIcon(int color, int size, String letter) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);

        android.graphics.Rect bounds = new android.graphics.Rect();
        paint.getTextBounds(letter, 0, letter.length(), bounds);
        // drawText places the baseline, so shifting it down by half the measured glyph height
        // moves the glyph's middle toward the centre of the circle.
        canvas.drawText(letter, radius, radius + (bounds.height() / 2f), paint);

        return bitmap;
    }

    /**
     * Example: "DuckDuckGo" becomes "duckduckgo.png" and "My Engine!" becomes "my_engine_.png".
     * Different names can map to the same file, such as "A B" and "a_b".
     */
    public File cacheFile(String engineName) {
        String filename = engineName.toLowerCase()
                .replaceAll("[^a-z0-9]", "_") + ".png";
        return new File(cacheDir, filename);
    }
}
