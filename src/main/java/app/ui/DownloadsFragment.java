/*
 * Shows the downloads screen. onCreateView opens an AffinityDatabase, creates a main-thread
 * Handler, wires the back button and binds a DownloadsAdapter to the list. It then starts a
 * background load and posts a DelayedTask on the handler. onDestroyView removes that task so it
 * cannot run against a destroyed view.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.actions.DownloadsAdapter;
import app.browser.ui.ActionClickListener;
import db.AffinityDatabase;

import com.evvivel.mini.R;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadsFragment extends androidx.fragment.app.Fragment {
    public RecyclerView downloadsRecycler;
    public DownloadsAdapter downloadsAdapter;
    public AffinityDatabase database;

    public final HashMap activeTasks = new HashMap<>();
    public final HashMap completedTasks = new HashMap<>();

    public Handler handler;
    public androidx.activity.DelayedTask refreshTask;

    /**
     * This flag gates loadDownloads. While it stays true, further calls start no new thread, so
     * overlapping calls do not start a second load.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public boolean scanned = false;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The database and the handler are created before the adapter and the tasks that this view
        // setup hands the fragment to.
        database = new AffinityDatabase(getContext(), 2);
        handler = new Handler(Looper.getMainLooper());
        View root = inflater.inflate(R.layout.fragment_downloads, container, false);
        final ImageButton backButton = root.findViewById(R.id.btn_back);
        downloadsRecycler = root.findViewById(R.id.downloads_recycler);

        backButton.setOnClickListener(new ActionClickListener(6, this));

        downloadsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        downloadsAdapter = new DownloadsAdapter(this);
        downloadsRecycler.setAdapter(downloadsAdapter);

        loadDownloads();

        refreshTask = new androidx.activity.DelayedTask(8, this);
        // Posted to the main looper, so the task runs after onCreateView returns and the view
        // exists.
        handler.post(refreshTask);

        return root;
    }

    public final void loadDownloads() {
        if (!this.loading.get()) {
            this.loading.set(true);
            // The load runs on a new background thread. The flag is set before the thread starts,
            // so a second call made right after this one sees it as true.
            new Thread(new androidx.activity.DeferredAction(15, this)).start();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The null checks cover onDestroyView running when onCreateView never ran or never got as
        // far as posting.
        if (this.handler != null && this.refreshTask != null) {
            this.handler.removeCallbacks(this.refreshTask);
        }
    }
}
