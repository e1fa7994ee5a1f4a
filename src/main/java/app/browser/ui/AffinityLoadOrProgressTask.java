/*
 * Fetches speed-dial data over HTTP, saves the usable items to the local database and hands them
 * to the main thread; it can instead update the address bar's progress for the tab on screen. Mode
 * 1 starts a loading job by launching a thread that runs mode 0, which blocks on the network. Mode
 * 0 reports each outcome by posting to the main looper, except network errors, which go to the
 * activity's retry method. The default mode reads and writes views, so it must run on the main
 * thread.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.activity.DeferredAction;

import app.speeddial.SpeedDialItem;

import com.evvivel.mini.activity.BrowserActivity;

import db.AffinityDatabase;

import app.browser.actions.TabList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of three jobs picked by mode. Modes 0 and 1 treat url as the request address; the
 * default mode treats it as the key of the tab whose progress is shown.
 */
public final class AffinityLoadOrProgressTask implements Runnable {

    // 0: load affinity data, 1: start loading it on a new thread, otherwise: update the page progress bar
    public final int mode;
    public final BrowserActivity activity;
    public final String url;
    /**
     * progress is the bar value in the default mode; in modes 0 and 1 it is only carried along to
     * the retry call.
     */
    public final int progress;

    public AffinityLoadOrProgressTask(BrowserActivity activity, String url, int progress, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.url = url;
        this.progress = progress;
    }

