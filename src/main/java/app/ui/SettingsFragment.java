/*
 * onCreateView builds the screen. It creates the preference holder and icon loader, finds the
 * views, sets each switch from stored values, and attaches the listeners. Each switch gets its own
 * kind-0 SettingsToggleListener wrapping a ListenerTarget with its index, while settingsListener
 * is a separate kind-1 listener. The rows open their dialogs through SettingsClickListener and
 * SettingsPopupTask modes, and refreshBrowserSettings passes changes on to the hosting
 * BrowserActivity.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adblock.AdBlocker;
import app.adblock.BitmapUtils;
import app.adblock.PreferenceHolder;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

/**
 * Settings screen: the browser toggles (stored in "BrowserSettings", the ad blocker in its own
 * preferences), text size, search engine, default browser, about and clear browsing data.
 */
public class SettingsFragment extends Fragment {
    // Switch ids in the order of ListenerTarget's modes; mode 5 (dark mode) hands on to settingsListener.
    private static final int[] SWITCHES = {R.id.switch_cookies, R.id.switch_cache, R.id.switch_ad_blocker,
            R.id.switch_block_popups, R.id.switch_do_not_track, R.id.switch_dark_mode, R.id.switch_javascript,
            R.id.switch_images};

    public PreferenceHolder preferences;
    // Loads the search engines' icons for the engine popup.
    public BitmapUtils iconLoader;
    public CompoundButton.OnCheckedChangeListener settingsListener;
    public CompoundButton darkModeSwitch;
    public View rootView;
    public View settingsHeader;
    public ImageView backButton;
    public TextView headerTitle;
    public ViewGroup settingsContainer;
    public ViewGroup clearDataSetting;
    public ViewGroup searchEngineRow;
    public TextView searchEngineValue;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The holder and loader are created again each time the view is built, so they belong to
        // the current view.
        preferences = new PreferenceHolder(getContext());
        iconLoader = new BitmapUtils(getContext());
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        settingsHeader = rootView.findViewById(R.id.settings_header);
        backButton = rootView.findViewById(R.id.btn_back);
        headerTitle = rootView.findViewById(R.id.header_title);
        settingsContainer = rootView.findViewById(R.id.settings_container);
        clearDataSetting = rootView.findViewById(R.id.clear_data_setting);
        searchEngineRow = rootView.findViewById(R.id.search_engine_row);
        searchEngineValue = rootView.findViewById(R.id.search_engine_value);
        darkModeSwitch = rootView.findViewById(R.id.switch_dark_mode);

        SharedPreferences prefs = preferences.prefs;
        // Index i sets the switch SWITCHES[i], so both arrays must keep the same order. Index 2
        // comes from AdBlocker's enabled flag rather than prefs. Cookies, cache, JavaScript and
        // images default to on; the others default to off.
        boolean[] checked = {prefs.getBoolean("cookies_enabled", true), prefs.getBoolean("cache_enabled", true),
                AdBlocker.getInstance(getContext()).enabled, prefs.getBoolean("block_popups", false),
                prefs.getBoolean("do_not_track", false), prefs.getBoolean("dark_mode_enabled", false),
                prefs.getBoolean("javascript_enabled", true), prefs.getBoolean("images_enabled", true)};
        settingsListener = new SettingsToggleListener(1, this);
        for (int mode = 0; mode < SWITCHES.length; mode++) {
            CompoundButton toggle = rootView.findViewById(SWITCHES[mode]);
            // setChecked runs before the listener is attached, so loading the stored values fires
            // no change callbacks.
            toggle.setChecked(checked[mode]);
            // mode is the shared index into SWITCHES and checked that ListenerTarget receives.
            toggle.setOnCheckedChangeListener(new SettingsToggleListener(0, new ListenerTarget(this, mode)));
        }
        // "Google" is shown when no engine has been saved.
        searchEngineValue.setText(prefs.getString("search_engine", "Google"));

        backButton.setOnClickListener(new SettingsClickListener(this, 0));
        clearDataSetting.setOnClickListener(new SettingsClickListener(this, 1));
        rootView.findViewById(R.id.about_row).setOnClickListener(new SettingsClickListener(this, 2));
        rootView.findViewById(R.id.default_browser_row).setOnClickListener(new SettingsClickListener(this, 3));
        // Text size and search engine run their popup task synchronously on the click.
        rootView.findViewById(R.id.text_size_row).setOnClickListener(v -> new SettingsPopupTask(this, 0).run());
        searchEngineRow.setOnClickListener(v -> new SettingsPopupTask(this, 1).run());
        return rootView;
    }

    /** Applies the stored settings to the open tabs' web views. */
    public final void refreshBrowserSettings() {
        // This does nothing when the fragment is detached or hosted elsewhere, because getActivity
        // is then null or another type.
        if (getActivity() instanceof BrowserActivity) {
            ((BrowserActivity) getActivity()).refreshWebViewSettings();
        }
    }

    public final int dp(int value) {
        // Converts dp to pixels with the display density, rounded: 8 dp at density 2.75 gives 22
        // px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
