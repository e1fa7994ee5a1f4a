/*
 * Runs the main browser screen: a tab switcher whose shown tab is set up by an inner decorator, a
 * start page of speed dial tiles and a paged news list, an address bar with live suggestions, and
 * one WebView shared through a static field. Typed text, a picked suggestion or a voice result
 * becomes a URL, either as typed or appended to the query URL of the engine named in the settings,
 * and loads in the current WebView or in a newly added tab. A bottom sheet menu, the long-press
 * context menu and the switcher's toolbar menu drive downloads, bookmarks, history, find-in-page,
 * sharing and tab changes, and downloads are recorded in Realm and in a download adapter. The
 * static webView is assigned only when the decorator shows a tab, so the activity-level handlers
 * that use it depend on a tab having been shown first. onCreate writes default settings once, then
 * initViews builds Realm, the switcher and its first tab, and completing Unity Ads initialization
 * adds a banner.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;
import com.evvivel.mini.downloader.Downloads;

import de.mrapp.android.tabswitcher.AbstractState;
import de.mrapp.android.tabswitcher.AddTabButtonListener;
import de.mrapp.android.tabswitcher.Animation;
import de.mrapp.android.tabswitcher.PeekAnimation;
import de.mrapp.android.tabswitcher.RevealAnimation;
import de.mrapp.android.tabswitcher.StatefulTabSwitcherDecorator;
import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabPreviewListener;
import de.mrapp.android.tabswitcher.TabSwitcher;
import de.mrapp.android.tabswitcher.TabSwitcherListener;
import de.mrapp.android.tabswitcher.view.TabSwitcherButton;
import de.mrapp.android.util.multithreading.AbstractDataBinder;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import adapters.NewsAdapter;
import adapters.SuggestionAdapter;
import api.ApiClient;
import api.ApiService;
import base.ThemedActivity;
import database.DatabaseHelper;
import downloads.DownloadAdapter;
import downloads.DownloadItem;
import fragments.BookmarkAction;
import fragments.HistoryAction;
import fragments.SearchFragment;
import models.Bookmark;
import models.HistoryItem;
import models.NewsItem;
import news.NewsRepository;
import speeddial.SpeedDialAdapter;
import app.speeddial.SpeedDialItem;
import speeddial.SpeedDialListener;
import speeddial.SpeedDialRepository;
import utils.AppUtils;

/**
 * Implements TabSwitcherListener so tab additions and removals rebuild the toolbar menu and a full
 * clear offers undo, SpeedDialListener, which the speed dial adapter receives as this activity,
 * and the Unity Ads initialization listener so a banner is added once initialization completes.
 * Most widget fields are filled by the decorator each time a tab is shown and then point at that
 * tab's views.
 */
public class BrowserActivity extends ThemedActivity implements TabSwitcherListener, SpeedDialListener, IUnityAdsInitializationListener {
    /**
     * Set to the newest activity in onCreate, the same object as staticInstance; a later
     * BrowserActivity replaces both references.
     */
    public static BrowserActivity instance;
    private final boolean unusedFlagA = false;
    private final boolean unusedFlagB = false;
    DownloadAdapter downloadAdapter;
    public TextView moreNewsMenu;
    public Dialog dialog;
    public TextView searchKeyword;
    public LinearLayout searchLayout;
    public TextView searchLink;
    public ImageView searchUpIcon, searchDownIcon, searchCloseIcon, incognitoIcon, refreshIcon;
    public ImageView voiceSearchImage;
    public LinearLayout bottomButtons;
    /**
     * Replaced in onCreate by the value MyApplication.getUserAgent(this) returns.
     */
    public String currentUserAgent = AppUtils.DEFAULT_USER_AGENT;
    ImageView webMenuIcon;
    TextView searchTextView;
    RecyclerView newsRecyclerSecond;
    InputMethodManager inputMethodManager;
    SpeedDialAdapter speedDialAdapter;
    RecyclerView speedDialRecycler, newsRecycler;
    LinearLayout addButton, voiceSearchButton, homeButton, reloadButton, coverPage, mainTabSearch;
    NewsAdapter newsAdapter;
    RelativeLayout customWebLayout;
    SuggestionAdapter suggestionAdapter;
    /**
     * Home URL of the configured search engine, reassigned by the address bar and suggestion
     * handlers each time they run; an engine name outside the five compared ones leaves the
     * previous value in place.
     */
    public String searchEngineBaseUrl;
    /**
     * URL built from typed text or a chosen suggestion just before it is loaded. When the engine
     * name is unknown and the text is not URL-like, no branch assigns it, so the URL left from the
     * previous search is loaded again.
     */
    public String pendingSearchUrl;
    ArrayList<String> suggestionList;
    public RecyclerView suggestionRecycler;
    EditText urlEdit;
    DatabaseHelper bookmarkDao;
    public ProgressBar progressBar;
    FrameLayout fragmentContainer;
    /**
     * Number of tabs initViews adds at startup; each gets its title and a random view type from
     * newTab.
     */
    int initialTabCount = 1;
    ArrayList<Bookmark> bookmarkList = new ArrayList<>();
    /**
     * Raised by updateBookmarkIcon; the next onReceivedIcon from whichever chrome client is
     * installed lowers it and turns that page into one history entry, so each raise yields at most
     * one entry.
     */
    boolean awaitingHistoryIcon = false;
    /**
     * Both come from the id tab_switcher_button: tabSwitcherButtonMain is looked up once in
     * initViews, tabSwitcherButton again on every onShowTab.
     */
    public TabSwitcherButton tabSwitcherButton, tabSwitcherButtonMain;
    boolean unusedFlagC = false;
    List<DownloadItem> downloadItems = new ArrayList<>();
    Realm realm;
    /**
     * Reassigned on every onShowTab, so it refers to the WebView of the tab shown most recently;
     * every load, find and navigation call in this class goes through it, and it stays null until
     * the first tab has been shown.
     */
    public static WebView webView;
    public static LinearLayout webViewHolder;
    /**
     * The %s is filled with the tab's title, so tabs with equal titles read and write the same
     * bundle key; a tab titled "News" uses the TabState class name followed by
     * "::News::AdapterState".
     */
    public static final String adapterStateKeyFormat = (TabState.class.getName() + "::%s::AdapterState");
    /**
     * Bundle key for the random int that newTab stores in each tab's parameters and getViewType
     * reads back.
     */
    public static final String viewTypeKey = (BrowserActivity.class.getName() + "::ViewType");
    public TabSwitcher tabSwitcher;
    public PlaceholderListDataBinder tabBinder;
    public BrowserTabDecorator tabDecorator;
    SwipeRefreshLayout swipeRefresh;
    private Snackbar snackbar;
    /**
     * Next page number loadMoreNews requests; starts at 1 and advances only after a page that
     * returned at least one item.
     */
    private int newsPage = 1;
    /**
     * True from the moment a scroll near the end starts loadMoreNews until its callback has
     * handled the reply, so at most one page request is in flight at a time.
     */
    boolean newsLoading = false;

    /**
     * Per-tab state holding the list adapter built by PlaceholderListDataBinder. It listens to the
     * binder until the result for its own tab arrives, and holds that tab's preview until then.
     */
    public class TabState extends AbstractState implements AbstractDataBinder.Listener<ArrayAdapter<String>, Tab, ListView, Void>, TabPreviewListener {
        /**
         * Null until onFinished delivers this tab's adapter or restoreInstanceState rebuilds one;
         * onLoadTabPreview and saveInstanceState both test it.
         */
        private ArrayAdapter<String> adapter;
        /**
         * Context for the adapter rebuilt in restoreInstanceState.
         */
        BrowserActivity activity;

        /**
         * Nothing happens on cancel, and the state stays registered with the binder.
         */
        @Override // de.mrapp.android.util.multithreading.AbstractDataBinder.Listener
        public void onCanceled(AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> abstractDataBinder) {
        }

        /**
         * Returns true for every tab and argument, placing no condition on the load.
         */
        @Override // de.mrapp.android.util.multithreading.AbstractDataBinder.Listener
        public boolean onLoadData(AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> abstractDataBinder, Tab tab, Void... params) {
            return true;
        }

        protected TabState() {
            super(null);
        }

        /**
         * A result applies only when its tab equals this state's tab: the list gets the adapter,
         * the state keeps it, and the state unregisters from the binder, so later results for the
         * same tab no longer reach this listener.
         */
        @Override // de.mrapp.android.util.multithreading.AbstractDataBinder.Listener
        public void onFinished(AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> abstractDataBinder, Tab tab, ArrayAdapter<String> arrayAdapter, ListView listView, Void... params) {
            if (getTab().equals(tab)) {
                listView.setAdapter(arrayAdapter);
                this.adapter = arrayAdapter;
                abstractDataBinder.removeListener(this);
            }
        }

        /**
         * Returns false only when the asked-for tab is this state's own tab and no adapter has
         * arrived yet; once the adapter is set, or for any other tab, it returns true.
         */
        @Override // de.mrapp.android.tabswitcher.TabPreviewListener
        public boolean onLoadTabPreview(TabSwitcher tabSwitcher, Tab tab) {
            return !getTab().equals(tab) || this.adapter != null;
        }

        /**
         * The adapter is rebuilt only when the bundle is non-null and holds a non-empty array
         * under the key built from this tab's title; otherwise adapter keeps its current value.
         */
        @Override // de.mrapp.android.tabswitcher.AbstractState
        @SuppressLint("ResourceType")
        public void restoreInstanceState(Bundle bundle) {
            String[] savedItems;
            if (bundle != null && (savedItems = bundle.getStringArray(String.format(BrowserActivity.adapterStateKeyFormat, getTab().getTitle()))) != null && savedItems.length > 0) {
                this.adapter = new ArrayAdapter<>(this.activity, android.R.layout.simple_list_item_1, savedItems);
            }
        }

        /**
         * Copies the adapter's items in order into an array, so a ten-item adapter fills items[0]
         * to items[9]; a null or empty adapter writes no key, which restoreInstanceState then
         * reads as nothing saved.
         */
        @Override // de.mrapp.android.tabswitcher.AbstractState
        public final void saveInstanceState(Bundle bundle) {
            if (this.adapter != null && !this.adapter.isEmpty()) {
                String[] items = new String[this.adapter.getCount()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = this.adapter.getItem(i);
                }
                bundle.putStringArray(String.format(BrowserActivity.adapterStateKeyFormat, getTab().getTitle()), items);
            }
        }
    }

    /**
     * Builds a ten-line placeholder adapter for a tab in doInBackground and sets it on a ListView
     * in onPostExecute; it holds only the application context, not the activity.
     */
    public static class PlaceholderListDataBinder extends AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> {
        public PlaceholderListDataBinder(Context context) {
            super(context.getApplicationContext());
        }

        @Override
        @SuppressLint("ResourceType")
        public ArrayAdapter<String> doInBackground(Tab tab, Void... params) {
            // Each line reads "<title>, item <n>" with n running from 1 to 10 under the default
            // locale, so a tab titled "Tab" yields "Tab, item 1" through "Tab, item 10".
            String[] items = new String[10];
            for (int i = 0; i < 10; i++) {
                Locale locale = Locale.getDefault();
                Object[] formatArgs = new Object[2];
                formatArgs[0] = tab.getTitle();
                formatArgs[1] = Integer.valueOf(i + 1);
                items[i] = String.format(locale, "%s, item %d", formatArgs);
            }
            try {
                // Waits one second on the worker thread before returning; if interrupted, the
                // stack trace is printed and the adapter is still built and returned.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items);
        }

        @Override
        public void onPostExecute(ListView listView, ArrayAdapter<String> arrayAdapter, long duration, Void... params) {
            // A null adapter leaves whatever adapter the ListView already had.
            if (arrayAdapter != null) {
                listView.setAdapter(arrayAdapter);
            }
        }
    }

    /**
     * Decorator for each tab: inflates the tab layout and, in onShowTab, repoints the static
     * webView and the activity's widget fields at the shown tab and installs all their listeners
     * again, replacing those set for the tab shown before.
     */
    public class BrowserTabDecorator extends StatefulTabSwitcherDecorator<TabState> {
        final BrowserActivity activity = BrowserActivity.this;

        @Override
        public View onInflateView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            Log.i("statetab", "StatefulTabSwitcherDecorator onInflateView");
            // Every view type inflates fragment_browser1, so the random view type from newTab does
            // not select a different layout.
            return layoutInflater.inflate(R.layout.fragment_browser1, parent, false);
        }

        @Override
        public void onClearState(TabState tabState) {
            // Stops the cleared state from being asked about tab previews.
            BrowserActivity.this.tabSwitcher.removeTabPreviewListener(tabState);
            Log.i("statetab", "StatefulTabSwitcherDecorator onClearState");
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public TabState onCreateState(Context context, TabSwitcher tabSwitcher, View view, Tab tab, int index, int viewType, Bundle bundle) {
            Log.i("statetab", "StatefulTabSwitcherDecorator onCreateState");
            // Returns null for every tab; onSaveInstanceState checks tabState for null before
            // delegating to it.
            return null;
        }

        @Override
        public void onSaveInstanceState(View view, Tab tab, int index, int viewType, TabState tabState, Bundle bundle) {
            Log.i("statetab", "StatefulTabSwitcherDecorator onSaveInstanceState");
            if (tabState != null) {
                tabState.saveInstanceState(bundle);
            }
        }

        @Override
        public int getViewType(Tab tab, int index) {
            // Reads the int newTab stored under viewTypeKey; a tab without parameters gives 0, and
            // getInt also gives 0 when the key is absent.
            BaseBundle parameters = tab.getParameters();
            return parameters != null ? parameters.getInt(BrowserActivity.viewTypeKey) : 0;
        }

        /**
         * Sets up the shown tab. Order matters: webView is assigned before the download listener
         * and settings that read it, the start page is chosen only for a tab without a saved
         * bundle, the user-agent mode block installs listeners and chrome clients that the common
         * block after it replaces, and the speed dial and news lists are loaded last.
         */
        @Override
        public void onShowTab(Context context, final TabSwitcher tabSwitcher, View view, final Tab tab, int index, int viewType, TabState tabState, Bundle bundle) {
            Log.i("statetab", "StatefulTabSwitcherDecorator onShowTab");
            // addButton is visible only while updateBottomBar(true) is in effect. Showing a
            // tab switches the bottom bar back to the home button and search box.
            if (BrowserActivity.this.addButton.getVisibility() == View.VISIBLE) {
                BrowserActivity.this.updateBottomBar(false);
            }
            // The li_bottom_view container is hidden each time a tab is shown.
            findViewById(R.id.li_bottom_view).setVisibility(View.GONE);
            // From here on every use of BrowserActivity.webView, including the activity-level
            // click handlers, acts on this tab's WebView.
            BrowserActivity.webView = findViewById(R.id.web_view);
            
            // Log WebView version
            PackageInfo webViewInfo = WebView.getCurrentWebViewPackage();
            // The installed WebView package's version name is only written to the log.
            Log.d("WebViewVersion", "WebView version: " + webViewInfo.versionName);
            
            // setupDownloadListener reads the static webView, so it has to follow the assignment
            // above to attach to this tab's WebView.
            BrowserActivity.this.setupDownloadListener();
            // Third-party cookies are accepted here; for a known user-agent mode the branch below
            // sets cookie acceptance again from the block-cookies setting, and that later value is
            // the one that holds.
            CookieManager.getInstance().setAcceptThirdPartyCookies(BrowserActivity.webView, true);
            BrowserActivity.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            BrowserActivity.webView.getSettings().setDomStorageEnabled(true);
            // JavaScript is the inverse of the block setting: blocking on means JavaScript off.
            // The same setting is applied again right before most loads in this class.
            BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
            BrowserActivity.webViewHolder = findViewById(R.id.webview_holder);
             // goBackOrShowPrevious, goForwardOrShowNext and onBackPressed call contains on
             // getUrl() and show the start layout for about:blank; this load gives a WebView that
             // has loaded nothing that URL.
             if ((BrowserActivity.webView.getUrl() == null)) {
                 BrowserActivity.webView.loadUrl("about:blank");
             }
            // Long-presses on this WebView now reach onCreateContextMenu, which casts the pressed
            // view to WebView.
            BrowserActivity.this.registerForContextMenu(BrowserActivity.webView);

            // A secure page loads no insecure scripts, frames or other parts
            BrowserActivity.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            
            BrowserActivity.this.tabSwitcherButton = findViewById(R.id.tab_switcher_button);
            
            NetworkInfo activeNetwork = ((ConnectivityManager) BrowserActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetwork != null) {
                activeNetwork.isConnected();
            }

            // A new DatabaseHelper is built for each shown tab; bookmarks and history go through
            // whichever was built last.
            BrowserActivity.this.bookmarkDao = new DatabaseHelper(BrowserActivity.this);
            BrowserActivity.this.progressBar = findViewById(R.id.progress);
            BrowserActivity.this.customWebLayout = findViewById(R.id.custom_web);

            BrowserActivity.this.newsRecycler = findViewById(R.id.rv_news_items);
            BrowserActivity.this.newsRecycler.setItemViewCacheSize(10);
            // The adapter reads the static NewsRepository.items list that loadNewsData and
            // loadMoreNews fill, so news fetched once shows in every tab.
            BrowserActivity.this.newsAdapter = new NewsAdapter(BrowserActivity.this, NewsRepository.items, true, BrowserActivity.this);
            BrowserActivity.this.newsRecycler.setAdapter(BrowserActivity.this.newsAdapter);
            
            // The refresh is posted to run after the current main-thread work; refreshNewsAdapter
            // skips the notify if the RecyclerView is computing a layout, where a change
            // notification throws IllegalStateException.
            new Handler(Looper.getMainLooper()).post(this::refreshNewsAdapter);

            BrowserActivity.this.newsAdapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(NewsItem newsItem) {
                    // Shows the holder and the WebView before loading the item's URL in the shared
                    // webView; onResume and loadNewsData install adapters whose item click does
                    // the same.
                    BrowserTabDecorator.this.findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
                    BrowserActivity.webView.setVisibility(View.VISIBLE);
                    BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                    BrowserActivity.webView.getSettings().setDomStorageEnabled(true);
                    BrowserActivity.webView.loadUrl(newsItem.getUrl());
                    Log.i("newsitemclick", "697 browser activity news clicked");
                }
            });

