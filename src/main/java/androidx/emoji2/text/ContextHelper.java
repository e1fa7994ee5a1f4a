/*
 * Serves three roles from one class: a theme palette that resolves day or night colours, a
 * bookmark and favicon store over SQLite, and favicon and voice-search callbacks. Every colour
 * getter goes through themedContext, which copies the configuration with its night bits forced
 * from isDark. The store methods cast databaseOrOwner to SQLiteDatabase, so the caller must assign
 * it before using them. The voice callbacks cast the same field to BrowserTabFragment. close
 * releases only the helper created for kind 12.
 */
package androidx.emoji2.text;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import app.adblock.BitmapUtils;
import app.adblock.EngineFaviconCallback;
import app.adblock.VoiceSearchCallback;
import app.browser.BrowserUtils;
import app.browser.ui.ShrinkTabRunnable;
import app.browser.ui.TintAnimatorListener;
import app.tasks.DispatchRunnable;
import app.ui.BrowserTabFragment;

import com.evvivel.mini.R;

import db.AffinityDatabase;

import java.io.ByteArrayOutputStream;

/**
 * Three roles on a context, chosen by the constructor and kind.
 * palette(Context): the theme palette, day or night as the app's night mode says.
 * ContextHelper(Context, 12): the browser-data store; databaseHelper is its AffinityDatabase and databaseOrOwner
 * the open database the caller sets (bookmarks and favicons).
 * ContextHelper(owner, view, kind, _): a callback whose owner is databaseOrOwner. Kind 13: voice search of a tab's
 * start page (view = the mic button). Kind 14: the engine badge of a tab; kind 15: an engine row of the settings
 * (view = the ImageView that shows the favicon).
 */
public final class ContextHelper implements EngineFaviconCallback, VoiceSearchCallback {
    public final int kind;
    public final Context context;
    public final View view;
    /**
     * Set only by the kind-12 constructor, and released by close().
     */
    public Object databaseHelper;
    /**
     * Holds an SQLiteDatabase the caller assigns for the store, or the owner passed to the
     * callback constructor, depending on the role.
     */
    public Object databaseOrOwner;

    public ContextHelper(Context context, int kind) {
        this.kind = kind;
        this.context = context;
        this.view = null;
        if (kind == 12) {
            // The helper is created, but no database is opened here.
            this.databaseHelper = new AffinityDatabase(context, 0);
        }
    }

    public ContextHelper(Object owner, View view, int kind, boolean unused) {
        this.kind = kind;
        // The context comes from the view, so the view must not be null.
        this.context = view.getContext();
        this.view = view;
        this.databaseOrOwner = owner;
    }

    public static ContextHelper palette(Context context) {
        return new ContextHelper(context, 0);
    }

