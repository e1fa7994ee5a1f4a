/*
 * Runs one download on a worker thread. It settles the target file: a resumed task reads the
 * stored path, and a new task gets a unique file in the public Downloads folder and stores its
 * path and name. It then gets the total size, from the database or a HEAD request. With no
 * positive size it hands off to the single-thread DownloadService.downloadFile. With a known size
 * it presizes the file, splits it into eight ranges run as DownloadPartTask on a pool, and posts a
 * ProgressReporter on the main handler. When the pool ends, it marks the row complete (status 1)
 * or records a status 3 error. The volatile fields carry cancellation, the first part failure and
 * completion between this thread, the parts and the reporter.
 */
package app.download;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.evvivel.mini.service.DownloadService;

import db.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class DownloadTask implements Runnable {

    public final DownloadService service;

    /**
     * Row key used by every database update here, through the "id=?" clause.
     */
    public final long id;

    public final String url;

    public final String fileName;

    // Whether this resumes an earlier download
    public final boolean resume;

    /**
     * Set true by a failing part; read by the wait loop, by every part after each read and by the
     * reporter.
     */
    public volatile boolean cancelled = false;

    /**
     * Set by a part that fails (before it cancels the other parts), so the failure is recorded as
     * one and not taken for a pause or cancel.
     */
    public volatile Exception failure;

    /**
     * Set before the final notice is posted on the main handler, so a progress run that comes
     * after it posts nothing and the final notice stays.
     */
    public volatile boolean finished;

    public DownloadTask(DownloadService service, long id, String url, String fileName, boolean resume) {
        this.service = service;
        this.id = id;
        this.url = url;

        this.fileName = fileName;
        this.resume = resume;
    }

    @Override
    public void run() {
        try {
            File trueFile;

            // A resume needs an existing row with a stored file_path; if either is missing, the
            // task fails through the outer catch.
            if (resume) {
                // The real file path, from the database
                DownloadInfo currentTask = service.downloadDb.getDownload(id);

                // The database has no such task or no file path for it
                if (currentTask == null || currentTask.filePath == null) {
                    throw new Exception("Download check failed");
                }
                trueFile = new File(currentTask.filePath);
            }

            // A new task
            else {
                File downloadsDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                );

                if (!downloadsDir.exists()) downloadsDir.mkdirs();

                // The unique file may get a different name from fileName, and that case is handled
                // just below.
                trueFile = DownloadService.createUniqueFile(service, downloadsDir, fileName);

                // The file path, stored in the database
                SQLiteDatabase pathDb = service.downloadDb.getWritableDatabase();
                ContentValues pathValues = new ContentValues();
                pathValues.put("file_path", trueFile.getAbsolutePath());
                pathDb.update("downloads", pathValues, "id=?", new String[]{String.valueOf(id)});

                // If a new file name was made, the database's filename column is updated
                if (!trueFile.getName().equals(fileName)) {

                    SQLiteDatabase nameDb = service.downloadDb.getWritableDatabase();
                    ContentValues nameValues = new ContentValues();
                    nameValues.put("filename", trueFile.getName());
                    nameDb.update("downloads", nameValues, "id=?", new String[]{String.valueOf(id)});
                }
            }

            long totalSize = -1;
            // Any exception here, including the expired and invalid-link IOExceptions thrown for
            // the HEAD response, is caught below and only sets totalSize to -1. So these cases
            // take the single-thread path instead of failing here.
            try {
                if (resume) {
                    // If the row is gone, dereferencing the null result throws, which also ends at
                    // -1.
                    totalSize = service.downloadDb.getDownload(id).totalSize;
                    Log.d("DownloadService", "Resuming download " + id + ", size: " + totalSize);
                } else {
                    Log.d("DownloadService", "Starting new download check for: " + url);

                    HttpURLConnection headConn = (HttpURLConnection) new URL(url).openConnection();
                    headConn.setRequestMethod("HEAD");
                    headConn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android) SampleDownloader/1.0");
                    headConn.setConnectTimeout(5000);
                    headConn.setReadTimeout(5000);

                    int responseCode = headConn.getResponseCode();

                    Log.d("DownloadService", "HEAD response code: " + responseCode);

                    if (responseCode == 200) {
                        // getContentLengthLong gives -1 when the server sends no length, which
                        // also leads to the single-thread path.
                        totalSize = headConn.getContentLengthLong();
                        Log.d("DownloadService", "Content length: " + totalSize);
                    } else if (responseCode == 401 || responseCode == 403) {
                        headConn.disconnect();
                        throw new IOException("Download link has expired");
                    } else if (responseCode == 410 || responseCode == 404) {
                        headConn.disconnect();
                        throw new IOException("Link is no longer valid");
                    } else {
                        Log.e("DownloadService", "HEAD request failed with code: " + responseCode);
                        totalSize = -1;
                    }

                    headConn.disconnect();

                    // Only a positive size is stored, with zero progress and zero speed.
                    if (totalSize > 0) {
                        service.downloadDb.updateProgress(id, 0, totalSize, 0);
                    }
                }
            } catch (Exception e) {
                Log.e("DownloadService", "Error getting file size", e);
                totalSize = -1;
            }

            // The single-thread download runs on this same thread. This method records no status
            // for it, only removing the task from activeDownloads afterwards.
            if (totalSize <= 0) {
                Log.w("DownloadService", "File size unknown or zero, falling back to single thread");

                DownloadService.downloadFile(service, id, url, trueFile, trueFile.getName());
                service.activeDownloads.remove(id);
                return;
            }

            final int THREAD_COUNT = 8;
            // Example: totalSize 1003 gives chunkSize 125. Parts 0 to 6 cover 125 bytes each, up
            // to byte 874, and part 7 takes the remainder, bytes 875 to 1002 (128 bytes). With
            // totalSize 5, chunkSize is 0 and only part 7 runs, covering bytes 0 to 4.
            long chunkSize = totalSize / THREAD_COUNT;
            AtomicLong[] threadProgress = new AtomicLong[THREAD_COUNT];
            long[] initialOffsets = new long[THREAD_COUNT];

            if (resume) {

                DownloadInfo info = service.downloadDb.getDownload(id);
                String existingParts = info.parts;

                // The parts string is the comma list of per-part counters that ProgressReporter
                // saves, in part order.
                if (existingParts != null && !existingParts.isEmpty()) {

                    String[] partsArr = info.parts.split(",");
                    for (int i = 0; i < partsArr.length && i < THREAD_COUNT; i++) {
                        // A malformed value throws NumberFormatException, which fails the task
                        // through the outer catch.
                        long offset = Long.parseLong(partsArr[i]);

                        initialOffsets[i] = offset;

                        threadProgress[i] = new AtomicLong(offset);

                    }
                } else {
                    for (int i = 0; i < THREAD_COUNT; i++) {
                        threadProgress[i] = new AtomicLong(0);
                    }
                }
            } else {

                for (int i = 0; i < THREAD_COUNT; i++) {
                    threadProgress[i] = new AtomicLong(0);
                }

                // A new task sizes the file in advance
                RandomAccessFile raf = new RandomAccessFile(trueFile, "rw");

                try {
                    // Presizing lets each part seek straight to its offset. If it fails, the file
                    // is closed and the error fails the task.
                    raf.setLength(totalSize);
                } catch (Exception setLengthError) {
                    raf.close();
                    throw setLengthError;
                }
                raf.close();
            }


            // ProgressReporter divides bytes so far by the time since this moment to get its
            // speed.
            long startTime = System.currentTimeMillis();
            ProgressReporter reporter = new ProgressReporter(this, threadProgress, startTime, totalSize, trueFile);
            service.mainHandler.post(reporter);

            ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT);

            for (int i = 0; i < THREAD_COUNT; i++) {
                // The saved offset moves a resumed part past bytes it already wrote. Example: with
                // chunkSize 125 and 40 saved, part 2 starts at 290 and ends at 374, and its
                // counter, starting at 40, reaches 125 when the part is done.
                long start = i * chunkSize + initialOffsets[i];
                long end = (i == THREAD_COUNT - 1) ? totalSize - 1 : (i + 1) * chunkSize - 1;
                // An empty range is skipped: a part whose saved offset covers its whole chunk, or
                // parts 0 to 6 when chunkSize is 0.
                if (start > end) continue;

                executor.execute(new DownloadPartTask(this, trueFile, start, end, threadProgress, i));
            }

            // Shutdown lets already queued parts finish. The loop checks cancelled every 100 ms
            // and interrupts the parts through shutdownNow; a part's failure is then thrown.
            executor.shutdown();
            while (!executor.isTerminated()) {
                if (cancelled) {
                    executor.shutdownNow();
                    service.mainHandler.removeCallbacks(reporter);
                    // The thrown object is the one the part stored, so the catch's e == failure
                    // test records it even though cancelled is true.
                    if (failure != null) throw failure;
                    // A cancel with no failure returns here, so it updates no row and leaves the
                    // task in activeDownloads.
                    return;
                }
                Thread.sleep(100);
            }

            // Removes any queued reporter run, so no progress write follows the final status.
            service.mainHandler.removeCallbacks(reporter);
            if (failure != null) throw failure;

            if (!cancelled) {
                long finalTotal = 0;
                // On resume the counters began at their saved offsets, so this sum counts the
                // bytes of the whole file, not only this run's.
                for (int i = 0; i < THREAD_COUNT; i++) finalTotal += threadProgress[i].get();

                if (finalTotal >= totalSize) {
                    // Status 1 marks completion here, as status 3 marks failure in the catch.
                    service.downloadDb.updateStatus(1, id);
                    // false asks Android to leave the foreground notification in place while the
                    // service leaves the foreground state.
                    service.stopForeground(false);
                    String completedName = trueFile.getName();
                    finished = true;
                    service.mainHandler.post(() -> service.showCompletedNotification(completedName));
                } else {
                    // Too few bytes is thrown, to be caught by the outer catch
                     throw new Exception("Download incomplete: " + finalTotal + "/" + totalSize);
                }
            }
            service.activeDownloads.remove(id);

        } catch (Exception e) {

            Log.e("DownloadService", "Download task failed with exception: " + e.getClass().getSimpleName() + ": " + e.getMessage());

            e.printStackTrace();

            // A cancelled task records no error and shows no failure notification, unless a part
            // failed.
            if (!cancelled || e == failure) {

                // Maps the message to a user-facing text. For example, "Download link has expired"
                // from a part maps to the expired text, and "Server error: 503" or "Download check
                // failed" stays "Download failed".
                String errorMessage = e.getMessage();
                String displayError = "Download failed";
                if (errorMessage != null) {
                    // 403/401 -> link expired or unauthorised
                    if (errorMessage.contains("expired") || errorMessage.contains("401") || errorMessage.contains("403")) {
                        displayError = "Download link has expired";
                    } else if (errorMessage.contains("timed out") || errorMessage.contains("timeout")) {
                        displayError = "Connection timed out";
                    } else if (errorMessage.contains("Link is no longer valid")) {
                        displayError = "Link is no longer valid";
                    }
                }

                SQLiteDatabase errorDb = service.downloadDb.getWritableDatabase();
                ContentValues errorValues = new ContentValues();
                errorValues.put("error_message", displayError);
                // Status 3 marks failure, as status 1 marks completion above.
                errorValues.put("status", Integer.valueOf(3));
                errorDb.update("downloads", errorValues, "id=?", new String[]{String.valueOf(id)});

                finished = true;
                // The original file name
                service.mainHandler.post(() -> service.showFailedNotification(fileName));
            }
            // Every exception path removes the task from activeDownloads, whether or not it
            // recorded an error.
            service.activeDownloads.remove(id);
        }
    }
}
