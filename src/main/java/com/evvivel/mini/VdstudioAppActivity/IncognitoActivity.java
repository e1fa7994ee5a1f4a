/*
 * Runs a private browser window on a TabSwitcher: onCreate turns cookies off and adds the first
 * tab, and the decorator inflates one view per tab. The first time a view is shown, setUpTab wires
 * its page, address field, find bar and buttons. On every show, that tab's views are copied into
 * the shared fields and the menu handler, so the menu, the find dialog and Back act on the tab
 * last shown. onDestroy restores the cookie setting and drops the static page reference.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;

import de.mrapp.android.tabswitcher.Animation;
import de.mrapp.android.tabswitcher.RevealAnimation;
import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabSwitcher;
import de.mrapp.android.tabswitcher.TabSwitcherDecorator;
import de.mrapp.android.tabswitcher.view.TabSwitcherButton;

import base.ThemedActivity;

/**
 * The incognito window: tabs whose pages keep no history, form data, cache or cookies. Each tab opens on its home
 * view; its address field loads an address or searches with the chosen engine, and its menu button opens the
 * incognito menu (TabMenuPopupListener). The views of the tab shown are the ones {@link #webView},
 * {@link #homeView} and {@link #addressText} name.
 */
public class IncognitoActivity extends ThemedActivity {
    /**
     * Static, so it outlives the instance until onDestroy clears it; it holds the page of the tab
     * last shown, which showFindInPage and onBackPressed use.
     */
    public static WebView webView;
    /**
     * Bundle key for each tab's view type; the class-name prefix keeps it apart from other keys in
     * the tab's parameters.
     */
    private static final String VIEW_TYPE = IncognitoActivity.class.getName() + "::ViewType";
    /** The tab's start view, shown in place of the page. */
    View homeView;
    /** Set when Home or Back hides a page, so that Forward shows it again. */
    boolean canReturnToPage;
    EditText addressText;
    TabSwitcher tabSwitcher;
    TabMenuHandler handler;
    /**
     * Counts the tabs made, giving each one a view type no other tab has: 0 for the first, 1 for
     * the next.
     */
    private int tabsMade;

    /** What the incognito menu acts on: this window and the views of the tab shown. */
    class TabMenuHandler {
        final IncognitoActivity activity = IncognitoActivity.this;
        View tabView;

        View findViewById(int id) {
            // Looks only inside the tab view shown, so the find bar it reaches belongs to that
            // tab; tabView is null until the first onShowTab.
            return tabView.findViewById(id);
        }
    }