    /** Dark when the app's night mode is on, or follows a night system. */
    public final boolean isDark() {
        int mode = AppCompatDelegate.getDefaultNightMode();
        // An explicit app setting wins. Any other mode, such as following the system, falls
        // through to the device's uiMode.
        if (mode == AppCompatDelegate.MODE_NIGHT_YES || mode == AppCompatDelegate.MODE_NIGHT_NO) {
            return mode == AppCompatDelegate.MODE_NIGHT_YES;
        }
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The context whose resources give this palette's (day or night) colours. */
    public final Context themedContext() {
        // Copied so that changing uiMode does not alter the app's own configuration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // Only the night bits are replaced. For example, night mode set in the app on a day device
        // yields a night context, so the getters return night colour values.
        configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (isDark() ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        return context.createConfigurationContext(configuration);
    }

    /** Background. */
    public final int backgroundColor() {
        return ContextCompat.getColor(themedContext(), R.color.background_primary);
    }

    /** Text and icons. */
    public final int textColor() {
        return ContextCompat.getColor(themedContext(), R.color.text_primary);
    }

    /** Strokes and dividers. */
    public final int dividerColor() {
        return ContextCompat.getColor(themedContext(), R.color.divider_color);
    }

    /** Status bar and window. */
    public final int headerColor() {
        return ContextCompat.getColor(themedContext(), R.color.header_color);
    }

    /** Whether the URL is bookmarked. */
    public final boolean isBookmarked(String url) {
        // The cursor is closed by try-with-resources, and any matching row counts, duplicates
        // included.
        try (Cursor cursor = ((SQLiteDatabase) databaseOrOwner).query("bookmarks", new String[]{"id"}, "url = ?", new String[]{url}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    /** Bookmarks the URL; false when the row could not be stored. */
    public final boolean addBookmark(String url, String title, String domain) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("domain", domain);
        values.put("created_time", System.currentTimeMillis());
        // insert returns -1 on failure instead of throwing, and that maps to false.
        return ((SQLiteDatabase) databaseOrOwner).insert("bookmarks", null, values) != -1;
    }

    /** The stored favicon of a site (a domain or a URL), or null. */
    public final Bitmap getFavicon(String domain) {
        try (Cursor cursor = ((SQLiteDatabase) databaseOrOwner).query("favicons", new String[]{"icon"}, "domain = ?",
                new String[]{BrowserUtils.normalizeHost(domain)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            byte[] icon = cursor.getBlob(0);
            // decodeByteArray returns null for bytes it cannot decode.
            return BitmapFactory.decodeByteArray(icon, 0, icon.length);
        }
    }

    /** Stores the favicon of the URL's site, replacing an older one. */
    public final void saveFavicon(String url, Bitmap icon) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect.
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues values = new ContentValues();
        values.put("domain", BrowserUtils.normalizeHost(url));
        values.put("icon", png.toByteArray());
        ((SQLiteDatabase) databaseOrOwner).insertWithOnConflict("favicons", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Closes the store. */
    public final void close() {
        // Palette and callback instances have no helper, so close does nothing for them.
        if (databaseHelper != null) {
            ((AffinityDatabase) databaseHelper).close();
        }
    }

    @Override
    public final void onFaviconLoaded(Bitmap favicon) {
        ((ImageView) view).setImageBitmap(favicon);
    }

    /** The engine's first letter on its brand colour. */
    @Override
    public final void onFaviconFailed(String engine, int color) {
        // For example, an engine named "search" gets the letter "S".
        String letter = engine.substring(0, 1).toUpperCase();
        // A settings row (kind 15) draws its fallback later through the view's post with
        // ShrinkTabRunnable kind 2. Other kinds set the fallback bitmap immediately.
        if (kind == 15) {
            view.post(new ShrinkTabRunnable(this, (ImageView) view, letter, color, 2));
        } else {
            ((ImageView) view).setImageBitmap(BitmapUtils.createFallbackIcon(color, 96, letter));
        }
    }

    /** Animates the search field's hint and tints the mic through the colours while listening. */
    @Override
    public final void onListening() {
        BrowserTabFragment fragment = (BrowserTabFragment) databaseOrOwner;
        if (fragment.searchInput != null) {
            // The runnable is kept on the fragment so onPartialResult and stopListening can remove
            // it if speech arrives first.
            fragment.deferredRunnable = new DispatchRunnable(fragment, 0, new int[]{0});
            fragment.mainHandler.post(fragment.deferredRunnable);
        }
        if (view instanceof ImageButton) {
            // Cycles from red through orange, yellow, green, blue and two purples back to red
            // every 3 seconds, repeating until stopListening cancels it.
            fragment.animator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.RED, Color.rgb(255, 127, 0), Color.YELLOW,
                    Color.GREEN, Color.BLUE, Color.rgb(75, 0, 130), Color.rgb(148, 0, 211), Color.RED).setDuration(3000L);
            fragment.animator.setRepeatCount(ValueAnimator.INFINITE);
            // The animator is stored on the fragment so stopListening can cancel it later.
            fragment.animator.addUpdateListener(new TintAnimatorListener((ImageButton) view, 1));
            fragment.animator.start();
        }
    }

    @Override
    public final void onPartialResult(String text) {
        BrowserTabFragment fragment = (BrowserTabFragment) databaseOrOwner;
        // The first partial result cancels the hint runnable if it has not run yet, and the field
        // then shows the text heard so far.
        if (fragment.deferredRunnable != null) {
            fragment.mainHandler.removeCallbacks(fragment.deferredRunnable);
        }
        if (fragment.searchInput != null) {
            fragment.searchInput.setText(text);
        }
    }

    @Override
    public final void onFinalResult(String text) {
        // Stops the animation and restores the hint first, then writes the text and puts the
        // cursor at its end.
        stopListening();
        BrowserTabFragment fragment = (BrowserTabFragment) databaseOrOwner;
        if (fragment.searchInput != null) {
            fragment.searchInput.setText(text);
            fragment.searchInput.setSelection(text.length());
        }
    }

    @Override
    public final void onError(String error) {
        stopListening();
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    private void stopListening() {
        BrowserTabFragment fragment = (BrowserTabFragment) databaseOrOwner;
        // Every step checks for null, so this works whether or not onListening set anything up.
        if (fragment.deferredRunnable != null) {
            fragment.mainHandler.removeCallbacks(fragment.deferredRunnable);
        }
        if (fragment.animator != null) {
            fragment.animator.cancel();
            // Clearing the tint drops the last animated colour from the mic button.
            if (view instanceof ImageButton) {
                ((ImageButton) view).setImageTintList(null);
            }
        }
        if (fragment.searchInput != null) {
            // Restores the plain hint in place of whatever the listening runnable showed.
            fragment.searchInput.setHint("Search or type URL");
        }
    }
}
