/*
 * Writes one speed dial straight into the database and starts the browser. It then uses the dial's
 * long-press popup menu to rename it and then delete it, checking the database and the grid after
 * each. The helpers look for views by text across every window root, the popup's included, because
 * a popup menu is not part of the activity's view tree.
 */
package app.ui;

import static app.ui.BrowserDataTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;
import db.AffinityDatabase;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class SpeedDialMenuTest {

    @Test
    public void aStoredDialIsEditedOrDeletedFromItsLongPressMenu() throws Exception {
        // Rows are written before the activity is built, so the grid shows them on its first load.
        AffinityDatabase dials = new AffinityDatabase(RuntimeEnvironment.getApplication(), 1);
        ContentValues row = new ContentValues();
        row.put("speeddial_name", "Mine");
        row.put("speeddial_url", "http://127.0.0.1:9/");
        dials.getWritableDatabase().insert("Speeddial", null, row);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle(1000);
        View grid = ((BrowserTabFragment) activity.getCurrentFragment()).speedDialGrid;

        withText(grid, "Mine").performLongClick();
        tapInPopup("Edit");
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = edit.findViewById(R.id.edit_website_name);
        assertEquals("http://127.0.0.1:9/", ((EditText) edit.findViewById(R.id.edit_website_url)).getText().toString());
        name.setText("Ours");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving has not finished when the click returns, so this polls up to 200 times, idling 50
        // ms and sleeping 10 ms each round, until the stored title changes; the assertion after it
        // reports a timeout.
        for (int i = 0; i < 200 && !"Ours".equals(dials.getSpeedDials().get(0).title); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertEquals("Ours", dials.getSpeedDials().get(0).title);

        withText(grid, "Ours").performLongClick();
        tapInPopup("Delete");
        idle(100);
        assertEquals(0, dials.getSpeedDials().size());
        // After deletion, no shown view in the grid carries the title.
        assertNull(withText(grid, "Ours"));
    }

    /** Taps the row with this title in the popup menu on screen. */
    @SuppressWarnings("unchecked")
    private static void tapInPopup(String title) throws Exception {
        // Lets the popup appear before its window is searched for.
        idle(100);
        // WindowManagerGlobal keeps every attached window's root view in its private field mViews;
        // reading it by reflection reaches the popup's window.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : (List<View>) views.get(WindowManagerGlobal.getInstance())) {
            View row = withText(root, title);
            // Only a row inside an AdapterView counts, so a view with the same text elsewhere,
            // such as the grid tile, is passed over.
            if (row != null && row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                list.performItemClick(row, list.getPositionForView(row), 0);
                idle(100);
                return;
            }
        }
        throw new AssertionError("no popup row " + title);
    }

    /** The shown view with this text, or its nearest parent that takes a press or is a list's row. */
    private static View withText(View root, String text) {
        // Hidden subtrees are skipped, so a removed or invisible tile yields null.
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            // Climbs from the label to its long-clickable ancestor, such as a tile's layout, but
            // stops below a list so a row can be clicked as an item.
            while (!v.isLongClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
