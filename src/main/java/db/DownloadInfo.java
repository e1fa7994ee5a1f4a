/*
 * Holds one stored download as public fields and derives its percent done from the two sizes.
 */
package db;

/**
 * One row of the downloads table. status: 0 downloading, 1 completed, 2 paused, 3 failed. parts holds
 * the bytes done by each part of a split download, comma-separated.
 */
public final class DownloadInfo {
    public long id;
    public String url;
    public String filename;
    public String filePath;
    public long totalSize;
    public long downloadedSize;
    public int status;
    public double speed;
    public long date;
    public String mimeType;
    public String parts;
    public String errorMessage;

    /** Percent done, 0 while the size is unknown. */
    public final int getProgress() {
        // The product is formed before dividing, so 512 of 2048 bytes gives 51200 / 2048 = 25;
        // dividing first would truncate to 0.
        return totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
    }
}
