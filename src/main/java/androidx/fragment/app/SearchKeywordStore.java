/*
 * Stores typed search keywords in a History table, opening the database for each operation and
 * closing it again before returning. An instance built with a kind and a value is only a holder,
 * and its keyword methods must not be called, since they cast value to the database.
 */
package androidx.fragment.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import db.AffinityDatabase;

import java.util.ArrayList;

/**
 * Two roles, chosen by the constructor. SearchKeywordStore(Context): the store of typed search keywords, the History
 * table of the speed-dial database, newest first. SearchKeywordStore(kind, value): a holder of value (kind 17: the
 * HistoryFragment that a history adapter serves).
 */
public final class SearchKeywordStore {
    public final int kind;
    public final Object value;

    public SearchKeywordStore(int kind, Object holder) {
        this.kind = kind;
        this.value = holder;
    }

    public SearchKeywordStore(Context context) {
        this.kind = 0;
        // kind stays 0 in this role; the same value field holds the database helper here and an
        // arbitrary object in the holder role.
        this.value = new AffinityDatabase(context, 1);
    }

    /** Callers keep no store open, so each call closes the database again. */
    private SQLiteDatabase database() {
        return ((AffinityDatabase) value).getWritableDatabase();
    }

    /** Saves a search; saving it again moves it to the top. Blank text is not saved. */
    public final void addSearch(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        // The keyword is trimmed before saving, so " cats " is stored as "cats".
        values.put("keyword", keyword.trim());
        database().insertWithOnConflict("History", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        ((AffinityDatabase) value).close();
    }

    /** Deletes one saved search. */
    public final void deleteSearch(String keyword) {
        // Matches the stored text exactly and does not trim, so a caller must pass the trimmed
        // form that addSearch saved.
        database().delete("History", "keyword = ?", new String[]{keyword});
        ((AffinityDatabase) value).close();
    }

    /** Deletes every saved search. */
    public final void clearSearches() {
        database().delete("History", null, null);
        ((AffinityDatabase) value).close();
    }

    /** The saved searches, newest first. */
    public final ArrayList<String> getSearches() {
        ArrayList<String> keywords = new ArrayList<>();
        // id DESC puts the most recently inserted row first; the database is closed only after the
        // try block has released the cursor.
        try (Cursor cursor = database().query("History", new String[]{"keyword"}, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                keywords.add(cursor.getString(0));
            }
        }
        ((AffinityDatabase) value).close();
        return keywords;
    }
}
