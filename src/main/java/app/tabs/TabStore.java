/*
 * saveTabs writes each tab's snapshot as JSON text under "tabs" and the open tab's index under
 * "active_index". loadTabs turns the text back into TabItem objects, and the private decode
 * restores their base64 bitmaps. activeIndex reads the stored index separately, so it has to be
 * matched to the loaded list by the caller.
 */
package app.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps the normal tabs across restarts: each tab as a TabSnapshot (id, title, url and preview) in a JSON array,
 * with the index of the tab that was open, in the preferences file "tab_store".
 */
public final class TabStore {
    private final SharedPreferences prefs;

    public TabStore(Context context) {
        prefs = context.getSharedPreferences("tab_store", Context.MODE_PRIVATE);
    }

    public void saveTabs(ArrayList<TabItem> tabs, int activeIndex) throws JSONException {
        JSONArray array = new JSONArray();
        for (TabItem tab : tabs) {
            // Both the thumbnail and the favicon go into the snapshot; loadTabs restores them from
            // its preview and favicon fields.
            array.put(new TabSnapshot(tab.id, tab.title, tab.url, tab.thumbnailBitmap, tab.faviconBitmap).toJson());
        }
        // Both keys go in one edit, so they change together; apply updates memory at once and
        // writes to disk later.
        prefs.edit().putString("tabs", array.toString()).putInt("active_index", activeIndex).apply();
    }

    /** The saved tabs, none when nothing was saved or the saved text cannot be read. */
    public ArrayList<TabItem> loadTabs() {
        ArrayList<TabItem> tabs = new ArrayList<>();
        try {
            // A missing key yields "[]", which gives an empty list.
            JSONArray array = new JSONArray(prefs.getString("tabs", "[]"));
            for (int i = 0; i < array.length(); i++) {
                TabSnapshot snapshot = TabSnapshot.fromJson(array.getJSONObject(i));
                TabItem tab = new TabItem(snapshot.id, snapshot.title, snapshot.url);
                tab.thumbnailBitmap = decode(snapshot.preview);
                tab.faviconBitmap = decode(snapshot.favicon);
                tabs.add(tab);
            }
        } catch (JSONException e) {
            // A parse error part-way through also drops the tabs already read, so the result is
            // all the tabs or none.
            tabs.clear();
        }
        return tabs;
    }

    public int activeIndex() {
        // This defaults to 0 when nothing was saved, and it is not checked against the size of the
        // loaded list.
        return prefs.getInt("active_index", 0);
    }

    private static android.graphics.Bitmap decode(String base64) {
        if (base64 == null) return null;
        // Malformed base64 throws IllegalArgumentException here, and bytes that are not an image
        // make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
