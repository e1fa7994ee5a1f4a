package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.actions.MostVisitedAdapter;
import app.browser.actions.MultiActionClickListener;
import app.browser.actions.SuggestionsAdapter;
import app.browser.ui.TabFieldUpdater;
import app.browser.ui.BrowserTask;
import app.browser.ui.UrlEditorActionListener;
import app.browser.BrowserUtils;
import app.adblock.VoiceRecognizerTask;
import app.adblock.BitmapUtils;
import app.adblock.DesktopModePrefs;
import app.speeddial.SpeedDialAdapter;
import app.speeddial.SpeedDialData;
import app.tabs.TabKey;
import app.tabs.TabPreview;
import app.webview.CustomWebView;
import callbacks.MultiCallback;
import db.AffinityDatabase;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Set;

public class BrowserTabFragment extends Fragment {



    private static final String TAG = "BrowserTab";
    private static final String ARG_TAB_ID = "tab_id";
    private static final String ARG_URL = "url";
    private static final String ARG_IS_PRIVATE = "is_private";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public androidx.emoji2.text.VisitsAndVoiceHelper backgroundWorker;
    public Runnable deferredRunnable;
    public CustomWebView webView;
    public View startPageView;
    public View searchBarContainer;           // The capsule container with rounded corners
    public View searchBarPlaceholder;         // Hidden placeholder in ScrollView for position calculation
    public ScrollView startPageScrollView;    // Reference to ScrollView for scroll listener
    public View searchOverlayContent;         // New overlay content view
    public RecyclerView suggestionsList;      // Suggestions RecyclerView
    public RecyclerView searchHistoryList;    // Search History RecyclerView
    public View cancelSearchButton;
    public EditText searchInput;
    public String lastUrl = null;
    public String lastTitle = null;
    /**
     * volatile because it may be read and written from more than one thread.
     */
    public volatile String loadingUrl = null;
    public boolean showingStartPage = false;
    public View incognitoButton;
    public SpeedDialAdapter speedDialAdapter;
    public  RecyclerView mostVisitedRecycler;
    public  RecyclerView speedDialGrid;
    public ValueAnimator animator;
    public androidx.emoji2.text.VisitsAndVoiceHelper mostVisitedHelper;
    public androidx.emoji2.text.ContextHelper faviconStore;
    public MostVisitedAdapter mostVisitedAdapter;
    public androidx.activity.DelayedTask delayedTask;
    public BrowserHost tabHost;
    public View clearDataButton;
    public FragmentHolder2 cacheListener;
    public String tabId;
    public String initialUrl;
    /**
     * True from the moment showStartPage starts an about:blank load until showWebView clears it,
     * so repeated showStartPage calls do not reload the blank page.
     */
    public boolean aboutBlankLoading = false;
    public boolean searchModeActive = false;
    public boolean isPrivate = false;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public String pendingSearch = "";
    public boolean translationLocked = false;
    public String pendingQuery = "";
    public String savedWebViewState;  // Store the saved state
    /** The tab's arguments (tab_id, url, is_private), handed on to the tabs its links open. */
    public Bundle tabOptions;

    public static String extractFallbackUrlFromRawUri(BrowserTabFragment fragment, String rawUri) {
        try {
            if (rawUri != null && !rawUri.isEmpty()) {
                int start = rawUri.indexOf("S.browser_fallback_url=");
                if (start == -1) {
                    Log.w("CustomWebView", "No browser_fallback_url found in: ".concat(rawUri));
                    return null;
                }
                // The search starts at the key itself, so the ';' found is the one ending this
                // extra and not an earlier separator. With no ';' after it, the value runs to the
                // end of the string.
                int end = rawUri.indexOf(';', start);
                // Skip the "S.browser_fallback_url=" prefix
                start += 23;
                String encodedUrl;
                if (end != -1) {
                    encodedUrl = rawUri.substring(start, end);
                } else {
                    encodedUrl = rawUri.substring(start);
                }
                if (encodedUrl.isEmpty()) {
                    Log.w("CustomWebView", "Empty fallback URL found");
                    return null;
                }
                String fallbackUrl = URLDecoder.decode(encodedUrl, "UTF-8");
                Log.d("CustomWebView", "Extracted fallback URL: " + fallbackUrl);
                return fallbackUrl;
            }
            Log.w("CustomWebView", "extractFallbackUrlFromRawUri: URL is null or empty");
            return null;
        } catch (Exception e) {
            Log.e("CustomWebView", "Error extracting fallback URL: " + e.getMessage() + " from: " + rawUri);
            return null;
        }
    }



    /**
     * Reads the tab arguments. A missing URL argument defaults to the Yahoo search page and a
     * missing private flag to false. Saved web view state is looked up under a key built from
     * tabId, the same key onPause() writes.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabId = getArguments().getString(ARG_TAB_ID);
            initialUrl = getArguments().getString(ARG_URL, "https://search.yahoo.com/");
            isPrivate = getArguments().getBoolean(ARG_IS_PRIVATE, false);
            tabOptions = getArguments();
            Log.d("BrowserTabFragment", "initial url " + initialUrl);

            // Load WebView state from SharedPreferences
            if (getContext() != null) {
                savedWebViewState = getContext().getSharedPreferences("tab_webview_state", Context.MODE_PRIVATE)
                        .getString("webview_state_" + tabId, null);
                Log.d("BrowserTabFragment", "Loaded webViewState from SharedPreferences for tab " + tabId + ": " + (savedWebViewState != null ? "found (" + savedWebViewState.length() + " bytes)" : "not found"));
            }
        }
    }

    /**
     * Vertical distance from the start page's top edge to the hidden placeholder, less the start
     * page's top padding and 4dp. Both positions are screen coordinates, so offsets shared by the
     * two views cancel out. Example: placeholder at y=620, start page at y=120, padding 40px,
     * density 2.5 (4dp = 10px) gives 620 - 120 - 40 - 10 = 450. Returns 0 whenever a needed view
     * or the context is missing.
     */
    public final float computeSearchBarOffset() {
        if (!isAdded() || getContext() == null || searchBarPlaceholder == null || startPageView == null){
            return 0f;
        }
        int[] placeholderLocation = new int[2];
        searchBarPlaceholder.getLocationOnScreen(placeholderLocation);
        int[] rootLocation = new int[2];
        startPageView.getLocationOnScreen(rootLocation);
        float targetY = (placeholderLocation[1] - rootLocation[1]) - startPageView.getPaddingTop() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        return targetY;
    }



