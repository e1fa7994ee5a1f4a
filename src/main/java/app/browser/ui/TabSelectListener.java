package app.browser.ui;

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
    public final KeyEvent.Callback callback;
    public final int mode;

    public TabSelectListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tabSelectedEvent) {
        int i = this.mode;
        KeyEvent.Callback callback = this.callback;
        switch (i) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) callback;
                int position = tabSelectedEvent.getPosition();
                if (position == 0) {
                    browserActivity.normalTabRecycler.setVisibility(0);
                    browserActivity.privateTabHolder.setVisibility(View.GONE);
                    browserActivity.privateEmptyState.setVisibility(View.GONE);
                    browserActivity.privateTabRecycler.setVisibility(View.GONE);
                    browserActivity.privatePager.setVisibility(View.GONE);
                    browserActivity.normalPager.setVisibility(View.VISIBLE);
                    // Swap pager and adapter before refreshing counts and theme.
                    // SearchFocusListener compares activeTabAdapter with privateTabAdapter to
                    // detect private mode.
                    browserActivity.activePager = browserActivity.normalPager;
                    browserActivity.activeTabAdapter = browserActivity.normalTabAdapter;
                    browserActivity.updateTabCount();
                    SharedPreferences sharedPreferences = browserActivity.getSharedPreferences("BrowserSettings", 0);
                    // Normal tabs follow the saved preference: dark_mode_enabled true gives 2,
                    // false gives 1. Private tabs always pass 2.
                    AppCompatDelegate.setDefaultNightMode(!sharedPreferences.getBoolean("dark_mode_enabled", false) ? 1 : 2);
                    browserActivity.applyTheme();
                    // Without a theme the normal branch leaves window colors untouched. The
                    // private branch instead falls back to header_color.
                    if (browserActivity.theme != null) {
                        Window window = browserActivity.getWindow();
                        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. With translucent
                        // status cleared as well, setStatusBarColor takes effect.
                        window.addFlags(Integer.MIN_VALUE);
                        browserActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        browserActivity.getWindow().setStatusBarColor(browserActivity.theme.headerColor());
                        browserActivity.getWindow().setBackgroundDrawable(new ColorDrawable(browserActivity.theme.headerColor()));
                        // API 30 and later use the insets controller, and older versions use the
                        // systemUiVisibility bits. Both paths must pick the same appearance.
                        if (Build.VERSION.SDK_INT >= 30) {
                            WindowInsetsController insetsController = browserActivity.getWindow().getInsetsController();
                            if (browserActivity.theme.isDark()) {
                                InsetsCompat.clearLightStatusBars(insetsController);
                            } else {
                                InsetsCompat.setLightStatusBars(insetsController);
                            }
                        } else {
                            View decorView3 = browserActivity.getWindow().getDecorView();
                            int systemUiVisibility = decorView3.getSystemUiVisibility();
                            // 0x2000 is the light status bar flag
                            if (browserActivity.theme.isDark()) {
                                // -0x2001 is ~0x2000, so this clears only the light status bit and
                                // keeps other flags, e.g. 0x2400 becomes 0x0400.
                                systemUiVisibility &= -0x2001;
                            } else {
                                systemUiVisibility |= 0x2000;
                            }
                            decorView3.setSystemUiVisibility(systemUiVisibility);
                        }
                    }
                    browserActivity.updateTabCount();
                    browserActivity.getCurrentFragment();
                    browserActivity.updateUrlBar();
                    return;
                } else if (position == 1) {
                    browserActivity.normalTabRecycler.setVisibility(8);
                    browserActivity.privateTabHolder.setVisibility(0);
                    browserActivity.privateEmptyState.setVisibility(0);
                    browserActivity.privateTabRecycler.setVisibility(0);
                    browserActivity.normalPager.setVisibility(8);
                    browserActivity.privatePager.setVisibility(0);
                    browserActivity.activePager = browserActivity.privatePager;
                    browserActivity.activeTabAdapter = browserActivity.privateTabAdapter;
                    browserActivity.updateTabCount();
                    AppCompatDelegate.setDefaultNightMode(2);
                    browserActivity.applyTheme();
                    androidx.emoji2.text.ContextHelper currentTheme = browserActivity.theme;
                    // Falls back to header_color when theme is null, so private mode always
                    // recolors the window.
                    int statusBarColor = currentTheme != null ? currentTheme.headerColor() : ContextCompat.getColor(browserActivity, R.color.header_color);
                    Window window2 = browserActivity.getWindow();
                    window2.addFlags(Integer.MIN_VALUE);
                    browserActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    browserActivity.getWindow().setStatusBarColor(statusBarColor);
                    browserActivity.getWindow().setBackgroundDrawable(new ColorDrawable(statusBarColor));
                    if (Build.VERSION.SDK_INT >= 30) {
                        WindowInsetsController insetsController3 = browserActivity.getWindow().getInsetsController();
                        androidx.emoji2.text.ContextHelper insetsTheme = browserActivity.theme;
                        // A null theme is treated like isDark() returning false, so the light status
                        // bar is set.
                        if (insetsTheme == null || !insetsTheme.isDark()) {
                            InsetsCompat.setLightStatusBars(insetsController3);
                        } else {
                            InsetsCompat.clearLightStatusBars(insetsController3);
                        }
                    } else {
                        View decorView4 = browserActivity.getWindow().getDecorView();
                        int systemUiVisibility2 = decorView4.getSystemUiVisibility();
                        androidx.emoji2.text.ContextHelper flagsTheme = browserActivity.theme;
                        if (flagsTheme != null && flagsTheme.isDark()) {
                            systemUiVisibility2 &= -0x2001;
                        } else {
                            systemUiVisibility2 |= 0x2000;
                        }
                        decorView4.setSystemUiVisibility(systemUiVisibility2);
                    }
                    browserActivity.updateTabCount();
                    browserActivity.getCurrentFragment();
                    browserActivity.updateUrlBar();
                    browserActivity.updateTabSwitcherVisibility();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
