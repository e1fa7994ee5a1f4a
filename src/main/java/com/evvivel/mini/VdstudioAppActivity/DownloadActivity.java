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

/**
 * Lists the files that sit directly in the public Downloads directory.
 */
public class DownloadActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private Toolbar toolbar;

    private void setUpRecycler(ArrayList<DownloadItem> arrayList) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new DownloadAdapter(this, arrayList));
    }

    /**
     * Only top-level regular files are listed; subdirectories are skipped, not searched.
     */
    private void loadDownloads() {
        DownloadItem downloadItem;
        ArrayList<DownloadItem> arrayList = new ArrayList<>();
        arrayList.clear();
        // listFiles returns null when the directory is missing or unreadable, and then an empty
        // list is shown.
        File[] listFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()).listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isFile()) {
                    File file2 = new File(file.getPath());
                    DownloadItem downloadItem2 = new DownloadItem();
                    downloadItem2.setName(file2.getName());
                    downloadItem2.setPath(file2.getPath());
                    downloadItem2.setParent(file2.getParent());
                    // The modified date is kept as milliseconds since the epoch. The created date
                    // uses FileTime's text form instead, so the two fields differ in format.
                    downloadItem2.setModifiedDate(String.valueOf(file2.lastModified()));
                    BasicFileAttributes basicFileAttributes;
                    try {
                        basicFileAttributes = Files.readAttributes(Paths.get(file2.getPath()), BasicFileAttributes.class);
                        downloadItem = downloadItem2;
                        downloadItem.setCreatedDate(String.valueOf(basicFileAttributes.creationTime()));
                    } catch (IOException e) {
                        // If the attributes cannot be read, the created date falls back to the
                        // same millisecond value as the modified date.
                        downloadItem = downloadItem2;
                        downloadItem.setCreatedDate(String.valueOf(file2.lastModified()));
                        e.printStackTrace();
                    }
                    // Any name containing ".db" anywhere is hidden, such as "notes.db" or
                    // "a.dbx.txt".
                    if (!file2.getName().contains(".db")) {
                        arrayList.add(downloadItem);
                    }
                }
            }
        }
        setUpRecycler(arrayList);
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
