package app.download;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs on the main handler and reposts itself every 500 ms until the summed counters reach total
 * or the task is cancelled or finished.
 */
public final class ProgressReporter implements Runnable {

    public final DownloadTask task;

    public final AtomicLong[] counters;

    // When the download started
    public final long startTime;

    public final long total;

    public final File file;

    public ProgressReporter(DownloadTask task, AtomicLong[] counters, long startTime, long total, File file) {
        this.task = task;
        this.counters = counters;
        this.startTime = startTime;
        this.total = total;
        this.file = file;
    }

    @Override
    public void run() {
        if (task.cancelled || task.finished) return;

        // Progress
        long currentTotal = 0;

        StringBuilder partsBuilder = new StringBuilder();

        // Exactly 8 counters are read, matching DownloadTask's THREAD_COUNT. The comma-separated
        // values, such as "100,0,250,...", are what a resume parses back as per-part offsets.
        for (int i = 0; i < 8; i++) {
            long val = this.counters[i].get();
            currentTotal += val;

            if (i > 0) partsBuilder.append(",");

            partsBuilder.append(val);
        }

        String partsStr = partsBuilder.toString();


        // Speed
        long elapsedTime = System.currentTimeMillis() - startTime;
        // Average bytes per second since start. For example, 5,000,000 bytes after 2500 ms gives
        // 2,000,000. Zero elapsed time yields 0 instead of dividing by zero.
        double speed = elapsedTime > 0 ? (currentTotal / (elapsedTime / 1000.0)) : 0;

        // Progress in the database
        task.service.downloadDb.updateProgress(
                task.id,
                currentTotal,
                total,
                speed
        );

        // Each part's progress, as a string
        SQLiteDatabase writableDatabase = task.service.downloadDb.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("parts", partsStr);
        writableDatabase.update("downloads", values, "id=?", new String[]{String.valueOf(task.id)});

        // Notification
        task.service.updateProgressNotification(
                file.getName(),
                currentTotal,
                total,
                speed
        );

        // Until complete, the next run is scheduled
        if (currentTotal < total) {
            // Rescheduling stops once complete; DownloadTask also removes pending posts when its
            // parts finish or it is cancelled.
            task.service.mainHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    }

    private static final long UPDATE_INTERVAL = 500;
    
}