    /** Gives each tab its own view (a view type of its own, so a tab keeps its page) and binds the one shown. */
    class IncognitoTabDecorator extends TabSwitcherDecorator {
        @Override
        public View onInflateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.incognito_tab, parent, false);
        }

        @Override
        public int getViewType(Tab tab, int index) {
            // Each tab has a distinct type, so the switcher never hands one tab's view, with its
            // loaded page, to another tab.
            return tab.getParameters().getInt(VIEW_TYPE);
        }

        @Override
        public void onShowTab(Context context, TabSwitcher switcher, View view, Tab tab, int index, int viewType, Bundle savedInstanceState) {
            // The shared fields are repointed on every show, so everything acting on the tab shown
            // follows the switch.
            handler.tabView = view;
            homeView = view.findViewById(R.id.home_view);
            addressText = view.findViewById(R.id.address_text);
            WebView page = view.findViewById(R.id.web_view);
            webView = page;
            // The tag marks a view that is already set up: it is null only on the first show, so
            // settings and clients are installed once per view and later shows leave the page as
            // it is.
            if (page.getTag() == null) {
                page.setTag(tab);
                setUpTab(view, page, tab);
            }
            ((TabSwitcherButton) view.findViewById(R.id.tab_switcher_button)).setCount(switcher.getCount());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incognito);
        // Off for the whole app's cookie store while this window lives; onDestroy turns it back on
        // or leaves it off as the setting says.
        CookieManager.getInstance().setAcceptCookie(false);
        // Must exist before the first tab is shown, because onShowTab writes its tabView.
        handler = new TabMenuHandler();
        tabSwitcher = findViewById(R.id.tab_switcher);
        tabSwitcher.setDecorator(new IncognitoTabDecorator());
        tabSwitcher.showToolbars(true);
        tabSwitcher.showAddTabButton(switcher -> switcher.addTab(createTab(switcher.getCount()), 0, createAnimation()));
        tabSwitcher.addTab(createTab(0));
    }

    /** A page's settings, its clients, and the tab's address field, find bar, tab and menu buttons. */
    private void setUpTab(View view, WebView page, Tab tab) {
        WebSettings settings = page.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are always fetched from the network, not from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSaveFormData(false);
        // The stored size is parsed each time a tab is set up; a value that isn't a decimal
        // integer throws NumberFormatException.
        settings.setDefaultFontSize(Integer.parseInt(MyApplication.getFontSize()));
        CookieManager.getInstance().setAcceptThirdPartyCookies(page, false);
        View tabHome = view.findViewById(R.id.home_view);
        View holder = view.findViewById(R.id.webview_holder);
        EditText address = view.findViewById(R.id.address_text);
        page.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Any page load, including one started by a link, swaps the home view for the
                // page.
                tabHome.setVisibility(View.GONE);
                holder.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                // With the "Title" setting the field shows the page's current title, otherwise the
                // address being loaded.
                address.setText("Title".equals(MyApplication.getAddressBarSetting()) ? webView.getTitle() : url);
            }
        });
        page.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                tab.setTitle(title);
            }
        });
        address.setOnEditorActionListener((field, actionId, event) -> {
            String input = field.getText().toString().trim();
            if (!input.isEmpty()) {
                // Input with a dot and no space is taken as an address: "a.b" goes to guessUrl,
                // while "a b" or "ab" becomes a search.
                page.loadUrl(input.contains(".") && !input.contains(" ") ? URLUtil.guessUrl(input) : searchUrl(input));
                field.clearFocus();
            }
            // Returning true consumes the action even for empty input, which is ignored.
            return true;
        });
        view.findViewById(R.id.tab_switcher_button).setOnClickListener(v -> tabSwitcher.toggleSwitcherVisibility());
        view.findViewById(R.id.web_menu).setOnClickListener(new TabMenuPopupListener(handler, tabSwitcher, this));
        View findBar = view.findViewById(R.id.search_lay);
        // findNext(false) steps to the previous match, findNext(true) to the next.
        view.findViewById(R.id.search_up).setOnClickListener(v -> page.findNext(false));
        view.findViewById(R.id.search_down).setOnClickListener(v -> page.findNext(true));
        view.findViewById(R.id.search_close).setOnClickListener(v -> {
            findBar.setVisibility(View.GONE);
            // An empty search clears the highlighted matches.
            page.findAllAsync("");
        });
    }

    /** The search of the chosen engine for the words. */
    private static String searchUrl(String words) {
        // Percent-encodes the words, so "a b" is sent as "a%20b".
        String query = Uri.encode(words);
        switch (MyApplication.getSearchEngine()) {
            case "Google":
                return "https://www.google.com/search?q=" + query;
            case "Bing":
                return "https://www.bing.com/search?q=" + query;
            case "Yahoo":
                return "https://www.yahoo.com/search?q=" + query;
            case "Ask":
                return "https://www.ask.com/web?q=" + query;
            default:
                // Serves the first-run engine Retifo and any value not listed above.
                return "https://www.searchhub.example/search?engine=1&q=" + query;
        }
    }

    Tab createTab(int count) {
        Tab tab = new Tab(getString(R.string.incognito_tab));
        Bundle parameters = new Bundle();
        // Post-increment: the tab gets the current count, then the counter moves on.
        parameters.putInt(VIEW_TYPE, tabsMade++);
        tab.setParameters(parameters);
        return tab;
    }

    /** The new tab grows from the middle of the window and is shown. */
    Animation createAnimation() {
        return new RevealAnimation.Builder().setX(tabSwitcher.getWidth() / 2f).setY(tabSwitcher.getHeight() / 2f).create();
    }

    /** Shows a list (bookmarks, history) over the tabs; back closes it. */
    void openScreen(Fragment screen) {
        // Added to the back stack so that Back pops it; onBackPressed checks that stack before
        // going back in the page.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_load, screen).addToBackStack(null).commit();
    }

    /** Asks for a word and marks it on the page; the find bar steps through the matches. An empty word is refused. */
    void showFindInPage() {
        Dialog dialog = new Dialog(this, R.style.WideDialog);
        dialog.setContentView(R.layout.dialog_find);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        EditText word = dialog.findViewById(R.id.search_text);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.search).setOnClickListener(v -> {
            String text = word.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, "Enter search keyword!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Searches the static page, which belongs to the tab last shown; the keyword field and
            // the bar are looked up in that tab's view through the handler.
            webView.findAllAsync(text);
            ((TextView) handler.findViewById(R.id.search_keyword)).setText(text);
            handler.findViewById(R.id.search_lay).setVisibility(View.VISIBLE);
            dialog.dismiss();
        });
        dialog.show();
    }

    /** Back closes the tab overview or a list, then goes back a page, then leaves the window. */
    @Override
    public void onBackPressed() {
        if (tabSwitcher.isSwitcherShown()) {
            tabSwitcher.hideSwitcher();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0 && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** The browser takes cookies again as its setting says. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CookieManager.getInstance().setAcceptCookie(!MyApplication.isBlockCookies());
        // Drops the static reference so the destroyed window's page isn't held.
        webView = null;
    }
}
