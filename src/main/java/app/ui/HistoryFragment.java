package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.actions.HistoryAdapter;
import app.tabs.HistoryEntry;
import db.AffinityDatabase;

import com.evvivel.mini.R;

import java.util.ArrayList;

/**
 * History screen. Each time the view is built, duplicate visits are pruned and then all entries
 * are loaded newest first.
 */
public class HistoryFragment extends androidx.fragment.app.Fragment {
    public RecyclerView historyRecycler;
    public LinearLayout emptyState;
    public EditText searchInput;
    public ImageView backButton;
    public ImageView clearButton;

    public HistoryAdapter historyAdapter;
    public ArrayList allEntries;
    public ArrayList visibleEntries;
    public androidx.emoji2.text.ContextHelper historyDb;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        this.historyRecycler = view.findViewById(R.id.history_recycler_view);
        this.emptyState = view.findViewById(R.id.empty_state);
        this.searchInput = view.findViewById(R.id.search_history);
        this.backButton = view.findViewById(R.id.btn_back);
        this.clearButton = view.findViewById(R.id.btn_clear_history);
        this.historyDb = new androidx.emoji2.text.ContextHelper(getContext(), 12);
        // historyDb.databaseOrOwner holds the writable database. Both the prune below and the read go through
        // it.
        this.historyDb.databaseOrOwner = ((AffinityDatabase) this.historyDb.databaseHelper).getWritableDatabase();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.historyRecycler.setLayoutManager(layoutManager);
        this.allEntries = new ArrayList();
        this.visibleEntries = new ArrayList();
        Context context = getContext();
        HistoryAdapter adapter = new HistoryAdapter(1);
        adapter.context = context;
        // The adapter starts from visibleEntries, which is empty at this point.
        adapter.items = HistoryAdapter.groupByDate(this.visibleEntries);
        this.historyAdapter = adapter;
        this.historyRecycler.setAdapter(adapter);
        this.historyAdapter.host = new androidx.fragment.app.SearchKeywordStore(17, this);
        this.backButton.setOnClickListener(new HistoryClickListener(this, 0));
        this.clearButton.setOnClickListener(new HistoryClickListener(this, 1));
        this.searchInput.addTextChangedListener(new SearchTextWatcher(2, this));
        if (this.historyDb != null) {
            SQLiteDatabase database = (SQLiteDatabase) this.historyDb.databaseOrOwner;
            if (database != null) {
                try {
                    // Keep only the latest visit of each URL per 30-minute window
                    database.execSQL("DELETE FROM history WHERE id NOT IN (SELECT MAX(id) FROM history GROUP BY url, (visit_time / (30 * 60 * 1000)))");
                } catch (Exception e) {
                    // If the prune fails, loading still goes ahead.
                    e.printStackTrace();
                }
            }
            androidx.emoji2.text.ContextHelper historyDb = this.historyDb;
            ArrayList entries = new ArrayList();
            SQLiteDatabase readDatabase = (SQLiteDatabase) historyDb.databaseOrOwner;
            if (readDatabase != null) {
                Cursor cursor = null;
                try {
                    cursor = readDatabase.query("history", null, null, null, null, null, "visit_time DESC", null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // getColumnIndexOrThrow throws when a column is missing. The catch
                            // below then keeps the rows already read.
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                            String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                            String domain = cursor.getString(cursor.getColumnIndexOrThrow("domain"));
                            long visitTime = cursor.getLong(cursor.getColumnIndexOrThrow("visit_time"));
                            HistoryEntry entry = new HistoryEntry();
                            entry.createdAt = id;
                            entry.id = url;
                            entry.title = title;
                            entry.url = domain;
                            entry.updatedAt = visitTime;
                            // The favicon is looked up per row by domain. A null leaves the entry
                            // without one.
                            Bitmap favicon = historyDb.getFavicon(domain);
                            if (favicon != null) {
                                entry.icon = favicon;
                            }
                            entries.add(entry);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            this.allEntries = entries;
            // visibleEntries is the list that is shown. Here it is reset to every loaded entry.
            this.visibleEntries.clear();
            this.visibleEntries.addAll(this.allEntries);
            refreshList();
            return view;
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.historyDb != null) {
            this.historyDb.close();
        }
    }

    public final void refreshList() {
        if (this.visibleEntries.isEmpty()) {
            this.historyRecycler.setVisibility(View.GONE);
            this.emptyState.setVisibility(View.VISIBLE);
        } else {
            this.historyRecycler.setVisibility(View.VISIBLE);
            this.emptyState.setVisibility(View.GONE);
            // The adapter gets a fresh item list built from visibleEntries on each refresh.
            this.historyAdapter.items = HistoryAdapter.groupByDate(this.visibleEntries);
            this.historyAdapter.notifyDataSetChanged();
        }
    }
}
