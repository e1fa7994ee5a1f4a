/*
 * Keeps bookmarks and browsing history in a SQLite database, one table each. Each add method
 * builds ContentValues from the model's getters and inserts a row, leaving SQLite to assign the
 * autoincrement id. Each read method opens a cursor in try-with-resources and copies its columns,
 * in the order of the column array, into new model objects. The database is opened on the first
 * getReadableDatabase or getWritableDatabase call, and that is when onCreate makes both tables.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import models.Bookmark;
import models.HistoryItem;

/** The bookmarks and the history of the VdstudioAppActivity browser, in SQLite. */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // A null cursor factory uses the default cursors, and version 1 means onCreate is the only
        // schema step that runs.
        super(context, "browser.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, icon TEXT)");
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, icon TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addBookmark(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("title", bookmark.getTitle());
        values.put("url", bookmark.getUrl());
        values.put("icon", bookmark.getIcon());
        // Null fields in the bookmark are stored as SQL NULL rather than rejected.
        getWritableDatabase().insert("bookmarks", null, values);
    }

    /** Every bookmark, oldest first. */
    public List<Bookmark> getAllBookmarks() {
        List<Bookmark> bookmarks = new ArrayList<>();
        // Only id, title and url are read, and getString(0) to getString(2) follow that array's
        // order. Sorting by id gives insertion order.
        try (Cursor cursor = getReadableDatabase().query("bookmarks", new String[]{"id", "title", "url"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                // The integer id is read as text, matching the String id that deleteBookmark
                // takes.
                bookmark.setId(cursor.getString(0));
                bookmark.setTitle(cursor.getString(1));
                bookmark.setUrl(cursor.getString(2));
                bookmarks.add(bookmark);
            }
        }
        return bookmarks;
    }

    /** The same rows as {@link #getAllBookmarks()}. */
    public List<Bookmark> getBookmarks() {
        return getAllBookmarks();
    }

    public void deleteBookmark(String id) {
        // An id that matches no row deletes nothing and raises no error.
        getWritableDatabase().delete("bookmarks", "id = ?", new String[]{id});
    }

    public void addHistory(HistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("url", item.getUrl());
        values.put("icon", item.getIcon());
        values.put("date", item.getDate());
        getWritableDatabase().insert("history", null, values);
    }

    /** Every visit, newest first. */
    public List<HistoryItem> getAllHistory() {
        List<HistoryItem> history = new ArrayList<>();
        // Sorting by id DESC puts the most recently inserted visit first, whatever the stored date
        // text says.
        try (Cursor cursor = getReadableDatabase().query("history", new String[]{"title", "url", "date"}, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                HistoryItem item = new HistoryItem();
                item.setTitle(cursor.getString(0));
                item.setUrl(cursor.getString(1));
                item.setDate(cursor.getString(2));
                history.add(item);
            }
        }
        return history;
    }

    public void clearHistory() {
        // A null where clause removes every history row. AUTOINCREMENT keeps its counter, so later
        // rows get ids above any used before.
        getWritableDatabase().delete("history", null, null);
    }
}
