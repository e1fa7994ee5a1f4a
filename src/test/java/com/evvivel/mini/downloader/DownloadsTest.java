/*
 * Records one download both in the shadow DownloadManager and, under that request's id, in the
 * Realm store. It then opens the Downloads activity and reads its last row as "name status". The
 * row's status and percent follow what DownloadManager reports for that id, and are re-read each
 * time the screen is paused and resumed. Tapping the row starts an activity for the file's type.
 */
package com.evvivel.mini.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evvivel.mini.R;
import downloads.DownloadItem;
import io.realm.Realm;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /** The last row shown: the download's name and status. */
    private static String lastRow(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView has no child views, so getChildAt
        // would find nothing to read.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        int i = list.getChildCount() - 1;
        return ((TextView) list.getChildAt(i).findViewById(R.id.download_name)).getText() + " "
                + ((TextView) list.getChildAt(i).findViewById(R.id.download_status)).getText();
    }

    @Test
    public void listsTheRecordedDownloadsWithTheStatusDownloadManagerReportsAndOpensOne() {
        // Points the public directories at the sandbox's external storage, so the Downloads folder
        // has a real path to build the file from.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("https://example.org/report.pdf")).setDestinationUri(Uri.fromFile(file)));
        DownloadItem record = new DownloadItem();
        record.setId(41);
        record.setFileName("report.pdf");
        record.setFilePath(file.getAbsolutePath());
        record.setStatus("Downloading");
        record.setProgress("0");
        record.setDownloadId(id);
        // The Realm stub ignores the configuration and shares one static store, so the activity's
        // own Realm sees this record.
        Realm realm = Realm.getInstance(null);
        realm.copyToRealmOrUpdate(record);

        ActivityController<Downloads> screen = Robolectric.buildActivity(Downloads.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.download_recycler);
        assertEquals("report.pdf Downloading · 0%", lastRow(list));

        ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(manager).getRequest(id));
        // 500 of 2000 bytes is the 25% expected after the next resume.
        download.setTotalSize(2000);
        download.setBytesSoFar(500);
        // The row changes only after a pause and resume, so the screen takes the manager's numbers
        // on resume rather than live.
        screen.pause().resume();
        assertEquals("report.pdf Downloading · 25%", lastRow(list));
        // A successful status must show 100% although only 500 of 2000 bytes were reported.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        screen.pause().resume();
        assertEquals("report.pdf Completed · 100%", lastRow(list));

        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
    }
}
