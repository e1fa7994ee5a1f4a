/*
 * Lists the files at the top level of the public Downloads directory in a vertical RecyclerView.
 * loadDownloads fills one DownloadItem per regular file, leaves out names containing ".db", and
 * passes the list to DownloadAdapter through setUpRecycler. The toolbar's navigation icon acts as
 * back.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;

import downloads.DownloadItem;
import base.BaseActivity;
import downloads.DownloadAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;

public class DownloadActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private Toolbar toolbar;

    private void setUpRecycler(ArrayList<DownloadItem> items) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new DownloadAdapter(this, items));
    }

    private void loadDownloads() {
        ArrayList<DownloadItem> items = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable; the null check below
        // turns that case into an empty list.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subdirectories are skipped, so files in nested folders never appear.
                if (file.isFile()) {
                    DownloadItem item = new DownloadItem();
                    item.setName(file.getName());
                    item.setPath(file.getPath());
                    item.setParent(file.getParent());
                    // The modified date is stored as epoch milliseconds, for example
                    // "1700000000000". File.lastModified gives 0 when the time cannot be read.
                    item.setModifiedDate(String.valueOf(file.lastModified()));
                    BasicFileAttributes attributes;
                    try {
                        attributes = Files.readAttributes(Paths.get(file.getPath()), BasicFileAttributes.class);
                        // FileTime.toString gives an ISO-8601 text. If reading the attributes
                        // fails, the fallback below stores milliseconds instead, so createdDate
                        // can arrive in either of the two formats.
                        item.setCreatedDate(String.valueOf(attributes.creationTime()));
                    } catch (IOException e) {
                        item.setCreatedDate(String.valueOf(file.lastModified()));
                        e.printStackTrace();
                    }
                    // The check is a substring match, so names such as "a.db-journal" and "x.dbx"
                    // are also hidden. The item is still built before this test.
                    if (!file.getName().contains(".db")) {
                        items.add(item);
                    }
                }
            }
        }
        // The adapter is set even when the list is empty, so the screen still gets a layout
        // manager and an adapter.
        setUpRecycler(items);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.download_tool);
        recyclerView = findViewById(R.id.download_recycler);
        toolbar.setTitle("Downloads");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.iv_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        bindViews();
        loadDownloads();
    }
}
