/*
 * Switches the tab switcher between normal and private tabs when a TabLayout tab is selected. Each
 * side toggles its recyclers, holders and pagers and points activePager and activeTabAdapter at
 * its own set, which SearchFocusListener later compares against privateTabAdapter. It also sets
 * the night mode before calling applyTheme. It then paints the status bar and window background in
 * the theme's header colour and sets light or dark status bar icons, through InsetsCompat on API
 * 30 and above and through system UI visibility flags below that.
 */
package app.browser.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.tabs.TabLayout;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import androidx.core.content.ContextCompat;

/**
 * Mode 0: callback is the BrowserActivity, tab position 0 shows normal tabs and 1 private tabs,
 * and other positions do nothing. Any other mode does nothing.
 */
public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    /**
     * Typed as KeyEvent.Callback, which an Activity implements; mode 0 casts it to
     * BrowserActivity, so passing any other kind of callback with mode 0 throws
     * ClassCastException.
     */
    public final KeyEvent.Callback callback;
    public final int mode;

    public TabSelectListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int mode = this.mode;
        KeyEvent.Callback callback = this.callback;
        switch (mode) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) callback;
                int position = tab.getPosition();
                if (position == 0) {
                    // The normal side hides every private view, including the empty state, and
                    // shows only the normal recycler and pager.
                    browserActivity.normalTabRecycler.setVisibility(View.VISIBLE);
                    browserActivity.privateTabHolder.setVisibility(View.GONE);
                    browserActivity.privateEmptyState.setVisibility(View.GONE);
                    browserActivity.privateTabRecycler.setVisibility(View.GONE);
                    browserActivity.privatePager.setVisibility(View.GONE);
                    browserActivity.normalPager.setVisibility(View.VISIBLE);
                    // Other code reads these two fields as the shared switch: after this,
                    // activeTabAdapter no longer equals privateTabAdapter, so the search listeners
                    // treat input as non-private.
                    browserActivity.activePager = browserActivity.normalPager;
                    browserActivity.activeTabAdapter = browserActivity.normalTabAdapter;
                    browserActivity.updateTabCount();
                    SharedPreferences sharedPreferences = browserActivity.getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
                    // The normal side follows the saved preference: dark_mode_enabled set to true
                    // in BrowserSettings gives MODE_NIGHT_YES, while a missing key reads as false
                    // and gives MODE_NIGHT_NO.
                    AppCompatDelegate.setDefaultNightMode(!sharedPreferences.getBoolean("dark_mode_enabled", false) ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
                    browserActivity.applyTheme();
                    // When theme is still null after applyTheme, the normal side skips all status
                    // bar and window colouring, unlike the private side, which falls back to
                    // R.color.header_color.
                    if (browserActivity.theme != null) {
                        Window window = browserActivity.getWindow();
                        // With translucent status cleared as well, setStatusBarColor takes effect.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        browserActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        browserActivity.getWindow().setStatusBarColor(browserActivity.theme.headerColor());
                        browserActivity.getWindow().setBackgroundDrawable(new ColorDrawable(browserActivity.theme.headerColor()));
                        // getInsetsController exists from API 30, so older releases set the same
                        // light status bar bit through the decor view's system UI flags.
                        if (Build.VERSION.SDK_INT >= 30) {
                            WindowInsetsController insetsController = browserActivity.getWindow().getInsetsController();
                            // A dark theme clears the light status bar appearance so light icons
                            // show on the dark header; a light theme sets it so the icons are
                            // dark.
                            if (browserActivity.theme.isDark()) {
                                InsetsCompat.clearLightStatusBars(insetsController);
                            } else {
                                InsetsCompat.setLightStatusBars(insetsController);
                            }
                        } else {
                            View decorView = browserActivity.getWindow().getDecorView();
                            int systemUiVisibility = decorView.getSystemUiVisibility();
                            if (browserActivity.theme.isDark()) {
                                // Clears only the light status bit and keeps other flags.
                                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            } else {
                                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            }
                            decorView.setSystemUiVisibility(systemUiVisibility);
                        }
                    }
                    // updateTabCount runs again after the theme change, then updateUrlBar
                    // refreshes the address bar for the newly active pager.
                    browserActivity.updateTabCount();
                    browserActivity.getCurrentFragment();
                    browserActivity.updateUrlBar();
                    return;
                } else if (position == 1) {
                    browserActivity.normalTabRecycler.setVisibility(View.GONE);
                    browserActivity.privateTabHolder.setVisibility(View.VISIBLE);
                    browserActivity.privateEmptyState.setVisibility(View.VISIBLE);
                    browserActivity.privateTabRecycler.setVisibility(View.VISIBLE);
                    browserActivity.normalPager.setVisibility(View.GONE);
                    browserActivity.privatePager.setVisibility(View.VISIBLE);
                    browserActivity.activePager = browserActivity.privatePager;
                    browserActivity.activeTabAdapter = browserActivity.privateTabAdapter;
                    browserActivity.updateTabCount();
                    // Private tabs always force night mode and ignore the dark_mode_enabled
                    // preference.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    browserActivity.applyTheme();
                    androidx.emoji2.text.ContextHelper currentTheme = browserActivity.theme;
                    // When theme is null, statusBarColor falls back to the header_color resource,
                    // so the private side always paints the status bar.
                    int statusBarColor = currentTheme != null ? currentTheme.headerColor() : ContextCompat.getColor(browserActivity, R.color.header_color);
                    Window window = browserActivity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    browserActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    browserActivity.getWindow().setStatusBarColor(statusBarColor);
                    browserActivity.getWindow().setBackgroundDrawable(new ColorDrawable(statusBarColor));
                    if (Build.VERSION.SDK_INT >= 30) {
                        WindowInsetsController insetsController = browserActivity.getWindow().getInsetsController();
                        androidx.emoji2.text.ContextHelper insetsTheme = browserActivity.theme;
                        // A null theme is treated like isDark() returning false, so the light status
                        // bar is set.
                        if (insetsTheme == null || !insetsTheme.isDark()) {
                            InsetsCompat.setLightStatusBars(insetsController);
                        } else {
                            InsetsCompat.clearLightStatusBars(insetsController);
                        }
                    } else {
                        View decorView = browserActivity.getWindow().getDecorView();
                        int systemUiVisibility = decorView.getSystemUiVisibility();
                        androidx.emoji2.text.ContextHelper flagsTheme = browserActivity.theme;
                        // Below API 30 a null theme is handled the same way as above, so the light
                        // status bar flag is set.
                        if (flagsTheme != null && flagsTheme.isDark()) {
                            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        } else {
                            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        }
                        decorView.setSystemUiVisibility(systemUiVisibility);
                    }
                    browserActivity.updateTabCount();
                    browserActivity.getCurrentFragment();
                    browserActivity.updateUrlBar();
                    // Only the private side calls updateTabSwitcherVisibility after updating the
                    // URL bar.
                    browserActivity.updateTabSwitcherVisibility();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * TabLayout calls onTabReselected instead of onTabSelected when the current tab is tapped
     * again, so a repeat tap does not rerun the switch.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
