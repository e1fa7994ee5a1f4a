package androidx.emoji2.text;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import app.adblock.VoiceRecognizerTask;
import app.adblock.VoiceSearchCallback;
import app.tabs.TabPreview;

import db.AffinityDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Two roles, chosen by the constructor.
 * VisitsAndVoiceHelper(Context): the most-visited sites. storeOrRecognizer is the browser-data store (ContextHelper,
 * open), sitesOrCallback the list last read, pendingFilesOrContext the file names whose favicon is being fetched,
 * listenerOrHandler the listener told when one arrives.
 * VisitsAndVoiceHelper(Context, callback): voice search. storeOrRecognizer is the SpeechRecognizer, sitesOrCallback
 * the callback, pendingFilesOrContext the Context, listenerOrHandler the main thread's Handler, on which
 * VoiceRecognizerTask starts (0) and stops (1) the recognizer.
 */
public final class VisitsAndVoiceHelper {
    public Object storeOrRecognizer;
    public Object sitesOrCallback;
    public Object pendingFilesOrContext;
    public Object listenerOrHandler;

    public VisitsAndVoiceHelper(Context context) {
        ContextHelper store = new ContextHelper(context, 12);
        store.databaseOrOwner = ((AffinityDatabase) store.databaseHelper).getWritableDatabase();
        this.storeOrRecognizer = store;
        this.sitesOrCallback = new ArrayList<TabPreview>();
        this.pendingFilesOrContext = Collections.synchronizedSet(new HashSet<String>());
    }

    public VisitsAndVoiceHelper(Context context, VoiceSearchCallback callback) {
        this.sitesOrCallback = callback;
        this.pendingFilesOrContext = context;
        this.listenerOrHandler = new Handler(Looper.getMainLooper());
    }

    /** Starts listening. */
    public final void startListening() {
        ((Handler) listenerOrHandler).post(new VoiceRecognizerTask(this, 0));
    }

    /** Counts a visit of the URL, keeping the latest title. */
    public final void recordVisit(String url, String title) {
        SQLiteDatabase db = (SQLiteDatabase) ((ContextHelper) storeOrRecognizer).databaseOrOwner;
        int visits = 0;
        try (Cursor cursor = db.query("most_visited", new String[]{"visit_count"}, "url = ?", new String[]{url}, null, null, null)) {
            if (cursor.moveToFirst()) {
                visits = cursor.getInt(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title == null || title.isEmpty() ? url : title);
        values.put("visit_count", visits + 1);
        values.put("last_visit", System.currentTimeMillis());
        db.insertWithOnConflict("most_visited", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The most visited sites, most visits first (then the latest), at most limit, with their stored favicons. */
    public final ArrayList<TabPreview> getMostVisited(int limit) {
        ContextHelper store = (ContextHelper) storeOrRecognizer;
        ArrayList<TabPreview> sites = new ArrayList<>();
        try (Cursor cursor = ((SQLiteDatabase) store.databaseOrOwner).query("most_visited", null, null, null, null, null,
                "visit_count DESC, last_visit DESC", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                TabPreview site = new TabPreview();
                site.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                site.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                site.index = cursor.getInt(cursor.getColumnIndexOrThrow("visit_count"));
                site.lastUsed = cursor.getLong(cursor.getColumnIndexOrThrow("last_visit"));
                site.preview = store.getFavicon(site.getFileName());
                sites.add(site);
            }
        }
        sitesOrCallback = sites;
        return new ArrayList<>(sites);
    }
}
