/*
 * Plain holder for one row of the downloads list. It carries either the fields of a file listed
 * from a folder (name, path, parent, dates) or those of a recorded download (fileName, filePath,
 * size, status, progress, downloadId). DownloadAdapter tells the two apart by whether name is
 * null, so a recorded item must leave name unset.
 */
package downloads;

import io.realm.annotations.PrimaryKey;

/**
 * A downloaded file: as listed from the Downloads folder (name, path, dates), or as the browser records a
 * download in Realm (file name, path, status, progress).
 */
public class DownloadItem {
    /**
     * Marked as the key with Realm's annotation; nothing here assigns it.
     */
    @PrimaryKey
    private int id;
    /**
     * A non-null name makes DownloadAdapter show the row as a plain file and hide its status line.
     */
    private String name;
    /**
     * A plain file-system path, opened as given.
     */
    private String path;
    private String parent;
    private String modifiedDate;
    private String createdDate;
    private String fileName;
    /**
     * Held as a URI string; DownloadAdapter keeps only its path part before opening the file.
     */
    private String filePath;
    private String fileSize;
    private String status;
    /**
     * Kept as text and shown with "%" appended, so it should hold just the number.
     */
    private String progress;
    private long downloadId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
}
