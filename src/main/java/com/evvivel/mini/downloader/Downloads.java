/*
 * Shows the download records kept in Realm as a list, and each time the screen resumes it
 * refreshes the records still marked Downloading from the system DownloadManager. onCreate sets up
 * the toolbar and list and opens the Realm. onResume loads every DownloadItem and lets follow copy
 * status, progress and size into each in-progress record inside a write transaction. It then hands
 * the same results to a new DownloadAdapter, so onCreate must have run first.
 */
package com.evvivel.mini.downloader;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;

import base.ThemedActivity;
import downloads.DownloadAdapter;
import downloads.DownloadItem;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

/**
 * The downloads the browser recorded in Realm, with their status and progress as the system's DownloadManager
 * reports them each time the list is shown; a tap opens the file.
 */
public class Downloads extends ThemedActivity {
    private Realm realm;
    private RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Toolbar toolbar = findViewById(R.id.download_tool);
        toolbar.setTitle("Downloads");
        toolbar.setNavigationIcon(R.drawable.iv_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        list = findViewById(R.id.download_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Writes are allowed on the UI thread because follow runs its transactions from onResume
        // on this thread.
        realm = Realm.getInstance(new RealmConfiguration.Builder().allowWritesOnUiThread(true).build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only records whose status is exactly Downloading are queried again; Completed or Failed
        // records keep what was last saved.
        RealmResults<DownloadItem> records = realm.where(DownloadItem.class).findAll();
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        for (DownloadItem record : records) {
            if ("Downloading".equals(record.getStatus())) {
                follow(manager, record);
            }
        }
        list.setAdapter(new DownloadAdapter(this, records));
    }

    /** Brings the record's status, progress and size up to what DownloadManager reports of its download. */
    private void follow(DownloadManager manager, DownloadItem record) {
        // The cursor is closed by try-with-resources. An id DownloadManager no longer knows gives
        // no row, and the record is left unchanged.
        try (Cursor download = manager.query(new DownloadManager.Query().setFilterById(record.getDownloadId()))) {
            if (!download.moveToFirst()) {
                return;
            }
            int status = download.getInt(download.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            long done = download.getLong(download.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long size = download.getLong(download.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            realm.executeTransaction(transaction -> {
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    record.setStatus("Completed");
                    record.setProgress("100");
                } else if (status == DownloadManager.STATUS_FAILED) {
                    record.setStatus("Failed");
                } else if (size > 0) {
                    // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                    // 51200 / 2048 = 25, stored as "25". A size of zero or less never reaches this
                    // division.
                    record.setProgress(String.valueOf(done * 100 / size));
                }
                // The size is stored whatever the status, once the system reports a positive
                // total.
                if (size > 0) {
                    record.setFileSize(String.valueOf(size));
                }
            });
        }
    }
}
