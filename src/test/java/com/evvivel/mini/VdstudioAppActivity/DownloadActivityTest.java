/*
 * Robolectric test that the downloads screen lists the files of the public Downloads folder,
 * leaving out folders and database files. It then checks that tapping a row asks another app to
 * view the file through the app's file provider. The folder's entries are made before the activity
 * is built, so the list reads them at creation.
 */
package com.evvivel.mini.VdstudioAppActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evvivel.mini.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    @Test
    public void listsTheFilesOfDownloadsButDatabasesAndOpensATappedOne() throws Exception {
        // As on a device, the public folders lie in external storage, where the app's file provider reaches.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Of the three entries, the folder and the .db file must be left out, so only report.pdf
        // should show.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        new File(downloads, "folder").mkdirs();
        new File(downloads, "report.pdf").createNewFile();
        new File(downloads, "history.db").createNewFile();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.download_recycler);
        // Robolectric does not lay views out by itself; without this measure and layout the list
        // binds no rows and has no children.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        assertEquals(1, list.getChildCount());
        assertEquals("report.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.download_name)).getText().toString());
        list.getChildAt(0).performClick();
        // The view intent's type, application/pdf, follows from the .pdf name, and its data is a
        // content URI under the provider authority rather than a file path.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("com.evvivel.mini.provider", open.getData().getAuthority());
    }
}
