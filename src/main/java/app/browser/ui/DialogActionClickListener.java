/*
 * Handles the confirm click for two dialogs, chosen by kind. Kind 0 stores a picked search engine,
 * refreshes the engine badges, shrinks the engine list and schedules a delayed action on the
 * dropdown. Any other kind checks a speed dial form, writes it into an existing item, starts a
 * favicon fetch and closes the dialog. The constructor only stores its arguments, and onClick
 * casts them for the chosen branch, so a mismatched argument throws ClassCastException at click
 * time.
 */
package app.browser.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adblock.BitmapUtils;
import app.adblock.PreferenceHolder;
import app.speeddial.FaviconFetchCallback;
import app.speeddial.SpeedDialAdapter;
import app.speeddial.SpeedDialItem;
import app.ui.BrowserTabFragment;
import app.windowing.HttpFetcher;
import com.evvivel.mini.activity.BrowserActivity;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int kind; // 0 for showSearchEngineSelector dropdown selector logic, 1 for addSpeedDial button
    /**
     * These are cast as BrowserActivity, PreferenceHolder, engine name, LinearLayout and
     * PopupWindow when kind is 0. For every other kind they are cast as SpeedDialAdapter, name
     * EditText, URL EditText, SpeedDialItem and AlertDialog.
     */
    public final Object activityOrAdapter;
    public final Object engineOrField;
    public final Object textOrSecond;
    public final Object container;
    public final Object dialogOrWindow;

    public DialogActionClickListener(Object activityOrAdapter, Object engineOrField, Object textOrSecond, Object container, Object dialogOrWindow, int kind) {
        this.kind = kind;
        this.activityOrAdapter = activityOrAdapter;
        this.engineOrField = engineOrField;
        this.textOrSecond = textOrSecond;
        this.container = container;
        this.dialogOrWindow = dialogOrWindow;
    }

    @Override
    public final void onClick(View ignored) {
        switch (kind) {
            case 0: {
                BrowserActivity browserAct = (BrowserActivity) activityOrAdapter;
                PreferenceHolder preferences = (PreferenceHolder) engineOrField;
                String selectedEngine = (String) textOrSecond;
                LinearLayout engineListContainer = (LinearLayout) container;
                PopupWindow dropdownWindow = (PopupWindow) dialogOrWindow;

                // This is the same key the settings popup in MultiActionClickListener writes.
                // apply() updates the in-memory preferences at once, so the badge refreshes below
                // read the new engine.
                preferences.prefs.edit().putString("search_engine", selectedEngine).apply();
                Toast.makeText(browserAct, "Search engine: " + selectedEngine, Toast.LENGTH_SHORT).show();
                
                browserAct.updateSearchEngineBadge();
                Fragment fragment = browserAct.getCurrentFragment();
                if (fragment instanceof BrowserTabFragment) {
                    ((BrowserTabFragment) fragment).updateSearchEngineBadge(null);
                }
                
                // A gray tile of size 96 with the engine's upper-cased first letter is shown at
                // once, so "bing" gives "B". The favicon fetch runs only when both the fetcher and
                // the badge view exist.
                if (browserAct.faviconFetcher != null && browserAct.overlayEngineBadge != null) {
                    String initial = selectedEngine.substring(0, 1).toUpperCase();
                    browserAct.overlayEngineBadge.setImageBitmap(BitmapUtils.createFallbackIcon(Color.GRAY, 96, initial));
                    browserAct.faviconFetcher.fetchFavicon(selectedEngine, new BrowserSearchCallbacks(browserAct, 2));
                }
                
                // Shrinks the list to zero on both axes around its own top-left corner, speeding
                // up over 200 ms.
                Animation scaleDown = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                scaleDown.setDuration(200);
                scaleDown.setInterpolator(new AccelerateInterpolator());
                engineListContainer.startAnimation(scaleDown);
                
                // The delay equals the animation's 200 ms, so the deferred action on the dropdown
                // runs once the shrink has finished.
                new Handler(Looper.getMainLooper()).postDelayed(
                    new androidx.activity.DeferredAction(7, dropdownWindow), 200);
                return;
            }
            default: {
                SpeedDialAdapter speedDialAdapter = (SpeedDialAdapter) activityOrAdapter;
                EditText nameInput = (EditText) engineOrField;
                EditText urlInput = (EditText) textOrSecond;
                SpeedDialItem dialItem = (SpeedDialItem) container;
                AlertDialog dialog = (AlertDialog) dialogOrWindow;

                String name = nameInput.getText().toString().trim();
                String url = urlInput.getText().toString().trim();
                
                // The name is checked before the URL, and trimming makes input of only spaces
                // count as empty. The first empty field gets the error and focus, and returning
                // here leaves the dialog open.
                if (TextUtils.isEmpty(name)) {
                    nameInput.setError("Please enter website name");
                    nameInput.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    urlInput.setError("Please enter website URL");
                    urlInput.requestFocus();
                    return;
                }
                
                nameInput.setError(null);
                urlInput.setError(null);
                
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://" + url;
                }
                
                // The passed item is changed in place, and a letter-tile image built from the name
                // is set before the favicon request starts.
                dialItem.title = name;
                dialItem.targetUrl = url;
                dialItem.imageSource = com.bumptech.glide.LetterTileIcon.dataUri(name);
                
                HttpFetcher fetcher = new HttpFetcher(2);
                String finalUrl = url;
                // The callback gets the adapter and the same item. The dialog is dismissed right
                // after, without waiting for the fetch.
                fetcher.fetchFavicon(finalUrl, new FaviconFetchCallback(speedDialAdapter, dialItem, 1), speedDialAdapter.context);
                
                dialog.dismiss();
                return;
            }
        }
    }
}
