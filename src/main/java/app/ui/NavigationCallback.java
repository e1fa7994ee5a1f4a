package app.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import app.browser.actions.SuggestionRemoveListener;
import app.browser.ui.DismissDialogClickListener;
import app.speeddial.EditDialogShowListener;
import app.speeddial.SpeedDialAdapter;
import app.speeddial.SpeedDialItem;

import com.evvivel.mini.R;

/**
 * Both fields are typed Object and cast on each call. Other types cause a ClassCastException at
 * click time.
 */
public final class NavigationCallback implements SuggestionRemoveListener, PopupMenu.OnMenuItemClickListener {

    public final Object fragment;
    public final Object activity;

    public NavigationCallback(Object fragment, Object activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onSuggestionRemoved(String str) {
        final BrowserTabFragment fragment = (BrowserTabFragment) this.fragment;
        final androidx.fragment.app.SearchKeywordStore activity = (androidx.fragment.app.SearchKeywordStore) this.activity;

        activity.deleteSearch(str);
        // Search history is reloaded after the activity call, on the same thread.
        fragment.reloadSearchHistory();
    }

    /**
     * The context menu of a stored speed dial (fields: the SpeedDialAdapter and the SpeedDialItem,
     * whose tag is its row id): Edit opens the dial's dialog filled in, Delete removes the row.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        SpeedDialAdapter adapter = (SpeedDialAdapter) this.fragment;
        SpeedDialItem item = (SpeedDialItem) this.activity;
        if (menuItem.getItemId() == R.id.speed_dial_edit) {
            View dialogView = LayoutInflater.from(adapter.context).inflate(R.layout.dialog_add_speeddial, null);
            EditText nameInput = dialogView.findViewById(R.id.edit_website_name);
            EditText urlInput = dialogView.findViewById(R.id.edit_website_url);
            nameInput.setText(item.title);
            urlInput.setText(item.targetUrl);
            adapter.applyTheme(dialogView, nameInput, urlInput);
            AlertDialog dialog = new AlertDialog.Builder(adapter.context)
                    .setTitle("Edit Speed Dial")
                    .setView(dialogView)
                    .setPositiveButton("SAVE", null)
                    .setNegativeButton("CANCEL", new DismissDialogClickListener(1))
                    .create();
            dialog.setOnShowListener(new EditDialogShowListener(adapter, dialog, nameInput, urlInput, item));
            dialog.show();
        } else {
            adapter.dbHelper.getWritableDatabase().delete("Speeddial", "id = ?", new String[]{item.tag});
            adapter.loadItems();
        }
        return true;
    }
}
