package app.ui;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.actions.HistoryAdapter;
import app.tabs.TabRecord;
import db.AffinityDatabase;

import java.util.ArrayList;

/**
 * Lists bookmarks with a search filter. filteredItems is what the adapter shows, and allItems is
 * the full set.
 */
public class BookmarksFragment extends Fragment {
    public LinearLayout emptyState;
    public HistoryAdapter adapter;
    public ArrayList allItems;
    public ArrayList filteredItems;

    public androidx.emoji2.text.ContextHelper database;
    public RecyclerView recyclerView;
    public EditText searchField;
    public ImageView backButton;
    public ImageView clearButton;

    @Override
    public final void onResume() {
        super.onResume();
        loadBookmarks();
    }

    /**
     * Requires filteredItems, recyclerView, emptyState and adapter, which onCreateView sets before its own
     * call.
     */
    public final void loadBookmarks() {
        if (database == null) return;
        ArrayList bookmarks = new ArrayList();
        SQLiteDatabase db = (SQLiteDatabase) database.databaseOrOwner;
        // With no open database, allItems ends up empty.
        if (db != null) {
            Cursor cursor = null;
            try {
                // Newest first by created_time.
                cursor = db.query("bookmarks", null, null, null, null, null, "created_time DESC");
                if (cursor != null) {
                    // getColumnIndexOrThrow throws if a column is missing; the catch then keeps
                    // the rows read so far.
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow("domain"));
                        long createdTime = cursor.getLong(cursor.getColumnIndexOrThrow("created_time"));

                        TabRecord tab = new TabRecord();
                        tab.id = url;
                        tab.url = title;
                        tab.title = path;
                        tab.lastAccessed = createdTime;

                        Bitmap thumbnail = database.getFavicon(path);
                        if (thumbnail != null) {
                            tab.thumbnail = thumbnail;
                        }

                        bookmarks.add(tab);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // allItems is replaced, but filteredItems keeps its identity because the adapter holds it.
        allItems = bookmarks;
        filteredItems.clear();
        filteredItems.addAll(allItems);
        refreshEmptyState();
    }

    public final void refreshEmptyState() {
        // The list and the empty-state view are never visible together.
        if (filteredItems.isEmpty()) {
            recyclerView.setVisibility(8);
            emptyState.setVisibility(0);
        } else {
            recyclerView.setVisibility(0);
            emptyState.setVisibility(8);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.evvivel.mini.R.layout.fragment_bookmarks, container, false);
        recyclerView = view.findViewById(com.evvivel.mini.R.id.bookmarks_recycler_view);
        emptyState = view.findViewById(com.evvivel.mini.R.id.empty_state);
        searchField = view.findViewById(com.evvivel.mini.R.id.search_bookmarks);
        backButton = view.findViewById(com.evvivel.mini.R.id.btn_back);
        clearButton = view.findViewById(com.evvivel.mini.R.id.btn_clear_bookmarks);

        database = new androidx.emoji2.text.ContextHelper(getContext(), 12);
        AffinityDatabase affinityDb = (AffinityDatabase) database.databaseHelper;
        // Other code reads c as a SQLiteDatabase, so it must be set before loadBookmarks runs.
        database.databaseOrOwner = affinityDb.getWritableDatabase();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        allItems = new ArrayList();
        filteredItems = new ArrayList();
        adapter = new HistoryAdapter(0);
        // Shares filteredItems with the adapter; filtering mutates this list in place.
        adapter.items = filteredItems;
        recyclerView.setAdapter(adapter);
        // host and context get separate FragmentHolder instances of this fragment.
        adapter.host = new FragmentHolder(this);
        adapter.context = new FragmentHolder(this);

        backButton.setOnClickListener(new ToolbarClickListener(this, 0));
        clearButton.setOnClickListener(new ToolbarClickListener(this, 1));
        searchField.addTextChangedListener(new SearchTextWatcher(0, this));

        loadBookmarks();
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Skipped when onCreateView never ran and database is still null.
        if (database != null) {
            database.close();
        }
    }
}
