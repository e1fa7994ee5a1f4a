/*
 * Handles checked changes of the settings switches. For kind 0 it stores the new state under the
 * preference key picked by the target's mode and asks the fragment to refresh browser settings;
 * the ad blocker toggle also updates the live blocker. For kind 1 it switches dark mode: it
 * refuses turning it off in a private tab, otherwise stores the flag, sets the app-wide night mode
 * and asks the activity to reapply its theme. It then recolours the settings views already built
 * by walking their child trees. Any other kind does nothing.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import app.adblock.AdBlocker;

/**
 * One listener is shared by many switches, and kind decides how target is cast: 0 a ListenerTarget
 * whose mode picks the preference, 1 the SettingsFragment for dark mode. A target that does not
 * match throws ClassCastException.
 */
public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    /**
     * Cast on each change rather than at construction, so a mismatched target only fails when the
     * switch is toggled.
     */
    public final Object target;

    public SettingsToggleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 0:
                // Every inner branch ends in return, so case 0 never falls through into the dark
                // mode case.
                ListenerTarget listener = (ListenerTarget) target;
                int mode = listener.mode;
                SettingsFragment settingsFragment = listener.owner;
                switch (mode) {
                    case 0:
                        settingsFragment.preferences.prefs.edit().putBoolean("cookies_enabled", isChecked).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    case 1:
                        settingsFragment.preferences.prefs.edit().putBoolean("cache_enabled", isChecked).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    case 2:
                        AdBlocker adBlocker = AdBlocker.getInstance(settingsFragment.getContext());
                        // The ad blocker keeps its own flag and preferences, so both the live
                        // instance and its stored value are set before the refresh.
                        adBlocker.enabled = isChecked;
                        adBlocker.prefs.edit().putBoolean("ad_blocker_enabled", isChecked).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    case 3:
                        settingsFragment.preferences.prefs.edit().putBoolean("block_popups", isChecked).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    case 4:
                        settingsFragment.preferences.prefs.edit().putBoolean("do_not_track", isChecked).apply();
                        // Unlike the other toggles this one also confirms the new state with a
                        // short toast, for example "Do Not Track enabled".
                        Toast.makeText(settingsFragment.getContext(), "Do Not Track " + (isChecked ? "enabled" : "disabled"), Toast.LENGTH_SHORT).show();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    case 5:
                        // This delegates with a null button, so the receiving listener must rely
                        // on isChecked alone.
                        settingsFragment.settingsListener.onCheckedChanged(null, isChecked);
                        return;
                    case 6:
                        settingsFragment.preferences.prefs.edit().putBoolean("javascript_enabled", isChecked).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    // Every mode outside 0 to 6 lands here and writes images_enabled.
                    default:
                        settingsFragment.preferences.prefs.edit().putBoolean("images_enabled", isChecked).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                }
            case 1:
                SettingsFragment fragment = (SettingsFragment) target;
                boolean isPrivate = false;
                // Private mode is found by identity: the active adapter must be the very same
                // object as the private one.
                if ((fragment.getActivity() instanceof BrowserActivity) && ((BrowserActivity) fragment.getActivity()).activeTabAdapter == ((BrowserActivity) fragment.getActivity()).privateTabAdapter) {
                    isPrivate = true;
                }
                // Only turning dark mode off is blocked in a private tab; turning it on there goes
                // through normally.
                if (!isChecked && isPrivate) {
                    Toast.makeText(fragment.getContext(), "Dark mode is always on in private tabs", Toast.LENGTH_SHORT).show();
                    CompoundButton darkModeSwitch = fragment.darkModeSwitch;
                    if (darkModeSwitch != null) {
                        // The listener is removed before forcing the switch back on, so
                        // setChecked(true) does not call back into this handler; afterwards the
                        // fragment's settingsListener is attached again.
                        darkModeSwitch.setOnCheckedChangeListener(null);
                        fragment.darkModeSwitch.setChecked(true);
                        fragment.darkModeSwitch.setOnCheckedChangeListener(fragment.settingsListener);
                        return;
                    }
                    return;
                }
                // The flag is stored and the night mode and activity theme are updated before any
                // view is recoloured.
                fragment.preferences.prefs.edit().putBoolean("dark_mode_enabled", isChecked).apply();
                AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                if (fragment.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) fragment.getActivity()).applyTheme();
                }
                // If the fragment has no context or root view, the mode change still takes effect
                // but no view is recoloured.
                if (fragment.getContext() != null && fragment.rootView != null) {
                    // All colours below are read from this themed context, not from the fragment's
                    // own context.
                    Context themedContext = androidx.emoji2.text.ContextHelper.palette(fragment.getContext()).themedContext();
                    int backgroundColor = ContextCompat.getColor(themedContext, R.color.background_primary);
                    int secondaryBackgroundColor = ContextCompat.getColor(themedContext, R.color.background_secondary);
                    int headerColor = ContextCompat.getColor(themedContext, R.color.header_color);
                    int textPrimary = ContextCompat.getColor(themedContext, R.color.text_primary);
                    int textSecondary = ContextCompat.getColor(themedContext, R.color.text_secondary);
                    int dividerColor = ContextCompat.getColor(themedContext, R.color.divider_color);
                    fragment.rootView.setBackgroundColor(secondaryBackgroundColor);
                    View header = fragment.settingsHeader;
                    if (header != null) {
                        header.setBackgroundColor(headerColor);
                        ImageView backButton = fragment.backButton;
                        if (backButton != null) {
                            backButton.setColorFilter(textPrimary);
                        }
                        TextView headerTitle = fragment.headerTitle;
                        if (headerTitle != null) {
                            headerTitle.setTextColor(textPrimary);
                        }
                    }
                    if (fragment.settingsContainer != null) {
                        // Only the container's children and two levels below them are visited;
                        // deeper views keep their old colours.
                        for (int rowIndex = 0; rowIndex < fragment.settingsContainer.getChildCount(); rowIndex++) {
                            View child = fragment.settingsContainer.getChildAt(rowIndex);
                            // A TextView directly in the container gets the secondary background
                            // and secondary text, while a LinearLayout row gets the primary
                            // background and its children are styled by type.
                            if (child instanceof TextView) {
                                child.setBackgroundColor(secondaryBackgroundColor);
                                ((TextView) child).setTextColor(textSecondary);
                            } else if (child instanceof LinearLayout) {
                                child.setBackgroundColor(backgroundColor);
                                ViewGroup row = (LinearLayout) child;
                                for (int childIndex = 0; childIndex < row.getChildCount(); childIndex++) {
                                    View elem = row.getChildAt(childIndex);
                                    // The order of these checks matters: Switch is a subclass of
                                    // TextView, so it must be tested before the TextView branch,
                                    // or switches would only get a text colour.
                                    if (elem instanceof ImageView) {
                                        ((ImageView) elem).setColorFilter(textPrimary);
                                    } else if (elem instanceof LinearLayout) {
                                        ViewGroup subRow = (LinearLayout) elem;
                                        int colorIndex = 0;
                                        // Colour follows the child's position, not its type order:
                                        // a TextView at index 0 gets the primary colour and one at
                                        // index 1 or later the secondary.
                                        while (colorIndex < subRow.getChildCount()) {
                                            View subElem = subRow.getChildAt(colorIndex);
                                            if (subElem instanceof TextView) {
                                                ((TextView) subElem).setTextColor(colorIndex == 0 ? textPrimary : textSecondary);
                                            }
                                            colorIndex++;
                                        }
                                    } else if (elem instanceof Switch) {
                                        Switch switchView = (Switch) elem;
                                        // The first matching state wins: a checked switch uses
                                        // toggle_color, and the negative state_checked entry gives
                                        // unchecked switches toggle_none_color.
                                        ColorStateList toggleColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}}, new int[]{ContextCompat.getColor(themedContext, R.color.toggle_color), ContextCompat.getColor(themedContext, R.color.toggle_none_color)});
                                        switchView.setThumbTintList(toggleColors);
                                        switchView.setTrackTintList(toggleColors);
                                    } else if (elem instanceof TextView) {
                                        ((TextView) elem).setTextColor(textSecondary);
                                    }
                                }
                            }
                        }
                    }
                    // The clear data row is styled on its own, and its texts get the primary
                    // colour, not the secondary one used for trailing texts above.
                    View clearDataRow = fragment.clearDataSetting;
                    if (clearDataRow != null) {
                        clearDataRow.setBackgroundColor(backgroundColor);
                        for (int rowIndex = 0; rowIndex < fragment.clearDataSetting.getChildCount(); rowIndex++) {
                            View clearChild = fragment.clearDataSetting.getChildAt(rowIndex);
                            if (clearChild instanceof LinearLayout) {
                                ViewGroup clearRow = (LinearLayout) clearChild;
                                for (int j = 0; j < clearRow.getChildCount(); j++) {
                                    View clearElem = clearRow.getChildAt(j);
                                    if (clearElem instanceof ImageView) {
                                        ((ImageView) clearElem).setColorFilter(textPrimary);
                                    } else if (clearElem instanceof TextView) {
                                        ((TextView) clearElem).setTextColor(textPrimary);
                                    }
                                }
                            } else if (clearChild != null && !(clearChild instanceof ViewGroup)) {
                                clearChild.setBackgroundColor(dividerColor);
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
