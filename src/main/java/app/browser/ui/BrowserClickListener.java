/*
 * Runs one of twenty browser actions, chosen by the integer code given at construction, so one
 * listener class serves many buttons of a BrowserActivity. onClick reads the code and the
 * activity, then runs a switch arm that calls activity methods or sets activity fields such as
 * urlEditText, closeAllTabsDialog, voiceSearch and urlBarContainer. The menu arm (code 6) builds a
 * bottom-sheet Dialog. It wires the dialog's rows to BrowserMenuClickListener,
 * FeatureToggleListener and a new BrowserClickListener with code 20, so that row's tap comes back
 * into this same switch. Any code outside 0 to 19 falls to the default arm, which only shows a
 * toast.
 */
package app.browser.ui;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.AdBlocker;
import app.adblock.DesktopModePrefs;
import app.adblock.TextOnlyPrefs;
import app.adblock.VoiceRecognizerTask;
import app.browser.BrowserUtils;
import app.browser.actions.TabList;
import app.games.GamesFragment;
import app.ui.BrowserTabFragment;
import app.webview.CustomWebView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.tasks.DispatchRunnable;

/**
 * Both fields are final, so the action a listener performs is fixed once it is attached to a view.
 */
public final class BrowserClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    /**
     * Selects the switch arm in onClick. Codes 0 to 19 have their own arms; 20 and every other
     * value reach the default toast.
     */
    public final int action;

    public BrowserClickListener(BrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Every arm ends in break, so each click runs exactly one action.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // mode starts at 1 and is reused by several arms: it picks the menu layout in code 6,
        // becomes the night mode value in code 8, and is passed unchanged as the
        // CloseAllTabsClickListener mode for normal tabs in code 10.
        int mode = 1;
        int action = this.action;
        BrowserActivity browserActivity = this.activity;
        switch (action) {
            case 0:
                browserActivity.showSiteInfoPopup(v);
                break;
            case 1:
                // Clearing the URL field is skipped when the activity has no urlEditText.
                EditText editText = browserActivity.urlEditText;
                if (editText != null) {
                    editText.setText("");
                    break;
                }
                break;
            case 2:
                Log.d("BackDebug", "btn_cancel_search_floating clicked -> calling hideSearchOverlay()");
                browserActivity.hideSearchOverlay();
                break;
            case 3:
                browserActivity.showSearchOverlay(null, true, true);
                break;
            case 4:
                // Code 4 toggles the tab overview. If the overview is already shown, it returns to
                // the browser view; otherwise it fills and opens the overview.
                if (browserActivity.tabOverviewVisible) {
                    browserActivity.showBrowserView();
                    break;
                } else {
                    // The pager's current item is read before anything changes. It is passed both
                    // to setCurrentPosition and to the posted BrowserTask.
                    int currentItem = browserActivity.activePager.getCurrentItem();
                    androidx.fragment.app.Fragment currentFragment = browserActivity.getCurrentFragment();
                    if (currentFragment instanceof BrowserTabFragment) {
                        BrowserTabFragment browserTabFragment = (BrowserTabFragment) currentFragment;
                        // The URL bar visibility is refreshed from the current tab's URL and
                        // start-page state, but only when the current fragment is a
                        // BrowserTabFragment.
                        browserActivity.updateUrlBarVisibility(browserTabFragment.getCurrentUrl(), browserTabFragment.isStartPageShowing());
                    }
                    if (browserActivity.activePager != null) {
                        Log.d("ShrinkAnim", "ViewPager start size: " + browserActivity.activePager.getWidth() + "x" + browserActivity.activePager.getHeight());
                    }
                    // A preview of the current tab is captured before the overview adapter is
                    // given the tab list.
                    browserActivity.captureCurrentTabPreview(2);
                    TabList activeTabAdapter = browserActivity.getActiveTabAdapter();
                    // The overview adapter is chosen by whether the pager is showing the private
                    // tab adapter, so private and normal tabs use separate overview adapters.
                    // Either one receives the active adapter's tabs and the current position.
                    if (browserActivity.activePager.getAdapter() == browserActivity.privateTabAdapter) {
                        browserActivity.privateTabOverviewAdapter.setTabs(activeTabAdapter.tabs);
                        browserActivity.privateTabOverviewAdapter.setCurrentPosition(currentItem);
                    } else {
                        browserActivity.tabOverviewAdapter.setTabs(activeTabAdapter.tabs);
                        browserActivity.tabOverviewAdapter.setCurrentPosition(currentItem);
                    }
                    // 4 is View.INVISIBLE. Unlike GONE (8), it keeps the container's layout space
                    // while the container is hidden.
                    browserActivity.tabOverviewContainer.setVisibility(4);
                    View urlBar = browserActivity.urlBarContainer;
                    // The URL bar is hidden only if it is currently VISIBLE (0); a bar that is
                    // already hidden or gone is left as it is.
                    if (urlBar != null && urlBar.getVisibility() == 0) {
                        browserActivity.urlBarContainer.setVisibility(4);
                    }
                    browserActivity.hideBottomNavigation();
                    // The tab switcher's own bottom bar is made VISIBLE (0) after the normal
                    // bottom navigation is hidden.
                    browserActivity.findViewById(R.id.tab_switcher_bottom_nav).setVisibility(0);
                    // The remaining work is posted to the container's message queue. BrowserTask
                    // with mode 1 therefore runs on a later turn of the main loop, after this
                    // handler returns and the visibility changes above are in place.
                    browserActivity.tabOverviewContainer.post(new BrowserTask(browserActivity, activeTabAdapter, currentItem, 1));
                    break;
                }
            case 5:
                browserActivity.openDownloads();
                break;
            case 6:
                androidx.fragment.app.Fragment menuFragment = browserActivity.getCurrentFragment();
                // The website menu is shown only for a loaded page; otherwise the homepage menu
                if (menuFragment instanceof BrowserTabFragment) {
                    BrowserTabFragment menuTab = (BrowserTabFragment) menuFragment;
                    String currentUrl = menuTab.getCurrentUrl();
                    // For example, a tab whose URL is "about:blank", or one showing its start
                    // page, gets mode 0 and so the homepage menu.
                    if (currentUrl == null || currentUrl.equals("about:blank") || currentUrl.isEmpty() || menuTab.isStartPageShowing()) {
                        mode = 0;
                    }
                } else {
                    mode = 0;
                }
                // mode is 1 for a loaded page and 0 otherwise. It chooses both the layout and which
                // listeners are wired below.
                final Dialog dialog = new Dialog(browserActivity, android.R.style.Theme_Translucent_NoTitleBar);
                // 512 is WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS. It is passed as both
                // the flag and the mask, which lets the dialog window extend past the screen
                // decorations.
                dialog.getWindow().setFlags(512, 512);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // A full-screen FrameLayout (-1 is MATCH_PARENT) acts as the dimmed backdrop
                // behind the menu; #80000000 is black at about half opacity.
                FrameLayout frameLayout = new FrameLayout(browserActivity);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                frameLayout.setBackgroundColor(Color.parseColor("#80000000"));
                View menuView = mode == 0 ? browserActivity.getLayoutInflater().inflate(R.layout.bottom_menu_homepage, null) : browserActivity.getLayoutInflater().inflate(R.layout.bottom_menu_website, null);
                // Each homepage row is looked up with a null check, so a row that is absent from
                // the layout is left without a listener. Codes 0 to 4 go to
                // BrowserMenuClickListener.
                if (mode == 0) {
                    View bookmarksButton = menuView.findViewById(R.id.btn_menu_bookmarks);
                    if (bookmarksButton != null) {
                        bookmarksButton.setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 0));
                    }
                    View historyButton = menuView.findViewById(R.id.btn_menu_history);
                    if (historyButton != null) {
                        historyButton.setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 1));
                    }
                    View recentlyPlayedButton = menuView.findViewById(R.id.btn_menu_recently_played);
                    if (recentlyPlayedButton != null) {
                        recentlyPlayedButton.setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 2));
                    }
                    View settingsButton = menuView.findViewById(R.id.btn_menu_settings);
                    if (settingsButton != null) {
                        settingsButton.setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 3));
                    }
                    View exitButton = menuView.findViewById(R.id.btn_menu_exit);
                    if (exitButton != null) {
                        exitButton.setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 4));
                    }
                } else {
                    // The website rows have no null checks. Every id used here must exist in
                    // bottom_menu_website, or findViewById returns null and the setOnClickListener
                    // call throws.
                    menuView.findViewById(R.id.btn_menu_bookmarks).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 5));
                    menuView.findViewById(R.id.btn_menu_history).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 9));
                    menuView.findViewById(R.id.btn_menu_recently_played).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 10));
                    menuView.findViewById(R.id.btn_menu_settings).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 11));
                    // The four feature rows get FeatureToggleListener codes 0 to 3, along with
                    // menuView and the dialog.
                    menuView.findViewById(R.id.feature_ad_blocker).setOnClickListener(new FeatureToggleListener(browserActivity, menuView, dialog, 0));
                    menuView.findViewById(R.id.feature_popup_blocker).setOnClickListener(new FeatureToggleListener(browserActivity, menuView, dialog, 1));
                    menuView.findViewById(R.id.feature_desktop_site).setOnClickListener(new FeatureToggleListener(browserActivity, menuView, dialog, 2));
                    menuView.findViewById(R.id.feature_text_only).setOnClickListener(new FeatureToggleListener(browserActivity, menuView, dialog, 3));
                    menuView.findViewById(R.id.btn_add_to_bookmarks).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 12));
                    menuView.findViewById(R.id.btn_add_to).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 13));
                    menuView.findViewById(R.id.btn_share).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 6));
                    menuView.findViewById(R.id.btn_set_default_browser).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 7));
                    menuView.findViewById(R.id.btn_menu_exit).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 8));
                    // Background play routes back into this class with code 20. No case handles
                    // 20, so a tap shows the default toast.
                    menuView.findViewById(R.id.btn_background_play).setOnClickListener(new BrowserClickListener(browserActivity, 20));
                    // Each toggle row is drawn from its current stored state. Three singletons
                    // supply ad blocking, desktop mode and text-only; the popup blocker reads
                    // block_popups, which defaults to false. Each feature row must be a
                    // LinearLayout for the cast to succeed.
                    AdBlocker adBlocker = AdBlocker.getInstance(browserActivity);
                    browserActivity.updateFeatureToggleUi((LinearLayout) menuView.findViewById(R.id.feature_ad_blocker), adBlocker.enabled);
                    DesktopModePrefs desktopModePrefs = DesktopModePrefs.getInstance(browserActivity);
                    browserActivity.updateFeatureToggleUi((LinearLayout) menuView.findViewById(R.id.feature_desktop_site), desktopModePrefs.desktopModeEnabled);
                    TextOnlyPrefs textOnlyPrefs = TextOnlyPrefs.getInstance(browserActivity);
                    browserActivity.updateFeatureToggleUi((LinearLayout) menuView.findViewById(R.id.feature_text_only), textOnlyPrefs.textOnlyEnabled);
                    browserActivity.updateFeatureToggleUi((LinearLayout) menuView.findViewById(R.id.feature_popup_blocker), browserActivity.getSharedPreferences("BrowserSettings", 0).getBoolean("block_popups", false));
                    View defaultBrowserRow = menuView.findViewById(R.id.btn_set_default_browser);
                    // The default-browser row is restyled only when it is a LinearLayout with at
                    // least two children. Its first child is cast to ImageView and its second to
                    // TextView.
                    if (defaultBrowserRow != null && (defaultBrowserRow instanceof LinearLayout)) {
                        LinearLayout linearLayout = (LinearLayout) defaultBrowserRow;
                        if (linearLayout.getChildCount() >= 2) {
                            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                            TextView textView = (TextView) linearLayout.getChildAt(1);
                            boolean isDefaultBrowser = browserActivity.isDefaultBrowser();
                            // When the app is already the default browser, the row is disabled and
                            // shows a check. Otherwise it stays clickable and shows the globe with
                            // the set-as-default text.
                            linearLayout.setClickable(!isDefaultBrowser);
                            linearLayout.setEnabled(!isDefaultBrowser);
                            if (isDefaultBrowser) {
                                imageView.setImageResource(R.drawable.ic_check);
                                textView.setText("Default Browser");
                                imageView.setAlpha(1.0f);
                                textView.setAlpha(1.0f);
                            } else {
                                imageView.setImageResource(R.drawable.ic_globe);
                                textView.setText("Set as Default Browser");
                                imageView.setAlpha(1.0f);
                                textView.setAlpha(1.0f);
                            }
                        }
                    }
                }
                // In private mode the inflated menu is restyled with colors from
                // ContextHelper.palette, whichever of the two layouts mode selected.
                if (browserActivity.activeTabAdapter == browserActivity.privateTabAdapter) {
                    androidx.emoji2.text.ContextHelper theme = androidx.emoji2.text.ContextHelper.palette(browserActivity);
                    float density = browserActivity.getResources().getDisplayMetrics().density;
                    // If the menu root is a ScrollView with a child, the background goes on that
                    // child, since a ScrollView hosts a single direct child.
                    View menuBackgroundView = (!(menuView instanceof ScrollView) || ((ScrollView) menuView).getChildCount() <= 0) ? menuView : ((ScrollView) menuView).getChildAt(0);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // Shape 0 is GradientDrawable.RECTANGLE.
                    gradientDrawable.setShape(0);
                    gradientDrawable.setColor(theme.backgroundColor());
                    float topCornerRadius = density * 24.0f;
                    // Corner radii come in x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so only the top two corners are rounded. At density 2.0 each is
                    // 48 px.
                    gradientDrawable.setCornerRadii(new float[]{topCornerRadius, topCornerRadius, topCornerRadius, topCornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
                    menuBackgroundView.setBackground(gradientDrawable);
                    BrowserActivity.setTextColorRecursive(menuView, theme.textColor());
                    int textColor = theme.textColor();
                    BrowserActivity.tintImageViews(menuView, R.id.btn_menu_bookmarks, textColor);
                    BrowserActivity.tintImageViews(menuView, R.id.btn_menu_history, textColor);
                    BrowserActivity.tintImageViews(menuView, R.id.btn_menu_recently_played, textColor);
                    BrowserActivity.tintImageViews(menuView, R.id.btn_menu_settings, textColor);
                    BrowserActivity.tintImageViews(menuView, R.id.power_icon, textColor);
                    BrowserActivity.tintImageViews(menuView, R.id.btn_add_to_bookmarks, textColor);
                    BrowserActivity.tintImageViews(menuView, R.id.btn_share, textColor);
                    BrowserActivity.tintImageViews(menuView, R.id.btn_set_default_browser, textColor);
                    BrowserActivity.tintImageViews(menuView, R.id.btn_menu_exit, textColor);
                    if (menuView instanceof ViewGroup) {
                        BrowserActivity.setBackgroundColorRecursive((ViewGroup) menuView, theme.backgroundColor());
                    }
                    // In each of the four main rows, only the first ImageView child gets a
                    // rounded, outlined box, because the loop breaks right after it. A row that is
                    // missing or is not a ViewGroup is skipped. The stroke is (int)(density *
                    // 1.0), so at density 2.75 it is 2 px.
                    int[] menuRowIds = {R.id.btn_menu_bookmarks, R.id.btn_menu_history, R.id.btn_menu_recently_played, R.id.btn_menu_settings};
                    for (int rowIndex = 0; rowIndex < 4; rowIndex++) {
                        View row = menuView.findViewById(menuRowIds[rowIndex]);
                        if (row instanceof ViewGroup) {
                            ViewGroup viewGroup = (ViewGroup) row;
                            int childIndex = 0;
                            while (true) {
                                if (childIndex >= viewGroup.getChildCount()) {
                                    break;
                                }
                                View child = viewGroup.getChildAt(childIndex);
                                if (child instanceof ImageView) {
                                    GradientDrawable iconBox = new GradientDrawable();
                                    iconBox.setShape(0);
                                    iconBox.setCornerRadius(6.0f * density);
                                    iconBox.setColor(theme.backgroundColor());
                                    iconBox.setStroke((int) (density * 1.0f), theme.dividerColor());
                                    child.setBackground(iconBox);
                                    break;
                                }
                                childIndex++;
                            }
                        }
                    }
                    // Feature rows get a box with a 16dp corner radius and a 1dp divider-colored
                    // outline. The null check skips rows that the homepage layout does not
                    // contain.
                    int[] featureRowIds = {R.id.feature_ad_blocker, R.id.feature_popup_blocker, R.id.feature_desktop_site, R.id.feature_text_only};
                    for (int featureIndex = 0; featureIndex < 4; featureIndex++) {
                        View featureRow = menuView.findViewById(featureRowIds[featureIndex]);
                        if (featureRow != null) {
                            GradientDrawable featureBox = new GradientDrawable();
                            featureBox.setShape(0);
                            featureBox.setCornerRadius(16.0f * density);
                            featureBox.setColor(theme.backgroundColor());
                            featureBox.setStroke((int) (density * 1.0f), theme.dividerColor());
                            featureRow.setBackground(featureBox);
                        }
                    }
                    // The box goes on the add-to-bookmarks button's parent row, not on the button
                    // itself, and its stroke is 2dp instead of the 1dp used elsewhere.
                    View addToBookmarksButton = menuView.findViewById(R.id.btn_add_to_bookmarks);
                    if (addToBookmarksButton != null && (addToBookmarksButton.getParent() instanceof View)) {
                        View bookmarkRow = (View) addToBookmarksButton.getParent();
                        GradientDrawable bookmarkBox = new GradientDrawable();
                        bookmarkBox.setShape(0);
                        bookmarkBox.setCornerRadius(16.0f * density);
                        bookmarkBox.setColor(theme.backgroundColor());
                        bookmarkBox.setStroke((int) (density * 2.0f), theme.dividerColor());
                        bookmarkRow.setBackground(bookmarkBox);
                    }
                    View exitRow = menuView.findViewById(R.id.btn_menu_exit);
                    if (exitRow != null) {
                        GradientDrawable exitBox = new GradientDrawable();
                        exitBox.setShape(0);
                        exitBox.setCornerRadius(16.0f * density);
                        exitBox.setColor(theme.backgroundColor());
                        exitBox.setStroke((int) (density * 1.0f), theme.dividerColor());
                        exitRow.setBackground(exitBox);
                    }
                }
                // -2 is WRAP_CONTENT and gravity 80 is Gravity.BOTTOM, so the menu sits at the
                // bottom of the backdrop at its own height.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                layoutParams.gravity = 80;
                menuView.setLayoutParams(layoutParams);
                frameLayout.addView(menuView);
                // Taps on the backdrop go to ActionClickListener with the dialog. Because menuView
                // is made clickable, it consumes taps on itself, and those do not reach the
                // backdrop's listener.
                frameLayout.setOnClickListener(new ActionClickListener(0, dialog));
                menuView.setClickable(true);
                // Touches on the menu itself go to SwipeDismissTouchListener, which holds the same
                // dialog.
                menuView.setOnTouchListener(new SwipeDismissTouchListener(dialog));
                dialog.setContentView(frameLayout);
                dialog.show();
                break;
            case 7:
                // Code 7 opens a blank normal tab, then runs the expand animation into it.
                browserActivity.openUrlInNewTab("about:blank", "NORMAL");
                browserActivity.expandFromMiddleToTab();
                break;
            case 8:
                SharedPreferences sharedPreferences = browserActivity.getSharedPreferences("BrowserSettings", 0);
                // mode stays 1 (MODE_NIGHT_NO) unless dark_mode_enabled is true, which makes it 2
                // (MODE_NIGHT_YES). The theme is then re-applied and the browser view shown.
                if (sharedPreferences.getBoolean("dark_mode_enabled", false)) {
                    mode = 2;
                }
                AppCompatDelegate.setDefaultNightMode(mode);
                browserActivity.applyTheme();
                browserActivity.showBrowserView();
                break;
            case 9:
                // Night mode 2 is forced here only while the private adapter is active. In either
                // case a blank normal tab is then opened.
                if (browserActivity.activeTabAdapter == browserActivity.privateTabAdapter) {
                    AppCompatDelegate.setDefaultNightMode(2);
                    browserActivity.applyTheme();
                }
                browserActivity.openUrlInNewTab("about:blank", "NORMAL");
                browserActivity.expandFromMiddleToTab();
                break;
            case 10:
                // The title, wording and CloseAllTabsClickListener mode depend on whether the private
                // adapter is active: mode 0 for private tabs, 1 for normal ones.
                boolean isPrivate = browserActivity.activeTabAdapter == browserActivity.privateTabAdapter;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(browserActivity);
                if (isPrivate) {
                    dialogBuilder.setTitle("Close all private tabs");
                    dialogBuilder.setMessage("Private tabs will be closed. Your browsing history is not saved.");
                    CloseAllTabsClickListener closePrivateTabsListener = new CloseAllTabsClickListener(browserActivity, 0);
                    dialogBuilder.setPositiveButton("Close All", closePrivateTabsListener);
                } else {
                    dialogBuilder.setTitle("Delete all tabs?");
                    dialogBuilder.setMessage("This will close all open tabs. This action cannot be undone.");
                    // mode is still 1 here, because this arm never changes it.
                    CloseAllTabsClickListener closeTabsListener = new CloseAllTabsClickListener(browserActivity, mode);
                    dialogBuilder.setPositiveButton("Delete All", closeTabsListener);
                }
                // Cancel uses DismissDialogClickListener with mode 0.
                DismissDialogClickListener dismissDialogClickListener = new DismissDialogClickListener(0);
                dialogBuilder.setNegativeButton("Cancel", dismissDialogClickListener);
                // The dialog is kept in closeAllTabsDialog. Its window is adjusted only after show();
                // if there is no window, the default look stays.
                browserActivity.closeAllTabsDialog = dialogBuilder.create();
                browserActivity.closeAllTabsDialog.show();
                Window window = browserActivity.closeAllTabsDialog.getWindow();
                if (window != null) {
                    // The window gets the themed dialog background, is laid out full width (-1) by
                    // wrap height (-2), and is placed at the bottom (80).
                    window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(browserActivity.theme.themedContext(), R.color.dialog_background)));
                    window.setLayout(-1, -2);
                    window.setGravity(80);
                    break;
                }
                break;
            case 11:
                // Earlier work is cleared before a new holder starts. The old holder gets a
                // VoiceRecognizerTask posted, the pending DispatchRunnable is removed, and a running animator
                // is cancelled with the mic tint reset.
                androidx.emoji2.text.VisitsAndVoiceHelper holder = browserActivity.voiceSearch;
                if (holder != null) {
                    // listenerOrHandler is cast to Handler, so the old holder must store a Handler
                    // in that field.
                    Handler handler = (Handler) holder.listenerOrHandler;
                    handler.post(new VoiceRecognizerTask(holder, 1));
                }
                DispatchRunnable pending = browserActivity.pendingRunnable;
                if (pending != null) {
                    browserActivity.mainHandler.removeCallbacks(pending);
                }
                ValueAnimator valueAnimator = browserActivity.activeAnimator;
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                    // The mic tint is reset to null only when there was an animator to cancel.
                    browserActivity.micButton.setImageTintList(null);
                }
                // The new holder is stored in voiceSearch before startListening. The next press
                // therefore finds this holder and stops it first.
                browserActivity.voiceSearch = new androidx.emoji2.text.VisitsAndVoiceHelper(browserActivity, new BrowserSearchCallbacks(browserActivity, 0));
                browserActivity.voiceSearch.startListening();
                break;
            case 12:
                androidx.fragment.app.Fragment reloadFragment = browserActivity.getCurrentFragment();
                if (reloadFragment instanceof BrowserTabFragment) {
                    BrowserTabFragment reloadTab = (BrowserTabFragment) reloadFragment;
                    CustomWebView customWebView = reloadTab.webView;
                    if (customWebView != null) {
                        // Code 12 reapplies dark mode before reloading. With no
                        // BrowserTabFragment, or with a null web view, it does nothing.
                        customWebView.applyDarkMode();
                        reloadTab.webView.reload();
                        break;
                    }
                }
                break;
            case 13:
                browserActivity.showSearchEngineSelectionDialog(v);
                break;
            case 14:
                androidx.fragment.app.Fragment backFragment = browserActivity.getCurrentFragment();
                if (backFragment instanceof BrowserTabFragment) {
                    BrowserTabFragment backTab = (BrowserTabFragment) backFragment;
                    WebView webView = backTab.webView;
                    // Back uses the web view's history first. When there is none and the tab is
                    // not on its start page, it falls back to the start page; on the start page it
                    // does nothing.
                    if (webView != null && webView.canGoBack()) {
                        backTab.goBack();
                        break;
                    } else if (!backTab.isStartPageShowing()) {
                        backTab.showStartPage();
                        break;
                    }
                }
                break;
            case 15:
                androidx.fragment.app.Fragment forwardFragment = browserActivity.getCurrentFragment();
                if (forwardFragment instanceof BrowserTabFragment) {
                    BrowserTabFragment forwardTab = (BrowserTabFragment) forwardFragment;
                    WebView forwardWebView = forwardTab.webView;
                    // canGoForward must hold on both reads of the webView field. If the tab was on
                    // its start page, the web view is shown again after goForward.
                    if (forwardWebView != null && forwardWebView.canGoForward()) {
                        WebView latestWebView = forwardTab.webView;
                        if (latestWebView != null && latestWebView.canGoForward()) {
                            forwardTab.webView.applyDarkMode();
                            forwardTab.webView.goForward();
                            if (forwardTab.isStartPageShowing()) {
                                forwardTab.showWebView();
                                break;
                            }
                        }
                    }
                }
                break;
            case 16:
                androidx.fragment.app.Fragment homeFragment = browserActivity.getCurrentFragment();
                if (homeFragment instanceof BrowserTabFragment) {
                    BrowserTabFragment homeTab = (BrowserTabFragment) homeFragment;
                    // Code 16 shows the start page and forces the URL bar GONE (8) when that bar
                    // exists.
                    homeTab.showStartPage();
                    View startPageUrlBar = browserActivity.urlBarContainer;
                    if (startPageUrlBar != null) {
                        startPageUrlBar.setVisibility(8);
                        Log.d("BrowserActivity", "forceHideUrlBarContainer: URL bar forced GONE");
                        break;
                    }
                }
                break;
            case 17:
                // The games screen replaces whatever is in fragment_container, and the main view
                // is hidden. addToBackStack lets a back press pop this transaction.
                browserActivity.findViewById(R.id.fragment_container).setVisibility(0);
                browserActivity.findViewById(R.id.main).setVisibility(8);
                FragmentManager supportFragmentManager = browserActivity.getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, new GamesFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case 18:
                String urlToCopy = browserActivity.getCurrentUrl();
                // A null or empty URL copies nothing. A missing ClipboardManager also skips the
                // copy and the toast, whose duration 0 is Toast.LENGTH_SHORT.
                if (urlToCopy != null && !urlToCopy.isEmpty()) {
                    ClipboardManager clipboardManager = (ClipboardManager) browserActivity.getSystemService("clipboard");
                    ClipData clip = ClipData.newPlainText("URL", urlToCopy);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clip);
                        Toast.makeText(browserActivity, "URL copied to clipboard", 0).show();
                        break;
                    }
                }
                break;
            case 19:
                String urlToEdit = browserActivity.getCurrentUrl();
                // Code 19 puts the current URL into the edit field, focuses it and raises the
                // keyboard, then hides the title text. The title is hidden even when there is no
                // edit field. Nothing happens for a null or empty URL.
                if (urlToEdit != null && !urlToEdit.isEmpty()) {
                    TextView urlView = browserActivity.urlEditText;
                    if (urlView != null) {
                        urlView.setText(urlToEdit);
                        browserActivity.urlEditText.setVisibility(0);
                        browserActivity.urlEditText.requestFocus();
                        EditText urlEdit = browserActivity.urlEditText;
                        if (urlEdit != null) {
                            // setSelection(length) puts the cursor after the last character; for a
                            // 19-character URL that is index 19.
                            urlEdit.setSelection(urlToEdit.length());
                        }
                        BrowserUtils.showSoftKeyboard(browserActivity.urlEditText, "BrowserActivity.setupHeaderButtons");
                    }
                    View titleView = browserActivity.urlTitleText;
                    if (titleView != null) {
                        titleView.setVisibility(8);
                        break;
                    }
                }
                break;
            default:
                // Reached by code 20 from the menu's background play row and by any other code
                // without its own case.
                Toast.makeText(browserActivity, "Background play toggle feature coming soon", 0).show();
                break;
        }
    }
}