    /**
     * Safe to call repeatedly. The recycler is looked up and given a 5-column grid only once, and
     * the adapter is created once and afterwards only has its items replaced. Private tabs get an
     * empty list.
     */
    public final void setupMostVisited() {
        if (mostVisitedRecycler == null && startPageView != null) {
            mostVisitedRecycler = startPageView.findViewById(R.id.most_visited_recycler);
        }
        if (mostVisitedRecycler == null) {
            Log.e(TAG, "mostVisitedRecycler is null!");
            return;
        }
        if (mostVisitedRecycler.getLayoutManager() == null) {
            androidx.recyclerview.widget.GridLayoutManager layoutManager = new androidx.recyclerview.widget.GridLayoutManager(getContext(), 5);
            mostVisitedRecycler.setLayoutManager(layoutManager);
        }
        ArrayList<TabPreview> websites = new ArrayList<>();
        if (mostVisitedHelper != null && !isPrivate) {
            websites = mostVisitedHelper.getMostVisited(5);
            mostVisitedHelper.listenerOrHandler = new SearchCallback(this, 3);
            Set<String> pendingFiles = (Set) mostVisitedHelper.pendingFilesOrContext;
            for (TabPreview website : websites) {
                String hash = website.getFileName();
                // Only schedule bitmap loading if not already set and not already being loaded
                if (website.preview == null && hash != null && !hash.isEmpty() && !pendingFiles.contains(hash)) {
                    String url = website.url;
                    pendingFiles.add(hash);
                    new Thread(new androidx.emoji2.text.ContentLoadTask(mostVisitedHelper, hash, url, 10)).start();
                }
            }
        }
        Log.d("BrowserTab", "setupMostVisited: Got " + websites.size() + " websites");
        if (mostVisitedAdapter == null) {
            mostVisitedAdapter = new MostVisitedAdapter();
            mostVisitedAdapter.items = websites;
            mostVisitedAdapter.navigator = new SearchCallback(this, 6);
            mostVisitedAdapter.fallbackNavigator = new SearchCallback(this, 7);
            mostVisitedRecycler.setAdapter(mostVisitedAdapter);
        } else {
            mostVisitedAdapter.items = websites;
            mostVisitedAdapter.notifyDataSetChanged();
        }
        mostVisitedRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until setupMostVisited has created the adapter, and always does nothing for
     * private tabs.
     */
    public static void updateMostVisited(BrowserTabFragment fragment) {
        if (fragment.mostVisitedHelper != null && !fragment.isPrivate) {
            java.util.ArrayList<TabPreview> websites = fragment.mostVisitedHelper.getMostVisited(10);
            Log.d("BrowserTab", "updateMostVisited: Got " + websites.size() + " websites");
            if (fragment.mostVisitedAdapter != null) {
                fragment.mostVisitedAdapter.items = websites;
                fragment.mostVisitedAdapter.notifyDataSetChanged();
            }
        }
    }

    /** A favicon was stored: the most-visited tiles show it. */
    public static void onFaviconSaved(BrowserTabFragment fragment) {
        updateMostVisited(fragment);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When fragment becomes visible to the user, refresh most visited if on start page
        if (isVisibleToUser && isStartPageShowing()) {
            Log.d("BrowserTab", "setUserVisibleHint: refreshing most visited");
            if (startPageView != null) {
                // Posted to the start page so the refresh runs on a later pass of the main thread
                // instead of inside the visibility callback.
                startPageView.post(new BrowserTabRunnable(this, 1));
            }
        }
    }

    /**
     * With a null badge the view is looked up on the start page. A grey letter tile of the
     * engine's first letter shows while the real icon loads asynchronously. The "Google" fallback
     * for an empty name keeps substring(0, 1) from throwing.
     */
    public final void updateSearchEngineBadge(ImageView badge) {
        if (badge == null && startPageView != null) {
            badge = startPageView.findViewById(R.id.overlay_search_engine_badge);
        }
        if (badge != null && getActivity() instanceof BrowserActivity) {
            BrowserActivity activity = (BrowserActivity) getActivity();
            SharedPreferences prefs = getContext().getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
            String engine = prefs.getString("search_engine", "Google");
            if (engine == null || engine.isEmpty()) {
                engine = "Google";
            }
            BitmapUtils bitmapHelper = new BitmapUtils(getContext());

            int placeholderColor = Color.GRAY;
            badge.setImageBitmap(BitmapUtils.createFallbackIcon(placeholderColor, 96, engine.substring(0, 1).toUpperCase()));
            bitmapHelper.fetchFavicon(engine, new androidx.emoji2.text.ContextHelper(this, badge, 14, false));
        }
    }

    /**
     * A null parent is a no-op. Only TextViews are recoloured, and nested groups are walked to any
     * depth.
     */
    public static void setTextColorRecursively(android.view.ViewGroup parent, int textColor) {
        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(textColor);
                } else if (child instanceof android.view.ViewGroup) {
                    setTextColorRecursively((android.view.ViewGroup) child, textColor);
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser_tab, container, false);
        startPageView = view.findViewById(R.id.start_page_layout);
        mostVisitedRecycler = startPageView.findViewById(R.id.most_visited_recycler);
        speedDialGrid = (RecyclerView) startPageView.findViewById(R.id.speeddial_grid);
        ConstraintLayout startPageRootFrame = view.findViewById(R.id.start_page_root_frame);

        // Remove WebView from its current parent (if any)
        WebView existingWebView = view.findViewById(R.id.webview);
        if (existingWebView != null) {
            ViewGroup parent = (ViewGroup) existingWebView.getParent();
            parent.removeView(existingWebView);
        }

        Context ctx = getContext();
        if (isPrivate && ctx != null) {
            // Themed context for private tabs
            ctx = new ContextThemeWrapper(ctx, R.style.Theme_AppCompat);
        }
        // Now create the WebView with the correct context; one left from an earlier view of this
        // fragment is destroyed first
        if (webView != null) webView.destroy();
        webView = new CustomWebView(ctx);
        if (isPrivate) {
            webView.setIncognito(true);
        }
        webView.applyDarkMode();
        // Added hidden; the end of this method decides whether the web view or the start page is
        // shown.
        webView.setVisibility(View.GONE);
        ((FrameLayout) view).addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        FrameLayout fullscreenContainer = new FrameLayout(getContext());
        fullscreenContainer.setBackgroundColor(0xFF000000); // black background for fullscreen video
        fullscreenContainer.setVisibility(View.GONE);

        // Add to the root layout
        ((FrameLayout) view).addView(fullscreenContainer,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
        );

// Pass it to WebView
        webView.setFullscreenContainer(fullscreenContainer);
        // most visited and speed dial integration
         mostVisitedHelper = new androidx.emoji2.text.VisitsAndVoiceHelper(getContext());
        faviconStore = (androidx.emoji2.text.ContextHelper) mostVisitedHelper.storeOrRecognizer;
        webView.setFaviconListener(new TabFragmentCallbacks(this));
        webView.setPageLoadListener(new TabFragmentCallbacks(this));
        webView.setOnNewTabRequestedListener(new SearchCallback(this, 0));
        // Apply current desktop mode setting to this WebView's settings
        DesktopModePrefs.getInstance(getContext()).applyDesktopSettings(webView.getSettings());
        webView.setWebViewClient(new BrowserWebClient(this));


        webView.setScrollUIListener(new MultiCallback(26));
        // Registers this fragment for the web view's context menu. onCreateContextMenu casts the
        // view to WebView, so only web views should be registered here.
        webView.setOnCreateContextMenuListener(this);

        // Initialize start page elements
        if (startPageView != null) {
            searchBarContainer = startPageView.findViewById(R.id.search_bar_container);
            searchBarPlaceholder = startPageView.findViewById(R.id.search_bar_placeholder);
            startPageScrollView = startPageView.findViewById(R.id.start_page_scroll_view);
            searchOverlayContent = startPageView.findViewById(R.id.search_overlay_content);
            suggestionsList = startPageView.findViewById(R.id.suggestions_list);
            searchHistoryList = startPageView.findViewById(R.id.search_history_list);

            // Handle incognito mode UI
            View incognitoModeLayout = startPageView.findViewById(R.id.incognito_mode_layout);
            // This local shadows the speedDialGrid field; the field assigned earlier is the one
            // configured after setupMostVisited.
            View speedDialGrid = startPageView.findViewById(R.id.speeddial_grid);
            View quickSearchForm = startPageView.findViewById(R.id.start_page_shortcuts);
            View mostVisitedSection = startPageView.findViewById(R.id.start_page_most_visited);
            View searchContainer = startPageView.findViewById(R.id.start_page_search_placeholder_container);
            View headerLayout = startPageView.findViewById(R.id.start_page_header);
            TextView titleText = startPageView.findViewById(R.id.start_page_title);
            ImageView logoImageView = startPageView.findViewById(R.id.start_page_logo);

            if (isPrivate) {
                // Show incognito layout
                if (incognitoModeLayout != null) incognitoModeLayout.setVisibility(View.VISIBLE);
                // Hide speed dial and other elements
                if (speedDialGrid != null) speedDialGrid.setVisibility(View.GONE);
                if (mostVisitedSection != null) mostVisitedSection.setVisibility(View.GONE);
                if (quickSearchForm != null) quickSearchForm.setVisibility(View.GONE);
                if (titleText != null) titleText.setText("You've gone incognito");
                // Title for private mode
                if (titleText != null) titleText.setText("Nimbus Browser");
            } else {
                // Hide incognito layout and show normal UI
                if (incognitoModeLayout != null) incognitoModeLayout.setVisibility(View.GONE);
                if (speedDialGrid != null) speedDialGrid.setVisibility(View.VISIBLE);
                if (quickSearchForm != null) quickSearchForm.setVisibility(View.GONE);
                // Title for normal mode
                if (titleText != null) titleText.setText("Nimbus Browser");
            }

            // Update search engine badge
            ImageView badge = startPageView.findViewById(R.id.overlay_search_engine_badge);
            if (badge != null) {
                updateSearchEngineBadge(badge);
                badge.setOnClickListener(new BrowserTabClickListener(this, 7));
            }
            // Initialize and handle the Clear data and Incognito buttons
            clearDataButton = startPageView.findViewById(R.id.btn_clear_data);
            incognitoButton = startPageView.findViewById(R.id.btn_incognito);
            if (clearDataButton != null) {
                clearDataButton.setOnClickListener(new BrowserTabClickListener(this, 8));
            }
            if (incognitoButton != null) {
                incognitoButton.setOnClickListener(new BrowserTabClickListener(this, 9));
            }
            // The overlay search wiring needs all three views, because the layout and scroll
            // listeners compute the bar position from them.
            if (searchBarContainer != null && searchBarPlaceholder != null && startPageScrollView != null) {
                cancelSearchButton = startPageView.findViewById(R.id.btn_cancel_search_floating);
                 searchInput = startPageView.findViewById(R.id.overlay_search_input);
                // Cancel button listeners
                if (cancelSearchButton != null) {
                    cancelSearchButton.setOnClickListener(new BrowserTabClickListener(this, 10));
                }

                // Find and initialize additional buttons
                View closeButton = startPageView.findViewById(R.id.btn_close_search);
                View micButton = startPageView.findViewById(R.id.btn_mic);

                // Set listeners for buttons
                if (closeButton != null) {
                    closeButton.setOnClickListener(new BrowserTabClickListener(this, 11));
                }

                // ✅ HIDE close button at startup
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }

                // ✅ ENSURE microphone button is VISIBLE at startup
                if (micButton != null) {
                    micButton.setVisibility(View.VISIBLE);
                }

                // ✅ HIDE cancel button at startup
                if (cancelSearchButton != null) {
                    cancelSearchButton.setVisibility(View.GONE);
                }
                if (micButton != null) {
                    micButton.setOnClickListener(new MultiActionClickListener(this, 2, micButton));
                }

                if (searchInput != null) {
                    searchInput.setOnClickListener(new BrowserTabClickListener(this, 0));
                    searchInput.setOnEditorActionListener(new UrlEditorActionListener(1, this));
                    searchInput.addTextChangedListener(new SearchTextWatcher(1, this));
                }

                // OnGlobalLayoutListener: fires when placeholder is laid out
                searchBarPlaceholder.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(0, this));

                // ScrollView scroll listener: keep search bar synchronized
                startPageScrollView.getViewTreeObserver().addOnScrollChangedListener(this::updateSearchBarPosition);

                // Enter overlay search mode
                searchBarContainer.setOnClickListener(new BrowserTabClickListener(this, 1));
            }
            // Add shortcut click listeners
            if (startPageView != null) {
                View bookmarksShortcut = startPageView.findViewById(R.id.shortcut_bookmarks);
                if (bookmarksShortcut != null) {
                    bookmarksShortcut.setOnClickListener(new BrowserTabClickListener(this, 2));
                }

                View historyShortcut = startPageView.findViewById(R.id.shortcut_history);
                if (historyShortcut != null) {
                    historyShortcut.setOnClickListener(new BrowserTabClickListener(this, 3));
                }

                View settingsShortcut = startPageView.findViewById(R.id.shortcut_settings);
                if (settingsShortcut != null) {
                    settingsShortcut.setOnClickListener(new BrowserTabClickListener(this, 4));
                }
            }


