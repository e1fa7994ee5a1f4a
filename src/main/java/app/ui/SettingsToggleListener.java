package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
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
    public final Object target;

    public SettingsToggleListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ListenerTarget listener = (ListenerTarget) obj;
                int i2 = listener.mode;
                SettingsFragment settingsFragment = listener.owner;
                // Each write uses apply(), which updates the in-memory values at once.
                // refreshBrowserSettings therefore sees the new state before the disk write
                // finishes.
                switch (i2) {
                    case 0:
                        settingsFragment.preferences.prefs.edit().putBoolean("cookies_enabled", z).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    case 1:
                        settingsFragment.preferences.prefs.edit().putBoolean("cache_enabled", z).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    case 2:
                        AdBlocker adBlocker = AdBlocker.getInstance(settingsFragment.getContext());
                        // The shared AdBlocker's in-memory flag is set as well as the stored one,
                        // so the change applies without rereading preferences.
                        adBlocker.enabled = z;
                        ((SharedPreferences) adBlocker.prefs).edit().putBoolean("ad_blocker_enabled", z).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    case 3:
                        settingsFragment.preferences.prefs.edit().putBoolean("block_popups", z).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    case 4:
                        settingsFragment.preferences.prefs.edit().putBoolean("do_not_track", z).apply();
                        Toast.makeText(settingsFragment.getContext(), "Do Not Track " + (z ? "enabled" : "disabled"), 0).show();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    case 5:
                        // This delegates with a null button, so the receiving listener must rely
                        // on z alone.
                        settingsFragment.settingsListener.onCheckedChanged(null, z);
                        return;
                    case 6:
                        settingsFragment.preferences.prefs.edit().putBoolean("javascript_enabled", z).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                    // Mode 7 and any mode not listed store images_enabled.
                    default:
                        settingsFragment.preferences.prefs.edit().putBoolean("images_enabled", z).apply();
                        settingsFragment.refreshBrowserSettings();
                        return;
                }
            case 1:
                SettingsFragment settingsFragment2 = (SettingsFragment) obj;
                boolean isPrivate = false;
                // A tab counts as private only when the active adapter is the very same instance
                // as the private adapter.
                if ((settingsFragment2.getActivity() instanceof BrowserActivity) && ((BrowserActivity) settingsFragment2.getActivity()).activeTabAdapter == ((BrowserActivity) settingsFragment2.getActivity()).privateTabAdapter) {
                    isPrivate = true;
                }
                // Turning dark mode off in a private tab is refused: nothing is stored and the
                // switch is set back on.
                if (!z && isPrivate) {
                    Toast.makeText(settingsFragment2.getContext(), "Dark mode is always on in private tabs", 0).show();
                    CompoundButton darkModeSwitch = settingsFragment2.darkModeSwitch;
                    if (darkModeSwitch != null) {
                        // The listener is detached while the switch is reset, so setChecked(true)
                        // does not run this handler again. settingsListener is attached
                        // afterwards.
                        darkModeSwitch.setOnCheckedChangeListener(null);
                        settingsFragment2.darkModeSwitch.setChecked(true);
                        settingsFragment2.darkModeSwitch.setOnCheckedChangeListener(settingsFragment2.settingsListener);
                        return;
                    }
                    return;
                }
                settingsFragment2.preferences.prefs.edit().putBoolean("dark_mode_enabled", z).apply();
                // 2 forces night mode and 1 forces day mode, regardless of the system setting.
                AppCompatDelegate.setDefaultNightMode(z ? 2 : 1);
                if (settingsFragment2.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) settingsFragment2.getActivity()).applyTheme();
                }
                // Views already on screen keep their old colors, so they are repainted here one by
                // one. This is skipped when there is no context or root view.
                if (settingsFragment2.getContext() != null && settingsFragment2.rootView != null) {
                    Context themedContext = androidx.emoji2.text.ContextHelper.palette(settingsFragment2.getContext()).themedContext();
                    int backgroundColor = ContextCompat.getColor(themedContext, R.color.background_primary);
                    int secondaryBackgroundColor = ContextCompat.getColor(themedContext, R.color.background_secondary);
                    int headerColor = ContextCompat.getColor(themedContext, R.color.header_color);
                    int textPrimary = ContextCompat.getColor(themedContext, R.color.text_primary);
                    int textSecondary = ContextCompat.getColor(themedContext, R.color.text_secondary);
                    int dividerColor = ContextCompat.getColor(themedContext, R.color.divider_color);
                    settingsFragment2.rootView.setBackgroundColor(secondaryBackgroundColor);
                    View view = settingsFragment2.settingsHeader;
                    if (view != null) {
                        view.setBackgroundColor(headerColor);
                        ImageView imageView = settingsFragment2.backButton;
                        if (imageView != null) {
                            imageView.setColorFilter(textPrimary);
                        }
                        TextView textView = settingsFragment2.headerTitle;
                        if (textView != null) {
                            textView.setTextColor(textPrimary);
                        }
                    }
                    if (settingsFragment2.settingsContainer != null) {
                        for (int i3 = 0; i3 < settingsFragment2.settingsContainer.getChildCount(); i3++) {
                            View child = settingsFragment2.settingsContainer.getChildAt(i3);
                            // Direct TextView children get the section colors and LinearLayouts
                            // get the row colors. Other child types are left as they are.
                            if (child instanceof TextView) {
                                child.setBackgroundColor(secondaryBackgroundColor);
                                ((TextView) child).setTextColor(textSecondary);
                            } else if (child instanceof LinearLayout) {
                                child.setBackgroundColor(backgroundColor);
                                ViewGroup row = (LinearLayout) child;
                                for (int childIndex = 0; childIndex < row.getChildCount(); childIndex++) {
                                    View elem = row.getChildAt(childIndex);
                                    // Order matters: Switch is itself a TextView, so the Switch
                                    // test must come before the TextView test or switches would
                                    // only have their text recolored.
                                    if (elem instanceof ImageView) {
                                        ((ImageView) elem).setColorFilter(textPrimary);
                                    } else if (elem instanceof LinearLayout) {
                                        ViewGroup subRow = (LinearLayout) elem;
                                        // In a nested column the child at index 0 gets the primary
                                        // text color and every later TextView the secondary one.
                                        int colorIndex = 0;
                                        while (colorIndex < subRow.getChildCount()) {
                                            View subElem = subRow.getChildAt(colorIndex);
                                            if (subElem instanceof TextView) {
                                                ((TextView) subElem).setTextColor(colorIndex == 0 ? textPrimary : textSecondary);
                                            }
                                            colorIndex++;
                                        }
                                    } else if (elem instanceof Switch) {
                                        Switch switchView = (Switch) elem;
                                        // A ColorStateList uses the first state set that matches.
                                        // The second set is the negation of the first, so each
                                        // switch state maps to exactly one color. Thumb and track
                                        // share the list.
                                        ColorStateList c = new ColorStateList(new int[][]{new int[]{16842912}, new int[]{-16842912}}, new int[]{ContextCompat.getColor(themedContext, R.color.toggle_color), ContextCompat.getColor(themedContext, R.color.toggle_none_color)});
                                        switchView.setThumbTintList(c);
                                        switchView.setTrackTintList(c);
                                    } else if (elem instanceof TextView) {
                                        ((TextView) elem).setTextColor(textSecondary);
                                    }
                                }
                            }
                        }
                    }
                    View view2 = settingsFragment2.clearDataSetting;
                    if (view2 != null) {
                        view2.setBackgroundColor(backgroundColor);
                        // LinearLayout rows get primary-colored icons and text, and children that
                        // are not view groups get the divider color. Other view groups are
                        // skipped.
                        for (int i5 = 0; i5 < settingsFragment2.clearDataSetting.getChildCount(); i5++) {
                            View child2 = settingsFragment2.clearDataSetting.getChildAt(i5);
                            if (child2 instanceof LinearLayout) {
                                ViewGroup row2 = (LinearLayout) child2;
                                for (int j = 0; j < row2.getChildCount(); j++) {
                                    View elem2 = row2.getChildAt(j);
                                    if (elem2 instanceof ImageView) {
                                        ((ImageView) elem2).setColorFilter(textPrimary);
                                    } else if (elem2 instanceof TextView) {
                                        ((TextView) elem2).setTextColor(textPrimary);
                                    }
                                }
                            } else if (child2 != null && !(child2 instanceof ViewGroup)) {
                                child2.setBackgroundColor(dividerColor);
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
