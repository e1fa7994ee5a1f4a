package app.ui;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adblock.BitmapUtils;
import app.browser.ui.MultiActionClickListener;

import com.evvivel.mini.R;

/**
 * Runs one of two settings pickers: action 0 opens the text-size dialog, and any other action
 * opens the search-engine popup.
 */
public final class SettingsPopupTask implements Runnable {
    public final int action;
    public final SettingsFragment settings;

    public SettingsPopupTask(SettingsFragment settingsFragment, int i) {
        this.action = i;
        this.settings = settingsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        SettingsFragment sf = this.settings;
        switch (i) {
            case 0:
                // zoomLabels and zoomValues are matched by index, here and in DialogClickListener,
                // so they must keep the same length and order.
                final String[] zoomLabels = {"50%", "75%", "100%", "125%", "150%", "175%", "200%"};
                final int[] zoomValues = {50, 75, 100, 125, 150, 175, 200};
                int currentZoom = sf.preferences.prefs.getInt("text_zoom", 100);
                // A stored zoom that is not in the list, such as 110, leaves 100% highlighted
                // without changing the stored value.
                int selectedZoomIndex = 2; // Default to 100%
                for (int i2 = 0; i2 < zoomValues.length; i2++) {
                    if (zoomValues[i2] == currentZoom) {
                        selectedZoomIndex = i2;
                        break;
                    }
                }
                AlertDialog.Builder zoomBuilder = new AlertDialog.Builder(sf.getContext());
                zoomBuilder.setTitle("Text Size");
                zoomBuilder.setSingleChoiceItems(zoomLabels, selectedZoomIndex, new DialogClickListener(sf, zoomValues, zoomLabels, 1));
                zoomBuilder.setNegativeButton("Cancel", null);
                zoomBuilder.show();
                return;
            default:
                // Without the row there is nothing to anchor the popup to, so nothing is shown.
                if (sf.searchEngineRow != null) {
                    String[] engines = {"Google", "Bing", "DuckDuckGo", "Yahoo", "Retifo"};
                    String currentEngine = sf.preferences.prefs.getString("search_engine", "Google");
                    LinearLayout linearlayout = new LinearLayout(sf.getContext());
                    linearlayout.setOrientation(1);
                    GradientDrawable popupBg = new GradientDrawable();
                    popupBg.setColor(ContextCompat.getColor(sf.getContext(), R.color.background_primary));
                    popupBg.setCornerRadius(sf.dp(16));
                    linearlayout.setBackground(popupBg);
                    linearlayout.setElevation(sf.dp(8));
                    linearlayout.setPadding(0, sf.dp(8), 0, sf.dp(8));
                    // The popup is focusable and 250dp wide, and its height wraps the rows.
                    PopupWindow popupWindow = new PopupWindow(linearlayout, sf.dp(250), -2, true);
                    // A transparent window background lets only the rounded popupBg show.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    popupWindow.setElevation(sf.dp(8));
                    popupWindow.setOutsideTouchable(true);
                    for (String engine : engines) {
                        LinearLayout engineRow = new LinearLayout(sf.getContext());
                        engineRow.setOrientation(0);
                        engineRow.setGravity(16);
                        engineRow.setPadding(sf.dp(16), sf.dp(12), sf.dp(16), sf.dp(12));
                        TypedValue outValue = new TypedValue();
                        sf.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        engineRow.setBackgroundResource(outValue.resourceId);
                        ImageView engineIcon = new ImageView(sf.getContext());
                        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(sf.dp(24), sf.dp(24));
                        iconParams.setMargins(0, 0, sf.dp(12), 0);
                        engineRow.addView(engineIcon, iconParams);
                        try {
                            // getClass() throws when bottomBanner is null. The catch then leaves
                            // the icon unset and the row is still built.
                            sf.bottomBanner.getClass();
                            // The engine's first letter is drawn as the icon before loadIcon is
                            // asked for the real one.
                            engineIcon.setImageBitmap(BitmapUtils.createFallbackIcon(-3355444, 64, engine.substring(0, 1)));
                            sf.bottomBanner.fetchFavicon(engine, new androidx.emoji2.text.ContextHelper(sf, engineIcon, 15, false));
                        } catch (Exception e) {
                        }
                        TextView engineLabel = new TextView(sf.getContext());
                        engineLabel.setText(engine);
                        engineLabel.setTextSize(16.0f);
                        engineLabel.setTextColor(ContextCompat.getColor(sf.getContext(), R.color.text_primary));
                        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, -2);
                        labelParams.weight = 1.0f;
                        engineRow.addView(engineLabel, labelParams);
                        // This is an exact, case-sensitive match. If the stored name matches no
                        // entry, no row gets a checkmark.
                        if (engine.equals(currentEngine)) {
                            TextView checkmark = new TextView(sf.getContext());
                            checkmark.setText("✓");
                            checkmark.setTextSize(18.0f);
                            checkmark.setTypeface(null, 1);
                            checkmark.setTextColor(-12417548);
                            engineRow.addView(checkmark);
                        }
                        engineRow.setOnClickListener(new MultiActionClickListener(sf, engine, popupWindow, 2));
                        linearlayout.addView(engineRow);
                    }
                    // The popup drops down from the row's first child when the row has children,
                    // otherwise from the row itself, 8dp below it.
                    View anchor = sf.searchEngineRow;
                    if (anchor != null && sf.searchEngineRow.getChildCount() > 0) {
                        anchor = sf.searchEngineRow.getChildAt(0);
                    }
                    popupWindow.showAsDropDown(anchor, 0, sf.dp(8));
                    return;
                }
                return;
        }
    }
}
