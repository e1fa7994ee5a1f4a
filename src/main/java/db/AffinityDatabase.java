/*
 * Opens one of three SQLite files chosen by an index, creates that file's tables, and gives typed
 * access to the speed-dial and download tables. The kind passed to the constructor picks the file
 * name from NAMES and later chooses which CREATE statements onCreate runs. A kind 1 helper
 * therefore only ever has Speeddial, affinity and History, and the download methods need a kind 2
 * helper. The affinity methods replace and reload the feed's tiles as a whole. The Speeddial
 * methods keep each row's id in the item's tag for later updates. The download methods insert,
 * read and patch single rows by id.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.browser.BrowserUtils;
import app.speeddial.SpeedDialItem;

import java.util.ArrayList;

/**
 * The app's SQLite stores; kind picks the database. 0: browser data (bookmarks, history, most_visited,
 * favicons). 1: speed dial (the user's Speeddial entries, the affinity tiles of the remote feed, and the
 * search keywords in History). 2: downloads.
 */
public final class AffinityDatabase extends SQLiteOpenHelper {
    /**
     * Indexed by kind. A kind outside 0 to 2 throws ArrayIndexOutOfBoundsException while the super
     * arguments are evaluated, so no helper is built.
     */
    private static final String[] NAMES = {"browser_data.db", "affinity.db", "downloads.db"};

    /**
     * onCreate reads this when the database is first opened, which is after the constructor has
     * set it.
     */
    public final int kind;

    public AffinityDatabase(Context context, int kind) {
        super(context, NAMES[kind], null, 1);
        this.kind = kind;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        switch (kind) {
            case 0:
                db.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, domain TEXT, created_time INTEGER)");
                db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, domain TEXT, visit_time INTEGER)");
                db.execSQL("CREATE TABLE most_visited (url TEXT PRIMARY KEY, title TEXT, visit_count INTEGER, last_visit INTEGER)");
                db.execSQL("CREATE TABLE favicons (domain TEXT PRIMARY KEY, icon BLOB)");
                break;
            case 1:
                db.execSQL("CREATE TABLE Speeddial (id INTEGER PRIMARY KEY AUTOINCREMENT, speeddial_name TEXT, speeddial_url TEXT, speeddial_image TEXT)");
                db.execSQL("CREATE TABLE affinity (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, image TEXT)");
                db.execSQL("CREATE TABLE History (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT UNIQUE)");
                break;
            // Every kind other than 0 or 1 lands here, and the constructor has already rejected
            // all kinds except 2.
            default:
                db.execSQL("CREATE TABLE downloads (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, filename TEXT, file_path TEXT, total_size INTEGER DEFAULT 0, downloaded_size INTEGER DEFAULT 0, status INTEGER DEFAULT 0, speed REAL DEFAULT 0, normal_speed REAL DEFAULT 0, date INTEGER, mime_type TEXT, parts TEXT, error_message TEXT)");
                break;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The affinity tiles last saved, in feed order. */
    public final ArrayList<SpeedDialItem> loadAll() {
        ArrayList<SpeedDialItem> items = new ArrayList<>();
        // Ordering by the autoincrement id returns the tiles in the order saveItems inserted them.
        try (Cursor cursor = getReadableDatabase().query("affinity", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // The SpeedDialItem constructor takes title, image and URL in that order, which
                // differs from the table's column order.
                items.add(new SpeedDialItem(cursor.getString(cursor.getColumnIndexOrThrow("title")),
                        cursor.getString(cursor.getColumnIndexOrThrow("image")), cursor.getString(cursor.getColumnIndexOrThrow("url"))));
            }
        }
        return items;
    }

    /** Replaces the affinity tiles with these. */
    public final void saveItems(ArrayList<SpeedDialItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts share one transaction. If any step throws, endTransaction
        // runs without setTransactionSuccessful, rolls everything back, and the previous tiles
        // remain. An empty list leaves the table empty.
        db.beginTransaction();
        try {
            db.delete("affinity", null, null);
            for (SpeedDialItem item : items) {
                ContentValues values = new ContentValues();
                values.put("title", item.title);
                values.put("url", item.targetUrl);
                values.put("image", item.imageSource);
                db.insert("affinity", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The user's speed dials in the order added; each item's tag is its row id. */
    public final ArrayList<SpeedDialItem> getSpeedDials() {
        ArrayList<SpeedDialItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("Speeddial", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                SpeedDialItem item = new SpeedDialItem(cursor.getString(cursor.getColumnIndexOrThrow("speeddial_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("speeddial_image")), cursor.getString(cursor.getColumnIndexOrThrow("speeddial_url")));
                // The row id becomes the tag as text, which updateItem later passes as its where
                // argument.
                item.tag = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                items.add(item);
            }
        }
        return items;
    }

    /** Stores the item's name, URL and image in its row (the tag); false when no row was changed. */
    public final boolean updateItem(SpeedDialItem item) {
        // Items that did not come from getSpeedDials have no tag and so cannot name a row.
        if (item.tag == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("speeddial_name", item.title);
        values.put("speeddial_url", item.targetUrl);
        values.put("speeddial_image", item.imageSource);
        // update returns the number of rows it changed, so an id whose row is gone gives 0 and
        // false.
        return getWritableDatabase().update("Speeddial", values, "id = ?", new String[]{item.tag}) > 0;
    }

    /** A new download row, status 0, dated now; returns its id. */
    public final long insertDownload(String url, String filename, String mimeType) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("filename", filename);
        values.put("mime_type", mimeType);
        values.put("status", 0);
        // The date is wall-clock milliseconds. total_size, downloaded_size and speed take their
        // column defaults of 0.
        values.put("date", System.currentTimeMillis());
        // SQLiteDatabase.insert returns -1 when the row cannot be added, so callers get either the
        // new id or -1.
        return getWritableDatabase().insert("downloads", null, values);
    }

    /** The download with this id, or null. */
    public final DownloadInfo getDownload(long id) {
        try (Cursor cursor = getReadableDatabase().query("downloads", null, "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            // The primary key allows at most one row, and BrowserUtils.readDownloadInfo turns it
            // into a DownloadInfo.
            return cursor.moveToFirst() ? BrowserUtils.readDownloadInfo(cursor) : null;
        }
    }

    public final void updateStatus(int status, long id) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Only the status column changes; the size and speed columns keep their values.
        getWritableDatabase().update("downloads", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes both sizes and the speed in one update, so the three columns always come from the
     * same call. An id with no row changes nothing.
     */
    public final void updateProgress(long id, long downloadedSize, long totalSize, double speed) {
        ContentValues values = new ContentValues();
        values.put("downloaded_size", downloadedSize);
        values.put("total_size", totalSize);
        values.put("speed", speed);
        getWritableDatabase().update("downloads", values, "id = ?", new String[]{String.valueOf(id)});
    }
}
