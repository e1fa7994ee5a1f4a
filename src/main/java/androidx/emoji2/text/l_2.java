package androidx.emoji2.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.BitmapDeliveryTask;
import app.browser.actions.TabList;
import app.browser.ui.BrowserTask;
import app.browser.ui.GoogleSuggestionsThread;
import app.adblock.BitmapUtils;
import app.adblock.EngineFaviconCallback;
import app.games.GamesFragment;
import app.speeddial.FaviconLoadedCallback;
import app.speeddial.GridItemViewHolder;
import app.speeddial.SpeedDialAdapter;
import app.speeddial.SpeedDialItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * The app's deferred jobs under this name, chosen by kind on (a, b, c).
 * 3 (BrowserActivity, icon, tab id), on the UI thread: the tab's page icon. 4 (GoogleSuggestionsThread, suggestions,
 * query), on the UI thread: the engine's suggestions, then the matching saved searches, into the activity's list, in
 * place of what it holds, unless the query is no longer the one typed.
 * 7 (GamesFragment, games, categories), on the UI thread: shows the games fetched and keeps them for the next
 * visit. 8 (BitmapUtils, engine, callback), on its executor: the engine's favicon from the cache file, else
 * downloaded and cached, delivered on the main thread; without one the callback gets the engine's brand colour.
 * 10 (most-visited y_2, file name, URL), on its own thread: fetches the site's /favicon.ico, stores it and has
 * the list refreshed. 11 (SpeedDialAdapter, holder, item), on the UI thread: loads the item's image URL.
 */
public final class l_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int d;

    public l_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = kind;
    }

    @Override
    public final void run() {
        switch (d) {
            case 3: {
                // A tab's page icon, shown on its card in the tab overview.
                BrowserActivity activity = (BrowserActivity) a;
                for (TabList list : new TabList[]{activity.normalTabAdapter, activity.privateTabAdapter}) {
                    int index = list.indexOf((String) c);
                    if (index != -1) {
                        list.tabs.get(index).faviconBitmap = (Bitmap) b;
                        list.refreshItem(index);
                    }
                }
                return;
            }
            case 4: {
                // The search engine's suggestions for the query, then the saved searches that match it.
                BrowserActivity activity = ((GoogleSuggestionsThread) a).activity;
                if (!c.equals(activity.suggestionQuery)) return;
                activity.suggestionItems.clear();
                activity.suggestionItems.addAll((Collection) b);
                activity.addHistorySuggestions((String) c);
                activity.refreshSuggestionsList();
                return;
            }
            case 7: {
                GamesFragment fragment = (GamesFragment) a;
                GamesFragment.cachedGames.clear();
                GamesFragment.cachedGames.addAll((Collection) b);
                GamesFragment.cachedTitles.clear();
                GamesFragment.cachedTitles.addAll((Collection) c);
                if (fragment.isAdded() && fragment.getView() != null) {
                    fragment.pageItems.clear();
                    fragment.pageItems.addAll((Collection) b);
                    fragment.tabTitles.clear();
                    fragment.tabTitles.addAll((Collection) c);
                    fragment.setupTabs();
                }
                return;
            }
            case 8: {
                BitmapUtils utils = (BitmapUtils) a;
                String engine = (String) b;
                EngineFaviconCallback callback = (EngineFaviconCallback) c;
                File file = utils.cacheFile(engine);
                Bitmap icon = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
                if (icon != null) {
                    utils.mainHandler.post(new BitmapDeliveryTask(callback, icon, 0));
                    return;
                }
                String url = BitmapUtils.faviconUrls.get(engine);
                icon = url != null ? BitmapUtils.downloadFavicon(url) : null;
                if (icon != null) {
                    BitmapUtils.saveBitmap(icon, file);
                    utils.mainHandler.post(new BitmapDeliveryTask(callback, icon, 1));
                    return;
                }
                Integer brand = BitmapUtils.brandColors.get(engine);
                int color = brand != null ? brand : Color.GRAY;
                utils.mainHandler.post(new BrowserTask(callback, engine, color, 2));
                return;
            }
            case 10: {
                y_2 mostVisited = (y_2) a;
                String fileName = (String) b;
                Uri site = Uri.parse((String) c);
                Bitmap icon = BitmapUtils.downloadFavicon(site.getScheme() + "://" + site.getEncodedAuthority() + "/favicon.ico");
                try {
                    if (icon != null) {
                        ((q_2) mostVisited.a).saveFavicon((String) c, icon);
                    }
                } catch (RuntimeException closed) {
                    // The tab closed its store meanwhile.
                    icon = null;
                }
                ((Set) mostVisited.c).remove(fileName);
                if (icon != null) {
                    new Handler(Looper.getMainLooper()).post(new androidx.activity.d_2(18, mostVisited));
                }
                return;
            }
            case 11: {
                SpeedDialAdapter adapter = (SpeedDialAdapter) a;
                GridItemViewHolder holder = (GridItemViewHolder) b;
                SpeedDialItem item = (SpeedDialItem) c;
                Glide.with(adapter.context).asBitmap().load(item.imageSource).centerInside().override(150, 150)
                        .listener(new FaviconLoadedCallback(adapter, item, holder)).into(holder.iconView);
                return;
            }
        }
    }
}
