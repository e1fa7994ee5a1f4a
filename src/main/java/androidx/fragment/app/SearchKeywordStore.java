package androidx.fragment.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import db.AffinityDatabase;

import java.util.ArrayList;

/**
 * The app's two roles under this name. SearchKeywordStore(Context): the store of typed search keywords, the History
 * table of the speed-dial database, newest first. SearchKeywordStore(kind, b): a holder of b (kind 17: the
 * HistoryFragment that a history adapter serves).
 */
public final class SearchKeywordStore {
    public final int a;
    public final Object b;

    public SearchKeywordStore(int kind, Object holder) {
        this.a = kind;
        this.b = holder;
    }

    public SearchKeywordStore(Context context) {
        this.a = 0;
        this.b = new AffinityDatabase(context, 1);
    }

    /** Callers keep no store open, so each call closes the database again. */
    private SQLiteDatabase database() {
        return ((AffinityDatabase) b).getWritableDatabase();
    }

    /** Saves a search; saving it again moves it to the top. Blank text is not saved. */
    public final void v(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("keyword", keyword.trim());
        database().insertWithOnConflict("History", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        ((AffinityDatabase) b).close();
    }

    /** Deletes one saved search. */
    public final void E(String keyword) {
        database().delete("History", "keyword = ?", new String[]{keyword});
        ((AffinityDatabase) b).close();
    }

    /** Deletes every saved search. */
    public final void w() {
        database().delete("History", null, null);
        ((AffinityDatabase) b).close();
    }

    /** The saved searches, newest first. */
    public final ArrayList<String> A() {
        ArrayList<String> keywords = new ArrayList<>();
        try (Cursor cursor = database().query("History", new String[]{"keyword"}, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                keywords.add(cursor.getString(0));
            }
        }
        ((AffinityDatabase) b).close();
        return keywords;
    }
}
