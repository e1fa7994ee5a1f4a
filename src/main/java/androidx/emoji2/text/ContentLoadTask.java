/*
 * Delivers loaded content to the UI object waiting for it: tab icons, search suggestions, game
 * lists, engine favicons, site favicons and speed-dial images. The job is chosen by kind, with its
 * inputs carried in owner, data and extra. Network results are passed back through a main-thread
 * handler, using BitmapDeliveryTask, BrowserTask or DeferredAction kind 18, so views change only
 * on the main looper. Kinds not in the switch do nothing.
 */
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
 * Deferred jobs, chosen by kind on (owner, data, extra).
 * 3 (BrowserActivity, icon, tab id), on the UI thread: the tab's page icon. 4 (GoogleSuggestionsThread, suggestions,
 * query), on the UI thread: the engine's suggestions, then the matching saved searches, into the activity's list, in
 * place of what it holds, unless the query is no longer the one typed.
 * 7 (GamesFragment, games, categories), on the UI thread: shows the games fetched and keeps them for the next
 * visit. 8 (BitmapUtils, engine, callback), on its executor: the engine's favicon from the cache file, else
 * downloaded and cached, delivered on the main thread; without one the callback gets the engine's brand colour.
 * 10 (most-visited VisitsAndVoiceHelper, file name, URL), on its own thread: fetches the site's /favicon.ico, stores
 * it and has the list refreshed. 11 (SpeedDialAdapter, holder, item), on the UI thread: loads the item's image URL.
 */
public final class ContentLoadTask implements Runnable {
    /**
     * What owner, data and extra hold depends on kind, and run() casts them without checking.
     */
    public final Object owner;
    public final Object data;
    public final Object extra;
    public final int kind;

    public ContentLoadTask(Object owner, Object data, Object extra, int kind) {
        this.owner = owner;
        this.data = data;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                // A tab's page icon, shown on its card in the tab overview.
                BrowserActivity activity = (BrowserActivity) owner;
                // Both the normal and the private list are searched, and a match in either one is
                // updated.
                for (TabList list : new TabList[]{activity.normalTabAdapter, activity.privateTabAdapter}) {
                    // indexOf gives -1 when this list has no tab with that id, and that list is
                    // then left alone.
                    int index = list.indexOf((String) extra);
                    if (index != -1) {
                        list.tabs.get(index).faviconBitmap = (Bitmap) data;
                        list.refreshItem(index);
                    }
                }
                return;
            }
            case 4: {
                // The search engine's suggestions for the query, then the saved searches that match it.
                BrowserActivity activity = ((GoogleSuggestionsThread) owner).activity;
                // A stale answer is dropped. If the user typed "ab" after "a", the answer for "a"
                // no longer matches suggestionQuery and changes nothing.
                if (!extra.equals(activity.suggestionQuery)) return;
                // Clearing first makes the engine results replace the old list, and the history
                // matches are added after them.
                activity.suggestionItems.clear();
                activity.suggestionItems.addAll((Collection) data);
                activity.addHistorySuggestions((String) extra);
                activity.refreshSuggestionsList();
                return;
            }
            case 7: {
                GamesFragment fragment = (GamesFragment) owner;
                // The static caches are filled even when the fragment is gone, so a later visit
                // can show them without fetching.
                GamesFragment.cachedGames.clear();
                GamesFragment.cachedGames.addAll((Collection) data);
                GamesFragment.cachedTitles.clear();
                GamesFragment.cachedTitles.addAll((Collection) extra);
                // Views change only while the fragment is added and has a view. Otherwise only the
                // cached copy changes.
                if (fragment.isAdded() && fragment.getView() != null) {
                    fragment.pageItems.clear();
                    fragment.pageItems.addAll((Collection) data);
                    fragment.tabTitles.clear();
                    fragment.tabTitles.addAll((Collection) extra);
                    fragment.setupTabs();
                }
                return;
            }
            case 8: {
                BitmapUtils utils = (BitmapUtils) owner;
                String engine = (String) data;
                EngineFaviconCallback callback = (EngineFaviconCallback) extra;
                File file = utils.cacheFile(engine);
                // decodeFile gives null for an unreadable file, which falls through to the
                // download path.
                Bitmap icon = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
                if (icon != null) {
                    // Every outcome is posted through mainHandler, so the callback runs on the
                    // main thread whichever path found the icon.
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
                // An engine with no brand colour gets gray.
                int color = brand != null ? brand : Color.GRAY;
                utils.mainHandler.post(new BrowserTask(callback, engine, color, 2));
                return;
            }
            case 10: {
                VisitsAndVoiceHelper mostVisited = (VisitsAndVoiceHelper) owner;
                String fileName = (String) data;
                Uri site = Uri.parse((String) extra);
                Bitmap icon = BitmapUtils.downloadFavicon(site.getScheme() + "://" + site.getEncodedAuthority() + "/favicon.ico");
                // Whatever happens here, fileName then leaves the pending set, so a later request
                // for the same site can fetch again.
                try {
                    if (icon != null) {
                        ((ContextHelper) mostVisited.storeOrRecognizer).saveFavicon((String) extra, icon);
                    }
                } catch (RuntimeException closed) {
                    // The tab closed its store meanwhile.
                    icon = null;
                }
                ((Set) mostVisited.pendingFilesOrContext).remove(fileName);
                // Only a stored icon posts DeferredAction kind 18 on the main looper, which has
                // the tab fragment refresh.
                if (icon != null) {
                    new Handler(Looper.getMainLooper()).post(new androidx.activity.DeferredAction(18, mostVisited));
                }
                return;
            }
            case 11: {
                SpeedDialAdapter adapter = (SpeedDialAdapter) owner;
                GridItemViewHolder holder = (GridItemViewHolder) data;
                SpeedDialItem item = (SpeedDialItem) extra;
                // The image is scaled to fit a 150 by 150 box without cropping, and
                // FaviconLoadedCallback is told how the load ended.
                Glide.with(adapter.context).asBitmap().load(item.imageSource).centerInside().override(150, 150)
                        .listener(new FaviconLoadedCallback(adapter, item, holder)).into(holder.iconView);
                return;
            }
        }
    }
}
