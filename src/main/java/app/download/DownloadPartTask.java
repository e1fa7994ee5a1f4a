/*
 * Downloads one inclusive byte range of task.url with an HTTP Range request and writes it at the
 * same offset into a shared file. Each written chunk is added to counters[index]. DownloadTask
 * creates one of these per part, runs them on a pool and sums the counters at the end, while
 * ProgressReporter reads the same counters as parts run. Parts talk back through the shared task:
 * a part stops reading once task.cancelled is true, and on any exception it records the failure
 * and sets cancelled itself.
 */
package app.download;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

public final class DownloadPartTask implements Runnable {

    public final DownloadTask task;

    public final File file;

    /**
     * First byte of the range, an absolute file offset; on resume it already skips bytes saved
     * earlier.
     */
    public final long start;

    /**
     * Last byte of the range, inclusive.
     */
    public final long end;

    /**
     * Shared by every part of one task and by ProgressReporter; this part touches only its own
     * slot.
     */
    public final AtomicLong[] counters;

    public final int index;

    public DownloadPartTask(DownloadTask task, File file, long start, long end, AtomicLong[] counters, int index) {
        this.task = task;
        this.file = file;
        this.start = start;
        this.end = end;
        this.counters = counters;
        this.index = index;
    }

    @Override
    public void run() {

        DownloadTask task = this.task;
        File file = this.file;

        long startByte = this.start;
        long endByte = this.end;

        AtomicLong[] counters = this.counters;
        int partIndex = this.index;

        String url = task.url;

        // On resume this slot starts at the saved offset, so additions continue from the part's
        // earlier total.
        AtomicLong currentPartBytes = counters[partIndex];

        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {

            conn = (HttpURLConnection) new URL(url).openConnection();

            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android) SampleDownloader/1.0");
            // Both ends are inclusive, so start 0 and end 124 ask for 125 bytes.
            conn.setRequestProperty("Range", "bytes=" + startByte + "-" + endByte);
            // A connect or read timeout throws, which the catch turns into a task failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int responseCode = conn.getResponseCode();

            // 206 Partial Content.
            if (responseCode != 206) {
                // Only 200 and codes of 400 and up throw below. Any other non-206 code is logged,
                // and its body is read as the range.
                Log.e("DownloadService", "Part download failed, response code: " + responseCode + " for range " + startByte + "-" + endByte);

                // 401 Unauthorized, 403 Forbidden.
                if (responseCode == 401 || responseCode == 403) {
                    Log.e("DownloadService", "Critical Error: Download link expired (401/403)");
                    conn.disconnect();

                    // Download link has expired.
                    throw new IOException("Download link has expired");
                }

                // 410 Gone, 404 Not Found.
                else if (responseCode == 410 || responseCode == 404) {
                    Log.e("DownloadService", "Critical Error: Link valid/gone (410/404)");
                    conn.disconnect();

                    // Link is no longer valid
                    throw new IOException("Link is no longer valid");
                }

                // 200 OK.
                else if (responseCode == 200) {
                    Log.e("DownloadService", "Error: Server returned 200 instead of 206 Partial Content");
                    conn.disconnect();

                    // Server does not support partial content
                    throw new IOException("Server does not support partial content");
                }

                else if (responseCode >= 400) {

                    //error codes (500, 503, etc.)
                    Log.e("DownloadService", "Server Error: " + responseCode);
                    conn.disconnect();

                    // Server error
                    throw new IOException("Server error: " + responseCode);
                }

            }

            InputStream inputStream = conn.getInputStream();

            // Each part opens its own RandomAccessFile, so its file pointer does not move when
            // other parts write to the same file. Mode rw creates the file if it is missing.
            raf = new RandomAccessFile(file, "rw");
            // DownloadTask sizes a new file first, so seeking to any part's offset lands inside
            // it.
            raf.seek(startByte);

            byte[] buffer = new byte[8192];

            // The range is inclusive, so start 250 and end 374 give 125 bytes.
            long totalToRead = endByte - startByte + 1;
            long totalRead = 0;

            while (true) {
                int bytesRead = inputStream.read(buffer);
                // End of stream
                if (bytesRead == -1) {
                    break;
                }

                // Checked after a read, so a chunk read after cancellation is dropped unwritten.
                if (task.cancelled) break;

                // Last bytes of this part's range
                if (totalRead + bytesRead > totalToRead) {

                    // Keeps writes inside the range even if the server sends more: with 100 to
                    // read, 96 done and 8192 read, only 4 bytes are written.
                    bytesRead = (int) (totalToRead - totalRead);
                }

                // Written at the file pointer's current position
                raf.write(buffer, 0, bytesRead);
                // Counted
                currentPartBytes.addAndGet(bytesRead);

                totalRead += bytesRead;

                // Range complete
                if (totalRead >= totalToRead) break;
            }


            // On the normal path these close early, and finally closes again; a second close of a
            // RandomAccessFile has no effect.
            raf.close();
            inputStream.close();
            conn.disconnect();

        } catch (Exception e) {

            Log.e("DownloadService", "Error downloading part " + startByte + "-" + endByte, e);
            e.printStackTrace();
            // A failure in any one part fails the whole task, unless it was already cancelled, and
            // marks it cancelled. That ends DownloadTask's wait loop and interrupts the other parts.
            if (!task.cancelled) task.failure = e;
            task.cancelled = true;

        } finally {
            try {
                if (raf != null) raf.close();
            } catch (IOException ignored) {
            }
            // Also runs on the exception path, so the connection and file are released however the
            // loop ends.
            if (conn != null) conn.disconnect();
        }

    }

}