            View downloadsShortcut = startPageView.findViewById(R.id.shortcut_downloads);
            if (downloadsShortcut != null) {
                downloadsShortcut.setOnClickListener(new BrowserTabClickListener(this, 5));
            }

            // Add quick search click listener
            View searchEngineShortcut = startPageView.findViewById(R.id.shortcut_retifo);
            if (searchEngineShortcut != null) {
                searchEngineShortcut.setOnClickListener(new BrowserTabClickListener(this, 6));
            }
        }

        setupMostVisited();
        // Speed dial initialization
        speedDialGrid.setLayoutManager(new NonScrollingGridLayoutManager(getContext(), 4));
        speedDialAdapter = new SpeedDialAdapter(getContext());

        speedDialGrid.setAdapter(speedDialAdapter);

        // Get theme colors
        androidx.emoji2.text.ContextHelper themeManager = androidx.emoji2.text.ContextHelper.palette(requireContext());
        speedDialAdapter.textColor = themeManager.textColor();
        speedDialAdapter.notifyDataSetChanged();

        speedDialAdapter.themed = isPrivate;
        if (isPrivate) {
            //hide when private
            speedDialGrid.setVisibility(View.GONE);

        } else {
            speedDialAdapter.loadItems();
            // SpeedDialData.speedDials is static and shared by all tabs. When another tab has
            // already filled it, the database is not read.
            boolean hasCachedData = !SpeedDialData.speedDials.isEmpty();
            if (hasCachedData) {
                speedDialAdapter.headerEnabled = false;
                speedDialAdapter.notifyDataSetChanged();
            } else {
                try {
                    AffinityDatabase db = new AffinityDatabase(getContext(), 1);
                    ArrayList cachedItems;
                    try {
                        cachedItems = db.loadAll();
                    } finally {
                        db.close();
                    }
                    // A non-empty database result replaces the shared list. The header shows only
                    // when nothing is cached or reading fails.
                    if (!cachedItems.isEmpty()) {
                        SpeedDialData.speedDials.clear();
                        SpeedDialData.speedDials.addAll(cachedItems);
                        speedDialAdapter.headerEnabled = false;
                        speedDialAdapter.notifyDataSetChanged();
                        speedDialAdapter.loadItems();
                    } else {
                        speedDialAdapter.headerEnabled = true;
                        speedDialAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e("BrowserTabFragment", "Error checking cache in fragment", e);
                    speedDialAdapter.headerEnabled = true;
                    speedDialAdapter.notifyDataSetChanged();
                }
            }
            speedDialAdapter.listener = new SearchCallback(this, 1);
            // Registered in a static list. onDestroyView() removes it again.
            cacheListener = new FragmentHolder2(this);
            // Avoid duplicate listeners
            if (!SpeedDialData.listeners.contains(cacheListener)) {
                SpeedDialData.listeners.add(cacheListener);
            }
        }

        // Restore WebView state if it exists
        boolean stateRestored = false;
        // A saved value is handed to restoreWebViewState only when it is non-blank and does not
        // begin with "{". Any failure is caught, and stateRestored stays false, so the tab falls
        // back to loading initialUrl below.
        try {
            if (webView != null && savedWebViewState != null && !savedWebViewState.trim().isEmpty() && !savedWebViewState.trim().startsWith("{")) {
                stateRestored = BrowserUtils.restoreWebViewState(webView, savedWebViewState);
                Log.d("BrowserTabFragment", "Successfully restored WebView state for tab: " + tabId);
            }
        } catch (Exception e) {
            Log.e("BrowserTabFragment", "Error restoring WebView state", e);
        }

        // A restored history whose current entry is about:blank or empty counts as a new tab and
        // gets the start page instead of an empty web view.
        if (stateRestored) {
            // If state was restored, check if it's about:blank or if there's a valid URL
            String restoredUrl = webView.getUrl();
            if (restoredUrl != null && !restoredUrl.trim().isEmpty() && !"about:blank".equals(restoredUrl)) {
                View sp = startPageView;

                if (sp != null) sp.setVisibility(View.GONE);

                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                Log.d("BrowserTabFragment", "Restored to valid URL: " + restoredUrl);
            } else {
                // If restored to about:blank or empty, show Start Page
                showStartPage();
                Log.d("BrowserTabFragment", "Restored to about:blank or empty, showing Start Page");
            }
        } else {
            // Load the initial URL if state wasn't restored
            if (initialUrl != null && !initialUrl.isEmpty() && !"about:blank".equals(initialUrl)) {
                revealWebView();
                loadUrlOrSearch(initialUrl);
                Log.d("BrowserTabFragment", "Loading WebView with URL: " + initialUrl);
            } else {
                showStartPage();
                Log.d("BrowserTabFragment", "Showing start page for about:blank or empty URL: " + initialUrl);
            }
        }


        return view;
    }

    public final void loadUrlOrSearch(String input) {
        Log.d("SearchEngine", "loadUrl called with: " + input);
        if (webView != null) {
            String url;
            if (input != null && !input.trim().isEmpty()) {
                url = input.trim();
                if (!"about:blank".equals(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
                    // The split keeps "example.com" (two parts) as a domain but sends "example."
                    // to search, because the trailing empty part is dropped and only one part
                    // remains. ".com" splits into "" and "com" and is prefixed.
                    if (url.contains(".") && !url.contains(" ") && url.split("\\.").length >= 2) {
                        // Looks like a domain
                        url = "https://".concat(url);
                    } else {
                        // Treat as a search query
                        try {
                            String engine = getContext().getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE)
                                    .getString("search_engine", "Google");
                            // Uri.encode escapes spaces and reserved characters, so "cats & dogs"
                            // becomes "cats%20%26%20dogs" and cannot break the query string.
                            String query = Uri.encode(url);
                            if (engine == null) {
                                engine = "Google";
                            }
                            Log.d("SearchEngine", "Building search URL for engine: " + engine + ", query: " + url);
                            switch (engine) {
                                case "Retifo": {
                                    String searchUrl = "https://www.orbita.example/search?engine=1&q=" + query;
                                    Log.d("SearchEngine", "Orbita search URL: " + searchUrl);
                                    url = searchUrl;
                                    break;
                                }
                                case "Bing":
                                    url = "https://www.bing.com/search?q=" + query;
                                    break;
                                case "Yahoo":
                                    url = "https://search.yahoo.com/search?p=" + query;
                                    break;
                                case "DuckDuckGo":
                                    url = "https://duckduckgo.com/?q=" + query;
                                    break;
                                // Any unrecognised engine name, "Google" included, falls through
                                // to Google search.
                                default:
                                    url = "https://www.google.com/search?q=" + query;
                                    break;
                            }
                        } catch (Throwable e) {
                            Log.e("SearchEngine", "Error building search URL", e);
                            url = "https://www.google.com/search?q=" + Uri.encode(url);
                        }
                    }
                }
            } else {
                url = "about:blank";
            }
            Log.d("SearchEngine", "formatUrl returned: " + url);
            // Only real pages reveal the web view. about:blank is loaded while the start page
            // stays on top.
            boolean isAboutBlank = url != null && "about:blank".equals(url);
            if (url != null && !isAboutBlank) {
                revealWebView();
            }
            // Wait until webView has non-zero size before loading URL
            loadUrlWhenReady(url, 0);
        }
    }

    /**
     * Loads only once the web view has a non-zero size, polling every 100ms. After the retry limit
     * it loads anyway, so a view that never gets laid out still receives the URL. Dark mode is
     * applied just before each load.
     */
    public final void loadUrlWhenReady(String url, int attempt) {
        if (webView == null) {
            Log.w("BrowserTabFragment", "WebView is null, cannot load URL");
            return;
        }
        if (webView.getWidth() > 0 && webView.getHeight() > 0) {
            // WebView is initialized, load the URL
            webView.applyDarkMode();
            webView.loadUrl(url);
            Log.d("BrowserTabFragment", "✅ WebView initialized, loading URL: " + url);
        } else {
            if (attempt < 10) { // Max 10 attempts = 1 second
                new Handler(Looper.getMainLooper()).postDelayed(new BrowserTask(this, attempt, url, 3), 100);
            } else {
                // Give up waiting and try loading anyway after max attempts
                Log.w("BrowserTabFragment", "⚠️ WebView still not initialized after 1s, forcing load");
                webView.applyDarkMode();
                webView.loadUrl(url);
            }
        }
    }



    /**
     * Also true when the start page is hidden but the web view sits on about:blank, which is how a
     * blank tab is treated as the start page.
     */
    public final boolean isStartPageShowing() {
        boolean startPageVisible = startPageView != null && startPageView.getVisibility() == View.VISIBLE;
        boolean webViewBlank = webView != null && "about:blank".equals(webView.getUrl());
        return startPageVisible || webViewBlank;
    }

    public final void showStartPage() {
        Log.d(TAG, "showStartPage called");

        if (!isAdded()) {
            Log.w(TAG, "Fragment not attached, ignoring showStartPage");
            return;
        }

        if (startPageView != null) {
            if (startPageView.getVisibility() != View.VISIBLE) {
                // The start page is made visible before applyTheme runs, because applyTheme only
                // themes the start page while it is VISIBLE.
                startPageView.setVisibility(View.VISIBLE);
                if (startPageView != null) Log.d(TAG, "Start page layout set to VISIBLE");

                applyTheme(isPrivate);
            } else {
                applyTheme(isPrivate);
            }
        }

        if (webView != null && webView.getVisibility() != View.GONE) {
            webView.setVisibility(View.GONE);
            Log.d(TAG, "WebView set to GONE");
        }

        showingStartPage = true;

        if (webView != null) {
            // aboutBlankLoading is set before loading about:blank so repeated calls do not queue
            // repeated blank loads. showWebView clears it. A null current URL also triggers the
            // load.
            if (!aboutBlankLoading) {
                try {
                    String currentUrl = webView.getUrl();
                    if (currentUrl == null || !currentUrl.equals("about:blank")) {
                        aboutBlankLoading = true;
                        Log.d(TAG, "Loading about:blank, current URL: " + currentUrl);
                        webView.loadUrl("about:blank");
                    } else {
                        Log.d(TAG, "Already on about:blank, skipping load");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Error loading about:blank: " + e.getMessage());
                }
            }
        }

        // Post to ensure layout bounds exist
        if (startPageView != null) {
            // Posted so the runnable runs after the start page has been laid out and has real
            // bounds.
            startPageView.post(new BrowserTabRunnable(this, 3));
        }

        // Reset UI position when showing start page
        if (getActivity() instanceof BrowserActivity) {
            BrowserActivity activity = (BrowserActivity) getActivity();
            if (activity != null) {
                Fragment current = activity.getCurrentFragment();
                // The reset uses whichever fragment the activity reports as active, which may be a
                // tab other than this one.
                if (current instanceof BrowserTabFragment) {
                    BrowserTabFragment tabFragment = (BrowserTabFragment) current;
                    activity.resetUiPosition(tabFragment.getCurrentUrl(), tabFragment.isStartPageShowing());
                }
                Log.d("BrowserActivity", "🔄 UI position reset to default - all flags cleared");
            }
        }

        // A second pass 500ms later, after layout and the about:blank load have had time to
        // settle.
        new Handler(Looper.getMainLooper()).postDelayed(new BrowserTabRunnable(this, 2), 500);

        Log.d(TAG, "showStartPage completed");
    }

    /**
     * Keeps the floating search bar aligned with the placeholder as the start page scrolls. It
     * does nothing while translationLocked is set or the bar is GONE.
     */
    public final void updateSearchBarPosition() {
        if (searchBarContainer == null || searchBarPlaceholder == null || startPageView == null) {
            return;
        }
        if (translationLocked || searchBarContainer.getVisibility() == View.GONE) {
            return;
        }
        searchBarContainer.setTranslationY(computeSearchBarOffset() );


    }

    /**
     * Switches to the web view and paints it in the theme background, falling back to white, until
     * page content draws. Unlike showWebView, it skips the attachment check and leaves
     * aboutBlankLoading untouched. A failure while reading the theme is ignored so the visibility
     * switch still happens.
     */
    public final void revealWebView() {
        if (webView != null && startPageView != null) {
            // Set a theme-appropriate background
            try {
                androidx.emoji2.text.ContextHelper themeManager = androidx.emoji2.text.ContextHelper.palette(getContext());
                int bgColor = themeManager != null ? themeManager.backgroundColor() : Color.WHITE;
                webView.setBackgroundColor(bgColor);
            } catch (Exception ignored) { }

            webView.setVisibility(View.VISIBLE);
            startPageView.setVisibility(View.GONE);
            showingStartPage = false;
            if (getActivity() instanceof BrowserActivity) {
                ((BrowserActivity) getActivity()).onWebViewShown(tabId);
            }
        }
    }

    public final void showWebView() {
        if (webView != null && startPageView != null) {
            if (!isAdded()) {
                Log.w(TAG, "Fragment not attached, ignoring showWebView");
                return;
            }

            startPageView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            showingStartPage = false;
            aboutBlankLoading = false;

            Log.d(TAG, "WebView set to VISIBLE, start page set to GONE");

            // Trigger UI update in BrowserActivity
            if (getActivity() instanceof BrowserActivity) {
                ((BrowserActivity) getActivity()).onWebViewShown(tabId);
            }
        }
    }

    /**
     * Only acts when the web view has history. A visible start page or blank page is then swapped
     * for the web view.
     */
    public final void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.applyDarkMode();
            webView.goBack();

            if (isStartPageShowing()) {
                showWebView();
            }
        }
    }



    /**
     * Rebuilds the history adapter from scratch on each call. Private tabs hide the list and read
     * no history.
     */
    public final void reloadSearchHistory() {
        if (searchHistoryList == null || getContext() == null) {
            Log.d("BrowserTabFragment", "Cannot reload search history - RecyclerView or Context is null");
            return;
        }

        if (isPrivate) {
            Log.d("BrowserTabFragment", "Private mode - skipping search history reload");
            searchHistoryList.setVisibility(View.GONE);
            return;
        }

        Log.d("BrowserTabFragment", "Reloading search history...");

        if (searchHistoryList.getLayoutManager() == null) {
            searchHistoryList.setLayoutManager(new LinearLayoutManager(getContext()));
            Log.d("BrowserTabFragment", "Layout manager set for search history");
        }

        final androidx.fragment.app.SearchKeywordStore historyDb =
                new androidx.fragment.app.SearchKeywordStore(getContext());
        ArrayList<String> searchesArray = historyDb.getSearches();

        // Convert to the format the SuggestionsAdapter expects
        ArrayList<TabKey> historyItems = new ArrayList<>();
        for (String search : searchesArray) {
            historyItems.add(new TabKey(search, 3));
        }

        SuggestionsAdapter historyAdapter = new SuggestionsAdapter(
                getContext(),
                historyItems,
                new SearchCallback(this, 4)
        );

        // Click → Search
        historyAdapter.removeListener =
                new NavigationCallback(this, historyDb);

        // Arrow → Fill
        historyAdapter.fillListener =
                new SearchCallback(this, 5);

        searchHistoryList.setAdapter(historyAdapter);

        Log.d("BrowserTabFragment", "Search history adapter reloaded with "
                + historyItems.size() + " items");
    }

    /**
     * The parameter shadows the isPrivate field, so callers choose which mode's styling applies.
     * Start page colours change only while it is VISIBLE. The search bar, input, speed dial and
     * buttons are themed regardless.
     */
    public final void applyTheme(boolean isPrivate) {
        // Get theme colors
        androidx.emoji2.text.ContextHelper themeManager = androidx.emoji2.text.ContextHelper.palette(requireContext());
        // Start page view
        if (startPageView != null && startPageView.getVisibility() == View.VISIBLE) {
            startPageView.setBackgroundColor(themeManager.backgroundColor());
            // Hide the quick search shortcuts
            View layout = startPageView.findViewById(R.id.start_page_shortcuts);
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }

            // Scroll view background
            View scrollView = startPageView.findViewById(R.id.start_page_scroll_view);
            if (scrollView != null) {
                scrollView.setBackgroundColor(themeManager.backgroundColor());
            }
            // Update shortcuts
            View bookmarksShortcut = startPageView.findViewById(R.id.shortcut_bookmarks);
            if (bookmarksShortcut != null) {
                TextView icon = bookmarksShortcut.findViewById(android.R.id.text1);
                if (icon != null) {
                    icon.setTextColor(themeManager.textColor());
                } else if (bookmarksShortcut instanceof android.view.ViewGroup) {
                    setTextColorRecursively((android.view.ViewGroup) bookmarksShortcut, themeManager.textColor());
                }
            }

            View historyShortcut = startPageView.findViewById(R.id.shortcut_history);
            if (historyShortcut instanceof android.view.ViewGroup) {
                setTextColorRecursively((android.view.ViewGroup) historyShortcut, themeManager.textColor());
            }

            View settingsShortcut = startPageView.findViewById(R.id.shortcut_settings);
            if (settingsShortcut instanceof android.view.ViewGroup) {
                setTextColorRecursively((android.view.ViewGroup) settingsShortcut, themeManager.textColor());
            }

            // Update quick search shortcut
            View searchEngineShortcut = startPageView.findViewById(R.id.shortcut_retifo);
            if (searchEngineShortcut instanceof android.view.ViewGroup) {

                setTextColorRecursively((android.view.ViewGroup) searchEngineShortcut, themeManager.textColor());
            }

            // Update generic text views in the start page
            if (startPageView instanceof android.view.ViewGroup) {
                setTextColorRecursively((android.view.ViewGroup) startPageView, themeManager.textColor());
            }

        }

        // Search bar container - apply themed background with internal edittext bg so edittext stays visible
        if (searchBarContainer != null) {
            Context ctx = themeManager.themedContext();

            // Pill-shaped border around the whole search bar
            android.graphics.drawable.GradientDrawable containerBg = new android.graphics.drawable.GradientDrawable();
            containerBg.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            containerBg.setCornerRadius(getResources().getDisplayMetrics().density * 24.0F);
            containerBg.setColor(ContextCompat.getColor(ctx, R.color.search_bar_edittext_bg));
            containerBg.setStroke((int)(getResources().getDisplayMetrics().density * 1.3F), themeManager.dividerColor());
            searchBarContainer.setBackground(containerBg);
        }

        // Apply to EditText inside the bar so it remains visible
        if (searchInput != null) {
            Context ctx = themeManager.themedContext();
            searchInput.setBackgroundColor(ContextCompat.getColor(ctx, R.color.search_bar_edittext_bg));
            searchInput.setTextColor(ContextCompat.getColor(ctx, R.color.text_primary));
            // Set appropriate hint text color based on theme
            if (themeManager.isDark()) {
                // Darker gray for hint text in dark mode
                searchInput.setHintTextColor(Color.parseColor("#999999"));
            } else {
                searchInput.setHintTextColor(ContextCompat.getColor(themeManager.themedContext(), R.color.text_secondary));
            }
            searchInput.setHighlightColor(ContextCompat.getColor(themeManager.themedContext(), R.color.text_highlight));
        }

        // Speed dial adapter
        if (speedDialAdapter != null) {
            speedDialAdapter.textColor = themeManager.textColor();
            speedDialAdapter.notifyDataSetChanged();
            speedDialAdapter.themed = isPrivate;
        }

        // Apply to overlay content
        if (searchOverlayContent != null) {
            searchOverlayContent.setBackgroundColor(themeManager.backgroundColor());
        }

        // Logo
        ImageView logoImageView = (ImageView) startPageView.findViewById(R.id.start_page_logo);
        if (logoImageView != null) {
            // Clear any color filter for the logo
            ImageViewCompat.setImageTintList(logoImageView, null);
        }

        // Apply to mic button - change tint color
        View micButton = startPageView.findViewById(R.id.btn_mic);
        if (micButton instanceof ImageButton) {
            ColorStateList tintList = ColorStateList.valueOf(
                    ContextCompat.getColor(themeManager.themedContext(), R.color.text_primary)
            );
            ImageViewCompat.setImageTintList((ImageButton) micButton, tintList);
        }

        // Apply to cancel search button - change text color
        View cancelButton = startPageView.findViewById(R.id.btn_cancel_search_floating);
        if (cancelButton instanceof TextView) {
            TextView cancelTextView = (TextView) cancelButton;
            cancelTextView.setTextColor(ContextCompat.getColor(themeManager.themedContext(), R.color.text_primary));
        }
        if (clearDataButton != null) {
            if (isPrivate) {
                clearDataButton.setBackground(getResources().getDrawable(R.drawable.btn_clear_data_bg_private));
                int iconColor = android.graphics.Color.parseColor("#5061ff");
                // clearDataButton and incognitoButton are cast to ImageButton, so those layout
                // views must be ImageButtons or these casts throw.
                ImageViewCompat.setImageTintList((ImageButton) clearDataButton, ColorStateList.valueOf(iconColor));
            } else {
                // Restore normal background
                clearDataButton.setBackground(getResources().getDrawable(R.drawable.btn_clear_data_bg));
                // Restore normal icon color
                ImageViewCompat.setImageTintList((ImageButton) clearDataButton, null); // revert tint
            }
        }

        // Only private mode restyles this button. Normal mode leaves whatever background and tint
        // it already has.
        if (incognitoButton != null && isPrivate) {

            incognitoButton.setBackground(getResources().getDrawable(R.drawable.btn_incognito_bg_private));
            int iconColor = android.graphics.Color.parseColor("#5061ff");
            ImageViewCompat.setImageTintList((ImageButton) incognitoButton, ColorStateList.valueOf(iconColor));

        }
        if (webView != null) {
            webView.applyDarkMode();
        }
        Log.d("BrowserTabFragment", "Theme changed to " + (isPrivate ? "PRIVATE" : "NORMAL") + " mode");
    }


    public final String getCurrentUrl() {
        return webView != null ? webView.getUrl() : "";
    }

    public final String getPageTitle() {
        return webView != null ? webView.getTitle() : "New Tab";
    }

    /**
     * Renders a thumbnail of what the tab shows, preferring the start page for blank tabs and the
     * web view for real pages. Returns null when the chosen view has no size, or on any error
     * including out-of-memory.
     */
    public final Bitmap captureWebViewBitmap() {
        try {
            // Check which views are actually visible and usable
            boolean startPageVisible = startPageView != null
                    && startPageView.getVisibility() == View.VISIBLE
                    && startPageView.getWidth() > 0;
            boolean webViewVisible = webView != null
                    && webView.getVisibility() == View.VISIBLE
                    && webView.getWidth() > 0;

            // Get current URL to detect about: pages
            String currentUrl = webView != null ? webView.getUrl() : null;
            boolean isBlankUrl = currentUrl == null || currentUrl.isEmpty() || "about:blank".equals(currentUrl);

            // Decide capture target
            View target;
            if (showingStartPage || (startPageVisible && isBlankUrl)) {
                // Start page: must have valid dimensions
                if (startPageView != null && startPageView.getWidth() > 0) {
                    target = startPageView;
                } else {
                    // Otherwise capture the fragment's root view
                    target = getView();
                }
            } else if (webViewVisible && !isBlankUrl) {
                // Real web content
                target = webView;
            } else if (startPageVisible) {
                // Fallback to start page
                target = startPageView;
            } else if (webViewVisible) {
                target = webView;
            } else {
                target = getView();
            }

            if (target == null || target.getWidth() <= 0 || target.getHeight() <= 0) {
                return null;
            }
            // Width / Height of target
            int srcW = target.getWidth();
            int srcH = target.getHeight();
            // This second size check can only pass, since the first one above already returned
            // null for zero or negative sizes.
            if (srcW <= 0 || srcH <= 0) return null;

            // Cap the thumbnail width, preserving aspect ratio
            int thumbW = Math.min(srcW, 720);
            float scale = (float) thumbW / srcW;
            int thumbH = (int) (srcH * scale);

            // Allocate bitmap
            Bitmap bitmap = Bitmap.createBitmap(thumbW, thumbH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Scale canvas so drawing occurs at original resolution
            canvas.scale(scale, scale);

            // WebView may have scroll offset; capture visible region only
            int scrollX = 0;
            int scrollY = 0;
            try {
                scrollX = target.getScrollX();
                scrollY = target.getScrollY();
            } catch (Throwable ignored) { }
            // Shifting by the scroll offset draws the visible viewport instead of the top of the
            // content.
            canvas.translate(-scrollX, -scrollY);

            target.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError oom) {
            try { System.gc(); } catch (Exception ignored) {}
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Menu item ids are shared across hit types, so id 2 is the copy action for images, links,
     * emails and numbers alike. Ids must stay in step with the selection handler. Hit types not
     * listed here add no items.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = ((WebView) v).getHitTestResult();

        if (result == null) return;

        int groupId = 0;

        switch (result.getType()) {
            case WebView.HitTestResult.IMAGE_TYPE:
                menu.add(groupId, 1, 0, "Open image in new tab");
                menu.add(groupId, 2, 0, "Copy image URL");
                menu.add(groupId, 5, 0, "Download image");
                menu.add(groupId, 3, 0, "Share image");
                break;

            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                String dataUrl = result.getExtra();
                Log.d("browseractivity55", "URL: " + dataUrl);
                // Images with data:, blob or other non-http sources get only the link items,
                // because their URL cannot be opened or copied as an image address.
                if (dataUrl != null && !dataUrl.startsWith("data:") &&
                        (dataUrl.startsWith("http://") || dataUrl.startsWith("https://"))) {
                    menu.add(groupId, 1, 0, "Open image in new tab");
                    menu.add(groupId, 2, 0, "Copy image URL");
                    menu.add(groupId, 5, 0, "Download image");
                    menu.add(groupId, 3, 0, "Share image");
                    menu.add(groupId, 9, 0, "Open link in new tab");
                    menu.add(groupId, 10, 0, "Copy link URL");
                } else {
                    // Fallback for data URLs, blob URLs, extensions, etc.
                    menu.add(groupId, 9, 0, "Open link in new tab");
                    menu.add(groupId, 10, 0, "Copy link URL");
                }
                break;

            case WebView.HitTestResult.UNKNOWN_TYPE:
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                String url = result.getExtra();
                // Links that look like dictionary pages get an extra "Look up word" item with id
                // 8.
                if (url != null && (url.contains("dictionary") || url.contains("merriam-webster.com"))) {
                    menu.add(groupId, 1, 0, "Open in new tab");
                    menu.add(groupId, 2, 0, "Copy link");
                    menu.add(groupId, 4, 0, "Share link");
                    menu.add(groupId, 8, 0, "Look up word");
                } else {
                    menu.add(groupId, 1, 0, "Open in new tab");
                    menu.add(groupId, 2, 0, "Copy link");
                    menu.add(groupId, 4, 0, "Share link");
                }
                break;

            case WebView.HitTestResult.EMAIL_TYPE:
                menu.add(groupId, 7, 0, "Send email");
                menu.add(groupId, 2, 0, "Copy email address");
                break;

            case WebView.HitTestResult.PHONE_TYPE:
                menu.add(groupId, 6, 0, "Call number");
                menu.add(groupId, 2, 0, "Copy number");
                break;
        }
    }


    /**
     * The delayed task is cancelled before the web view is destroyed so it cannot run against a
     * destroyed view. The super call stays last.
     */
    @Override
    public final void onDestroy() {
        // Cancel the pending delayed task
        if (delayedTask != null) {
            uiHandler.removeCallbacks(delayedTask);
            delayedTask = null;
        }
        if (webView != null) webView.destroy();
        // Release most visited helper resources
        if (mostVisitedHelper != null) {
            androidx.emoji2.text.ContextHelper loader = (androidx.emoji2.text.ContextHelper) mostVisitedHelper.storeOrRecognizer;
            if (loader != null) {
                loader.close();
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Save the current state before fragment stops
        if (delayedTask != null) {
            uiHandler.removeCallbacks(delayedTask);
            delayedTask = null;
        }
        // Saves under the same "tab_webview_state" file and "webview_state_" + tabId key that onCreate()
        // reads, so a recreated tab with the same id restores this history. Nothing is saved
        // without a tabId.
        if (webView != null && tabId != null) {
            try {
                // Serialized WebView state
                String state = BrowserUtils.saveWebViewState(webView);
                if (state != null) {
                    // Save to SharedPreferences
                    if (getContext() != null) {
                        getContext().getSharedPreferences("tab_webview_state", Context.MODE_PRIVATE)
                                .edit().putString("webview_state_" + tabId, state).apply();
                    }

                    // Also notify the host about the state change if available
                    if (tabHost != null) {
                        // tabHost is cast to BrowserActivity, so any non-null host must be that
                        // activity.
                        String finalState = state;
                        String finalTabId = tabId;
                        ((BrowserActivity) tabHost).runOnUiThread(new TabFieldUpdater(((BrowserActivity) tabHost), finalTabId, finalState, 0));
                    }
                    Log.d("BrowserTabFragment", "Saved history state for tab " + tabId);
                }
            } catch (Exception e) {
                Log.e("BrowserTabFragment", "Error saving history state", e);
            }
        }
    }

    /**
     * SpeedDialData.listeners is static. The listener is removed here so the shared list stops
     * holding and notifying this fragment once its view is gone.
     */
    @Override
    public final void onDestroyView() {
        if (backgroundWorker != null) {
            ((Handler) backgroundWorker.listenerOrHandler).post(new VoiceRecognizerTask(backgroundWorker, 1));
        }
        if (deferredRunnable != null) {
            mainHandler.removeCallbacks(deferredRunnable);
        }
        if (animator != null) {
            animator.cancel();
        }
        super.onDestroyView();
        if (cacheListener != null) {
            SpeedDialData.listeners.remove(cacheListener);
        }
    }

    /**
     * Removes any pending delayed task before posting a new one 2000ms out, so at most one is
     * queued. onPause() cancels it again when the fragment pauses.
     */
    @Override
    public final void onResume() {
        // Refresh most visited when returning from background
        super.onResume();
        if (webView != null) {
            // Reschedule the delayed task
            if (delayedTask != null) {
                uiHandler.removeCallbacks(delayedTask);
            }
            delayedTask = new androidx.activity.DelayedTask(7, this);
            uiHandler.postDelayed(delayedTask, 2000);
        }
        // Refreshes most visited and the engine badge when coming back, since either may have
        // changed while this tab was in the background.
        if (isStartPageShowing()) {
            Log.d("BrowserTab", "onResume: refreshing most visited");
            setupMostVisited();
            // Update search engine badge when returning from settings
            updateSearchEngineBadge(null);
        }
    }
}
