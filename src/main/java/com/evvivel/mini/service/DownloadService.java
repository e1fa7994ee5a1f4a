/*
 * Downloads files over HTTP on a thread pool, records each download in a database and reports
 * progress in a notification. onStartCommand turns intents into calls: a start (no action, an
 * empty action or the start action) inserts a row and calls startDownload, while pause, resume and
 * cancel act on the task kept for that id in activeDownloads. downloadFile reads that same map to
 * find its task and checks the task's cancelled flag after each chunk, so a pause or cancel on the
 * main thread stops the worker's loop. Every notification is posted under id 1001, so each
 * replaces the one before, and the service stops itself once the map empties.
 */
package com.evvivel.mini.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.manager.DownloadNetworkCallback;
import com.evvivel.mini.activity.BrowserActivity;

import app.browser.BrowserUtils;
import app.download.DownloadTask;

import db.AffinityDatabase;
import db.DownloadInfo;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {
    private final static String TAG = "DownloadService";
    public NotificationManager notificationManager;
    public ExecutorService executor;
    public AffinityDatabase downloadDb;
    public Handler mainHandler;
    public ConnectivityManager connectivityManager;
    public DownloadNetworkCallback networkCallback;

    /**
     * Tasks keyed by database id, from startDownload until pause, cancel or downloadFile's finally
     * removes them. The main thread and worker threads both change it, which is why a concurrent
     * map is used.
     */
    public final ConcurrentHashMap<Long, DownloadTask> activeDownloads = new ConcurrentHashMap<>();

    private static final String CHANNEL_ID = "zordominibrowser_download_channel";

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by started intents.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // At most 10 downloads run at once; further tasks wait in the executor's queue.
        executor = Executors.newFixedThreadPool(10);
        downloadDb = new AffinityDatabase(this,2);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());

        // A channel must exist before notifying on Android 8 and later; low importance keeps the
        // frequent progress updates silent.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Downloads",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("Download progress notifications");
        notificationManager.createNotificationChannel(channel);

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The callback is registered only when the system service is present, and onDestroy
        // unregisters it under the same check.
        if (connectivityManager != null) {
            networkCallback = new DownloadNetworkCallback(1, this);
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    @Override
    public final void onDestroy() {
        if (connectivityManager != null && networkCallback != null) {
            try {
                // Unregistering a callback that is not registered throws, so the error is printed
                // and shutdown goes on.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // shutdown lets running and queued tasks finish but accepts no new ones; it does not
        // interrupt workers.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with no action is treated as a start request when it carries a url and a
        // filename; a null intent starts nothing. START_NOT_STICKY keeps the system from
        // redelivering the intent after the process is killed.
        if (intent == null || intent.getAction() == null) {
            if (intent != null) {
                String url = intent.getStringExtra("url");
                String filename = intent.getStringExtra("filename");
                String mimeType = intent.getStringExtra("mimeType");

                if (url != null && filename != null) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
                    builder.setContentTitle(filename);
                    builder.setContentText("Downloading...");
                    builder.setSmallIcon(android.R.drawable.stat_sys_download);
                    builder.setPriority(Notification.PRIORITY_LOW);
                    builder.setProgress(100, 0, false);
                    builder.setOngoing(true);
                    builder.setOnlyAlertOnce(true);

                    // The service goes to the foreground before any work begins, using the same id
                    // 1001 that every later notification reuses.
                    startForeground(1001, builder.build());
                    // The row's id becomes the key shared by the database, activeDownloads and the
                    // pause, resume and cancel intents.
                    long downloadId = downloadDb.insertDownload(url, filename, mimeType);
                    startDownload(downloadId, url, filename, false);
                }
            }
            return START_NOT_STICKY;
        }

        String action = intent.getAction();
        // -1 is the default when the intent has no id extra, and every branch below skips that
        // value.
        long id = intent.getLongExtra("id", -1);

        Log.d(TAG, "onStartCommand received action: " + action + ", id: " + id);

        // action is non-null here, so isEmpty cannot throw; an empty action starts a download just
        // like the start action.
        if ("com.evvivel.statussaver.ACTION_START".equals(action) || action.isEmpty()) {
            String url = intent.getStringExtra("url");
            String filename = intent.getStringExtra("filename");
            String mimeType = intent.getStringExtra("mimeType");

            if (url != null && filename != null) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
                builder.setContentTitle(filename);
                builder.setContentText("Downloading...");
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
                builder.setPriority(Notification.PRIORITY_LOW);
                builder.setProgress(100, 0, false);
                builder.setOngoing(true);
                builder.setOnlyAlertOnce(true);

                startForeground(1001, builder.build());
                long downloadId = downloadDb.insertDownload(url, filename, mimeType);
                startDownload(downloadId, url, filename, false);
            }
        } else if ("com.evvivel.statussaver.ACTION_PAUSE".equals(action)) {
            if (id != -1) {
                pauseDownload(id);
            }
        } else if ("com.evvivel.statussaver.ACTION_RESUME".equals(action)) {
            if (id != -1) {
                Log.d(TAG, "resumeDownload requested for id: " + id);
                DownloadInfo item = downloadDb.getDownload(id);
                if (item != null) {
                    boolean isActive = activeDownloads.containsKey(id);
                    Log.d(TAG, "resumeDownload: status=" + item.status + ", isActive=" + isActive);

                    // Resuming needs no running task and a status of 2 (written by pause), 3
                    // (written on failure) or 0, so a row left at 0 whose task is no longer in the
                    // map can still restart.
                    if (!isActive && (item.status == 2 || item.status == 3 || item.status == 0)) {
                        Toast.makeText(this, "Resuming download...", Toast.LENGTH_SHORT).show();
                        // The status goes back to 0 before the new task runs, and isResume is true
                        // for this start only.
                        downloadDb.updateStatus(0, id);
                        startDownload(id, item.url, item.filename, true);
                    } else {
                        if (isActive) {
                            Log.w(TAG, "Cannot resume: Download is already active");
                        } else {
                            Log.w(TAG, "Cannot resume: Invalid status " + item.status);
                        }
                    }
                } else {
                    Log.e(TAG, "resumeDownload: Item not found for id " + id);
                }
            }
        } else if ("com.evvivel.statussaver.ACTION_CANCEL".equals(action)) {
            if (id != -1) {
                Log.d(TAG, "cancelDownload requested for id: " + id);
                // Stop active task
                DownloadTask task = activeDownloads.get(id);
                if (task != null) {
                    // The flag ends downloadFile's loop at its next chunk; removing the entry now
                    // means the worker's later conditional remove finds nothing to remove.
                    task.cancelled = true;
                    activeDownloads.remove(id);
                }

                // Delete from DB and File
                DownloadInfo item = downloadDb.getDownload(id);
                if (item != null) {
                    if (item.filePath != null) {
                        File file = new File(item.filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // The row is deleted directly, by the table name "downloads" and column "id",
                    // whether or not the file delete above succeeded.
                    downloadDb.getWritableDatabase().delete("downloads", "id=?", new String[]{String.valueOf(id)});
                    
                    // Cancel notification
                    notificationManager.cancel((int) id);
                    
                    // Show a cancelled notification in place of the progress one
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
                    builder.setContentTitle("Download Cancelled");
                    builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                    builder.setAutoCancel(true);
                    // Posting under 1001 replaces the progress notification with this
                    // auto-cancelling one.
                    notificationManager.notify(1001, builder.build());
                }
                
                // The toast appears even when no row existed for the id.
                Toast.makeText(this, "Download cancelled", Toast.LENGTH_SHORT).show();
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * The task goes into the map before it is submitted, so downloadFile's lookup finds it; an
     * earlier entry with the same id is overwritten.
     */
    public final void startDownload(long id, String url, String filename, boolean isResume) {
        Log.d(TAG, "startDownload: id=" + id + ", resume=" + isResume + ", url=" + url);
        DownloadTask task = new DownloadTask(this, id, url, filename, isResume);
        activeDownloads.put(id, task);
        executor.execute(task);
    }

    /**
     * Only a download whose task is in the map can pause. The sizes written back come from the
     * database, so they are the last values downloadFile stored, up to about 500 ms old, with the
     * speed reset to 0.
     */
    public final void pauseDownload(long id) {
        Log.d(TAG, "pauseDownload requested for id: " + id);
        DownloadTask task = activeDownloads.get(id);
        if (task != null) {
            task.cancelled = true;
            activeDownloads.remove(id);
            downloadDb.updateStatus(2, id);

            DownloadInfo item = downloadDb.getDownload(id);
            if (item != null) {
                downloadDb.updateProgress(id, item.downloadedSize, item.totalSize, 0.0);
                Toast.makeText(this, "Download paused", Toast.LENGTH_SHORT).show();
                
                // Update notification to show paused state
                Intent intent = new Intent(this, BrowserActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                String statusText = "Paused • " + BrowserUtils.formatBytes(item.downloadedSize) + " / " + BrowserUtils.formatBytes(item.totalSize);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
                builder.setContentTitle(item.filename);
                builder.setContentText(statusText);
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
                int progress = item.getProgress();
                builder.setProgress(100, progress, false);
                builder.setContentIntent(pendingIntent);
                // A paused notification is not ongoing, so the user can dismiss it.
                builder.setOngoing(false);
                builder.setOnlyAlertOnce(true);
                Notification notification = builder.build();
                notificationManager.notify(1001, notification);
            }
            Log.d(TAG, "pauseDownload completed for id: " + id);
        }
    }

    public final void updateProgressNotification(String filename, long downloadedSize, long totalSize, double speedBytesPerSec) {
        // Integer percent of the known total: 2,500,000 of 10,000,000 bytes gives 25. An unknown
        // total of 0 gives 0 rather than dividing by zero.
        int progress = totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;

        String speedStr = BrowserUtils.formatSpeed(speedBytesPerSec);
        String sizeStr = BrowserUtils.formatBytes(downloadedSize) + " / " + BrowserUtils.formatBytes(totalSize);

        String etaStr = "";
        // The time left is shown only with a known total, a positive speed and bytes still to
        // come. 6,000,000 bytes left at 200,000 B/s gives 30 s, shown as "30s left"; 1,200 s shows
        // "20m left"; integer division turns 7,199 s into "1h left".
        if (speedBytesPerSec > 0 && downloadedSize < totalSize && totalSize > 0) {
            long etaSeconds = (long) ((totalSize - downloadedSize) / speedBytesPerSec);
            if (etaSeconds < 60) {
                etaStr = " • " + etaSeconds + "s left";
            } else if (etaSeconds < 3600) {
                etaStr = " • " + (etaSeconds / 60) + "m left";
            } else {
                etaStr = " • " + (etaSeconds / 3600) + "h left";
            }
        }

        String percentText;
        // The first call passes zeros and shows "Downloading...". With an unknown total and a
        // positive speed, progress stays 0, so the text reads "0% •" plus the speed, with no time
        // left.
        if (downloadedSize == 0 || speedBytesPerSec == 0) {
            percentText = "Downloading...";
        } else {
            if (progress < 100) {
                percentText = progress + "% • " + speedStr + etaStr;
            } else {
                // progress reaches 100 only once every expected byte has arrived, before
                // downloadFile writes the completed status.
                percentText = "Finalizing download...";
            }
        }

        Intent intent = new Intent(this, BrowserActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification here share one
        // PendingIntent; Android 12 and later require the mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setContentTitle(filename);
        builder.setContentText(percentText);
        builder.setSubText(sizeStr);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setProgress(100, progress, false);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setPriority(Notification.PRIORITY_LOW);
        Notification notification = builder.build();

        // The same id 1001 replaces the previous notification in place rather than adding a new
        // one.
        notificationManager.notify(1001, notification);
    }

    public final void showCompletedNotification(String filename) {
        Intent intent = new Intent(this, BrowserActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setContentTitle(filename);
        builder.setContentText("Download complete");
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        // A zero max removes the progress bar left over from the progress notification.
        builder.setProgress(0, 0, false);
        builder.setOngoing(false);
        Notification notification = builder.build();

        notificationManager.notify(1001, notification);
    }

    public final void showFailedNotification(String filename) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setContentTitle(filename);
        builder.setContentText("Download failed");
        builder.setSmallIcon(android.R.drawable.stat_notify_error);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setProgress(0, 0, false);
        Notification notification = builder.build();

        notificationManager.notify(1001, notification);
    }

    public static File createUniqueFile(DownloadService service, File dir, String filename) throws IOException {
        // getName drops any directory part, so "a/b/report.pdf" becomes "report.pdf". Names that
        // would point at the directory itself fall back to "download".
        filename = new File(filename).getName();
        if (filename.isEmpty() || filename.equals(".") || filename.equals("..")) {
            filename = "download";
        }

        String nameWithoutExt;
        String ext = "";

        int lastDot = filename.lastIndexOf('.');
        // lastDot > 0 keeps a leading-dot name such as ".profile" whole with no extension, while
        // "archive.tar.gz" splits into "archive.tar" and ".gz".
        if (lastDot > 0) {
            nameWithoutExt = filename.substring(0, lastDot);
            ext = filename.substring(lastDot);
        } else {
            nameWithoutExt = filename;
        }

        File file = new File(dir, filename);
        if (!file.exists()) {
            // createNewFile creates the file only if it is absent and returns false otherwise, so
            // a file made by another thread between the exists check and this call is never
            // reused.
            if (file.createNewFile()) {
                return file;
            }
        }
        
        // Tries "name (1).ext" through "name (1000).ext", e.g. "archive.tar (1).gz".
        for (int i = 1; i <= 1000; i++) {
            String newFilename = nameWithoutExt + " (" + i + ")" + ext;
            file = new File(dir, newFilename);
            if (!file.exists()) {
                if (file.createNewFile()) {
                    return file;
                }
            }
        }

        // Last attempt uses the current time in milliseconds as a suffix; if that name is taken
        // too, an IOException is thrown.
        String newFilename = nameWithoutExt + "-" + System.currentTimeMillis() + ext;
        file = new File(dir, newFilename);
        if (file.createNewFile()) {
            Log.d(TAG, "Created unique file: " + file.getAbsolutePath());
            return file;
        }

        Log.e(TAG, "Failed to create unique file: " + newFilename);
        throw new IOException("Failed to create unique file for " + filename);
    }

    /**
     * Does blocking network and file I/O, which Android forbids on the main thread. It writes the
     * response body into file and then sets the row's final status and notification.
     */
    public static void downloadFile(DownloadService service, long downloadId, String downloadUrl, File file, String filename) {
        // The running task; a pause or cancel flags it, or has already removed it from the map.
        DownloadTask task = service.activeDownloads.get(downloadId);
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android) EvvivelMini/1.0");
            // A stalled server throws a timeout exception after 3 s of connecting or 5 s without
            // data, which lands in the catch below.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);

            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(file);
            // The length the server sends, or 0 when it sends none (an unknown total).
            long totalSize = Math.max(connection.getContentLengthLong(), 0);

            // Zeros make the first notification read "Downloading..." before any byte arrives.
            service.updateProgressNotification(filename, 0, 0, 0);

            byte[] buffer = new byte[8192];
            int bytesRead;
            long totalBytesRead = 0;
            long startTime = System.currentTimeMillis();
            long lastNotificationTime = startTime;

            // The read runs before the task checks, so after a pause or cancel one more chunk may
            // be read but not written. A task missing from the map ends the loop after the first
            // read.
            while ((bytesRead = inputStream.read(buffer)) != -1 && task != null && !task.cancelled) {
                outputStream.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;

                // Update DB and notification at most every 500ms
                long now = System.currentTimeMillis();
                // Database and notification updates happen at most once every 500 ms. Speed is the
                // average since the start, not the current rate: 3,000,000 bytes after 1,500 ms
                // gives 2,000,000 B/s.
                if (now - lastNotificationTime >= 500) {
                    long elapsedTime = now - startTime;
                    double speedBytesPerSec = elapsedTime > 0 ? (double) totalBytesRead / (elapsedTime / 1000.0) : 0;
                    service.downloadDb.updateProgress(downloadId, totalBytesRead, totalSize, speedBytesPerSec);
                    service.updateProgressNotification(filename, totalBytesRead, totalSize, speedBytesPerSec);
                    lastNotificationTime = now;
                }
            }

            // Closing here and again in finally is harmless, since closing an already closed
            // stream does nothing.
            outputStream.close();
            inputStream.close();
            connection.disconnect();
            // A paused or cancelled download keeps the status that the pause or cancel gave it.
            if (task == null || task.cancelled) return;

            // The bytes actually read become the total, so a download with an unknown total of 0
            // ends with equal sizes.
            service.downloadDb.updateProgress(downloadId, totalBytesRead, totalBytesRead, 0);
            // Status 1 is written only on this path, after a full read with the task still
            // running.
            service.downloadDb.updateStatus(1, downloadId);
            service.showCompletedNotification(filename);
        } catch (Exception e) {
            e.printStackTrace();
            // A read that fails after a pause or cancel (a stalled server's timeout) is no failure.
            if (task != null && !task.cancelled) {
                // Status 3 is what resume accepts for a failed download.
                service.downloadDb.updateStatus(3, downloadId);
                service.showFailedNotification(filename);
            }
        } finally {
            // Runs after completion, failure, pause and cancel. The streams and connection are
            // closed on every path, and the service stops only when no other download still runs.
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            if (connection != null) connection.disconnect();
            // The two-argument remove drops the entry only if it still maps to this task, so a
            // newer task that a resume registered under the same id stays in the map.
            service.activeDownloads.remove(downloadId, task);
            if (service.activeDownloads.isEmpty()) service.stopSelf();
        }
    }
}
