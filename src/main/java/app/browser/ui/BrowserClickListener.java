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
 * Each instance runs one branch of onClick, picked by action: values 0 to 19 have their own cases
 * and any other value goes to default.
 */
public final class BrowserClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int action;

    public BrowserClickListener(BrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = 1;
        int i2 = 0;
        int i3 = this.action;
        BrowserActivity browserActivity = this.activity;
        switch (i3) {
            case 0:
                int i4 = BrowserActivity.DEFAULT_TAB_INDEX;
                browserActivity.showSiteInfoPopup(v);
                break;
            case 1:
                EditText editText = browserActivity.urlEditText;
                if (editText != null) {
                    editText.setText("");
                    break;
                }
                break;
            case 2:
                int i5 = BrowserActivity.DEFAULT_TAB_INDEX;
                browserActivity.getClass();
                Log.d("BackDebug", "btn_cancel_search_floating clicked -> calling hideSearchOverlay()");
                browserActivity.hideSearchOverlay();
                break;
            case 3:
                int i6 = BrowserActivity.DEFAULT_TAB_INDEX;
                browserActivity.showSearchOverlay(null, true, true);
                break;
            case 4:
                // One button toggles both ways: while the tab overview is open it returns to the
                // page, otherwise it opens the overview.
                if (browserActivity.tabOverviewVisible) {
                    browserActivity.showBrowserView();
                    break;
                } else {
                    int currentItem = browserActivity.activePager.getCurrentItem();
                    androidx.fragment.app.Fragment currentFragment = browserActivity.getCurrentFragment();
                    if (currentFragment instanceof BrowserTabFragment) {
                        BrowserTabFragment browserTabFragment = (BrowserTabFragment) currentFragment;
                        browserActivity.updateUrlBarVisibility(browserTabFragment.getCurrentUrl(), browserTabFragment.isStartPageShowing());
                    }
                    if (browserActivity.activePager != null) {
                        Log.d("ShrinkAnim", "ViewPager start size: " + browserActivity.activePager.getWidth() + "x" + browserActivity.activePager.getHeight());
                    }
                    // The preview is captured before any view below is hidden, so it shows the
                    // page as the user last saw it.
                    browserActivity.captureCurrentTabPreview(2);
                    TabList activeTabAdapter = browserActivity.getActiveTabAdapter();
                    // The overview adapter must match the pager's current adapter, so private tabs
                    // never appear in the normal overview or the other way round.
                    if (browserActivity.activePager.getAdapter() == browserActivity.privateTabAdapter) {
                        browserActivity.privateTabOverviewAdapter.setTabs(activeTabAdapter.tabs);
                        browserActivity.privateTabOverviewAdapter.setCurrentPosition(currentItem);
                    } else {
                        browserActivity.tabOverviewAdapter.setTabs(activeTabAdapter.tabs);
                        browserActivity.tabOverviewAdapter.setCurrentPosition(currentItem);
                    }
                    // INVISIBLE (4) rather than GONE keeps the container measured and laid out
                    // while hidden. The posted BrowserTask runs after this handler returns.
                    browserActivity.tabOverviewContainer.setVisibility(4);
                    View view = browserActivity.urlBarContainer;
                    // The URL bar is hidden only when it is VISIBLE (0), so a bar that is already
                    // GONE stays GONE.
                    if (view != null && view.getVisibility() == 0) {
                        browserActivity.urlBarContainer.setVisibility(4);
                    }
                    browserActivity.hideBottomNavigation();
                    browserActivity.findViewById(R.id.tab_switcher_bottom_nav).setVisibility(0);
                    browserActivity.tabOverviewContainer.post(new BrowserTask(browserActivity, activeTabAdapter, currentItem, 1));
                    break;
                }
            case 5:
                int i7 = BrowserActivity.DEFAULT_TAB_INDEX;
                browserActivity.openDownloads();
                break;
            case 6:
                int i8 = BrowserActivity.DEFAULT_TAB_INDEX;
                androidx.fragment.app.Fragment currentFragment2 = browserActivity.getCurrentFragment();
                // The website menu is shown only for a loaded page; otherwise the homepage menu
                if (currentFragment2 instanceof BrowserTabFragment) {
                    BrowserTabFragment browserTabFragment2 = (BrowserTabFragment) currentFragment2;
                    String currentUrl = browserTabFragment2.getCurrentUrl();
                    if (currentUrl == null || currentUrl.equals("about:blank") || currentUrl.isEmpty() || browserTabFragment2.isStartPageShowing()) {
                        i = 0;
                    }
                } else {
                    i = 0;
                }
                // i is 1 for a loaded page and 0 otherwise. It chooses both the layout and which
                // listeners are wired below.
                final Dialog dialog = new Dialog(browserActivity, android.R.style.Theme_Translucent_NoTitleBar);
                // 512 is WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, so the dim backdrop can
                // extend past the system bars.
                dialog.getWindow().setFlags(512, 512);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                FrameLayout frameLayout = new FrameLayout(browserActivity);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                // 0x80 alpha is 128 of 255, about 50% black behind the menu.
                frameLayout.setBackgroundColor(Color.parseColor("#80000000"));
                View inflate = i == 0 ? browserActivity.getLayoutInflater().inflate(R.layout.bottom_menu_homepage, (ViewGroup) null) : browserActivity.getLayoutInflater().inflate(R.layout.bottom_menu_website, (ViewGroup) null);
                // The homepage layout may leave out any of these buttons, so each lookup is
                // null-checked.
                if (i == 0) {
                    View findViewById = inflate.findViewById(R.id.btn_menu_bookmarks);
                    if (findViewById != null) {
                        findViewById.setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, i2));
                    }
                    View findViewById2 = inflate.findViewById(R.id.btn_menu_history);
                    if (findViewById2 != null) {
                        findViewById2.setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 1));
                    }
                    View findViewById3 = inflate.findViewById(R.id.btn_menu_recently_played);
                    if (findViewById3 != null) {
                        findViewById3.setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 2));
                    }
                    View findViewById4 = inflate.findViewById(R.id.btn_menu_settings);
                    if (findViewById4 != null) {
                        findViewById4.setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 3));
                    }
                    View findViewById5 = inflate.findViewById(R.id.btn_menu_exit);
                    if (findViewById5 != null) {
                        findViewById5.setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 4));
                    }
                } else {
                    // Unlike the homepage branch, these lookups are not null-checked.
                    // bottom_menu_website must contain every id used here, or opening the menu
                    // throws a NullPointerException.
                    inflate.findViewById(R.id.btn_menu_bookmarks).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 5));
                    inflate.findViewById(R.id.btn_menu_history).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 9));
                    inflate.findViewById(R.id.btn_menu_recently_played).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 10));
                    inflate.findViewById(R.id.btn_menu_settings).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 11));
                    inflate.findViewById(R.id.feature_ad_blocker).setOnClickListener(new FeatureToggleListener(browserActivity, inflate, dialog, 0));
                    inflate.findViewById(R.id.feature_popup_blocker).setOnClickListener(new FeatureToggleListener(browserActivity, inflate, dialog, 1));
                    inflate.findViewById(R.id.feature_desktop_site).setOnClickListener(new FeatureToggleListener(browserActivity, inflate, dialog, 2));
                    inflate.findViewById(R.id.feature_text_only).setOnClickListener(new FeatureToggleListener(browserActivity, inflate, dialog, 3));
                    inflate.findViewById(R.id.btn_add_to_bookmarks).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 12));
                    inflate.findViewById(R.id.btn_add_to).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 13));
                    inflate.findViewById(R.id.btn_share).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 6));
                    inflate.findViewById(R.id.btn_set_default_browser).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 7));
                    inflate.findViewById(R.id.btn_menu_exit).setOnClickListener(new BrowserMenuClickListener(browserActivity, dialog, 8));
                    inflate.findViewById(R.id.btn_background_play).setOnClickListener(new BrowserClickListener(browserActivity, 20));
                    AdBlocker adBlocker = AdBlocker.getInstance(browserActivity);
                    browserActivity.updateFeatureToggleUi((LinearLayout) inflate.findViewById(R.id.feature_ad_blocker), adBlocker.enabled);
                    DesktopModePrefs desktopModePrefs = DesktopModePrefs.getInstance(browserActivity);
                    browserActivity.updateFeatureToggleUi((LinearLayout) inflate.findViewById(R.id.feature_desktop_site), desktopModePrefs.desktopModeEnabled);
                    TextOnlyPrefs textOnlyPrefs = TextOnlyPrefs.getInstance(browserActivity);
                    browserActivity.updateFeatureToggleUi((LinearLayout) inflate.findViewById(R.id.feature_text_only), textOnlyPrefs.textOnlyEnabled);
                    // The popup blocker has no prefs object. Its state is read straight from the
                    // "block_popups" key in "BrowserSettings", which is false when unset.
                    browserActivity.updateFeatureToggleUi((LinearLayout) inflate.findViewById(R.id.feature_popup_blocker), browserActivity.getSharedPreferences("BrowserSettings", 0).getBoolean("block_popups", false));
                    View findViewById6 = inflate.findViewById(R.id.btn_set_default_browser);
                    if (findViewById6 != null && (findViewById6 instanceof LinearLayout)) {
                        LinearLayout linearLayout = (LinearLayout) findViewById6;
                        // The row must start with an ImageView and then a TextView, or the casts
                        // below throw. The row is left untouched if it has fewer than two
                        // children.
                        if (linearLayout.getChildCount() >= 2) {
                            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                            TextView textView = (TextView) linearLayout.getChildAt(1);
                            boolean isDefaultBrowser = browserActivity.isDefaultBrowser();
                            // When this is already the default browser, the row is shown with a
                            // check mark and cannot be tapped.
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
                // The extra styling applies only while private tabs are active, and it covers
                // either menu layout.
                if (browserActivity.activeTabAdapter == browserActivity.privateTabAdapter) {
                    androidx.emoji2.text.ContextHelper theme = androidx.emoji2.text.ContextHelper.palette(browserActivity);
                    float f = browserActivity.getResources().getDisplayMetrics().density;
                    // When the root is a ScrollView, the background goes on its single child so
                    // the rounded shape scrolls with the content.
                    View childAt = (!(inflate instanceof ScrollView) || ((ScrollView) inflate).getChildCount() <= 0) ? inflate : ((ScrollView) inflate).getChildAt(0);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(0);
                    gradientDrawable.setColor(theme.backgroundColor());
                    float f2 = f * 24.0f;
                    // The radii come in pairs for top-left, top-right, bottom-right and
                    // bottom-left, so only the top corners are rounded. At density 2.75, 24dp
                    // gives 66px.
                    gradientDrawable.setCornerRadii(new float[]{f2, f2, f2, f2, 0.0f, 0.0f, 0.0f, 0.0f});
                    childAt.setBackground(gradientDrawable);
                    BrowserActivity.setTextColorRecursive(inflate, theme.textColor());
                    int W = theme.textColor();
                    BrowserActivity.tintImageViews(inflate, R.id.btn_menu_bookmarks, W);
                    BrowserActivity.tintImageViews(inflate, R.id.btn_menu_history, W);
                    BrowserActivity.tintImageViews(inflate, R.id.btn_menu_recently_played, W);
                    BrowserActivity.tintImageViews(inflate, R.id.btn_menu_settings, W);
                    BrowserActivity.tintImageViews(inflate, R.id.power_icon, W);
                    BrowserActivity.tintImageViews(inflate, R.id.btn_add_to_bookmarks, W);
                    BrowserActivity.tintImageViews(inflate, R.id.btn_share, W);
                    BrowserActivity.tintImageViews(inflate, R.id.btn_set_default_browser, W);
                    BrowserActivity.tintImageViews(inflate, R.id.btn_menu_exit, W);
                    if (inflate instanceof ViewGroup) {
                        BrowserActivity.setBackgroundColorRecursive((ViewGroup) inflate, theme.backgroundColor());
                    }
                    int[] iArr = {R.id.btn_menu_bookmarks, R.id.btn_menu_history, R.id.btn_menu_recently_played, R.id.btn_menu_settings};
                    // Only the first ImageView in each of the four rows gets the outlined box; the
                    // loop breaks after styling it.
                    for (int i9 = 0; i9 < 4; i9++) {
                        View findViewById7 = inflate.findViewById(iArr[i9]);
                        if (findViewById7 instanceof ViewGroup) {
                            ViewGroup viewGroup = (ViewGroup) findViewById7;
                            int i10 = 0;
                            while (true) {
                                if (i10 >= viewGroup.getChildCount()) {
                                    break;
                                }
                                View childAt2 = viewGroup.getChildAt(i10);
                                if (childAt2 instanceof ImageView) {
                                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                                    gradientDrawable2.setShape(0);
                                    gradientDrawable2.setCornerRadius(6.0f * f);
                                    gradientDrawable2.setColor(theme.backgroundColor());
                                    // The stroke width is truncated to whole pixels: density 2.625
                                    // gives 2px, and density 0.75 gives 0, which means no outline.
                                    gradientDrawable2.setStroke((int) (f * 1.0f), theme.dividerColor());
                                    childAt2.setBackground(gradientDrawable2);
                                    break;
                                }
                                i10++;
                            }
                        }
                    }
                    int[] iArr2 = {R.id.feature_ad_blocker, R.id.feature_popup_blocker, R.id.feature_desktop_site, R.id.feature_text_only};
                    for (int i11 = 0; i11 < 4; i11++) {
                        View findViewById8 = inflate.findViewById(iArr2[i11]);
                        if (findViewById8 != null) {
                            GradientDrawable gradientDrawable3 = new GradientDrawable();
                            gradientDrawable3.setShape(0);
                            gradientDrawable3.setCornerRadius(16.0f * f);
                            gradientDrawable3.setColor(theme.backgroundColor());
                            gradientDrawable3.setStroke((int) (f * 1.0f), theme.dividerColor());
                            findViewById8.setBackground(gradientDrawable3);
                        }
                    }
                    View findViewById9 = inflate.findViewById(R.id.btn_add_to_bookmarks);
                    // The outline goes on the button's parent container, and it uses a thicker 2dp
                    // stroke than the other boxes.
                    if (findViewById9 != null && (findViewById9.getParent() instanceof View)) {
                        View view2 = (View) findViewById9.getParent();
                        GradientDrawable gradientDrawable4 = new GradientDrawable();
                        gradientDrawable4.setShape(0);
                        gradientDrawable4.setCornerRadius(16.0f * f);
                        gradientDrawable4.setColor(theme.backgroundColor());
                        gradientDrawable4.setStroke((int) (f * 2.0f), theme.dividerColor());
                        view2.setBackground(gradientDrawable4);
                    }
                    View findViewById10 = inflate.findViewById(R.id.btn_menu_exit);
                    if (findViewById10 != null) {
                        GradientDrawable gradientDrawable5 = new GradientDrawable();
                        gradientDrawable5.setShape(0);
                        gradientDrawable5.setCornerRadius(16.0f * f);
                        gradientDrawable5.setColor(theme.backgroundColor());
                        gradientDrawable5.setStroke((int) (f * 1.0f), theme.dividerColor());
                        findViewById10.setBackground(gradientDrawable5);
                    }
                }
                // MATCH_PARENT width, WRAP_CONTENT height, and gravity 80 (BOTTOM) anchor the menu
                // to the bottom edge of the full-screen frame.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                layoutParams.gravity = 80;
                inflate.setLayoutParams(layoutParams);
                frameLayout.addView(inflate);
                // Taps on the dimmed backdrop go to this listener. Making the menu clickable makes
                // it consume its own taps, so they never reach the backdrop.
                frameLayout.setOnClickListener(new ActionClickListener(0, dialog));
                inflate.setClickable(true);
                inflate.setOnTouchListener(new SwipeDismissTouchListener(dialog));
                dialog.setContentView(frameLayout);
                dialog.show();
                break;
            case 7:
                int i12 = BrowserActivity.DEFAULT_TAB_INDEX;
                browserActivity.openUrlInNewTab("about:blank", "NORMAL");
                browserActivity.expandFromMiddleToTab();
                break;
            case 8:
                int i13 = BrowserActivity.DEFAULT_TAB_INDEX;
                SharedPreferences sharedPreferences = browserActivity.getSharedPreferences("BrowserSettings", 0);
                // Night mode is 1 unless dark_mode_enabled is set, in which case it is 2. The
                // theme is applied before the browser view is shown again.
                if (sharedPreferences.getBoolean("dark_mode_enabled", false)) {
                    i = 2;
                }
                AppCompatDelegate.setDefaultNightMode(i);
                browserActivity.applyTheme();
                browserActivity.showBrowserView();
                break;
            case 9:
                // A new tab opened from the private overview switches to night mode 2 first. The
                // tab itself is still opened as "NORMAL".
                if (browserActivity.activeTabAdapter == browserActivity.privateTabAdapter) {
                    AppCompatDelegate.setDefaultNightMode(2);
                    browserActivity.applyTheme();
                }
                browserActivity.openUrlInNewTab("about:blank", "NORMAL");
                browserActivity.expandFromMiddleToTab();
                break;
            case 10:
                // The title, wording and TabSwitchClickListener mode depend on whether the private
                // adapter is active: mode 0 for private tabs, 1 for normal ones.
                boolean isPrivate = browserActivity.activeTabAdapter == browserActivity.privateTabAdapter;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(browserActivity);
                if (isPrivate) {
                    dialogBuilder.setTitle("Close all private tabs");
                    dialogBuilder.setMessage("Private tabs will be closed. Your browsing history is not saved.");
                    TabSwitchClickListener tabSwitchClickListener = new TabSwitchClickListener(browserActivity, i2);
                    dialogBuilder.setPositiveButton("Close All", tabSwitchClickListener);
                } else {
                    dialogBuilder.setTitle("Delete all tabs?");
                    dialogBuilder.setMessage("This will close all open tabs. This action cannot be undone.");
                    TabSwitchClickListener tabSwitchClickListener2 = new TabSwitchClickListener(browserActivity, i);
                    dialogBuilder.setPositiveButton("Delete All", tabSwitchClickListener2);
                }
                DismissDialogClickListener dismissDialogClickListener = new DismissDialogClickListener(i2);
                dialogBuilder.setNegativeButton("Cancel", dismissDialogClickListener);
                // The dialog is kept in closeAllTabsDialog. Its window is adjusted only after show();
                // if there is no window, the default look stays.
                browserActivity.closeAllTabsDialog = dialogBuilder.create();
                browserActivity.closeAllTabsDialog.show();
                Window window = browserActivity.closeAllTabsDialog.getWindow();
                if (window != null) {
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
                    browserActivity.micButton.setImageTintList(null);
                }
                browserActivity.voiceSearch = new androidx.emoji2.text.VisitsAndVoiceHelper(browserActivity, new BrowserSearchCallbacks(browserActivity, i2));
                browserActivity.voiceSearch.startListening();
                break;
            case 12:
                int i15 = BrowserActivity.DEFAULT_TAB_INDEX;
                androidx.fragment.app.Fragment currentFragment3 = browserActivity.getCurrentFragment();
                if (currentFragment3 instanceof BrowserTabFragment) {
                    BrowserTabFragment browserTabFragment3 = (BrowserTabFragment) currentFragment3;
                    CustomWebView customWebView = browserTabFragment3.webView;
                    if (customWebView != null) {
                        // Dark mode is applied before the reload, so the reloaded page picks it
                        // up.
                        customWebView.applyDarkMode();
                        browserTabFragment3.webView.reload();
                        break;
                    }
                }
                break;
            case 13:
                int i16 = BrowserActivity.DEFAULT_TAB_INDEX;
                browserActivity.showSearchEngineSelectionDialog(v);
                break;
            case 14:
                int i17 = BrowserActivity.DEFAULT_TAB_INDEX;
                androidx.fragment.app.Fragment currentFragment4 = browserActivity.getCurrentFragment();
                if (currentFragment4 instanceof BrowserTabFragment) {
                    BrowserTabFragment browserTabFragment4 = (BrowserTabFragment) currentFragment4;
                    WebView webView = browserTabFragment4.webView;
                    // Back first walks the WebView history. Once that is empty, it falls back to
                    // the start page, and it does nothing if the start page is already showing.
                    if (webView != null && webView.canGoBack()) {
                        browserTabFragment4.goBack();
                        break;
                    } else if (!browserTabFragment4.isStartPageShowing()) {
                        browserTabFragment4.showStartPage();
                        break;
                    }
                }
                break;
            case 15:
                int i18 = BrowserActivity.DEFAULT_TAB_INDEX;
                androidx.fragment.app.Fragment currentFragment5 = browserActivity.getCurrentFragment();
                if (currentFragment5 instanceof BrowserTabFragment) {
                    BrowserTabFragment browserTabFragment5 = (BrowserTabFragment) currentFragment5;
                    WebView webView2 = browserTabFragment5.webView;
                    if (webView2 != null && webView2.canGoForward()) {
                        WebView webView3 = browserTabFragment5.webView;
                        if (webView3 != null && webView3.canGoForward()) {
                            // Dark mode is applied before navigating. If the start page covers the
                            // WebView, the WebView is shown so the forward page is visible.
                            browserTabFragment5.webView.applyDarkMode();
                            browserTabFragment5.webView.goForward();
                            if (browserTabFragment5.isStartPageShowing()) {
                                browserTabFragment5.showWebView();
                                break;
                            }
                        }
                    }
                }
                break;
            case 16:
                int i19 = BrowserActivity.DEFAULT_TAB_INDEX;
                androidx.fragment.app.Fragment currentFragment6 = browserActivity.getCurrentFragment();
                if (currentFragment6 instanceof BrowserTabFragment) {
                    BrowserTabFragment browserTabFragment6 = (BrowserTabFragment) currentFragment6;
                    // The URL bar is set to GONE after the start page is shown, and only when a
                    // BrowserTabFragment is current.
                    browserTabFragment6.showStartPage();
                    View view3 = browserActivity.urlBarContainer;
                    if (view3 != null) {
                        view3.setVisibility(8);
                        Log.d("BrowserActivity", "forceHideUrlBarContainer: URL bar forced GONE");
                        break;
                    }
                }
                break;
            case 17:
                int i20 = BrowserActivity.DEFAULT_TAB_INDEX;
                // The fragment container is made visible and the main layout hidden before
                // GamesFragment is committed into it.
                browserActivity.findViewById(R.id.fragment_container).setVisibility(0);
                browserActivity.findViewById(R.id.main).setVisibility(8);
                FragmentManager supportFragmentManager = browserActivity.getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, new GamesFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case 18:
                int i21 = BrowserActivity.DEFAULT_TAB_INDEX;
                String currentUrl2 = browserActivity.getCurrentUrl();
                // A null or empty URL copies nothing. The toast appears only if the clipboard
                // service is available.
                if (currentUrl2 != null && !currentUrl2.isEmpty()) {
                    ClipboardManager clipboardManager = (ClipboardManager) browserActivity.getSystemService("clipboard");
                    ClipData newPlainText = ClipData.newPlainText("URL", currentUrl2);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(newPlainText);
                        Toast.makeText(browserActivity, "URL copied to clipboard", 0).show();
                        break;
                    }
                }
                break;
            case 19:
                int i22 = BrowserActivity.DEFAULT_TAB_INDEX;
                String currentUrl3 = browserActivity.getCurrentUrl();
                if (currentUrl3 != null && !currentUrl3.isEmpty()) {
                    // Puts the current URL into the editor with the cursor at its end, brings up
                    // the keyboard and hides the title text.
                    TextView textView2 = browserActivity.urlEditText;
                    if (textView2 != null) {
                        textView2.setText(currentUrl3);
                        browserActivity.urlEditText.setVisibility(0);
                        browserActivity.urlEditText.requestFocus();
                        EditText editText2 = browserActivity.urlEditText;
                        if (editText2 != null) {
                            editText2.setSelection(currentUrl3.length());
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
                int i23 = BrowserActivity.DEFAULT_TAB_INDEX;
                browserActivity.getClass();
                Toast.makeText(browserActivity, "Background play toggle feature coming soon", 0).show();
                break;
        }
    }
}
