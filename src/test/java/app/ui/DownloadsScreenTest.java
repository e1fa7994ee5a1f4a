/*
 * Tests the downloads screen by inserting rows into the downloads table of AffinityDatabase,
 * opening the screen, and checking each row's text, buttons and menu actions. In these rows status
 * 0 shows progress with Pause and Cancel, 2 shows Paused with Resume and Cancel, and 1 shows
 * Completed with no buttons. The list loads on another thread, so open and waitFor alternate
 * looper idling with short sleeps until the expected rows appear.
 */
package app.ui;

import static app.ui.BrowserDataTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;
import db.AffinityDatabase;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class DownloadsScreenTest {
    // Files go in the Download folder of Robolectric's external storage, and file creates that
    // folder when needed.
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Download");

    @Test
    public void eachDownloadShowsItsStateAndTheButtonsThatFitIt() throws Exception {
        // The rows appear by date, highest first, so they read movie, song, report, gone at
        // positions 0 to 3.
        add("movie.mp4", 0, 512, 2048, null, 4);
        add("song.mp3", 2, 1024, 2048, null, 3);
        add("report.pdf", 1, 2048, 2048, file("report.pdf"), 2);
        // gone.zip points at a path that is never written, for the missing-file check below.
        add("gone.zip", 1, 100, 100, new File(folder, "gone.zip"), 1);
        DownloadsFragment screen = open(4);

        DownloadViewHolder running = row(screen, 0);
        // 512 of 2048 bytes is 25%, and 2048 B shows as 2.00 KB, so sizes use 1024 bytes per KB.
        assertTrue(running.fileInfo.getText().toString().startsWith("25% • 512 B / 2.00 KB"));
        // The icon label is the file's extension in capitals.
        assertEquals("MP4", running.fileIcon.getText().toString());
        assertShown(running, true, false, true);
        assertTrue(row(screen, 1).fileInfo.getText().toString().startsWith("Paused • 1.00 KB / 2.00 KB"));
        assertShown(row(screen, 1), false, true, true);
        // A completed row shows only the total size and Completed, with no percentage.
        assertEquals("2.00 KB • Completed", row(screen, 2).fileInfo.getText().toString());
        assertShown(row(screen, 2), false, false, false);

        // A finished download opens on a tap; one whose file is gone says so.
        row(screen, 2).root.performClick();
        // The completed file opens through an ACTION_VIEW activity intent, read back from the
        // shadow application.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // gone.zip is also completed, but its path does not exist, so a toast shows instead of an
        // intent.
        row(screen, 3).root.performClick();
        assertEquals("File does not exist in memory", ShadowToast.getTextOfLatestToast());

        // Pause shows at once, before the service has stored it.
        running.pauseButton.performClick();
        // The row holder is fetched again through row, because the old running reference may have
        // been rebound.
        idle(0);
        assertTrue(row(screen, 0).fileInfo.getText().toString().startsWith("Paused"));
        assertShown(row(screen, 0), false, true, true);
        // The pause request goes out as a started service intent, and only its action is checked.
        Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.evvivel.statussaver.ACTION_PAUSE", pause.getAction());
    }

    @Test
    public void aDeletedDownloadHidesAtOnceAndGoesForGoodWhenTheUndoBarCloses() throws Exception {
        File report = file("report.pdf");
        // The file exists on disk, so the delete below has a real file to remove.
        long id = add("report.pdf", 1, 2048, 2048, report, 1);
        DownloadsFragment screen = open(1);

        row(screen, 0).menuButton.performClick();
        choose("Delete");
        // The row goes at once and the empty-state text takes position 0.
        waitFor(screen, "No downloads yet");
        // The file stays on disk while undo is still possible.
        assertTrue(report.exists());

        // 4000 ms of looper time lets the undo bar close. After that the file, the activeTasks
        // entry and the table row are all gone.
        idle(4000);
        assertFalse(report.exists());
        assertFalse(screen.activeTasks.containsKey(id));
        assertEquals(0, count("id=" + id));
    }

    @Test
    public void aRenamedDownloadRenamesItsFileUnlessTheNameIsTaken() throws Exception {
        // taken.pdf already exists, so the first rename must fail and leave report.pdf in place.
        file("taken.pdf");
        long id = add("report.pdf", 1, 2048, 2048, file("report.pdf"), 1);
        DownloadsFragment screen = open(1);

        rename(screen, "taken.pdf");
        assertEquals("Could not rename file", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "report.pdf").exists());

        rename(screen, "final.pdf");
        waitFor(screen, "final.pdf");
        assertFalse(new File(folder, "report.pdf").exists());
        assertTrue(new File(folder, "final.pdf").exists());
        // The row keeps its id while its file_path now points at final.pdf.
        assertEquals(1, count("id=" + id + " AND file_path='" + new File(folder, "final.pdf").getPath() + "'"));
    }

    // Opens the first row's menu, picks Rename, types into the dialog's custom view (cast to
    // EditText) and confirms.
    private void rename(DownloadsFragment screen, String name) {
        row(screen, 0).menuButton.performClick();
        choose("Rename");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    // Unlike the history test's menu, this does not idle afterwards, so callers wait themselves.
    private static void choose(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (title.contentEquals(menu.getMenu().getItem(i).getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
    }

    // Creates the folder if needed and writes 2048 zero bytes, matching the 2048 size the
    // completed rows record.
    private File file(String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[2048]);
        return file;
    }

    // A null file stores a null file_path. The return value is the new row id from insert, or -1
    // if the insert failed.
    private static long add(String name, int status, long done, long total, File file, long date) {
        ContentValues row = new ContentValues();
        row.put("url", "https://files.example/" + name);
        row.put("filename", name);
        row.put("file_path", file != null ? file.getPath() : null);
        row.put("status", status);
        row.put("downloaded_size", done);
        row.put("total_size", total);
        row.put("speed", 1024.0);
        row.put("date", date);
        row.put("mime_type", "application/octet-stream");
        return new AffinityDatabase(RuntimeEnvironment.getApplication(), 2).getWritableDatabase().insert("downloads", null, row);
    }

    // Counts rows matching a raw where clause, and the cursor is closed by try-with-resources.
    private static int count(String where) {
        try (Cursor c = new AffinityDatabase(RuntimeEnvironment.getApplication(), 2).getReadableDatabase()
                .query("downloads", null, where, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static DownloadsFragment open(int rows) throws Exception {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle(1000);
        activity.openDownloads();
        idle(300);
        DownloadsFragment screen = (DownloadsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // At most 200 rounds, about 10 s of looper time plus 2 s of sleep. If the count never
        // matches, the screen is returned anyway and later asserts fail.
        for (int i = 0; i < 200 && screen.downloadsAdapter.getItemCount() != rows; i++) {
            idle(50);
            Thread.sleep(10);
        }
        return screen;
    }

    private static DownloadViewHolder row(DownloadsFragment screen, int position) {
        idle(50);
        // Returns null when that position has no laid-out holder.
        return (DownloadViewHolder) screen.downloadsRecycler.findViewHolderForAdapterPosition(position);
    }

    private static void assertShown(DownloadViewHolder row, boolean pause, boolean resume, boolean cancel) {
        // Checks the Pause, Resume and Cancel buttons in that order, and any visibility other than
        // VISIBLE counts as hidden.
        assertEquals(pause, row.pauseButton.getVisibility() == View.VISIBLE);
        assertEquals(resume, row.resumeButton.getVisibility() == View.VISIBLE);
        assertEquals(cancel, row.cancelButton.getVisibility() == View.VISIBLE);
    }

    /** Runs the main looper while the list loads on its thread, until the first row shows this text. */
    private static void waitFor(DownloadsFragment screen, String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            RecyclerView.ViewHolder first = screen.downloadsRecycler.findViewHolderForAdapterPosition(0);
            // The first holder may not be a DownloadViewHolder, as with the empty-state row, so
            // its itemView is checked as a TextView instead.
            View label = first instanceof DownloadViewHolder ? ((DownloadViewHolder) first).fileName : first != null ? first.itemView : null;
            if (label instanceof TextView && text.contentEquals(((TextView) label).getText())) return;
            idle(50);
            Thread.sleep(10);
        }
        // Reached after 200 rounds with no match.
        throw new AssertionError("the list never showed " + text);
    }
}
