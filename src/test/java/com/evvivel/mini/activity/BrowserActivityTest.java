package com.evvivel.mini.activity;

import static app.ui.BrowserDataTest.go;
import static app.ui.BrowserDataTest.idle;
import static app.ui.BrowserDataTest.tab;
import static app.ui.BrowserDataTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import app.adblock.AdBlocker;
import app.adblock.PreferenceHolder;
import app.browser.actions.TabViewHolder;
import app.ui.BookmarksFragment;
import app.ui.BrowserTabFragment;
import app.webview.CustomWebView;
import com.evvivel.mini.DeviceWebSettings;
import com.evvivel.mini.DeviceWebView;
import com.evvivel.mini.Myapplication;
import com.evvivel.mini.R;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import localservices.LocalServices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class BrowserActivityTest {

    @Test
    public void theAppStartsInTheStoredNightModeOnATabsStartPage() {
        RuntimeEnvironment.getApplication().getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("dark_mode_enabled", true).commit();
        ((Myapplication) RuntimeEnvironment.getApplication()).onCreate();
        BrowserActivity activity = start(null);

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.theme.isDark());
        assertTrue(tab(activity).isStartPageShowing());
        assertEquals(View.GONE, activity.urlBarContainer.getVisibility());
    }

    @Test
    public void anAddressTypedInTheUrlBarLoadsInTheTabWhichKeepsItAndHomeGoesBackToTheStartPage() {
        BrowserActivity activity = start(null);
        go(activity, "example.com");

        assertEquals("https://example.com", tab(activity).webView.getUrl());
        assertEquals("https://example.com", activity.normalTabAdapter.tabs.get(0).url);
        assertEquals(View.VISIBLE, activity.urlBarContainer.getVisibility());
        assertEquals("example.com", activity.urlTitleText.getText().toString());

        activity.findViewById(R.id.btn_nav_home).performClick();
        idle(300);
        assertTrue(tab(activity).isStartPageShowing());
        assertEquals(View.GONE, activity.urlBarContainer.getVisibility());
    }

    @Test
    public void wordsSearchWithTheEngineChosenFromTheBadge() {
        BrowserActivity activity = start(null);
        activity.findViewById(R.id.btn_nav_search).performClick();
        activity.findViewById(R.id.search_engine_badge_container).performClick();
        View engines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        withText(engines, "Bing").performClick();
        idle(300);
        go(activity, "cats and dogs");

        assertEquals("https://www.bing.com/search?q=cats%20and%20dogs", tab(activity).webView.getUrl());
    }

    @Test
    public void theSearchOverlaySuggestsTheEnginesPhrasesAndSavedSearches() throws Exception {
        HttpServer services = LocalServices.start(new File(getClass().getResource("/services").toURI()));
        try {
            BrowserActivity activity = start(null);
            go(activity, "weather in paris");
            activity.findViewById(R.id.btn_nav_search).performClick();
            activity.urlEditText.setText("wea");
            waitFor(() -> suggestions(activity).contains("weather in paris") && suggestions(activity).contains("weather today"));
            assertEquals(View.VISIBLE, activity.suggestionsList.getVisibility());
        } finally {
            services.stop(0);
        }
    }

    @Test
    public void onlyTheSuggestionsOfTheLastTextTypedShow() throws Exception {
        HttpServer services = LocalServices.start(new File(getClass().getResource("/services").toURI()));
        try {
            BrowserActivity activity = start(null);
            activity.findViewById(R.id.btn_nav_search).performClick();
            for (String typed : List.of("w", "we", "wea")) activity.urlEditText.setText(typed);
            waitFor(() -> suggestions(activity).contains("weather radar"));
            for (int i = 0; i < 20; i++) {
                idle(50);
                Thread.sleep(10);
            }
            assertEquals(List.of("weather today", "weather tomorrow", "weather radar"), suggestions(activity));
        } finally {
            services.stop(0);
        }
    }

    @Test
    public void afterTheStartPagesSearchTheUrlBarsFillArrowFillsTheUrlBar() {
        BrowserActivity activity = start(null);
        tab(activity).searchBarContainer.performClick();
        idle(500);
        tab(activity).cancelSearchButton.performClick();
        idle(500);
        go(activity, "weather in paris");
        activity.findViewById(R.id.btn_nav_search).performClick();
        activity.urlEditText.setText("wea");
        idle(500);
        activity.suggestionsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_fill_suggestion).performClick();
        assertEquals("weather in paris", activity.urlEditText.getText().toString());
    }

    @Test
    public void theMicFillsTheUrlBarWithWhatWasSaid() {
        BrowserActivity activity = start(null);
        activity.findViewById(R.id.btn_nav_search).performClick();
        activity.micButton.performClick();
        idle(100);
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("weather radar")));
        recognizer.triggerOnResults(heard);

        assertEquals("weather radar", activity.urlEditText.getText().toString());
        assertTrue(activity.searchModeActive);
    }

    @Test
    public void theStartPageShowsTheSponsoredSpeedDialsAndItsShortcutsOpenTheirScreens() throws Exception {
        HttpServer services = LocalServices.start(new File(getClass().getResource("/services").toURI()));
        app.speeddial.SpeedDialData.speedDials.clear();
        BrowserActivity activity = start(null);
        try {
            waitFor(() -> tab(activity).speedDialGrid.getAdapter().getItemCount() > 4 && withText(tab(activity).speedDialGrid, "ShopNow") != null);
        } finally {
            services.stop(0);
        }
        tab(activity).startPageView.findViewById(R.id.shortcut_bookmarks).performClick();
        idle(300);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BookmarksFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.main).getVisibility());

        activity.onBackPressed();
        idle(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
    }

    @Test
    public void tabsOpenSwitchCloseAndComeBackAfterARestart() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = controller.get();
        idle(1000);
        activity.findViewById(R.id.btn_nav_tabs).performClick();
        idle(800);
        activity.findViewById(R.id.btn_overview_new_tab).performClick();
        idle(1000);
        assertEquals(2, activity.normalTabAdapter.tabs.size());
        assertEquals(1, activity.activePager.getCurrentItem());
        go(activity, "example.org");

        activity.findViewById(R.id.btn_nav_tabs).performClick();
        idle(800);
        card(activity, 0).itemView.performClick();
        idle(1000);
        assertEquals(0, activity.activePager.getCurrentItem());
        assertEquals(View.GONE, activity.tabOverviewContainer.getVisibility());

        activity.findViewById(R.id.btn_nav_tabs).performClick();
        idle(800);
        String kept = activity.normalTabAdapter.tabs.get(1).id;
        card(activity, 0).itemView.findViewById(R.id.btn_close_tab).performClick();
        idle(500);
        assertEquals(1, activity.normalTabAdapter.tabs.size());

        controller.pause().stop().destroy();
        BrowserActivity again = start(null);
        assertEquals(kept, again.normalTabAdapter.tabs.get(0).id);
        assertEquals("https://example.org", tab(again).webView.getUrl());
    }

    @Test
    public void aTabChosenInTheOverviewShowsItsAddressInTheUrlBar() {
        BrowserActivity activity = start(null);
        go(activity, "example.org");
        activity.findViewById(R.id.btn_nav_tabs).performClick();
        idle(800);
        activity.findViewById(R.id.btn_overview_new_tab).performClick();
        idle(1000);
        go(activity, "example.net");
        activity.findViewById(R.id.btn_nav_tabs).performClick();
        idle(800);
        card(activity, 0).itemView.performClick();
        idle(1000);
        assertEquals("https://example.org", activity.urlEditText.getText().toString());
    }

    @Test
    public void closeAllAsksFirstAndLeavesOneFreshTab() {
        BrowserActivity activity = start(null);
        activity.openNewTab();
        idle(500);
        activity.findViewById(R.id.btn_nav_tabs).performClick();
        idle(800);
        activity.findViewById(R.id.btn_close_all_tabs).performClick();
        assertEquals(2, activity.normalTabAdapter.tabs.size());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete All").performClick();
        idle(1000);
        assertEquals(1, activity.normalTabAdapter.tabs.size());
        assertTrue(tab(activity).isStartPageShowing());
    }

    @Test
    public void aPrivateTabIsDarkApartAndItsLinksStayPrivate() {
        BrowserActivity activity = start(null);
        tab(activity).startPageView.findViewById(R.id.btn_incognito).performClick();
        idle(1000);
        assertSame(activity.privateTabAdapter, activity.activeTabAdapter);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        BrowserTabFragment privateTab = tab(activity);
        assertTrue(privateTab.isPrivate);
        assertTrue(privateTab.webView.incognito);

        activity.openUrlFromTab("https://example.net", "BLANK", privateTab.tabOptions);
        idle(1000);
        assertEquals(2, activity.privateTabAdapter.tabs.size());
        assertEquals(1, activity.normalTabAdapter.tabs.size());
    }

    @Test
    public void closingThePrivateTabTurnsCookiesBackOnForTheOtherTabs() {
        BrowserActivity activity = start(null);
        tab(activity).startPageView.findViewById(R.id.btn_incognito).performClick();
        idle(1000);
        activity.findViewById(R.id.btn_nav_tabs).performClick();
        idle(800);
        ((TabViewHolder) activity.privateTabRecycler.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.btn_close_tab).performClick();
        idle(1000);

        assertTrue(activity.privateTabAdapter.tabs.isEmpty());
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void theMenuTogglesTheAdBlockerAndOpensBookmarks() {
        BrowserActivity activity = start(null);
        go(activity, "example.com");
        boolean blocking = AdBlocker.getInstance(activity).enabled;
        activity.findViewById(R.id.btn_nav_menu).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ad blocker").performClick();
        assertNotEquals(blocking, AdBlocker.getInstance(activity).enabled);

        activity.findViewById(R.id.btn_nav_menu).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bookmarks").performClick();
        idle(300);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BookmarksFragment);
    }

    @Test
    public void theSiteInfoPopupSetsASitesPopUpRule() {
        BrowserActivity activity = start(null);
        go(activity, "https://example.com");
        chooseSiteRule(activity, "Pop-ups", "Block");

        assertEquals(PreferenceHolder.PERMISSION_BLOCK, PreferenceHolder.getInstance(activity).getSitePermission("https://example.com", "popups"));
    }

    @Test
    public void aLinkSentByAnotherAppOpensInANewTab() {
        BrowserActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page")));
        assertEquals(2, activity.normalTabAdapter.tabs.size());
        assertEquals("https://example.org/page", tab(activity).webView.getUrl());
    }

    @Test
    public void aLongPressedLinkOpensInANewTabAndAChosenFileReachesThePage() {
        BrowserActivity activity = start(null);
        go(activity, "example.com");
        BrowserTabFragment page = tab(activity);
        shadowOf(page.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/next"));
        com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(activity);
        page.onCreateContextMenu(menu, page.webView, null);
        activity.onContextItemSelected(menu.findItem(1));
        idle(1500);
        assertEquals(2, activity.normalTabAdapter.tabs.size());
        assertEquals("https://example.com/next", tab(activity).webView.getUrl());

        Uri[][] chosen = new Uri[1][];
        tab(activity).webView.getWebChromeClient().onShowFileChooser(tab(activity).webView, files -> chosen[0] = files, null);
        Intent picked = new Intent().setData(Uri.parse("content://files/photo.jpg"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals(Uri.parse("content://files/photo.jpg"), chosen[0][0]);
    }

    @Test
    public void backLeavesFullScreenThenTheSearchThenGoesBackAPage() {
        BrowserActivity activity = start(null);
        go(activity, "example.com");
        go(activity, "example.org");
        WebView page = tab(activity).webView;
        page.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        idle(300);
        activity.onBackPressed();
        assertFalse(tab(activity).webView.isFullscreen());
        assertEquals("https://example.org", page.getUrl());

        activity.findViewById(R.id.btn_nav_search).performClick();
        activity.onBackPressed();
        assertFalse(activity.searchModeActive);
        assertEquals("https://example.org", page.getUrl());

        activity.onBackPressed();
        idle(300);
        assertEquals("https://example.com", page.getUrl());
    }

    @Test
    public void aSecondFullScreenViewOfThePageTakesThePlaceOfTheFirst() {
        BrowserActivity activity = start(null);
        go(activity, "example.com");
        CustomWebView page = tab(activity).webView;
        View first = new View(activity), second = new View(activity);
        boolean[] firstLeft = new boolean[1];
        page.getWebChromeClient().onShowCustomView(first, () -> firstLeft[0] = true);
        page.getWebChromeClient().onShowCustomView(second, () -> { });
        idle(300);

        assertTrue(firstLeft[0]);
        assertFalse(first.isAttachedToWindow());
        assertTrue(second.isAttachedToWindow());
        assertSame(second, page.customView);
    }

    @Test
    public void linksNoInstalledAppTakesLeaveThePageOrShowTheWholeErrorPage() {
        BrowserActivity activity = start(null);
        go(activity, "example.com");
        // As on a device with no dialer, mail, scanner or chat app: starting one of them fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView page = tab(activity).webView;
        DeviceWebView device = Shadow.extract(page);

        tapLink(page, "tel:5551234");
        assertEquals("No app found to make calls.", ShadowToast.getTextOfLatestToast());
        tapLink(page, "mailto:me@example.com");
        assertEquals("No app found to send email.", ShadowToast.getTextOfLatestToast());
        tapLink(page, "intent://scan/#Intent;scheme=zxing;end");
        assertEquals("https://example.com", page.getUrl());

        tapLink(page, "whatsapp://send?text=hello");
        assertTrue(device.document.contains("No app found to handle this link type."));
        assertTrue(device.document.contains("Go Back</button>"));

        // Only a web address is loaded as the fallback of an app link; a file one gets the error page.
        tapLink(page, "https://example.com/#Intent;scheme=zxing;S.browser_fallback_url=file%3A%2F%2F%2Fsdcard%2FDownload%2Fpage.html;end");
        idle(300);
        assertEquals("https://example.com", page.getUrl());
        assertTrue(device.document.contains("This link requires an external app that is not available."));

        // On a site whose rule asks first, the link goes to its app on "Open"; with no app for it a toast says so.
        chooseSiteRule(activity, "Open in external app", "Ask first");
        tapLink(page, "tel:5551234");
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Open").performClick();
        idle(100);
        assertEquals("No app found to handle this link type.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingDataFromTheStartPageClosesTheTabsAndForgetsTheHistory() {
        BrowserActivity activity = start(null);
        go(activity, "cats");
        activity.openNewTab();
        idle(1000);
        String closed = activity.normalTabAdapter.tabs.get(0).id;
        tab(activity).startPageView.findViewById(R.id.btn_clear_data).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Clear").performClick();
        idle(3500);

        assertEquals(1, activity.normalTabAdapter.tabs.size());
        assertNotEquals(closed, activity.normalTabAdapter.tabs.get(0).id);
        assertTrue(new androidx.fragment.app.SearchKeywordStore(activity).getSearches().isEmpty());
    }

    @Test
    public void withoutAPlayStoreTheUpdateCheckFailsAndTheBrowserGoesOn() {
        BrowserActivity activity = start(null);
        Task<?> check = activity.appUpdateManager.getAppUpdateInfo();
        for (int i = 0; i < 50 && !check.isComplete(); i++) idle(100);
        assertFalse(check.isSuccessful());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(shadows = PlayStoreWithAnUpdate.class, instrumentedPackages = "com.google.android.play.core.appupdate")
    public void anAvailableUpdateIsInstalledAtOnce() {
        BrowserActivity activity = start(null);
        assertTrue(((FakeAppUpdateManager) activity.appUpdateManager).isImmediateFlowVisible());
    }

    /** Play, with an update of the app to version 2 waiting. */
    @Implements(value = AppUpdateManagerFactory.class, isInAndroidSdk = false)
    public static class PlayStoreWithAnUpdate {
        @Implementation
        protected static AppUpdateManager create(Context context) {
            FakeAppUpdateManager play = new FakeAppUpdateManager(context);
            play.setUpdateAvailable(2);
            return play;
        }
    }

    private static BrowserActivity start(Intent intent) {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        idle(1000);
        return activity;
    }

    /** The page's link to the address is tapped: the page's client may take it, else the page loads it. */
    private static void tapLink(WebView page, String url) {
        WebResourceRequest tap = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (o, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : m.getName().equals("getMethod") ? "GET"
                        : m.getName().equals("getRequestHeaders") ? java.util.Map.of() : m.getName().equals("isForMainFrame") || m.getName().equals("hasGesture"));
        if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tap)) page.loadUrl(url);
        idle(100);
    }

    private static TabViewHolder card(BrowserActivity activity, int position) {
        RecyclerView cards = activity.normalTabRecycler;
        return (TabViewHolder) cards.findViewHolderForAdapterPosition(position);
    }

    private static List<String> suggestions(BrowserActivity activity) {
        List<String> names = new ArrayList<>();
        for (Object item : activity.suggestionsAdapter.items) names.add(((app.tabs.TabKey) item).name);
        return names;
    }

    /** Site info, then Site settings: the row's rule is set to the choice. */
    private static void chooseSiteRule(BrowserActivity activity, String row, String choice) {
        activity.addressBarIcon.performClick();
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Site settings").performClick();
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), row).performClick();
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(choices, choice).performClick();
        withText(choices, "OK").performClick();
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View clickable = root;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
            return clickable;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