    @Override
    public void run() {
        // i is used twice: it stays 0 as the read offset while the body is read, and only then
        // counts through the data array. Changing it before the read loop ends would corrupt the
        // buffer writes.
        int i = 0;
        switch (this.mode) {
            case 0: {
                BrowserActivity browserActivity = this.activity;
                String url = this.url;
                HttpURLConnection httpURLConnection = null;
                try {
                    try {
                        // A malformed address throws MalformedURLException, which is an
                        // IOException, before any connection exists, so it takes the retry path
                        // and returns without disconnecting.
                        httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                        httpURLConnection.setRequestMethod("GET");
                        // Connects may take up to 50 s. The 20 s read timeout applies to each
                        // read, not to the whole body.
                        httpURLConnection.setConnectTimeout(50000);
                        httpURLConnection.setReadTimeout(20000);
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                        // This call performs the request; a timeout here surfaces as a
                        // SocketTimeoutException, which the retry path also handles.
                        int responseCode = httpURLConnection.getResponseCode();
                        // For a non-2xx code the error stream is read so its body can be logged.
                        // It can be null, which leaves body null.
                        InputStream inputStream = responseCode >= 200 && responseCode < 300 ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
                        String body = null;
                        if (inputStream != null) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // The 4096-byte buffer is refilled on each read, while the output
                            // stream grows until it holds the whole body in memory.
                            byte[] buffer = new byte[4096];
                            while (true) {
                                int read = inputStream.read(buffer, i, 4096);
                                if (read == -1) {
                                    break;
                                }
                                byteArrayOutputStream.write(buffer, i, read);
                            }
                            byteArrayOutputStream.flush();
                            // Bytes are decoded only once the whole body is collected, so a
                            // multi-byte UTF-8 character split across two reads stays intact.
                            body = byteArrayOutputStream.toString("UTF-8");
                            inputStream.close();
                        }
                        // A missing body is logged as the text null.
                        Log.i("Loadaffinitydata", String.valueOf(body));
                        // An error body is logged but never parsed; only a 2xx body goes on to
                        // JSON.
                        if (body != null && responseCode >= 200 && responseCode < 300) {
                            try {
                                JSONObject json = new JSONObject(body);
                                if (!json.has("data")) {
                                    Log.e("Loadaffinitydata", "Invalid response: missing 'data' field");
                                    // Every failure other than an IOException posts
                                    // BrowserActionRunnable with code 7 to the main looper: a
                                    // missing data field, bad JSON, a non-2xx code and any
                                    // unexpected exception.
                                    new Handler(Looper.getMainLooper()).post(new BrowserActionRunnable(browserActivity, 7));
                                } else {
                                    JSONArray dataArray = json.getJSONArray("data");
                                    Log.i("LoadAffinityData", dataArray.toString());
                                    ArrayList items = new ArrayList();
                                    // Items lacking any of brand, rurl or iurl, or having one
                                    // empty, are dropped. An empty data array still saves and
                                    // posts an empty list.
                                    while (i < dataArray.length()) {
                                        JSONObject item = dataArray.getJSONObject(i);
                                        // Because optString defaults to an empty string, a missing
                                        // field and an empty field are treated alike and both drop
                                        // the item.
                                        String brand = item.optString("brand", "");
                                        String redirectUrl = item.optString("rurl", "");
                                        String imageUrl = item.optString("iurl", "");
                                        if (!brand.isEmpty() && !imageUrl.isEmpty() && !redirectUrl.isEmpty()) {
                                            // SpeedDialItem takes the brand, the image address and
                                            // the redirect address in that order, which is not the
                                            // order they are read in.
                                            items.add(new SpeedDialItem(brand, imageUrl, redirectUrl));
                                        }
                                        i++;
                                    }
                                    // A failed save is only logged; the parsed list is still
                                    // posted to the main thread below.
                                    try (AffinityDatabase affinityDatabase = new AffinityDatabase(browserActivity, 1)) {
                                        affinityDatabase.saveItems(items);
                                        Log.i("LoadAffinityData", "New data saved to database");
                                    } catch (Exception dbError) {
                                        Log.e("LoadAffinityData", "Error saving data to db", dbError);
                                    }
                                    // The list is posted after the save attempt, whether or not
                                    // the save succeeded.
                                    new Handler(Looper.getMainLooper()).post(new DeferredAction(8, items));
                                }
                            } catch (JSONException jsonError) {
                                Log.e("LoadAffinityData", "JSON parsing error: " + jsonError.getMessage(), jsonError);
                                new Handler(Looper.getMainLooper()).post(new BrowserActionRunnable(browserActivity, 7));
                            }
                        } else {
                            Log.e("LoadAffinityData", "Unsuccessful response or null body, code: " + responseCode);
                            new Handler(Looper.getMainLooper()).post(new BrowserActionRunnable(browserActivity, 7));
                        }
                    } catch (IOException ioError) {
                        Log.e("LoadAffinityData", "Network request failed: " + ioError.getMessage(), ioError);
                        // Network errors go to the activity with the original address and
                        // progress, and no code 7 post is made on this path.
                        browserActivity.retryAffinityLoad(url, this.progress, ioError);
                        // With no connection object there is nothing to disconnect, so the method
                        // returns here; otherwise control falls through to the disconnect below.
                        if (httpURLConnection == null) {
                            return;
                        }
                    } catch (Exception error) {
                        Log.e("LoadAffinityData", "Network request failed: " + error.getMessage(), error);
                        new Handler(Looper.getMainLooper()).post(new BrowserActionRunnable(browserActivity, 7));
                        if (httpURLConnection == null) {
                            return;
                        }
                    }
                    // Reached after success, and after a handled exception once a connection
                    // exists.
                    httpURLConnection.disconnect();
                    return;
                } catch (Throwable throwable) {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    throw throwable;
                }
            }
            case 1: {
                int progress = this.progress;
                BrowserActivity browserActivity = this.activity;
                // Mode 0 blocks on the network, so it is started on its own thread. Its results
                // come back through main-looper posts.
                new Thread(new AffinityLoadOrProgressTask(browserActivity, this.url, progress, 0)).start();
                // Returns at once, so the calling thread never waits for the load.
                return;
            }
            // Touches views, so this mode must run on the main thread.
            default: {
                int progress = this.progress;
                BrowserActivity browserActivity = this.activity;
                // If there is no active adapter, nothing happens.
                TabList activeTabAdapter = browserActivity.getActiveTabAdapter();
                if (activeTabAdapter != null) {
                    // In this mode url holds a tab id, which is looked up by hash in the active
                    // adapter; an unknown id gives -1 and is ignored.
                    int index = activeTabAdapter.indexOf(this.url);
                    // Progress from tabs other than the one on screen is ignored.
                    if (index != -1 && index == browserActivity.activePager.getCurrentItem()) {
                        // Below 100 the bar is shown (VISIBLE). At 100 or more it is hidden with
                        // INVISIBLE, which keeps its layout space.
                        if (progress < 100) {
                            View view = browserActivity.urlProgressContainer;
                            // Showing the progress needs both the container and the bar; hiding it
                            // needs only the container.
                            if (!(view == null || browserActivity.urlProgressBar == null)) {
                                view.setVisibility(0);
                                browserActivity.urlProgressBar.setProgress(progress);
                            }
                        } else {
                            View view = browserActivity.urlProgressContainer;
                            if (view != null) {
                                view.setVisibility(4);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