            BrowserActivity.this.newsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The cast needs a LinearLayoutManager; the same RecyclerView gets one at the
                    // end of onShowTab, where newsRecyclerSecond uses the same id, and again in
                    // loadNewsData.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int itemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    Log.i("loadMoreItems", "onScrolled() if");
                    Log.i("loadMoreItems", "visibleItemCount: " + visibleItemCount + " firstVisibleItemPosition: " + firstVisibleItemPosition + "(visibleItemCount + firstVisibleItemPosition): " + (visibleItemCount + firstVisibleItemPosition) + " totalItemCount: " + itemCount + " PAGE_SIZE: 4");
                    // Loads more when the last visible row reaches the end: with 10 items, 3
                    // visible and the first visible at position 7, 3 + 7 = 10 >= 10 triggers a
                    // load. findFirstVisibleItemPosition gives -1 when nothing is laid out, which
                    // the >= 0 test rejects, and lists under 4 items or a request already running
                    // never trigger.
                    if (visibleItemCount + firstVisibleItemPosition >= itemCount && firstVisibleItemPosition >= 0 && itemCount >= 4 && !BrowserActivity.this.newsLoading) {
                        // Set before the request so further scroll events cannot start a second
                        // page load. loadMoreNews clears it once the request has ended, whether
                        // it succeeded or failed.
                        BrowserActivity.this.newsLoading = true;
                        BrowserActivity.this.loadMoreNews();
                    }
                }
            });

            // These lookups run for every shown tab and overwrite the activity fields, so after
            // each onShowTab the fields refer to that tab's widgets.
            BrowserActivity.this.webMenuIcon = findViewById(R.id.web_menu);
            BrowserActivity.this.searchLayout = findViewById(R.id.search_lay);
            BrowserActivity.this.bottomButtons = findViewById(R.id.bottom_button);
            BrowserActivity.this.searchLink = findViewById(R.id.search_link);
            BrowserActivity.this.searchKeyword = findViewById(R.id.search_keyword);
            BrowserActivity.this.refreshIcon = findViewById(R.id.refresh);
            BrowserActivity.this.incognitoIcon = findViewById(R.id.new_incognito);
            BrowserActivity.this.moreNewsMenu = findViewById(R.id.more_news_menu);
            BrowserActivity.this.incognitoIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // overridePendingTransition right after startActivity applies the fade
                    // animations to this launch.
                    BrowserActivity.this.startActivity(new Intent(BrowserActivity.this, IncognitoActivity.class));
                    BrowserActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            });
            BrowserActivity.this.moreNewsMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Request code 203 returns to onActivityResult, which loads the NewsItem
                    // passed back under "clickData".
                    BrowserActivity.this.startActivityForResult(new Intent(BrowserActivity.this, MoreNews.class), 203);
                }
            });
            // Reload through a method reference that checks webView for null first.
            findViewById(R.id.reload_website).setOnClickListener(this::onReloadWebView);
            BrowserActivity.this.swipeRefresh = findViewById(R.id.web_spiperefresh);
            BrowserActivity.this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is cleared by a timer 1000 ms after the reload call, not when
                    // the page finishes loading.
                    BrowserActivity.this.swipeRefresh.setRefreshing(true);
                    BrowserActivity.webView.reload();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            BrowserActivity.this.swipeRefresh.setRefreshing(false);
                        }
                    }, 1000);
                }
            });
            // Does its setup only for the first shown tab; later calls return at once because
            // suggestionList is already set.
            setupSearchSuggestions();
            BrowserActivity.this.inputMethodManager = (InputMethodManager) BrowserActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Submits the address field: the trimmed text either loads as a URL or becomes a
            // search on the configured engine, in this tab or in a new one depending on the
            // open-in-new-tab setting.
            BrowserActivity.this.urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Submits on IME_ACTION_DONE, or on an Enter key event whose action is ACTION_DOWN;
                    // anything else returns false and the editor handles it. The key event is read
                    // only when the action id is not IME_ACTION_DONE, and it must then be non-null.
                    if (actionId != EditorInfo.IME_ACTION_DONE && (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                        return false;
                    }
                    Log.i("searchhere", "onEditorAction ");
                    String input = BrowserActivity.this.urlEdit.getText().toString().trim();
                    Log.d("searchhere", "Enter key pressed with text: " + input);
                    if (input != null) {
                        Log.i("checkurllaoding", "check 1");
                        String searchEngine = MyApplication.getSearchEngine();
                        char engine = 65535;
                        // The engine name selects an index through its hashCode and then equals,
                        // mapping the five compared names to 0 to 4; any other name leaves 65535,
                        // so none of the branches below runs.
                        switch (searchEngine.hashCode()) {
                            case -1850541359:
                                if (searchEngine.equals("Retifo")) {
                                    engine = 4;
                                    break;
                                }
                                break;
                            case 66137:
                                if (searchEngine.equals("Ask")) {
                                    engine = 3;
                                    break;
                                }
                                break;
                            case 2070624:
                                if (searchEngine.equals("Bing")) {
                                    engine = 1;
                                    break;
                                }
                                break;
                            case 85186592:
                                if (searchEngine.equals("Yahoo")) {
                                    engine = 2;
                                    break;
                                }
                                break;
                            case 2138589785:
                                if (searchEngine.equals("Google")) {
                                    engine = 0;
                                    break;
                                }
                                break;
                        }
                        // An unknown engine name leaves searchEngineBaseUrl at its previous value.
                        if (engine == 0) {
                            BrowserActivity.this.searchEngineBaseUrl = "https://www.google.com/";
                        } else if (engine == 1) {
                            BrowserActivity.this.searchEngineBaseUrl = "https://www.bing.com/";
                        } else if (engine == 2) {
                            BrowserActivity.this.searchEngineBaseUrl = "https://www.yahoo.com/";
                        } else if (engine == 3) {
                            BrowserActivity.this.searchEngineBaseUrl = "https://www.ask.com/";
                        } else if (engine == 4) {
                            BrowserActivity.this.searchEngineBaseUrl = "https://www.searchhub.example/";
                        }
                        if (input.startsWith("http") && input.startsWith("https") && input.contains(".com") && input.contains(".in") && input.contains(".org") && input.contains(".io")) {
                            Log.i("checkurllaoding", "check 3");
                            // With open-in-new-tab on, a tab is added and the URL loads at once
                            // into the WebView that webView points to at that moment.
                            if (MyApplication.isOpenInNewTab()) {
                                BrowserActivity.this.openUrlInNewTabAndLoad(input.trim());
                            } else {
                                BrowserActivity.webView.setVisibility(View.VISIBLE);
                                BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                                BrowserActivity.webView.getSettings().setDomStorageEnabled(true);
                                BrowserActivity.webView.loadUrl(input.trim());
                            }
                            MyApplication.isSaveHistory();
                        } else {
                            Log.i("checkurllaoding", "check 2");
                            String selectedEngine = MyApplication.getSearchEngine();
                            Log.i("checkurllaoding", "check 6" + selectedEngine);
                            char engineIndex = 65535;
                            switch (selectedEngine.hashCode()) {
                                case -1850541359:
                                    if (selectedEngine.equals("Retifo")) {
                                        engineIndex = 4;
                                        Log.i("checkurllaoding", "check SearchHub " + selectedEngine);
                                        break;
                                    }
                                    break;
                                case 66137:
                                    if (selectedEngine.equals("Ask")) {
                                        engineIndex = 3;
                                        break;
                                    }
                                    break;
                                case 2070624:
                                    if (selectedEngine.equals("Bing")) {
                                        engineIndex = 1;
                                        break;
                                    }
                                    break;
                                case 85186592:
                                    if (selectedEngine.equals("Yahoo")) {
                                        engineIndex = 2;
                                        break;
                                    }
                                    break;
                                case 2138589785:
                                    if (selectedEngine.equals("Google")) {
                                        engineIndex = 0;
                                        break;
                                    }
                                    break;
                            }
                            // Text with a scheme or containing .com, .in or .org is loaded as
                            // typed; other text is appended unencoded to the engine's query URL.
                            // So "what is x.org" loads as a raw URL, while "weather today" with
                            // index 3 becomes the web?q= URL followed by that text.
                            if (input.contains("https://") || input.contains("http://") || input.contains(".com") || input.contains(".in") || input.contains(".org")) {
                                BrowserActivity.this.pendingSearchUrl = input.trim();
                            } else if (engineIndex == 0) {
                                BrowserActivity.this.pendingSearchUrl = "https://www.google.com/search?q=" + input.trim();
                            } else if (engineIndex == 1) {
                                BrowserActivity.this.pendingSearchUrl = "https://www.bing.com/search?q=" + input.trim();
                            } else if (engineIndex == 2) {
                                BrowserActivity.this.pendingSearchUrl = "https://www.yahoo.com/search?q=" + input.trim();
                            } else if (engineIndex == 3) {
                                BrowserActivity.this.pendingSearchUrl = "https://www.ask.com/web?q=" + input.trim();
                            } else if (engineIndex == 4) {
                                BrowserActivity.this.pendingSearchUrl = "https://www.searchhub.example/search?engine=1&q=" + input.trim();
                            }
                            // Same new-tab or current-tab choice as the URL branch, using the
                            // pendingSearchUrl just built.
                            if (MyApplication.isOpenInNewTab()) {
                                BrowserActivity.this.openUrlInNewTabAndLoad(BrowserActivity.this.pendingSearchUrl);
                            } else {
                                BrowserActivity.webView.setVisibility(View.VISIBLE);
                                BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                                BrowserActivity.webView.getSettings().setDomStorageEnabled(true);
                                BrowserActivity.webView.loadUrl(BrowserActivity.this.pendingSearchUrl);
                            }
                            MyApplication.isSaveHistory();
                        }
                        // Hides the keyboard with the focused view's window token, so some view
                        // must hold focus here; then pops the platform fragment back stack and
                        // clears the field's focus, which makes the focus listener hide the cover
                        // page and detach the suggestion watcher.
                        BrowserActivity.this.inputMethodManager.hideSoftInputFromWindow(BrowserActivity.this.getCurrentFocus().getWindowToken(), 0);
                        BrowserActivity.this.getFragmentManager().popBackStack();
                        BrowserActivity.this.urlEdit.clearFocus();
                        // Any open suggestion list is closed after a submit.
                        BrowserActivity.this.suggestionRecycler.setVisibility(View.GONE);
                    }
                    // Every submit-type event is consumed, so the editor does not also act on it.
                    return true;
                }
            });
            BrowserActivity.this.searchUpIcon = findViewById(R.id.search_up);
            BrowserActivity.this.searchDownIcon = findViewById(R.id.search_down);
            BrowserActivity.this.searchCloseIcon = findViewById(R.id.search_close);
            BrowserActivity.this.voiceSearchImage = findViewById(R.id.web_voice_search);
            BrowserActivity.this.fragmentContainer = findViewById(R.id.fragment_load);
            if (BrowserActivity.this.tabSwitcherButtonMain != null) {
                    // Shows the current tab count on the main switcher button.
                    BrowserActivity.this.tabSwitcherButtonMain.setCount(tabSwitcher.getCount());
            }
            BrowserActivity.this.bottomButtons.setVisibility(View.VISIBLE);
            // Each shown tab starts with the find-in-page bar hidden and the bottom buttons shown.
            BrowserActivity.this.searchLayout.setVisibility(View.GONE);
            // The font size setting is stored as text; a non-numeric value makes parseInt throw
            // NumberFormatException here.
            BrowserActivity.webView.getSettings().setDefaultFontSize(Integer.parseInt(MyApplication.getFontSize()));
            // The start-page choice applies only to a tab shown without a saved bundle; a restored
            // tab keeps what its WebView shows.
            if (bundle == null) {
                BrowserActivity.this.searchLink.setText("");
                String homePage = MyApplication.getHomePage();
                char homePageIndex = 65535;
                switch (homePage.hashCode()) {
                    case -1406075965:
                        if (homePage.equals("Webpage")) {
                            homePageIndex = 2;
                            break;
                        }
                        break;
                    case -1085510111:
                        if (homePage.equals("Default")) {
                            homePageIndex = 0;
                            break;
                        }
                        break;
                    case -253812259:
                        if (homePage.equals("Bookmarks")) {
                            homePageIndex = 3;
                            break;
                        }
                        break;
                    case 64266548:
                        if (homePage.equals("Blank")) {
                            homePageIndex = 1;
                            break;
                        }
                        break;
                }
                // Default shows the start layout, Blank hides both the start layout and the page,
                // Webpage loads a fixed site, Bookmarks opens the bookmark list; any other setting
                // leaves the views as they are.
                if (homePageIndex == 0) {
                    BrowserActivity.this.customWebLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.webview_holder).setVisibility(View.GONE);
                    BrowserActivity.webView.setVisibility(View.GONE);
                } else if (homePageIndex == 1) {
                    BrowserActivity.this.customWebLayout.setVisibility(View.GONE);
                    findViewById(R.id.webview_holder).setVisibility(View.GONE);
                    BrowserActivity.webView.setVisibility(View.GONE);
                } else if (homePageIndex == 2) {
                    BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                    BrowserActivity.webView.getSettings().setDomStorageEnabled(true);
                    BrowserActivity.webView.loadUrl("https://www.searchhub.example/");
                    BrowserActivity.this.customWebLayout.setVisibility(View.GONE);
                    BrowserActivity.webView.setVisibility(View.VISIBLE);
                } else if (homePageIndex == 3) {
                    BrowserActivity.this.replaceFragment(new BookmarkAction(0));
                }
            }
            String userAgentMode = MyApplication.getUserAgentMode();
            char modeIndex = 65535;
            int modeHash = userAgentMode.hashCode();
            // Mode names map through hashCode then equals: Default 0, Mobile 1, Desktop 2. Any
            // other value leaves 65535, which matches neither inner branch, so the whole mode
            // block is skipped.
            if (modeHash != -1984987966) {
                if (modeHash != -1073207300) {
                    if (modeHash == -1085510111 && userAgentMode.equals("Default")) {
                        modeIndex = 0;
                    }
                } else if (userAgentMode.equals("Desktop")) {
                    modeIndex = 2;
                }
            } else if (userAgentMode.equals("Mobile")) {
                modeIndex = 1;
            }
            // Each known mode sets image loading, JavaScript and cookies from settings and
            // installs navigation, search, find and chrome-client listeners; the common block
            // after the mode block installs the same kinds of listeners again, and
            // setOnClickListener and setWebChromeClient keep only the last one set on each view.
            if (modeIndex != 0) {
                if (modeIndex == 1) {
                    MyApplication.getTextEncoding().hashCode();
                    // Mobile and Default apply the settings directly; only Desktop also changes
                    // the user agent and the text encoding.
                    BrowserActivity.webView.getSettings().setLoadsImagesAutomatically(MyApplication.isLoadImages());
                    BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                    CookieManager.getInstance().setAcceptCookie(!MyApplication.isBlockCookies());
                    CookieManager.getInstance().setAcceptThirdPartyCookies(BrowserActivity.webView, !MyApplication.isBlockCookies());
                    findViewById(R.id.web_next_img).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserTabDecorator.this.goForwardOrShowNext();
                        }
                    });
                    findViewById(R.id.web_privious_img).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserTabDecorator.this.goBackOrShowPrevious();
                        }
                    });
                    BrowserActivity.this.searchLink.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            SearchFragment searchFragment;
                            // The search fragment opens empty when the page has no URL or the
                            // start layout is showing, otherwise prefilled with the current URL;
                            // the common block below installs a listener with this same test,
                            // which replaces this one.
                            if (BrowserActivity.webView.getUrl() == null || BrowserActivity.this.customWebLayout.getVisibility() == View.VISIBLE) {
                                searchFragment = new SearchFragment("", 0, BrowserActivity.this);
                            } else {
                                searchFragment = new SearchFragment(BrowserActivity.webView.getUrl(), 0, BrowserActivity.this);
                            }
                            BrowserActivity.this.replaceFragment(searchFragment);
                        }
                    });
                    BrowserActivity.this.refreshIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserActivity.webView.reload();
                        }
                    });
                    BrowserActivity.this.searchUpIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // findNext(false) moves to the previous match of the active find,
                            // findNext(true) to the next.
                            BrowserActivity.webView.findNext(false);
                        }
                    });
                    BrowserActivity.this.searchDownIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserActivity.webView.findNext(true);
                        }
                    });
                    BrowserActivity.this.searchCloseIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserActivity.this.searchLayout.setVisibility(View.GONE);
                            BrowserActivity.this.bottomButtons.setVisibility(View.VISIBLE);
                            BrowserActivity.this.searchKeyword.setText("");
                            BrowserActivity.webView.findAllAsync("");
                        }
                    });
                    BrowserActivity.webView.setWebChromeClient(new WebChromeClient() {
                        // The bar shows on every progress report and hides at 100, so it stays
                        // visible for a load whose reports stop before 100.
                        public void onProgressChanged(WebView webView, int progress) {
                            super.onProgressChanged(webView, progress);
                            BrowserActivity.this.progressBar.setVisibility(View.VISIBLE);
                            BrowserActivity.this.progressBar.setProgress(progress);
                            if (progress == 100) {
                                BrowserActivity.this.progressBar.setVisibility(View.INVISIBLE);
                            }
                        }

                        public void onReceivedTitle(WebView webView, String title) {
                            super.onReceivedTitle(webView, title);
                            BrowserActivity.this.setTitle(title);
                        }

                        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                            super.onReceivedIcon(webView, bitmap);
                             // Only the first icon after updateBookmarkIcon raised the flag
                             // becomes history; the flag is lowered before saving, so later icons
                             // for the same page are ignored even when saving history is off.
                             if (BrowserActivity.this.awaitingHistoryIcon) {
                                 BrowserActivity.this.awaitingHistoryIcon = false;
                                 HistoryItem historyItem = new HistoryItem();
                                 historyItem.setTitle(webView.getTitle());
                                 historyItem.setUrl(webView.getOriginalUrl());
                                 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                 // The favicon is stored as PNG, where the quality argument has no
                                 // effect, and then as Base64 text, which Base64.DEFAULT breaks
                                 // into lines.
                                 bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                 historyItem.setIcon(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
                                 // The date is formatted day-month-year with two-digit day and
                                 // month under the default locale.
                                 historyItem.setDate(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
                                 if (MyApplication.isSaveHistory()) {
                                     BrowserActivity.this.bookmarkDao.addHistory(historyItem);
                                 }
                             }
                        }
                    });
                    BrowserActivity.this.tabSwitcherButton.setOnClickListener(BrowserActivity.this.createTabButtonListener());
                } else if (modeIndex == 2) {
                    // Only Desktop replaces the user agent, with a fixed desktop browser string;
                    // the other modes leave the WebView's current agent.
                    BrowserActivity.webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
                    // A stored encoding not listed here leaves the WebView's default text
                    // encoding.
                    switch (MyApplication.getTextEncoding()) {
                        case "ISO-8859-1":
                            BrowserActivity.webView.getSettings().setDefaultTextEncodingName("ISO-8859-1");
                            break;
                        case "UTF-8":
                            BrowserActivity.webView.getSettings().setDefaultTextEncodingName("UTF-8");
                            break;
                        case "GBK":
                            BrowserActivity.webView.getSettings().setDefaultTextEncodingName("GBK");
                            break;
                        case "Big5":
                            BrowserActivity.webView.getSettings().setDefaultTextEncodingName("Big5");
                            break;
                        case "ISO-2022-JP":
                            BrowserActivity.webView.getSettings().setDefaultTextEncodingName("ISO-2022-JP");
                            break;
                        case "SHIFT_JS":
                            BrowserActivity.webView.getSettings().setDefaultTextEncodingName("SHIFT_JS");
                            break;
                        case "EUC-JP":
                            BrowserActivity.webView.getSettings().setDefaultTextEncodingName("EUC-JP");
                            break;
                        case "EUC-KR":
                            BrowserActivity.webView.getSettings().setDefaultTextEncodingName("EUC-KR");
                            break;
                        default:
                            break;
                    }
                    BrowserActivity.webView.getSettings().setLoadsImagesAutomatically(MyApplication.isLoadImages());
                    BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                    // CookieSyncManager is created and started in both branches; the branches
                    // differ only in whether cookies and third-party cookies are accepted.
                    if (!MyApplication.isBlockCookies()) {
                        CookieSyncManager.createInstance(BrowserActivity.this);
                        CookieSyncManager.getInstance().startSync();
                        CookieManager.getInstance().setAcceptCookie(true);
                        CookieManager.getInstance().setAcceptThirdPartyCookies(BrowserActivity.webView, true);
                    } else {
                        CookieSyncManager.createInstance(BrowserActivity.this);
                        CookieSyncManager.getInstance().startSync();
                        CookieManager.getInstance().setAcceptCookie(false);
                        CookieManager.getInstance().setAcceptThirdPartyCookies(BrowserActivity.webView, false);
                    }
                    findViewById(R.id.web_next_img).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserTabDecorator.this.goForwardOrShowNext();
                        }
                    });
                    findViewById(R.id.web_privious_img).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserTabDecorator.this.goBackOrShowPrevious();
                        }
                    });
                    BrowserActivity.this.searchLink.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            SearchFragment searchFragment;
                            // Here the fragment opens empty when the start layout is GONE, the
                            // opposite test from the Mobile branch; the common block below
                            // replaces this listener with the VISIBLE test.
                            if (BrowserActivity.webView.getUrl() == null || BrowserActivity.this.customWebLayout.getVisibility() == View.GONE) {
                                searchFragment = new SearchFragment("", 0, BrowserActivity.this);
                            } else {
                                searchFragment = new SearchFragment(BrowserActivity.webView.getUrl(), 0, BrowserActivity.this);
                            }
                            BrowserActivity.this.replaceFragment(searchFragment);
                        }
                    });
                    BrowserActivity.this.refreshIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserActivity.webView.reload();
                        }
                    });
                    BrowserActivity.this.searchUpIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserActivity.webView.findNext(false);
                        }
                    });
                    BrowserActivity.this.searchDownIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserActivity.webView.findNext(true);
                        }
                    });
                    BrowserActivity.this.searchCloseIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            BrowserActivity.this.searchLayout.setVisibility(View.GONE);
                            BrowserActivity.this.bottomButtons.setVisibility(View.VISIBLE);
                            BrowserActivity.this.searchKeyword.setText("");
                            BrowserActivity.webView.findAllAsync("");
                        }
                    });
                    BrowserActivity.webView.setWebChromeClient(new WebChromeClient() {
                        public void onProgressChanged(WebView webView, int progress) {
                            super.onProgressChanged(webView, progress);
                            BrowserActivity.this.progressBar.setVisibility(View.VISIBLE);
                            BrowserActivity.this.progressBar.setProgress(progress);
                            if (progress == 100) {
                                BrowserActivity.this.progressBar.setVisibility(View.INVISIBLE);
                            }
                        }

                        public void onReceivedTitle(WebView webView, String title) {
                            super.onReceivedTitle(webView, title);
                            BrowserActivity.this.setTitle(title);
                        }

                        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                            super.onReceivedIcon(webView, bitmap);
                             if (BrowserActivity.this.awaitingHistoryIcon) {
                                 BrowserActivity.this.awaitingHistoryIcon = false;
                                 HistoryItem historyItem = new HistoryItem();
                                 historyItem.setTitle(webView.getTitle());
                                 historyItem.setUrl(webView.getOriginalUrl());
                                 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                 bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                 historyItem.setIcon(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
                                 historyItem.setDate(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
                                 if (MyApplication.isSaveHistory()) {
                                     BrowserActivity.this.bookmarkDao.addHistory(historyItem);
                                 }
                             }
                        }
                    });
                    BrowserActivity.this.tabSwitcherButton.setOnClickListener(BrowserActivity.this.createTabButtonListener());
                }
            } else {
                // Default mode: the same cookie, image and JavaScript settings as Mobile, without
                // changing the user agent or encoding.
                MyApplication.getTextEncoding().hashCode();
                BrowserActivity.webView.getSettings().setLoadsImagesAutomatically(MyApplication.isLoadImages());
                BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                CookieManager.getInstance().setAcceptCookie(!MyApplication.isBlockCookies());
                CookieManager.getInstance().setAcceptThirdPartyCookies(BrowserActivity.webView, !MyApplication.isBlockCookies());
                findViewById(R.id.web_next_img).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        BrowserTabDecorator.this.goForwardOrShowNext();
                    }
                });
                findViewById(R.id.web_privious_img).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        BrowserTabDecorator.this.goBackOrShowPrevious();
                    }
                });
                BrowserActivity.this.searchLink.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SearchFragment searchFragment;
                        if (BrowserActivity.webView.getUrl() == null || BrowserActivity.this.customWebLayout.getVisibility() == View.GONE) {
                            searchFragment = new SearchFragment("", 0, BrowserActivity.this);
                        } else {
                            searchFragment = new SearchFragment(BrowserActivity.webView.getUrl(), 0, BrowserActivity.this);
                        }
                        BrowserActivity.this.replaceFragment(searchFragment);
                    }
                });
                BrowserActivity.this.refreshIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        BrowserActivity.webView.reload();
                    }
                });
                BrowserActivity.this.searchUpIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        BrowserActivity.webView.findNext(false);
                    }
                });
                BrowserActivity.this.searchDownIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        BrowserActivity.webView.findNext(true);
                    }
                });
                BrowserActivity.this.searchCloseIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        BrowserActivity.this.searchLayout.setVisibility(View.GONE);
                        BrowserActivity.this.bottomButtons.setVisibility(View.VISIBLE);
                        BrowserActivity.this.searchKeyword.setText("");
                        BrowserActivity.webView.findAllAsync("");
                    }
                });
                BrowserActivity.webView.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView webView, int progress) {
                        super.onProgressChanged(webView, progress);
                        BrowserActivity.this.progressBar.setVisibility(View.VISIBLE);
                        BrowserActivity.this.progressBar.setProgress(progress);
                        if (progress == 100) {
                            BrowserActivity.this.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    public void onReceivedTitle(WebView webView, String title) {
                        super.onReceivedTitle(webView, title);
                        BrowserActivity.this.setTitle(title);
                    }

                    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                        super.onReceivedIcon(webView, bitmap);
                        if (BrowserActivity.this.awaitingHistoryIcon) {
                            BrowserActivity.this.awaitingHistoryIcon = false;
                            HistoryItem historyItem = new HistoryItem();
                            historyItem.setTitle(webView.getTitle());
                            historyItem.setUrl(webView.getOriginalUrl());
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            historyItem.setIcon(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
                            historyItem.setDate(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
                            if (MyApplication.isSaveHistory()) {
                                BrowserActivity.this.bookmarkDao.addHistory(historyItem);
                            }
                        }
                    }
                });
                BrowserActivity.this.tabSwitcherButton.setOnClickListener(BrowserActivity.this.createTabButtonListener());
            }

            MyApplication.getTextEncoding().hashCode();
            MyApplication.isLoadImages();
            MyApplication.isBlockJavaScript();
            MyApplication.isBlockCookies();
            // From here the listeners are installed for every mode and replace those the mode
            // block set on the same views, so these are the ones that take effect.
            findViewById(R.id.web_next_img).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BrowserTabDecorator.this.goForwardOrShowNext();
                }
            });
            findViewById(R.id.web_privious_img).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BrowserTabDecorator.this.goBackOrShowPrevious();
                }
            });
            // The web menu button gets a BrowserMenuListener built from this decorator, the
            // switcher and the context.
            BrowserActivity.this.webMenuIcon.setOnClickListener(new BrowserMenuListener(this, tabSwitcher, context));
            // This is the search link listener that takes effect: an empty fragment when there is
            // no URL or the start layout is visible, otherwise one prefilled with the page URL.
            BrowserActivity.this.searchLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchFragment searchFragment;
                    if (BrowserActivity.webView.getUrl() == null || BrowserActivity.this.customWebLayout.getVisibility() == View.VISIBLE) {
                        searchFragment = new SearchFragment("", 0, BrowserActivity.this);
                    } else {
                        searchFragment = new SearchFragment(BrowserActivity.webView.getUrl(), 0, BrowserActivity.this);
                    }
                    BrowserActivity.this.replaceFragment(searchFragment);
                }
            });
            BrowserActivity.this.refreshIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BrowserActivity.webView.reload();
                }
            });
            BrowserActivity.this.searchUpIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BrowserActivity.webView.findNext(false);
                }
            });
            BrowserActivity.this.searchDownIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BrowserActivity.webView.findNext(true);
                }
            });
            BrowserActivity.this.searchCloseIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BrowserActivity.this.searchLayout.setVisibility(View.GONE);
                    BrowserActivity.this.bottomButtons.setVisibility(View.VISIBLE);
                    BrowserActivity.this.searchKeyword.setText("");
                    BrowserActivity.webView.findAllAsync("");
                }
            });

            // TabWebViewClient receives this decorator and the switcher; a new one is set each
            // time a tab is shown.
            BrowserActivity.webView.setWebViewClient(new TabWebViewClient(this, tabSwitcher));

            // This chrome client replaces any set in the mode block and adds full-screen custom
            // views on top of the same progress, title and history-icon handling.
            BrowserActivity.webView.setWebChromeClient(new WebChromeClient() {
                // The four fields hold what onShowCustomView saves and onHideCustomView restores:
                // orientation, the full-screen view, the system UI flags and the callback.
                private int originalOrientation;
                private View customView;
                private int originalSystemUiVisibility;
                private CustomViewCallback customViewCallback;
                @Override
                public Bitmap getDefaultVideoPoster() {
                    // No poster is supplied while no full-screen view is up; during one, the app's
                    // video_poster drawable is decoded.
                    if (customView == null) {
                        return null;
                    }
                    Context context = BrowserActivity.this.getBaseContext();
                    Objects.requireNonNull(context);

                    return BitmapFactory.decodeResource(context.getResources(), R.drawable.video_poster);
                }

                // Runs only after onShowCustomView has stored a callback, because
                // customViewCallback is dereferenced without a check. It removes the full-screen
                // view, restores the saved system UI flags and the saved requested orientation,
                // and records that value. It then tells the WebView the view is gone and drops the
                // callback.
                public void onHideCustomView() {
                    ((FrameLayout) BrowserActivity.this.getWindow().getDecorView()).removeView(this.customView);
                    this.customView = null;
                    BrowserActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.originalSystemUiVisibility);
                    BrowserActivity.this.setRequestedOrientation(this.originalOrientation);
                    this.originalOrientation = BrowserActivity.this.getRequestedOrientation();
                    this.customViewCallback.onCustomViewHidden();
                    this.customViewCallback = null;
                }

                public void onShowCustomView(View view, CustomViewCallback callback) {
                    // A second show request while a view is already up hides the current one and
                    // returns; the new view is not shown and its callback is not kept.
                    if (this.customView != null) {
                        onHideCustomView();
                        return;
                    }
                    this.customView = view;
                    // The current system UI flags and requested orientation are saved before the
                    // view is added, for onHideCustomView to put back.
                    this.originalSystemUiVisibility = BrowserActivity.this.getWindow().getDecorView().getSystemUiVisibility();
                    this.originalOrientation = BrowserActivity.this.getRequestedOrientation();
                    this.customViewCallback = callback;
                    ((FrameLayout) BrowserActivity.this.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // The value 3846 replaces the decor view's system UI flags while the view is
                    // full screen; the saved value comes back when it is hidden.
                    BrowserActivity.this.getWindow().getDecorView().setSystemUiVisibility(3846);
                }

                public void onProgressChanged(WebView webView, int progress) {
                    super.onProgressChanged(webView, progress);
                    BrowserActivity.this.progressBar.setVisibility(View.VISIBLE);
                    BrowserActivity.this.progressBar.setProgress(progress);
                    if (progress == 100) {
                        BrowserActivity.this.progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                    super.onReceivedIcon(webView, bitmap);
                    if (BrowserActivity.this.awaitingHistoryIcon) {
                        BrowserActivity.this.awaitingHistoryIcon = false;
                        HistoryItem historyItem = new HistoryItem();
                        historyItem.setTitle(webView.getTitle());
                        historyItem.setUrl(webView.getOriginalUrl());
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        historyItem.setIcon(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
                        historyItem.setDate(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
                         if (MyApplication.isSaveHistory()) {
                             BrowserActivity.this.bookmarkDao.addHistory(historyItem);
                         }
                    }
                }

                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    BrowserActivity.this.setTitle(title);
                }
            });
            // The tab switcher button sets the selected tab's title and then toggles the switcher.
            BrowserActivity.this.tabSwitcherButton.setOnClickListener(BrowserActivity.this.createTabButtonListener());
            BrowserActivity.this.speedDialRecycler = findViewById(R.id.speeddial_grid_recycler);
            // Speed dial tiles sit in a four-column grid; loadItems is called once the adapter is
            // attached, and loadAffinityData calls it again after fresh data arrives.
            BrowserActivity.this.speedDialRecycler.setLayoutManager(new GridLayoutManager(BrowserActivity.this, 4));
            BrowserActivity.this.speedDialAdapter = new SpeedDialAdapter(BrowserActivity.this, BrowserActivity.this);
            BrowserActivity.this.speedDialRecycler.setAdapter(BrowserActivity.this.speedDialAdapter);
            BrowserActivity.this.speedDialAdapter.loadItems();
            // rv_news_items is the same id as newsRecycler, so this sets the LinearLayoutManager
            // that the scroll listener above casts to.
            BrowserActivity.this.newsRecyclerSecond = findViewById(R.id.rv_news_items);
            BrowserActivity.this.newsRecyclerSecond.setLayoutManager(new LinearLayoutManager(BrowserActivity.this));
            // Fetches news only if the shared list is still empty; otherwise it just attaches a
            // new adapter over that list.
            BrowserActivity.this.loadNewsData();
        }

        /**
         * If a layout computation is in progress the notify is dropped here, not retried later.
         */
        private void refreshNewsAdapter() {
            if (!BrowserActivity.this.newsRecycler.isComputingLayout()) {
                BrowserActivity.this.newsAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Target of the reload_website click; does nothing before any WebView has been assigned.
         */
        private void onReloadWebView(View view) {
            if (BrowserActivity.webView != null) {
                BrowserActivity.webView.reload();
            }
        }

        /**
         * Sets up address-bar suggestions: a text watcher, attached only while the field has
         * focus, sends each change to the suggestion service and fills a shared list from the XML
         * reply; picking an entry either opens it or copies it into the field.
         */
        private void setupSearchSuggestions() {
            // Once: the list, the adapter that shows it and the address field's text watcher serve every tab.
            if (BrowserActivity.this.suggestionList != null) return;
            Log.d("searchsuggestio", "searchsuggestion on");
            // Retrofit service from the suggestion client; requests run asynchronously and the
            // callbacks arrive on the main thread, where the list and views are changed.
            final ApiService searchApi = ApiClient.getSuggestionClient().create(ApiService.class);
            BrowserActivity.this.inputMethodManager = (InputMethodManager) BrowserActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            BrowserActivity.this.suggestionList = new ArrayList<>();
            // The list stays hidden until a reply yields at least one entry.
            BrowserActivity.this.suggestionRecycler.setVisibility(View.GONE);
            BrowserActivity.this.suggestionRecycler.setLayoutManager(new LinearLayoutManager(BrowserActivity.this, RecyclerView.VERTICAL, false));
            final TextWatcher textWatcher = new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    Log.d("ontextchanged", "ontextchanges()");
                    // An empty field clears the entries and hides the list without sending a
                    // request.
                    if (BrowserActivity.this.urlEdit.getText().toString().length() == 0) {
                        BrowserActivity.this.suggestionList.clear();
                        if (BrowserActivity.this.suggestionList == null || BrowserActivity.this.suggestionList.size() == 0) {
                            BrowserActivity.this.suggestionRecycler.setVisibility(View.GONE);
                        } else {
                            BrowserActivity.this.suggestionRecycler.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Each change sends its own request with the trimmed text; replies are not
                        // matched to the text that caused them, so whichever arrives last sets the
                        // list.
                        searchApi.getSuggestions(BrowserActivity.this.urlEdit.getText().toString().trim()).enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                try {
                                    // For a non-2xx reply Retrofit's body() is null; the resulting
                                    // exception falls to the catch below, which only prints it,
                                    // and the list is left as it was because it is cleared only
                                    // after this read.
                                    String responseString = response.body().string();
                                    Log.e("SEARCH", "str" + responseString);
                                    BrowserActivity.this.suggestionList.clear();
                                    Document doc = SearchFragment.parseXml(responseString);
                                    doc.getDocumentElement().normalize();
                                    Log.e("SEARCH", "Root element :" + doc.getDocumentElement().getNodeName());
                                    // Each CompleteSuggestion element adds the value of its
                                    // suggestion child in document order, so a reply with three
                                    // such elements gives a three-entry list.
                                    NodeList suggestionNodes = doc.getElementsByTagName("CompleteSuggestion");
                                    for (int i = 0; i < suggestionNodes.getLength(); i++) {
                                        Element suggestionElement = (Element) suggestionNodes.item(i);
                                        Log.e("SEARCH", "element NodeName: " + suggestionElement.getNodeName());
                                        String suggestion = SearchFragment.getTagValue("suggestion", suggestionElement);
                                        BrowserActivity.this.suggestionList.add(suggestion);
                                        Log.e("SEARCH", suggestion);
                                    }
                                    // The adapter is created once around the same list object, so
                                    // later replies only clear it, refill it and notify.
                                    if (BrowserActivity.this.suggestionAdapter != null) {
                                        BrowserActivity.this.suggestionAdapter.notifyDataSetChanged();
                                    } else {
                                        BrowserActivity.this.suggestionAdapter = new SuggestionAdapter(BrowserActivity.this, BrowserActivity.this.suggestionList);
                                        BrowserActivity.this.suggestionRecycler.setLayoutManager(new LinearLayoutManager(BrowserActivity.this, RecyclerView.VERTICAL, false));
                                        BrowserActivity.this.suggestionRecycler.setAdapter(BrowserActivity.this.suggestionAdapter);
                                        BrowserActivity.this.suggestionAdapter.setOnItemClickListener(new SuggestionAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(int position, View view, int action) {
                                                BrowserActivity.this.suggestionRecycler.setVisibility(View.GONE);
                                                // ACTION_OPEN loads the chosen suggestion. Any other
                                                // action copies it into the address field for
                                                // editing.
                                                if (action != SuggestionAdapter.ACTION_OPEN) {
                                                    BrowserActivity.this.urlEdit.setText(BrowserActivity.this.suggestionList.get(position));
                                                } else if (BrowserActivity.this.suggestionList.get(position).length() > 0) {
                                                    String searchEngine = MyApplication.getSearchEngine();
                                                    char engine = 65535;
                                                    int engineHash = searchEngine.hashCode();
                                                    Log.i("checksearch2", "check1");
                                                    if (engineHash != -1850541359) {
                                                        if (engineHash != 66137) {
                                                            if (engineHash != 2070624) {
                                                                if (engineHash != 85186592) {
                                                                    if (engineHash == 2138589785 && searchEngine.equals("Google")) {
                                                                        engine = 0;
                                                                    }
                                                                } else if (searchEngine.equals("Yahoo")) {
                                                                    engine = 2;
                                                                }
                                                            } else if (searchEngine.equals("Bing")) {
                                                                engine = 1;
                                                            }
                                                        } else if (searchEngine.equals("Ask")) {
                                                            engine = 3;
                                                        }
                                                    } else if (searchEngine.equals("Retifo")) {
                                                        engine = 4;
                                                    }
                                                    if (engine == 0) {
                                                        BrowserActivity.this.searchEngineBaseUrl = "https://www.google.com/";
                                                    } else if (engine == 1) {
                                                        BrowserActivity.this.searchEngineBaseUrl = "https://www.bing.com/";
                                                    } else if (engine == 2) {
                                                        BrowserActivity.this.searchEngineBaseUrl = "https://www.yahoo.com/";
                                                    } else if (engine == 3) {
                                                        BrowserActivity.this.searchEngineBaseUrl = "https://www.ask.com/";
                                                    } else if (engine == 4) {
                                                        BrowserActivity.this.searchEngineBaseUrl = "https://www.searchhub.example/";
                                                    }
                                                    // An entry that already contains the engine's home
                                                    // URL loads as is; otherwise a URL is built from it.
                                                    if (!BrowserActivity.this.suggestionList.get(position).contains(BrowserActivity.this.searchEngineBaseUrl)) {
                                                        Log.i("checksearch2", "!contains url ");
                                                        if (0 == 0) {
                                                            char engineIndex;
                                                            String selectedEngine = MyApplication.getSearchEngine();
                                                            switch (selectedEngine) {
                                                                case "Retifo":
                                                                    Log.i("checksearch2", "!searchhub  c2 ");
                                                                    engineIndex = 4;
                                                                    break;
                                                                case "Ask":
                                                                    engineIndex = 3;
                                                                    break;
                                                                case "Bing":
                                                                    engineIndex = 1;
                                                                    break;
                                                                case "Yahoo":
                                                                    engineIndex = 2;
                                                                    break;
                                                                case "Google":
                                                                    engineIndex = 0;
                                                                    break;
                                                                default:
                                                                    engineIndex = 65535;
                                                                    break;
                                                            }
                                                            // Indexes 1 to 4 always build a search URL. Index 0
                                                            // first treats entries with a scheme or containing
                                                            // "com" or "in" as URLs, so "winter coat" loads as
                                                            // typed because it contains "in"; only other entries
                                                            // get the index 0 search URL. An unknown engine
                                                            // leaves pendingSearchUrl as it was.
                                                            if (engineIndex != 0) {
                                                                if (engineIndex == 1) {
                                                                    BrowserActivity.this.pendingSearchUrl = "https://www.bing.com/search?q=" + BrowserActivity.this.suggestionList.get(position).trim();
                                                                } else if (engineIndex == 2) {
                                                                    BrowserActivity.this.pendingSearchUrl = "https://www.yahoo.com/search?q=" + BrowserActivity.this.suggestionList.get(position).trim();
                                                                } else if (engineIndex == 3) {
                                                                    BrowserActivity.this.pendingSearchUrl = "https://www.ask.com/web?q=" + BrowserActivity.this.suggestionList.get(position).trim();
                                                                } else if (engineIndex == 4) {
                                                                    BrowserActivity.this.pendingSearchUrl = "https://www.searchhub.example/search?engine=1&q=" + BrowserActivity.this.suggestionList.get(position).trim();
                                                                }
                                                            } else if (BrowserActivity.this.suggestionList.get(position).contains("https://") || BrowserActivity.this.suggestionList.get(position).contains("http://") || BrowserActivity.this.suggestionList.get(position).contains("com") || BrowserActivity.this.suggestionList.get(position).contains("in")) {
                                                                BrowserActivity.this.pendingSearchUrl = BrowserActivity.this.suggestionList.get(position).trim();
                                                            } else {
                                                                BrowserActivity.this.pendingSearchUrl = "https://www.google.com/search?q=" + BrowserActivity.this.suggestionList.get(position).trim();
                                                            }
                                                            // New tab or current tab as for the address bar;
                                                            // only the current-tab path clears the entries here.
                                                            if (MyApplication.isOpenInNewTab()) {
                                                                BrowserActivity.this.openUrlInNewTabAndLoad(BrowserActivity.this.pendingSearchUrl);
                                                            } else {
                                                                BrowserActivity.webView.setVisibility(View.VISIBLE);
                                                                BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                                                                BrowserActivity.webView.getSettings().setDomStorageEnabled(true);
                                                                BrowserActivity.webView.loadUrl(BrowserActivity.this.pendingSearchUrl);
                                                                BrowserActivity.this.suggestionList.clear();
                                                            }
                                                            MyApplication.isSaveHistory();
                                                        } else {
                                                            int incognitoEngine = 1;
                                                            String incognitoSearchEngine = MyApplication.getSearchEngine();
                                                            incognitoSearchEngine.hashCode();
                                                            switch (incognitoSearchEngine) {
                                                                case "Retifo":
                                                                    incognitoEngine = 0;
                                                                    break;
                                                                case "Ask":
                                                                    break;
                                                                case "Bing":
                                                                    incognitoEngine = 2;
                                                                    break;
                                                                case "Yahoo":
                                                                    incognitoEngine = 3;
                                                                    break;
                                                                case "Google":
                                                                    incognitoEngine = 4;
                                                                    break;
                                                                default:
                                                                    incognitoEngine = -1;
                                                                    break;
                                                            }
                                                            switch (incognitoEngine) {
                                                                case 0:
                                                                    BrowserActivity.this.pendingSearchUrl = "https://www.searchhub.example/search?engine=1&q=" + BrowserActivity.this.suggestionList.get(position).trim();
                                                                    break;
                                                                case 1:
                                                                    BrowserActivity.this.pendingSearchUrl = "https://www.yahoo.com/search?q=" + BrowserActivity.this.suggestionList.get(position).trim();
                                                                    break;
                                                                case 2:
                                                                    BrowserActivity.this.pendingSearchUrl = "https://www.bing.com/search?q=" + BrowserActivity.this.suggestionList.get(position).trim();
                                                                    break;
                                                                case 3:
                                                                    BrowserActivity.this.pendingSearchUrl = "https://www.ask.com/web?q=" + BrowserActivity.this.suggestionList.get(position).trim();
                                                                    break;
                                                                case 4:
                                                                    BrowserActivity.this.pendingSearchUrl = "https://www.google.com/search?q=" + BrowserActivity.this.suggestionList.get(position).trim();
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            if (!MyApplication.isOpenInNewTab()) {
                                                                IncognitoActivity.webView.setVisibility(View.VISIBLE);
                                                                IncognitoActivity.webView.setVisibility(View.VISIBLE);
                                                                IncognitoActivity.webView.loadUrl(BrowserActivity.this.pendingSearchUrl);
                                                                BrowserActivity.this.suggestionList.clear();
                                                            }
                                                        }
                                                    } else if (0 == 0) {
                                                        // An entry containing the engine's home URL loads
                                                        // trimmed, in a new tab or in the current WebView.
                                                        if (MyApplication.isOpenInNewTab()) {
                                                            BrowserActivity.this.openUrlInNewTabAndLoad(BrowserActivity.this.suggestionList.get(position).trim());
                                                        } else {
                                                            BrowserActivity.webView.setVisibility(View.VISIBLE);
                                                            BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                                                            BrowserActivity.webView.getSettings().setDomStorageEnabled(true);
                                                            BrowserActivity.webView.loadUrl(BrowserActivity.this.suggestionList.get(position).trim());
                                                            BrowserActivity.this.suggestionList.clear();
                                                        }
                                                        MyApplication.isSaveHistory();
                                                    } else if (!MyApplication.isOpenInNewTab()) {
                                                        IncognitoActivity.webView.setVisibility(View.VISIBLE);
                                                        IncognitoActivity.webView.loadUrl(BrowserActivity.this.suggestionList.get(position).trim());
                                                    }
                                                    // After an open, the keyboard is hidden with the
                                                    // focused view's token, the platform back stack is
                                                    // popped and focus is cleared, which also detaches
                                                    // the watcher.
                                                    BrowserActivity.this.inputMethodManager.hideSoftInputFromWindow(BrowserActivity.this.getCurrentFocus().getWindowToken(), 0);
                                                    BrowserActivity.this.getFragmentManager().popBackStack();
                                                    BrowserActivity.this.urlEdit.clearFocus();
                                                }
                                            }
                                        });
                                    }
                                    // The list is shown only when the reply produced at least one
                                    // entry.
                                    if (BrowserActivity.this.suggestionList == null || BrowserActivity.this.suggestionList.size() == 0) {
                                        BrowserActivity.this.suggestionRecycler.setVisibility(View.GONE);
                                    } else {
                                        BrowserActivity.this.suggestionRecycler.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed request leaves the current entries and their visibility as
                            // they are.
                            @Override
                            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                            }
                        });
                    }
                }

                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }
            };
            // The watcher is attached on focus and removed on blur, along with showing or hiding
            // the cover page, so text set while the field is unfocused, as loadUrlInBrowser does,
            // sends no request.
            BrowserActivity.this.urlEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        BrowserActivity.this.setCoverPageVisible(true);
                        BrowserActivity.this.urlEdit.addTextChangedListener(textWatcher);
                        return;
                    }
                    BrowserActivity.this.setCoverPageVisible(false);
                    BrowserActivity.this.urlEdit.removeTextChangedListener(textWatcher);
                }
            });
        }

        /**
         * true hides the start layout and shows the page; false does the reverse.
         */
        public void setWebViewVisible(boolean isVisible) {
            if (isVisible) {
                BrowserActivity.this.customWebLayout.setVisibility(View.GONE);
                BrowserActivity.webView.setVisibility(View.VISIBLE);
                findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
                return;
            }
            BrowserActivity.this.customWebLayout.setVisibility(View.VISIBLE);
            BrowserActivity.webView.setVisibility(View.GONE);
            findViewById(R.id.webview_holder).setVisibility(View.GONE);
        }

        /**
         * Steps forward when possible, then picks page or start layout by whether getUrl()
         * contains about:blank; a WebView with a null URL makes that contains call throw.
         */
        public void goForwardOrShowNext() {
            if (BrowserActivity.webView.canGoForward()) {
                BrowserActivity.webView.goForward();
            }
            setWebViewVisible(!BrowserActivity.webView.getUrl().contains("about:blank"));
        }

        /**
         * The recognizer result returns with request code 500 to onActivityResult, which passes
         * the first result to searchOrLoad.
         */
        public void startVoiceSearch() {
            Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
            BrowserActivity.this.startActivityForResult(voiceIntent, 500);
        }

        private BrowserTabDecorator() {
        }

        /**
         * Steps back when possible, then shows the start layout if the URL contains about:blank
         * and the page otherwise.
         */
        public void goBackOrShowPrevious() {
            Log.i("loadPriviousWeb", BrowserActivity.webView.getUrl());
            if (BrowserActivity.webView.canGoBack()) {
                BrowserActivity.webView.goBack();
            }
            if (BrowserActivity.webView.getUrl().contains("about:blank")) {
                BrowserActivity.this.customWebLayout.setVisibility(View.VISIBLE);
                BrowserActivity.webView.setVisibility(View.GONE);
                findViewById(R.id.webview_holder).setVisibility(View.GONE);
                return;
            }
            BrowserActivity.this.customWebLayout.setVisibility(View.GONE);
            BrowserActivity.webView.setVisibility(View.VISIBLE);
            findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
        }

        /**
         * Loads a voice result. The saved search history is read first; text not containing the
         * engine's home URL becomes a search URL that is loaded and appended to the history, while
         * other text loads as typed with the history unchanged. History is written back only when
         * saving history is on.
         */
        public void searchOrLoad(String query) {
            ArrayList<String> history = new ArrayList<>();
            history.clear();
            // Gson returns null for an empty history string, which onBackPressed stores when
            // clearing the cache, so the list then starts empty.
            List<String> savedHistory = new Gson().fromJson(MyApplication.getSearchHistory(), new TypeToken<List<String>>() {
            }.getType());
            if (savedHistory != null) {
                history.addAll(savedHistory);
            }
            String engineHomeUrl = "";
            String searchEngine = MyApplication.getSearchEngine();
            char engine = 65535;
            switch (searchEngine.hashCode()) {
                case -1850541359:
                    if (searchEngine.equals("Retifo")) {
                        engine = 4;
                        break;
                    }
                    break;
                case 66137:
                    if (searchEngine.equals("Ask")) {
                        engine = 3;
                        break;
                    }
                    break;
                case 2070624:
                    if (searchEngine.equals("Bing")) {
                        engine = 1;
                        break;
                    }
                    break;
                case 85186592:
                    if (searchEngine.equals("Yahoo")) {
                        engine = 2;
                        break;
                    }
                    break;
                case 2138589785:
                    if (searchEngine.equals("Google")) {
                        engine = 0;
                        break;
                    }
                    break;
            }
            if (engine != 0) {
                // Indexes 1 to 4 pick their home URL; an unknown name keeps "", and since every
                // string contains "", such a query skips the search branch below and loads as
                // typed.
                engineHomeUrl = engine != 1 ? engine != 2 ? engine != 3 ? engine != 4 ? engineHomeUrl : "https://www.searchhub.example/" : "https://www.ask.com/" : "https://www.yahoo.com/" : "https://www.bing.com/";
            } else {
                engineHomeUrl = "https://www.google.com/";
            }
            String searchUrl = "";
            if (!query.contains(engineHomeUrl)) {
                String selectedEngine = MyApplication.getSearchEngine();
                int engineIndex = 65535;
                switch (selectedEngine.hashCode()) {
                    case -1850541359:
                        if (selectedEngine.equals("Retifo")) {
                            engineIndex = 4;
                            break;
                        }
                        break;
                    case 66137:
                        if (selectedEngine.equals("Ask")) {
                            engineIndex = 3;
                            break;
                        }
                        break;
                    case 2070624:
                        if (selectedEngine.equals("Bing")) {
                            engineIndex = 1;
                            break;
                        }
                        break;
                    case 85186592:
                        if (selectedEngine.equals("Yahoo")) {
                            engineIndex = 2;
                            break;
                        }
                        break;
                    case 2138589785:
                        if (selectedEngine.equals("Google")) {
                            engineIndex = 0;
                            break;
                        }
                        break;
                }
                // An unknown engine never reaches this branch, as shown above, so one of these
                // assignments always sets searchUrl.
                if (engineIndex == 0) {
                    searchUrl = "https://www.google.com/search?q=" + query.trim();
                } else if (engineIndex == 1) {
                    searchUrl = "https://www.bing.com/search?q=" + query.trim();
                } else if (engineIndex == 2) {
                    searchUrl = "https://www.yahoo.com/search?q=" + query.trim();
                } else if (engineIndex == 3) {
                    searchUrl = "https://www.ask.com/web?q=" + query.trim();
                } else if (engineIndex == 4) {
                    searchUrl = "https://www.searchhub.example/search?engine=1&q=" + query.trim();
                }
                BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                BrowserActivity.webView.getSettings().setDomStorageEnabled(true);
                BrowserActivity.webView.loadUrl(searchUrl);
                // The built search URL is added to the list even when saving is off; it is only
                // written back when saving is on.
                history.add(searchUrl);
                if (MyApplication.isSaveHistory()) {
                    MyApplication.setSearchHistory(new Gson().toJson(history));
                    return;
                }
                return;
            }
            // Text containing the engine's home URL loads as is.
            BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
            BrowserActivity.webView.getSettings().setDomStorageEnabled(true);
            BrowserActivity.webView.loadUrl(query.trim());
            if (MyApplication.isSaveHistory()) {
                MyApplication.setSearchHistory(new Gson().toJson(history));
            }
        }
    }

    /**
     * Returns the activity created most recently, or null before the first onCreate.
     */
    public static BrowserActivity getStaticInstance() {
        return staticInstance;
    }

    private static BrowserActivity staticInstance;


    /**
     * Percent-escapes are decoded before parsing, so "a%20b.jpg" becomes "a b.jpg" and "+" becomes
     * a space; a decoded "%2F" adds a path level, making "x%2Fy.png" end in "y.png". A URL with no
     * last segment falls back to URLUtil.guessFileName, and any exception, such as a malformed
     * escape, gives "unknown_file".
     */
    private String getFileNameFromUrl(String url) {
        try {
            // Decode any encoded characters in the URL
            url = URLDecoder.decode(url, "UTF-8");

            // Parse the URI
            Uri uri = Uri.parse(url);

            // Try to get the filename from the last path segment
            String fileName = uri.getLastPathSegment();

            // If we can't get it from the path, try guessing from the full URL
            if (fileName == null || fileName.isEmpty()) {
                fileName = URLUtil.guessFileName(url, null, null);
            }

            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown_file";
        }
    }

    /**
     * Maps a data URL's MIME prefix to an extension: "data:image/webp;base64,..." gives ".webp";
     * types not listed, such as image/x-icon, get ".png".
     */
    private String getImageExtension(String dataUrl) {
        if (dataUrl.startsWith("data:image/jpeg")) return ".jpg";
        if (dataUrl.startsWith("data:image/png")) return ".png";
        if (dataUrl.startsWith("data:image/gif")) return ".gif";
        if (dataUrl.startsWith("data:image/webp")) return ".webp";
        if (dataUrl.startsWith("data:image/bmp")) return ".bmp";
        if (dataUrl.startsWith("data:image/svg+xml")) return ".svg";
        return ".png"; // default extension if type cannot be determined
    }

    /**
     * Shows a chooser for sending the image URI; a null URI only logs and shows a toast.
     */
    private void shareImageUri(Uri uri) {
        if (uri != null) {
            try {
                Log.d("ShareImage", "Creating share intent...");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Create the share chooser
                Intent chooser = Intent.createChooser(shareIntent, "Share Image");

                // Grant URI permission to all possible receiving apps
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
                Log.d("ShareImage", "Found " + resInfoList.size() + " apps that can handle image sharing");

                // Read access is granted to each package that queryIntentActivities returns for
                // the chooser intent, besides the grant flag on the send intent; any exception
                // here shows an error toast.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    Log.d("ShareImage", "Granting permission to package: " + packageName);
                    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                Log.d("ShareImage", "Launching share chooser...");
                startActivity(chooser);
            } catch (Exception e) {
                Log.e("ShareImage", "Error in share intent: " + e.getMessage(), e);
                Toast.makeText(BrowserActivity.this, "Error sharing image", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("ShareImage", "Failed to process image - URI is null");
            Toast.makeText(BrowserActivity.this, "Failed to process image", Toast.LENGTH_SHORT).show();
        }
    }

    private void showImageLoadError() {
        Toast.makeText(BrowserActivity.this, "Could not load image", Toast.LENGTH_SHORT).show();
    }

    private void showShareError() {
        Toast.makeText(BrowserActivity.this, "Failed to share image", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the executor's thread: data URLs are Base64-decoded after the first comma, other
     * URLs are downloaded and decoded, and the bitmap is written as PNG to cache/shared_images
     * with its content URI handed to the main thread. Every outcome, including failure, is posted
     * through the main-thread handler, since the toasts and the chooser run there.
     */
    private void processImageForShare(String imageUrl, Handler handler) {
        try {
            Bitmap bitmap = null;
            Log.d("ShareImage", "Processing image data...");
            if (imageUrl.startsWith("data:")) {
                // Handle base64 image
                String base64Data = imageUrl.substring(imageUrl.indexOf(",") + 1);
                // Invalid Base64 throws IllegalArgumentException, which the outer catch turns into
                // the share-error toast; bytes that do not decode give a null bitmap and the
                // load-error toast.
                byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                Log.d("ShareImage", "Processing base64 image data");
            } else {
                // Handle URL image
                Log.d("ShareImage", "Downloading image from URL...");
                URL url = new URL(imageUrl);
                // try-with-resources closes the connection's stream once decoding ends.
                try (InputStream in = url.openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            if (bitmap != null) {
                Log.d("ShareImage", "Image processed successfully. Size: " + bitmap.getWidth() + "x" + bitmap.getHeight());
                // Create a temporary file to store the image
                File cachePath = new File(getCacheDir(), "shared_images");
                cachePath.mkdirs();
                Log.d("ShareImage", "Cache directory created at: " + cachePath.getAbsolutePath());
                
                // The name carries the current time in milliseconds, so repeated shares write
                // separate files.
                File tempFile = new File(cachePath, "shared_image_" + System.currentTimeMillis() + ".png");
                Log.d("ShareImage", "Temporary file created: " + tempFile.getName());
                FileOutputStream fos = new FileOutputStream(tempFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                Log.d("ShareImage", "Image saved to temporary file successfully");

                // The authority is the package name plus ".imagefileprovider" and must match a
                // provider whose paths cover cache/shared_images; otherwise getUriForFile throws
                // and the share-error toast appears.
                Uri imageUri = FileProvider.getUriForFile(
                        BrowserActivity.this,
                        getApplicationContext().getPackageName() + ".imagefileprovider",
                        tempFile
                );
                Log.d("ShareImage", "FileProvider URI generated: " + imageUri);
                handler.post(() -> shareImageUri(imageUri));
            } else {
                Log.e("ShareImage", "Failed to decode image");
                handler.post(() -> showImageLoadError());
            }
        } catch (Exception e) {
            Log.e("ShareImage", "Error processing image: " + e.getMessage(), e);
            handler.post(() -> showShareError());
        }
    }

    private void shareImageUrl(String imageUrl) {
        // A new single-thread executor per share; shutdown right after execute lets the queued
        // task run to its end and then lets the thread finish.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        Log.d("ShareImage", "Starting image share process for URL: " + imageUrl);
        executorService.execute(() -> processImageForShare(imageUrl, handler));
        executorService.shutdown();
        Log.d("ShareImage", "Executor service shutdown initiated");
    }

    /**
     * Data image URLs are written directly by saveBase64Image; other URLs go to DownloadManager
     * with a guessed file name in the public Downloads folder.
     */
    private void startDownload(String url, String contentDisposition, String mimeType) {
        if (url.startsWith("data:image/")) {
            saveBase64Image(url);
        } else {
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            File file = new File(downloadDir, fileName);
            // A name clash is resolved once by prefixing the current milliseconds, so "report.pdf"
            // becomes "<millis>_report.pdf"; the prefixed name is not checked again.
            if (file.exists()) {
                fileName = System.currentTimeMillis() + "_" + fileName;
                file = new File(downloadDir, fileName);
            }
            
            try {
                // Use FileProvider to check that the file can be shared through the provider
                FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                
                // getUriForFile above throws IllegalArgumentException when the file lies outside
                // the provider's paths, and the catch then shows a toast with nothing queued.
                // Otherwise the request notifies visibly, allows metered and roaming networks and
                // writes to the file URI.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                        .setTitle(fileName)
                        .setDescription("Downloading")
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                        .setDestinationUri(Uri.fromFile(file)) // Keep the file URI for DownloadManager
                        .setAllowedOverMetered(true)
                        .setAllowedOverRoaming(true);

                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The id returned by enqueue is stored on the record, tying it to this
                // DownloadManager entry.
                long downloadId = downloadManager.enqueue(request);

                // The record starts as "Downloading" with size and progress "0", is appended to
                // downloadItems with the adapter told of the new last row, and is saved to Realm.
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setFileName(fileName);
                downloadItem.setStatus("Downloading");
                downloadItem.setFileSize("0");
                downloadItem.setProgress("0");
                downloadItem.setDownloadId(downloadId);
                downloadItem.setFilePath(file.getAbsolutePath());
                downloadItems.add(downloadItem);
                downloadAdapter.notifyItemInserted(downloadItems.size() - 1);
                saveDownloadRecord(downloadItem);
            } catch (IllegalArgumentException e) {
                Log.e("FileProvider", "Error getting URI: " + e.getMessage());
                Toast.makeText(this, "Error starting download", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the decoded bytes of a data URL straight into the public Downloads folder as
     * image_<millis> plus the MIME extension and records a completed download. The recorded path
     * is a fixed Download folder file URI plus the name, while the bytes go to downloadDir; an
     * IOException shows a toast before any record is made.
     */
    private void saveBase64Image(String base64Image) {
        try {
            String base64Data = base64Image.substring(base64Image.indexOf(",") + 1);
            byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
            String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            String extension = getImageExtension(base64Image);
            String fileName = "image_" + System.currentTimeMillis() + extension;
            File file = new File(downloadDir, fileName);
            String contentUri = "file:///storage/emulated/0/Download/" + fileName;
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(decodedBytes);
            fos.close();
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.setFileName(fileName);
            downloadItem.setStatus("Completed");
            downloadItem.setProgress("100");
            downloadItem.setFileSize(String.valueOf(file.length()));
            downloadItem.setFilePath(contentUri);
            downloadItems.add(downloadItem);
            downloadAdapter.notifyItemInserted(downloadItems.size() - 1);
            saveDownloadRecord(downloadItem);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error saving image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An item whose id is already stored gets a new id from nextDownloadId first, so the saved
     * item does not carry an id already in Realm; the save then runs as an async transaction that
     * only logs success or failure.
     */
    private void saveDownloadRecord(DownloadItem downloadItem) {
        DownloadItem existingItem = realm.where(DownloadItem.class).equalTo("id", downloadItem.getId()).findFirst();
        
        // When the lookup on "id" returns an item, the record gets a new id from nextDownloadId before
        // it is saved.
        if (existingItem != null) {
            downloadItem.setId(nextDownloadId());
        }
        
        realm.executeTransactionAsync(
            transactionRealm -> saveDownloadModel(downloadItem, transactionRealm),
            () -> onSaveSuccess(),
            error -> onSaveError(error)
        );
    }

    /**
     * Runs inside the async transaction on Realm's worker thread, with that thread's Realm
     * instance.
     */
    private static void saveDownloadModel(DownloadItem downloadItem, Realm realm) {
        realm.copyToRealmOrUpdate(downloadItem);
    }

    private static void onSaveSuccess() {
        Log.d("Realm", "DownloadModel saved successfully.");
    }

    private static void onSaveError(Throwable error) {
        Log.e("Realm", "Error saving DownloadModel: " + error.getMessage());
    }

    /**
     * Highest stored id plus one, or 1 when there are no rows: a max of 7 gives 8.
     */
    private int nextDownloadId() {
        Number id = realm.where(DownloadItem.class).max("id");
        return (id == null) ? 1 : id.intValue() + 1;
    }

    /**
     * Loads into whatever WebView the static field refers to when it runs; used by the delayed
     * open-in-new-tab context actions.
     */
    private static void loadUrlQuietly(String url) {
        webView.loadUrl(url);
    }

    /**
     * The same load as loadUrlQuietly plus a log line; the context menu calls it 3000 ms after
     * adding a tab.
     */
    private static void openUrlInNewTab(String url) {
        webView.loadUrl(url);
        Log.i("url_opened", "url hit " + url);
    }

    /**
     * Plain-text share through a chooser with no title.
     */
    private void shareText(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, null));
    }

    /**
     * Inflates the switcher's toolbar menu with a fresh item listener; tab add, remove and clear
     * callbacks call it again.
     */
    private void inflateTabMenu() {
        tabSwitcher.inflateToolbarMenu(R.menu.tab_switcher, createMenuItemListener());
    }

    private Toolbar.OnMenuItemClickListener createMenuItemListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Add puts a new tab at index 0, with a reveal animation when the switcher is open
                // and a peek otherwise; clear_tabs removes all tabs; any other item id removes the
                // selected tab, if there is one.
                int itemId = menuItem.getItemId();
                if (itemId == R.id.add_tab_menu_item) {
                    Tab tab = BrowserActivity.this.newTab(BrowserActivity.this.tabSwitcher.getCount());
                    if (BrowserActivity.this.tabSwitcher.isSwitcherShown()) {
                        BrowserActivity.this.tabSwitcher.addTab(tab, 0, BrowserActivity.this.createRevealAnimation());
                    } else {
                        BrowserActivity.this.tabSwitcher.addTab(tab, 0, BrowserActivity.this.createPeekAnimation());
                    }
                    return true;
                } else if (itemId != R.id.clear_tabs_menu_item) {
                    Tab selectedTab = BrowserActivity.this.tabSwitcher.getSelectedTab();
                    if (selectedTab != null) {
                        BrowserActivity.this.tabSwitcher.removeTab(selectedTab);
                    }
                    return true;
                } else {
                    BrowserActivity.this.tabSwitcher.clear();
                    return true;
                }
            }
        };
    }

    private AddTabButtonListener createAddTabListener() {
        return new AddTabButtonListener() {
            @Override
            public void onAddTab(TabSwitcher tabSwitcher) {
                // The switcher's add button inserts a new tab at index 0 without a custom
                // animation.
                tabSwitcher.addTab(BrowserActivity.this.newTab(tabSwitcher.getCount()), 0);
            }
        };
    }

    private void requestStoragePermission() {
        // Request code 1 is the one onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, AppUtils.getPermissions(), 1);
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // setContentView runs first, so banner_view already exists when onInitializationComplete
        // looks it up; this activity is the initialization listener.
        UnityAds.initialize(this.getApplicationContext(), "YOUR_UNITY_GAME_ID", this.unityTestMode, this);
        // Both static references point at this activity from now on.
        staticInstance = this;
        BrowserActivity.instance = this;
        this.currentUserAgent = MyApplication.getUserAgent(this);
        // Defaults are written once, then the initialized flag keeps later launches from
        // overwriting what the user changed.
        if (!MyApplication.isSettingsInitialized()) {
            Log.i("Myapplicationdatacheck", "myapplication");
            MyApplication.setDownloadPath(AppUtils.DEFAULT_DOWNLOAD_DIR);
            MyApplication.setLoadImages(true);
            MyApplication.setSaveHistory(true);
            MyApplication.setSaveFormData(true);
            MyApplication.setDarkMode(false);
            MyApplication.setUserAgentMode("Default");
            MyApplication.setHomePage("Default");
            MyApplication.setSearchEngine("Retifo");
            MyApplication.setFontSize("14");
            MyApplication.setTextEncoding("UTF-8");
            MyApplication.setTextZoomMode("Normal");
            MyApplication.setUrlDisplayMode("Domain (default)");
            MyApplication.setSettingsInitialized(true);
        }
        // Without the permissions a request is made and the folder is created later in
        // onRequestPermissionsResult; with them the download folder is created now if absent.
        if (!AppUtils.hasPermissions(this)) {
            requestStoragePermission();
        } else if (!new File(MyApplication.getDownloadPath()).exists()) {
            new File(MyApplication.getDownloadPath()).mkdirs();
        }
        if (MyApplication.isHideStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // This block runs after the status-bar block and sets or clears FLAG_FULLSCREEN again.
        // isFullScreen alone therefore decides that flag's final state.
        if (MyApplication.isFullScreen()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        // Dark mode gives a black status bar; light mode a white one with dark icons.
        if (MyApplication.isDarkMode()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Black));
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.White));
            // setSystemUiVisibility sets the whole flag value, so LIGHT_STATUS_BAR replaces any
            // other flags on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Log.d("Data", "onCreate: ====>" + new File(MyApplication.getDownloadPath()).getName());
        Log.d("Data", "onCreate: ====>" + MyApplication.getDownloadPath());
        // initViews builds Realm, the tab switcher and its first tab; the decorator fills in the
        // per-tab views when a tab is shown.
        initViews();
    }

    private void initViews() {
        // One Realm instance for this activity; saveDownloadRecord and nextDownloadId query it and
        // write through async transactions.
        realm = Realm.getInstance(new RealmConfiguration.Builder().allowWritesOnUiThread(true).build());
        // The adapter wraps downloadItems, the same list startDownload and saveBase64Image append
        // to.
        downloadAdapter = new DownloadAdapter(getApplicationContext(), downloadItems);

        mainTabSearch = findViewById(R.id.main_tab_search);

        urlEdit = findViewById(R.id.top_url_edit);

        suggestionRecycler = findViewById(R.id.google_search);

        coverPage = findViewById(R.id.cover_page);

       homeButton = findViewById(R.id.home_button);
            // Home loads about:blank, the URL the back, forward and back-press handlers treat as
            // the start page.
            homeButton.setOnClickListener(BrowserActivity::onHomeClick);

            addButton = findViewById(R.id.add_button);
            // Hidden until updateBottomBar(true) runs while the switcher is shown.
            addButton.setVisibility(View.GONE);
            addButton.setOnClickListener(this::onAddTabClick);

            findViewById(R.id.back_button).setOnClickListener(BrowserActivity::onBackClick);

            findViewById(R.id.forward_button).setOnClickListener(BrowserActivity::onForwardClick);

            findViewById(R.id.web_menu).setOnClickListener(this::onMenuClick);

            voiceSearchButton = findViewById(R.id.web_voice_search);

            tabSwitcherButtonMain = findViewById(R.id.tab_switcher_button);
            tabSwitcherButtonMain.setOnClickListener(createTabButtonListener());

            // Decorator and binder are created before the switcher is configured with them.
            tabDecorator = new BrowserTabDecorator();
            tabBinder = new PlaceholderListDataBinder(this);


            tabSwitcher = findViewById(R.id.tab_switcher);
            // Saved tab states are dropped when their tab is removed.
            tabSwitcher.clearSavedStatesWhenRemovingTabs(true);
            tabSwitcher.setDecorator(tabDecorator);
            tabSwitcher.addListener(this);
            tabSwitcher.showToolbars(true);
            // Adds initialTabCount tabs, updating the count on the main button after each.
            for (int index = 0; index < initialTabCount; index++) {
                tabSwitcher.addTab(newTab(index));
                tabSwitcherButtonMain.setCount(tabSwitcher.getCount());
            }
            tabSwitcher.showAddTabButton(createAddTabListener());
            // onTabAdded, onTabRemoved and onAllTabsRemoved repeat this setupWithMenu call and
            // inflateTabMenu after each change.
            TabSwitcher.setupWithMenu(tabSwitcher, createTabButtonListener());
            inflateTabMenu();

            voiceSearchButton.setOnClickListener(this::onVoiceSearchClick);
            reloadButton = findViewById(R.id.reload_website);
            // Reload starts hidden; setVoiceSearchVisible(false) swaps it in for the voice button.
            reloadButton.setVisibility(View.GONE);
            reloadButton.setOnClickListener(BrowserActivity::onReloadClick);

            coverPage.setOnClickListener(this::onCoverPageClick);

            searchTextView = findViewById(R.id.search_text);
            searchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the search fragment with the search text currently shown.
                    String searchText = searchTextView.getText().toString();
                    Log.i("searchtextstring","search text : " + searchText);
                    replaceFragment(new SearchFragment(searchText, 0,BrowserActivity.this));
                }
            });
        }

    private static void onHomeClick(View view) {
        webView.loadUrl("about:blank");
    }

    /**
     * Adds a tab at index 0 with the reveal animation, then returns the bottom bar to the home
     * button and search box.
     */
    private void onAddTabClick(View view) {
        tabSwitcher.addTab(newTab(tabSwitcher.getCount()), 0, createRevealAnimation());
        updateBottomBar(false);
    }

    private static void onBackClick(View view) {
        // Back and forward act only when the WebView has history in that direction; the layout
        // visibility is not changed here.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private static void onForwardClick(View view) {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    private void onMenuClick(View view) {
        showBottomMenu(view);
    }

    private void onVoiceSearchClick(View view) {
        tabDecorator.startVoiceSearch();
    }

    private static void onReloadClick(View view) {
        if (webView != null) {
            webView.reload();
        }
    }

    private void onCoverPageClick(View view) {
        // Tapping the cover dismisses it, clears the field's focus, after which the focus listener
        // detaches the suggestion watcher, and hides the keyboard.
        coverPage.setVisibility(View.GONE);
        urlEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(urlEdit.getWindowToken(), 0);
    }

    private void onDownloadMenuClick(BottomSheetDialog sheet, View view) {
        // Each menu action dismisses the sheet before acting.
        sheet.dismiss();
        startActivity(new Intent(this, Downloads.class));
    }

    private void onHistoryMenuClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
        replaceFragment(new HistoryAction(0));
    }

    private void onNewTabMenuClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
        tabSwitcher.addTab(newTab(tabSwitcher.getCount()), 0, createRevealAnimation());
    }

    private void onIncognitoMenuClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
        Intent intent = new Intent(this, IncognitoActivity.class);
        // The incognito screen starts in a new, separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }

    /**
     * Works only while the page is shown rather than the start layout. An exact match of the
     * current URL removes that bookmark and shows the empty icon. Otherwise a dialog prefilled
     * with the title and current URL adds one.
     */
    private void onAddBookmarkMenuClick(BottomSheetDialog sheet, ImageView addBookmarkImage, View view) {
        sheet.dismiss();
        // Nothing happens while the start layout is shown.
        if (customWebLayout.getVisibility() == View.GONE) {
            bookmarkList.clear();
            // Bookmarks are reloaded from the database on each use.
            bookmarkList.addAll(bookmarkDao.getBookmarks());
            if ((webView != null) && (webView.getUrl() != null)) {
                boolean exists = false;
                String foundID = null;

                // Check if the web URL is already bookmarked
                for (int i = 0; i < bookmarkList.size(); i++) {
                    if (bookmarkList.get(i).getUrl().equals(webView.getUrl())) {
                        exists = true;
                        foundID = bookmarkList.get(i).getId();
                        break;
                    }
                }

                // A found bookmark is deleted by its id and the icon switches to the empty
                // bookmark.
                if (exists) {
                    // Delete bookmark if it exists
                    bookmarkDao.deleteBookmark(foundID);
                    addBookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.iv_unbookmark));
                    return;
                }

                // Create new bookmark dialog
                dialog = new Dialog(this, R.style.WideDialog);
                // The dialog, kept in the public dialog field, is prefilled with the page's title
                // and URL; Done goes to AddBookmarkListener with both fields and the icon view,
                // Cancel to DismissDialogListener.
                dialog.setContentView(R.layout.dialog_bookmark);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                final EditText edtTitle = dialog.findViewById(R.id.bookmark_edit_title);
                final EditText edtUrl = dialog.findViewById(R.id.bookmark_edit_url);
                TextView bookmarkTitle = dialog.findViewById(R.id.dialog_title);

                bookmarkTitle.setText("Add Bookmark");
                edtTitle.setText(webView.getTitle());
                edtUrl.setText(webView.getUrl());

                dialog.findViewById(R.id.bookmark_cancel).setOnClickListener(new DismissDialogListener(this));
                dialog.findViewById(R.id.bookmark_done).setOnClickListener(new AddBookmarkListener(this, edtTitle, edtUrl, addBookmarkImage));

                dialog.show();
            }
        }
    }

    private void onFindInPageMenuClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
        // Find opens only while a page is shown.
        if (customWebLayout.getVisibility() == View.GONE && webView != null) {
            showFindInPageDialog();
        }
    }

    private void onCopyLinkMenuClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
        // Copies the current page URL, but only while a page is shown.
        if (customWebLayout.getVisibility() == View.GONE && webView != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy", webView.getUrl());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Link copied", Toast.LENGTH_SHORT).show();
        }
    }

    private void onBookmarksMenuClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
        replaceFragment(new BookmarkAction(0));
    }

    private static void onCancelMenuClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    private void onShareMenuClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
        // Sends the page title as subject and URL as text straight to ACTION_SEND, without a
        // chooser.
        if (customWebLayout.getVisibility() == View.GONE && webView != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
            sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
    }

    private void onSettingsMenuClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
        startActivity(new Intent(this, SettingActivity.class));
    }

    final void setVoiceSearchVisible(boolean isVisible) {
        // Voice and reload are swapped, so after each call exactly one of the two is visible.
        if (isVisible) {
            voiceSearchButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.GONE);
        }else{
            voiceSearchButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateBottomBar(boolean switcherShown) {
        // true is the switcher look: home button and search box hidden, add button shown; false
        // restores home and search box.
        if (switcherShown) {
            homeButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            findViewById(R.id.search_box).setVisibility(View.GONE);
        } else {
            homeButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            findViewById(R.id.search_box).setVisibility(View.VISIBLE);
        }
    }

    private BaseTransientBottomBar.BaseCallback<Snackbar> createSnackbarCallback(Tab[] tabs) {
        return new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            // Dismissal needs no action; the callback is empty.
            @Override
            public void onDismissed(Snackbar dismissedSnackbar, int event) {
            }
        };
    }

    private View.OnClickListener createUndoListener(Snackbar undoSnackbar, int index, Tab[] tabs) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the action first stops a second tap from restoring the tabs twice. With
                // the switcher open all removed tabs return at their index; with it closed only a
                // single removed tab returns, at index 0 with a peek, and several tabs stay
                // removed.
                undoSnackbar.setAction(null, null);
                if (BrowserActivity.this.tabSwitcher.isSwitcherShown()) {
                    BrowserActivity.this.tabSwitcher.addAllTabs(tabs, index);
                } else if (tabs.length == 1) {
                    BrowserActivity.this.tabSwitcher.addTab(tabs[0], 0, BrowserActivity.this.createPeekAnimation());
                }
            }
        };
    }

    private void showBottomMenu(View menuButton) {
        // Builds the bottom sheet, routing each item to its handler together with the sheet so the
        // handler can dismiss it; the exit-incognito item is hidden here.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_menu, null);
        bottomSheetDialog.setContentView(view);

        view.findViewById(R.id.bottom_sheet_download).setOnClickListener(v -> onDownloadMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.bottom_sheet_history).setOnClickListener(v -> onHistoryMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.bottom_sheet_new_tab).setOnClickListener(v -> onNewTabMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.bottom_sheet_incognito_tab).setOnClickListener(v -> onIncognitoMenuClick(bottomSheetDialog, v));
        LinearLayout addBookmarkButton = view.findViewById(R.id.bottom_sheet_add_bookmark);
        ImageView addBookmarkImage = view.findViewById(R.id.add_bookmark_image);
        addBookmarkButton.setOnClickListener(v -> onAddBookmarkMenuClick(bottomSheetDialog, addBookmarkImage, v));
        view.findViewById(R.id.bottom_sheet_find_in_page).setOnClickListener(v -> onFindInPageMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.bottom_sheet_copy_link).setOnClickListener(v -> onCopyLinkMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.bottom_sheet_bookmarks).setOnClickListener(v -> onBookmarksMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.bottom_sheet_share).setOnClickListener(v -> onShareMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.bottom_sheet_settings).setOnClickListener(v -> onSettingsMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.bottom_sheet_exit_incognito).setVisibility(View.GONE);
        view.findViewById(R.id.bottom_sheet_cancel).setOnClickListener(v -> onCancelMenuClick(bottomSheetDialog, v));
        bottomSheetDialog.show();
    }

    @SuppressLint("ResourceType")
    public void showFindInPageDialog() {
        Dialog dialog = new Dialog(this, R.style.WideDialog);
        dialog.setContentView(R.layout.dialog_find);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final EditText edtSearchText = dialog.findViewById(R.id.search_text);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchText = edtSearchText.getText().toString().trim();
                if (TextUtils.isEmpty(searchText)) {
                    Toast.makeText(BrowserActivity.this, "Enter search keyword!", Toast.LENGTH_SHORT).show();
                    return;
                }
                BrowserActivity.webView.findNext(true);
                BrowserActivity.webView.findAllAsync(searchText);
                searchLayout.setVisibility(View.VISIBLE);
                bottomButtons.setVisibility(View.GONE);
                searchKeyword.setText(searchText);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showTabsRemovedSnackbar(CharSequence text, int index, Tab... tabs) {
        // A long snackbar anchored on the switcher offers undo for the given tabs, restored at
        // index.
        this.snackbar = Snackbar.make(tabSwitcher, text, BaseTransientBottomBar.LENGTH_LONG);
        this.snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_text_color));
        this.snackbar.setAction(R.string.undo, createUndoListener(this.snackbar, index, tabs));
        this.snackbar.addCallback(createSnackbarCallback(tabs));
        this.snackbar.show();
    }

    /**
     * Sets awaitingHistoryIcon so the next favicon is saved as a history entry. The icon is shown
     * filled when any bookmark's URL exactly equals the page's current URL.
     */
    public void updateBookmarkIcon(ImageView bookmarkImage) {
        awaitingHistoryIcon = true;
        bookmarkList.clear();
        bookmarkList.addAll(bookmarkDao.getBookmarks());
        boolean exists = false;
        // The loop checks every bookmark without stopping early; any exact URL match shows the
        // filled icon.
        for (int i = 0; i < bookmarkList.size(); i++) {
            if (bookmarkList.get(i).getUrl().equals(webView.getUrl())) {
                exists = true;
            }
        }
        if (exists) {
            bookmarkImage.setImageResource(R.drawable.iv_bookmark);
        } else {
            bookmarkImage.setImageResource(R.drawable.iv_unbookmark);
        }
    }

    /**
     * Back does one step per press, in this order: add a tab when none exist, close the switcher,
     * pop a fragment, close the find bar, hide suggestions, or go back in the WebView.
     * super.onBackPressed is not called, so back never closes the activity here.
     */
    @Override
    public void onBackPressed() {
        try {
            if (tabSwitcher.getCount() == 0) {
                Tab tab = newTab(tabSwitcher.getCount());
                if (tabSwitcher.isSwitcherShown()) {
                    tabSwitcher.addTab(tab, 0, createRevealAnimation());
                } else {
                    tabSwitcher.addTab(tab, 0, createPeekAnimation());
                }
            } else if (tabSwitcher.isSwitcherShown()) {
                tabSwitcher.hideSwitcher();
            } else if (getSupportFragmentManager().findFragmentById(R.id.fragment_load) != null) {
                getSupportFragmentManager().popBackStack();
            } else if (searchLayout.getVisibility() == View.VISIBLE) {
                searchLayout.setVisibility(View.GONE);
                bottomButtons.setVisibility(View.VISIBLE);
                searchKeyword.setText("");
                webView.findAllAsync("");
            } else if (suggestionRecycler.getVisibility() == View.VISIBLE) {
                suggestionRecycler.setVisibility(View.GONE);
            } else if (webView.canGoBack()) {
                webView.goBack();
            }
            // After the step, the layout follows the URL: about:blank shows the start layout,
            // anything else the page.
            if (!webView.getUrl().contains("about:blank")) {
                customWebLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
            } else {
                customWebLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                findViewById(R.id.webview_holder).setVisibility(View.GONE);
            }
            // The clear-on-exit settings run on every back press handled here, not only when
            // leaving.
            if (MyApplication.isClearCacheOnExit()) {
                // An empty search history is read back by searchOrLoad as no history.
                MyApplication.setSearchHistory("");
                webView.clearCache(true);
                webView.clearFormData();
            }
            if (MyApplication.isClearCookiesOnExit()) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            }
            if (MyApplication.isClearHistoryOnExit()) {
                bookmarkDao.clearHistory();
                webView.clearHistory();
                webView.clearSslPreferences();
            }
        } catch (Exception e) {
            // Any exception, such as one from a null URL at the contains check, is printed and the
            // press ends there.
            e.printStackTrace();
        }
    }

    public Tab newTab(int index) {
        Tab tab = new Tab(getString(R.string.tab_title2));
        Bundle bundle = new Bundle();
        // A random int becomes this tab's view type through getViewType; two tabs share a type
        // only if the draw repeats.
        int viewType = new Random().nextInt();
        Log.i("randomnumber", "" + viewType);
        bundle.putInt(viewTypeKey, viewType);
        tab.setParameters(bundle);
        return tab;
    }

    @Override // androidx.activity.ComponentActivity, android.app.Activity
    public boolean onContextItemSelected(MenuItem menuItem) {
        Log.d("oncontext ", "context here");
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        Log.d("oncontext ", "context here inside");
        // The hit test describes the last long-pressed element; its extra is the URL, number or
        // address each item acts on.
        final WebView.HitTestResult result = webView.getHitTestResult();
        Log.i("cliboard", String.valueOf(result));
        switch (menuItem.getItemId()) {
            // Item ids match those added in onCreateContextMenu.
            case 1:
                final String urlOfNewWeb = result.getExtra();
                tabSwitcher.addTab(newTab(tabSwitcher.getCount()), 0, createRevealAnimation());
                // The new tab is added first; 3000 ms later the URL loads into whatever WebView
                // the static field then refers to.
                new Handler().postDelayed(() -> openUrlInNewTab(urlOfNewWeb), 3000L);
                return true;
            case 2:
                // Copies the extra as is, whether a link, an image URL, a phone number or an email
                // address.
                final String copyData = result.getExtra();
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("URL", copyData));
                return true;
            case 3:
                final String shareUrl = result.getExtra();
                // The image is fetched and shared off the main thread.
                shareImageUrl(shareUrl);
                return true;
            case 4:
                // String.valueOf turns a null extra into the text "null".
                final String shareLinkText = String.valueOf(result.getExtra());
                shareText(shareLinkText);
                return true;
            case 5:
                final String downloadUrl = result.getExtra();
                if (downloadUrl != null) {
                    // Save image: the name comes from the URL and the MIME type is fixed to
                    // image/jpeg; a data image URL is written directly by startDownload.
                    String fileName = getFileNameFromUrl(downloadUrl);
                    String mimeType = "image/jpeg";
                    String contentDisposition = "attachment; filename=" + fileName;
                    startDownload(downloadUrl, contentDisposition, mimeType);
                } else {
                    Toast.makeText(this, "Image URL not found", Toast.LENGTH_SHORT).show();
                }
                return true;
            case 6:
                final String phoneNumber = result.getExtra();
                if (phoneNumber != null) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:" + phoneNumber));
                    try {
                        startActivity(dialIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "No app to open this link.", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            case 7:
                final String emailAddress = result.getExtra();
                if (emailAddress != null) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:" + emailAddress));
                    try {
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "No app to open this link.", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            case 8:
                final String link = result.getExtra();
                if (link != null) {
                    // The extra is encoded before joining, so a space becomes %20.
                    String merriamWebsterSearchUrl = "https://www.merriam-webster.com/dictionary/" + Uri.encode(link);
                    webView.loadUrl(merriamWebsterSearchUrl);
                }
                return true;
            case 9:
                if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // For an image inside a link, a script finds the first img whose src equals
                    // the pressed image URL, embedded as a JavaScript string literal by
                    // JSONObject.quote, and returns its enclosing link's href or "".
                    webView.evaluateJavascript(
                            "(function() {" +
                                    "  var images = document.getElementsByTagName('img');" +
                                    "  for(var i = 0; i < images.length; i++) {" +
                                    "    if(images[i].src === " + JSONObject.quote(result.getExtra()) + ") {" +
                                    "      var anchor = images[i].closest('a');" +
                                    "      if(anchor) return anchor.href;" +
                                    "    }" +
                                    "  }" +
                                    "  return '';" +
                                    "})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // Remove quotes from the returned string
                                    final String linkUrl = value.replaceAll("^\"|\"$", "");

                                    // The script's result arrives JSON-quoted; stripping the outer
                                    // quotes leaves the href, and a quoted "" becomes empty and
                                    // opens nothing.
                                    if (!linkUrl.isEmpty()) {
                                        tabSwitcher.addTab(newTab(tabSwitcher.getCount()), 0, createRevealAnimation());
                                        // The new tab gets 100 ms before the link loads into the
                                        // static webView.
                                        new android.os.Handler().postDelayed(() -> openInTab(linkUrl), 100L);
                                    }
                                }

                                private void openInTab(String url) {
                                    webView.loadUrl(url);
                                }
                            }
                    );
                } else {
                    final String urlToOpen = result.getExtra();
                    if (urlToOpen != null) {
                        tabSwitcher.addTab(newTab(tabSwitcher.getCount()), 0, createRevealAnimation());
                        // For a plain link the extra is the target; it loads 100 ms after the tab
                        // is added.
                        new Handler().postDelayed(() -> loadUrlQuietly(urlToOpen), 100L);
                    } else {
                        Toast.makeText(this, "No link found to open", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            case 10:
                if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    webView.evaluateJavascript(
                            "(function() {" +
                                    "  var images = document.getElementsByTagName('img');" +
                                    "  for(var i = 0; i < images.length; i++) {" +
                                    "    if(images[i].src === " + JSONObject.quote(result.getExtra()) + ") {" +
                                    "      var anchor = images[i].closest('a');" +
                                    "      if(anchor) return anchor.href;" +
                                    "    }" +
                                    "  }" +
                                    "  return '';" +
                                    "})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String imageLinkUrl) {
                                    // Same lookup as item 9, but the found href is copied instead
                                    // of opened.
                                    String cleanUrl = imageLinkUrl.replaceAll("^\"|\"$", "");

                                    if (!cleanUrl.isEmpty()) {
                                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                                                .setPrimaryClip(ClipData.newPlainText("URL", cleanUrl));

                                        Toast.makeText(
                                                BrowserActivity.this,
                                                "Link copied to clipboard",
                                                Toast.LENGTH_SHORT
                                        ).show();
                                    }
                                }
                            });
                } else {
                    final String linkToCopy = result.getExtra();
                    if (linkToCopy != null) {
                        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText("URL", linkToCopy));

                        Toast.makeText(
                                this,
                                "Link copied to clipboard",
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        Toast.makeText(
                                this,
                                "No link found to copy",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Only the WebView is registered for context menus, so the cast holds for the view passed
        // here.
        WebView.HitTestResult hitTestResult = ((WebView) view).getHitTestResult();
        if (hitTestResult == null) {
            return;
        }
        int type = hitTestResult.getType();
        // Each hit type gets its own items: phone 6 and 2, email 7 and 2, image 1, 2, 5 and 3,
        // image inside a link those four plus 9 and 10. Types other than unknown and plain link
        // get no items.
        if (type == WebView.HitTestResult.PHONE_TYPE) {
            menu.add(0, 6, 0, "Call number");
            menu.add(0, 2, 0, "Copy number");
            return;
        }
        if (type == WebView.HitTestResult.EMAIL_TYPE) {
            menu.add(0, 7, 0, "Send email");
            menu.add(0, 2, 0, "Copy email address");
            return;
        }
        if (type == WebView.HitTestResult.IMAGE_TYPE) {
            menu.add(0, 1, 0, "Open image in new tab");
            menu.add(0, 2, 0, "Copy image URL");
            menu.add(0, 5, 0, "Save image");
            menu.add(0, 3, 0, "Share image");
            return;
        }
        if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            Log.d("browseractivity55", "URL: " + hitTestResult.getExtra());
            menu.add(0, 1, 0, "Open image in new tab");
            menu.add(0, 2, 0, "Copy image URL");
            menu.add(0, 5, 0, "Save image");
            menu.add(0, 3, 0, "Share image");
            menu.add(0, 9, 0, "Open link in new tab");
            menu.add(0, 10, 0, "Copy link URL");
            return;
        }
        if (type != WebView.HitTestResult.UNKNOWN_TYPE && type != WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            return;
        }
        String extra = hitTestResult.getExtra();
        // A link containing "dictionary" or the dictionary site's host also gets item 8, the word
        // lookup.
        if (extra != null && (extra.contains("dictionary") || extra.contains("merriam-webster.com"))) {
            menu.add(0, 1, 0, "Open in new tab");
            menu.add(0, 2, 0, "Copy link");
            menu.add(0, 4, 0, "Share link");
            menu.add(0, 8, 0, "Look up word");
        } else {
            menu.add(0, 1, 0, "Open in new tab");
            menu.add(0, 2, 0, "Copy link");
            menu.add(0, 4, 0, "Share link");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 from requestStoragePermission; the first two results are read and both
        // must be granted for the download folder to be created.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean firstGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean secondGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (firstGranted && secondGranted) {
                if (!new File(MyApplication.getDownloadPath()).exists()) {
                    new File(MyApplication.getDownloadPath()).mkdirs();
                }
            } else if (!AppUtils.hasPermissions(this)) {
                Toast.makeText(this, "You need to allow access all the permissions", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Speed dial defaults and affinity data load only while their shared lists are empty, so
        // returning to the activity reuses them.
        if ((SpeedDialRepository.defaultItems.size()) < 1) {
            loadSpeedDialIcons();
        }
        if ((SpeedDialRepository.affinityItems.size()) < 1) {
            loadAffinityData();
        }
    }

    public void loadAffinityData() {
        Log.i("loadaffinitydata", "loadaffinitydata on");
        ApiService speedDialApi = ApiClient.getSpeedDialClient().create(ApiService.class);
        speedDialApi.getAffinityData().enqueue(new retrofit2.Callback<JsonElement>() {

             @Override
             @SuppressLint("NotifyDataSetChanged")
             public void onResponse(retrofit2.Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                 Log.i("jsonresponse", String.valueOf(response.body()));
                 // A successful reply replaces the affinity list: each data entry becomes a tile
                 // from its brand, iurl and rurl.
                 if (response.isSuccessful()) {
                     try {
                         JSONObject responseJson = new JSONObject(String.valueOf(response.body()));
                         int error = responseJson.getInt("error");
                         String errormsg = responseJson.getString("errormsg");
                         JSONArray jsonArray = (responseJson.getJSONArray("data"));
                         Log.i("responsearray", jsonArray.toString());
                         // The list is cleared before parsing, so a JSONException part way leaves
                         // only the entries before the bad one.
                         SpeedDialRepository.affinityItems.clear();
                         for (int i = 0; i < jsonArray.length(); i++) {
                             JSONObject itemJson = jsonArray.getJSONObject(i);
                             String rank = itemJson.getString("rank");
                             String brand = itemJson.getString("brand");
                             String category = itemJson.getString("category");
                             String rurl = itemJson.getString("rurl");
                             String impurl = itemJson.getString("impurl");
                             String iurl = itemJson.getString("iurl");
                             SpeedDialRepository.affinityItems.add(new SpeedDialItem(brand, iurl, rurl));
                         }
                         try{
                             // loadItems runs inside its own catch, so a failure there is printed
                             // and the notify below still runs.
                             speedDialAdapter.loadItems();
                         }catch (Exception e){
                             e.printStackTrace();
                         }
                         // The notify runs directly on the main thread, or is posted there from
                         // any other thread.
                         if (Looper.getMainLooper().isCurrentThread()){
                             if (speedDialAdapter != null) {
                                 speedDialAdapter.notifyDataSetChanged();
                             } else {
                                 Log.e("BrowserActivity", "dialRecyclerAdapter is null");
                             }
                         }else {
                             new Handler(Looper.getMainLooper()).post(() -> refreshAdapter());
                         }

                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }
             }

            private void refreshAdapter() {
                speedDialAdapter.notifyDataSetChanged();
            }

             @Override
             public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 500 is the voice search request; EXTRA_RESULTS is ordered by recognizer confidence, so
        // the first entry is the best match and goes to searchOrLoad.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            // Retrieve the list of recognized voice commands
            ArrayList<String> voiceCommand = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!voiceCommand.isEmpty()) {
                String result = voiceCommand.get(0);
                Log.e("ONSKDGSJDVS", result + "::");
                // Get the BrowserTabDecorator and use its method to search or load URL
                if (tabDecorator != null) {
                    tabDecorator.searchOrLoad(result);
                }
            }
        }
        // 203 is the news screen; the chosen NewsItem arrives as a Serializable extra under
        // "clickData" and loads in the current WebView.
        if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
                webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                webView.getSettings().setDomStorageEnabled(true);
                webView.loadUrl(((NewsItem) data.getSerializableExtra("clickData")).getUrl());
            }
        Log.i("newsitemclick", "onActivityResult");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("intent","onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes the new intent the one onResume passes to handleIncomingIntent.
        setIntent(intent);
    }

    private void handleIncomingIntent(Intent intent) {
        // An empty-string action only logs; otherwise an intent carrying data loads that URI 300
        // ms later. onResume calls this with getIntent() each time, so the same data URI loads
        // again on every resume.
        if("".equals(intent.getAction())){
            Log.d("intent","action");
        }else if (intent.getData()!=null){
            Log.d("intent","outside if");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                    webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.loadUrl(intent.getData().toString());
                    Log.i("url_opened", "url hit " + intent.getData().toString());
                }
            }, 300L);
        }
    }

    @Override
    public void onSwitcherShown(TabSwitcher tabSwitcher) {
    }

    @Override
    public void onSwitcherHidden(TabSwitcher tabSwitcher) {
        // Closing the switcher dismisses any undo snackbar still showing.
        if (this.snackbar != null) {
            this.snackbar.dismiss();
        }
    }

    @Override
    public void onSelectionChanged(TabSwitcher tabSwitcher, int index, Tab tab) {
    }

    @Override
    public void onTabAdded(TabSwitcher tabSwitcher, int index, Tab tab, Animation animation) {
        // Each tab change inflates the toolbar menu again and repeats setupWithMenu.
        inflateTabMenu();
        TabSwitcher.setupWithMenu(tabSwitcher, createTabButtonListener());
    }

    @Override
    public void onTabRemoved(TabSwitcher tabSwitcher, int index, Tab tab, Animation animation) {
        inflateTabMenu();
        TabSwitcher.setupWithMenu(tabSwitcher, createTabButtonListener());
    }

    @Override
    public void onAllTabsRemoved(TabSwitcher tabSwitcher, Tab[] tabs, Animation animation) {
        // Clearing all tabs offers undo through the snackbar, restoring them from index 0.
        showTabsRemovedSnackbar(getString(R.string.cleared_tabs_snackbar), 0, tabs);
        inflateTabMenu();
        TabSwitcher.setupWithMenu(tabSwitcher, createTabButtonListener());
    }

    public Animation createPeekAnimation() {
        // The peek animation starts at the horizontal center of the switcher.
        return new PeekAnimation.Builder().setX(this.tabSwitcher.getWidth() / 2.0f).create();
    }

    public Animation createRevealAnimation() {
        float x = 0.0f;
        float y = 0.0f;

        // The reveal starts at the center of the toolbar's first ImageButton in window
        // coordinates: at (40, 100) with size 48 by 48 it starts at (64, 124). Without such a
        // button it starts at (0, 0).
        View buttonView = findImageButton();

        if (buttonView != null) {
            int[] location = new int[2];
            buttonView.getLocationInWindow(location);

            y += location[1];
            y += buttonView.getHeight() / 2f;
            x += location[0];
            x += buttonView.getWidth() / 2f;
        }

        return new RevealAnimation.Builder()
                .setX(x)
                .setY(y)
                .create();
    }

    private View findImageButton() {
        Toolbar[] toolbars = tabSwitcher.getToolbars();
        if (toolbars == null) {
            return null;
        }

        // Uses the second toolbar when the switcher has more than one, else the first, and returns
        // its first ImageButton child.
        ViewGroup toolbar = toolbars.length > 1 ? toolbars[1] : toolbars[0];
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View childView = toolbar.getChildAt(i);
            if (childView instanceof ImageButton) {
                return childView;
            }
        }
        return null;
    }

    public void replaceFragment(Fragment fragment) {
        // Fragments replace each other in fragment_load and go on the back stack, which
        // onBackPressed pops while one is present.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_load, fragment);
        fragmentTransaction.addToBackStack("frag");
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume installs a fresh news adapter over the shared list with the same item click;
        // before the first tab is shown newsRecycler is null and this is skipped.
        if(newsRecycler!=null){
            NewsAdapter resumedAdapter = new NewsAdapter(BrowserActivity.this, NewsRepository.items, true,BrowserActivity.this);
            BrowserActivity.this.newsRecycler.setAdapter(resumedAdapter);
            resumedAdapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(NewsItem newsItem) {
                    findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.loadUrl(newsItem.getUrl());
                    Log.i("newsitemclick", "onResume() OnCLickitem");
                }
            });
        }
        handleIncomingIntent(getIntent());
        // Cookie, cache, DOM storage and JavaScript settings are applied again to the current
        // WebView on each resume.
        if (webView != null) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
        }
    }

    private void setCoverPageVisible(boolean showCover) {
        if (showCover) {
            coverPage.setVisibility(View.VISIBLE);
        } else {
            coverPage.setVisibility(View.GONE);
        }
    }

    public View.OnClickListener createTabButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tabs the button does nothing.
                if (tabSwitcher.getCount() == 0) {
                    return;
                }

                // Before toggling, the selected tab is titled StartPage when the start layout is
                // showing, otherwise with the page title; the bottom bar then follows the new
                // switcher state.
                if (customWebLayout.getVisibility() == View.VISIBLE) {
                    tabSwitcher.getTab(tabSwitcher.getSelectedTabIndex()).setTitle("StartPage");
                } else {
                    tabSwitcher.getTab(tabSwitcher.getSelectedTabIndex()).setTitle(webView.getTitle());
                }
                tabSwitcher.toggleSwitcherVisibility();
                updateBottomBar(tabSwitcher.isSwitcherShown());
            }
        };
    }

    public void loadBanner(BannerView bannerView, RelativeLayout bannerLayout) {
        // Starts the banner request and adds the view to the layout at once; the listener later
        // shows the layout or hides it.
        bannerView.load();
        bannerLayout.addView(bannerView);
    }

    private BannerView bannerView;
    private RelativeLayout bannerLayout;
    private final String unityGameId = "YOUR_UNITY_GAME_ID";
    private final Boolean unityTestMode = false;
    private final String unityBannerPlacement = "Banner_Android";
    /**
     * Failure hides the banner layout and being shown makes it visible; the other callbacks only
     * log.
     */
    private BannerView.IListener bannerListener = new BannerView.IListener() {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            Log.v("UnityAdsExample", "onBannerLoaded: " + bannerAdView.getPlacementId());
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            bannerLayout.setVisibility(View.GONE);
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
            Log.v("UnityAdsExample", "onBannerClick: " + bannerAdView.getPlacementId());
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {
            Log.v("UnityAdsExample", "onBannerLeftApplication: " + bannerAdView.getPlacementId());
        }

        @Override
        public void onBannerShown(BannerView bannerAdView) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onInitializationComplete() {
        // Runs once Unity Ads has initialized: a 320 by 50 banner for the Banner_Android placement
        // is created and loaded into banner_view.
        bannerView = new BannerView(this, unityBannerPlacement, new UnityBannerSize(320, 50));
        bannerView.setListener(bannerListener);
        bannerLayout = findViewById(R.id.banner_view);
        loadBanner(bannerView, bannerLayout);
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        Log.e("UnityAdsExample", "Unity Ads initialization failed with error: [" + error + "] " + message);
    }

    public void setupDownloadListener() {
        // Every WebView download goes through startDownload with the URL, content disposition and
        // MIME type; the user agent and content length are not passed on.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Toast.makeText(getApplicationContext(), "Downloading..", Toast.LENGTH_LONG).show();
                
                // Start the download
                startDownload(url, contentDisposition, mimeType);
            }
        });
    }
    /**
     * Loads the URL through loadUrlInBrowser, then logs.
     */
    public void loadUrlAndLog(String url){
        loadUrlInBrowser(url);
        Log.i("dosomething","dosomething");
    }

    @Override
    public void loadUrlInBrowser(String url) {
        
        // Shows the page before loading; the address field then shows the URL, or is emptied with
        // the voice button shown for about:blank. Setting the field's text sends no suggestion
        // request unless the field has focus, as the watcher is attached only then.
        findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
        customWebLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        
        // JavaScript unless the settings block it, and DOM storage
        webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
        webView.getSettings().setDomStorageEnabled(true);
        
        // Load the URL
        webView.loadUrl(url);
        
        EditText urlEdit = findViewById(R.id.top_url_edit);
        if (!url.contains("about:blank")) {
            urlEdit.setText(url);
            setVoiceSearchVisible(false);
        } else {
            urlEdit.setText("");
            setVoiceSearchVisible(true);
        }
    }

    /**
     * Fetches the news feed only while the shared list is empty; otherwise it attaches a new
     * adapter over the existing list.
     */
    public void loadNewsData() {
        if ((NewsRepository.items.size()) <= 0){
            Log.i("loaddata2", "loaddata2");
            retrofit2.Call<JsonElement> newsCall = ApiClient.getNewsClient().create(ApiService.class).getNews();
            Gson gson = new Gson();

            newsCall.enqueue(new retrofit2.Callback<JsonElement>() {

                @Override
                public void onResponse(retrofit2.Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                    // The progress bar is hidden on any reply and on failure.
                    progressBar.setVisibility(View.GONE);
                    try {
                        Log.e("responsedata",  String.valueOf(response.body()) + "::");
                        JsonArray jsonArrayTop = gson.fromJson(response.body().getAsJsonArray(), JsonArray.class);
                        // This pass reads post_id, title and featured_image from each element
                        // without has() checks; an element lacking one throws before any item is
                        // added, and the catch only logs.
                        for (JsonElement jsonData : jsonArrayTop) {
                            JsonObject jsonObject = jsonData.getAsJsonObject();
                            String postId = jsonObject.get("post_id").getAsString();
                            String title = jsonObject.get("title").getAsString();
                            String featuredImage = jsonObject.get("featured_image").getAsString();
                        }
                        for (int i = 0; i < jsonArrayTop.size(); i++) {
                            JsonObject jsonNews = jsonArrayTop.get(i).getAsJsonObject();

                            String title = "";
                            String uniqueId = "";
                            String newsUrl = "";
                            String newsImage = "";
                            String newsDescription = "";
                            String visualUrl = "";
                            long lastUpdated = -1;

                            if (jsonNews.has("title")) {
                                title = jsonNews.get("title").getAsString();
                            }

                            if (jsonNews.has("post_id")) {
                                uniqueId = jsonNews.get("post_id").getAsString();
                            }
                            // The article URL is a slug of the title plus the post id: spaces
                            // become -, quotes and commas are dropped, ? and ' become -, and :, !
                            // and # are dropped. Title "Rock, Pop: Live!" with id 42 gives
                            // "Rock-Pop-Live-42.html" after the base URL.
                            newsUrl = "https://www.examplepress.example/" + title.replace(" ", "-").replace("\"", "").replace("\'", "-").replace(",", "").replace("?", "-").replace("?", "%3F").replace(":", "").replace("?", "").replace("!", "").replace("#", "") + "-" + uniqueId + ".html";
                            if (jsonNews.has("featured_image")) {
                                newsImage = jsonNews.get("featured_image").getAsString();
                            }
                            if (jsonNews.has("description")) {
                                newsDescription = jsonNews.get("description").getAsString();
                            }
                            if (jsonNews.has("visualUrl")) {
                                visualUrl = jsonNews.get("visualUrl").getAsString();
                            }
                            if (jsonNews.has("lastUpdated")) {
                                lastUpdated = jsonNews.get("lastUpdated").getAsLong();
                            }
                            // Optional fields not present keep their defaults: empty strings and
                            // lastUpdated -1.
                            NewsRepository.items.add(new NewsItem("Example Press", title, newsUrl, "", newsImage, newsDescription, visualUrl, lastUpdated));
                        }
                        // A new adapter replaces the one onShowTab set, with the same item click
                        // behaviour.
                        newsRecycler.setItemViewCacheSize(1);
                        newsRecycler.setNestedScrollingEnabled(false);
                        newsRecycler.setLayoutManager(new LinearLayoutManager(BrowserActivity.this));
                        newsAdapter = new NewsAdapter(BrowserActivity.this, NewsRepository.items, true,BrowserActivity.this);
                        newsRecycler.setAdapter(newsAdapter);
                        newsAdapter.notifyDataSetChanged();
                        newsAdapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(NewsItem newsItem) {

                                findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
                                webView.setVisibility(View.VISIBLE);
                                webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                                webView.getSettings().setDomStorageEnabled(true);
                                webView.loadUrl(newsItem.getUrl());
                                Log.i("newsitemclick", "697 browser activity news clicked");

                            }
                        });

                    } catch (Exception e) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("OSJKSGDGHS2222",  e.getMessage() + "::");
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Log.e("OSJKSGDGHSs111",  t.getMessage() + "::");
                }
            });
        }else{
            // The shared list is already filled: a new adapter over it, and no request.
            newsRecycler.setLayoutManager(new LinearLayoutManager(BrowserActivity.this));
            newsAdapter = new NewsAdapter(BrowserActivity.this, NewsRepository.items, true,BrowserActivity.this);
            newsRecycler.setAdapter(newsAdapter);
            }
        }

    /**
     * Fetches page newsPage of the extra news feed and appends it to the shared
     * NewsRepository.items list. OkHttp delivers the callback on a background thread, so the
     * items are appended and the adapter notified with runOnUiThread.
     */
    public void loadMoreNews() {
        int itemCount = newsAdapter.getItemCount();
        Log.i("loadMoreItems", "loadMoreItems() ");
        // A new OkHttpClient is built for each page request.
        OkHttpClient client = new OkHttpClient();
        // The system property mini.service.news, when set, replaces the default base URL; page 3
        // requests <base>/getpost2.php?page=3&param=13.
        Request request = new Request.Builder()
                .url(System.getProperty("mini.service.news", "https://www.examplepress.example/api") + "/getpost2.php?page=" + newsPage + "&param=13")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Handle failure
                Log.i("dataloaded","failure ");
                // A network failure clears the guard so a later scroll retries the same page; no
                // end state is set.
                newsLoading = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("dataloaded","successloaded");
                if (response.isSuccessful()) {
                    Log.i("loadMoreItems", "loadMoreItems if");
                    // string() reads the whole body and closes it; a body that is not a JSON array
                    // falls to the JSONException catch.
                    try {
                        // Parse JSON response and update data
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        Log.i("jsondata",""+jsonArray);
                        // A non-empty array appends its items and advances newsPage. An empty
                        // array means there are no further pages and switches the adapter to
                        // load-more state STATE_END, the same state set for a non-2xx response.
                        if (jsonArray.length() > 0) {
                            // The page's items join the list the adapter shows on the main thread.
                            final List<NewsItem> pageItems = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A bad element is skipped by its own catch; the rest of the page
                                // is still added.
                                try {
                                    JSONObject jsonNews = jsonArray.getJSONObject(i);
                                    String title = "";
                                    String uniqueId = "";
                                    String newsUrl = "";
                                    String newsImage = "";
                                    String newsDescription = "";
                                    String visualUrl = "";
                                    long lastUpdated = -1;

                                    if (jsonNews.has("title")) {
                                        title = jsonNews.getString("title");
                                    }

                                    if (jsonNews.has("post_id")) {
                                        uniqueId = jsonNews.getString("post_id");
                                    }

                                    newsUrl = "https://www.examplepress.example/" + title
                                            .replace(" ", "-")
                                            .replace("\"", "")
                                            .replace("\'", "-")
                                            .replace(",", "")
                                            .replace("?", "-")
                                            .replace("?", "%3F")
                                            .replace(":", "")
                                            .replace("?", "")
                                            .replace("!", "")
                                            .replace("#", "")
                                            + "-" + uniqueId + ".html";

                                    if (jsonNews.has("featured_image")) {
                                        newsImage = jsonNews.getString("featured_image");
                                    }

                                    if (jsonNews.has("description")) {
                                        newsDescription = jsonNews.getString("description");
                                    }

                                    if (jsonNews.has("visualUrl")) {
                                        visualUrl = jsonNews.getString("visualUrl");
                                    }

                                    if (jsonNews.has("lastUpdated")) {
                                        lastUpdated = jsonNews.getLong("lastUpdated");
                                    }

                                    pageItems.add(new NewsItem("Example Press", title, newsUrl, "", newsImage, newsDescription, visualUrl, lastUpdated));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The append and notify happen on the UI thread, where the adapter
                            // reads the list.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Notify the adapter that the data has changed
                                    NewsRepository.items.addAll(pageItems);
                                    newsAdapter.notifyDataSetChanged();
                                }
                            });

                            // newsPage advances on the callback thread right after posting,
                            // possibly before the items have reached the list.
                            newsPage++;
                        } else {
                            Log.i("loadMoreItems", "end news");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    newsAdapter.setLoadMoreState(NewsAdapter.STATE_END);
                                    newsAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        // The guard is cleared once the reply is handled, possibly before the
                        // posted update runs; a further request then asks for the next page
                        // because newsPage has already moved on.
                        newsLoading = false;
                    } catch (JSONException e) {
                        // Invalid JSON clears the guard without setting an end state, so a later
                        // scroll retries the same page.
                        e.printStackTrace();
                        newsLoading = false;
                    }
                } else {
                    // A non-2xx reply closes the body, clears the guard and switches the adapter
                    // to STATE_END.
                    response.close();
                    newsLoading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            newsAdapter.setLoadMoreState(NewsAdapter.STATE_END);
                            newsAdapter.notifyDataSetChanged();
                        }
                    });
                    Log.e("loadMoreItems", "response else " + response.code());
                }
            }
        });
    }

    public void loadSpeedDialIcons(){
        // Eight fixed tiles are added only while the default list is empty; each stores its
        // drawable resource id as a string along with its title and URL.
        if((SpeedDialRepository.defaultItems.size()) <= 0){
            Log.i("loadSpeedDialIcons","loaded");
            SpeedDialRepository.defaultItems.add(new SpeedDialItem("Google", String.valueOf(R.drawable.speed_google),"https://www.google.com/"));
            SpeedDialRepository.defaultItems.add(new SpeedDialItem("News", String.valueOf(R.drawable.speed_news),"https://ads.adhub.example/NewsApp"));
            SpeedDialRepository.defaultItems.add(new SpeedDialItem("TripDeals", String.valueOf(R.drawable.speed_farearena),"https://www.tripdeals.example/"));
            SpeedDialRepository.defaultItems.add(new SpeedDialItem("StayFinder", String.valueOf(R.drawable.speed_hotelbook),"https://www.stayfinder.example/"));
            SpeedDialRepository.defaultItems.add(new SpeedDialItem("QuizZone", String.valueOf(R.drawable.speed_testegy),"https://quizzone.example/"));
            SpeedDialRepository.defaultItems.add(new SpeedDialItem("VentureList", String.valueOf(R.drawable.speed_listmystartup),"https://www.venturelist.example/"));
            SpeedDialRepository.defaultItems.add(new SpeedDialItem("ChatGPT", String.valueOf(R.drawable.speed_chatgpt),"https://chatgpt.com/"));
            SpeedDialRepository.defaultItems.add(new SpeedDialItem("NameMarket", String.valueOf(R.drawable.speed_domainflyer),"https://www.namemarket.example"));
        }
    }

    /**
     * Adds a tab at index 0 and loads at once, with no delay, into the WebView the static field
     * refers to when this runs.
     */
    public void openUrlInNewTabAndLoad(String url) {
        tabSwitcher.addTab(newTab(tabSwitcher.getCount()), 0, createRevealAnimation());
        webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
    }
}
