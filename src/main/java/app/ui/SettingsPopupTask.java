/*
 * Opens one of two settings pickers chosen by action. Action 0 shows a single-choice dialog of
 * text zoom levels with the stored level preselected, passing the value and label arrays to a
 * DialogClickListener. Any other action builds a rounded popup with one row per search engine,
 * marks the stored engine with a checkmark, gives each row its own MultiActionClickListener and
 * shows the popup below the search engine row. If that row is absent, nothing is shown.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adblock.BitmapUtils;
import app.browser.ui.MultiActionClickListener;

import com.evvivel.mini.R;

public final class SettingsPopupTask implements Runnable {
    /**
     * 0 shows the text size dialog; any other value shows the search engine popup.
     */
    public final int action;
    public final SettingsFragment settings;

    public SettingsPopupTask(SettingsFragment settings, int action) {
        this.action = action;
        this.settings = settings;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (action) {
            case 0:
                // The two arrays are parallel: the label at index i names the value at index i, so
                // they must keep the same length and order.
                final String[] zoomLabels = {"50%", "75%", "100%", "125%", "150%", "175%", "200%"};
                final int[] zoomValues = {50, 75, 100, 125, 150, 175, 200};
                int currentZoom = settings.preferences.prefs.getInt("text_zoom", 100);
                int selectedZoomIndex = 2; // Default to 100%
                // Only an exact match moves the selection: a stored 150 selects index 4, while an
                // unlisted 110 leaves index 2.
                for (int index = 0; index < zoomValues.length; index++) {
                    if (zoomValues[index] == currentZoom) {
                        selectedZoomIndex = index;
                        break;
                    }
                }
                AlertDialog.Builder zoomBuilder = new AlertDialog.Builder(settings.getContext());
                zoomBuilder.setTitle("Text Size");
                zoomBuilder.setSingleChoiceItems(zoomLabels, selectedZoomIndex, new DialogClickListener(settings, zoomValues, zoomLabels, 1));
                // Cancel has no listener, so it only closes the dialog.
                zoomBuilder.setNegativeButton("Cancel", null);
                zoomBuilder.show();
                return;
            default:
                if (settings.searchEngineRow != null) {
                    String[] engines = {"Google", "Bing", "DuckDuckGo", "Yahoo", "Retifo"};
                    // The check further down is exact and case-sensitive, so a stored value must
                    // match one of these names letter for letter to get a checkmark.
                    String currentEngine = settings.preferences.prefs.getString("search_engine", "Google");
                    LinearLayout popupLayout = new LinearLayout(settings.getContext());
                    popupLayout.setOrientation(LinearLayout.VERTICAL);
                    GradientDrawable popupBg = new GradientDrawable();
                    popupBg.setColor(ContextCompat.getColor(settings.getContext(), R.color.background_primary));
                    popupBg.setCornerRadius(settings.dp(16));
                    popupLayout.setBackground(popupBg);
                    popupLayout.setElevation(settings.dp(8));
                    popupLayout.setPadding(0, settings.dp(8), 0, settings.dp(8));
                    // The last argument makes the popup focusable so it takes focus while open;
                    // its width is fixed at 250 dp and its height follows the rows.
                    PopupWindow popupWindow = new PopupWindow(popupLayout, settings.dp(250), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // The window background is transparent so only popupLayout's rounded
                    // GradientDrawable, with its 16 dp corners, is visible.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindow.setElevation(settings.dp(8));
                    popupWindow.setOutsideTouchable(true);
                    for (String engine : engines) {
                        LinearLayout engineRow = new LinearLayout(settings.getContext());
                        engineRow.setOrientation(LinearLayout.HORIZONTAL);
                        engineRow.setGravity(Gravity.CENTER_VERTICAL);
                        engineRow.setPadding(settings.dp(16), settings.dp(12), settings.dp(16), settings.dp(12));
                        TypedValue outValue = new TypedValue();
                        // Resolving selectableItemBackground from the theme gives each row the
                        // platform's standard touch feedback.
                        settings.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        engineRow.setBackgroundResource(outValue.resourceId);
                        ImageView engineIcon = new ImageView(settings.getContext());
                        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(settings.dp(24), settings.dp(24));
                        iconParams.setMargins(0, 0, settings.dp(12), 0);
                        engineRow.addView(engineIcon, iconParams);
                        try {
                            // getClass() throws when iconLoader is null. The catch then leaves
                            // the icon unset and the row is still built.
                            settings.iconLoader.getClass();
                            // The engine's first letter is drawn as the icon before loadIcon is
                            // asked for the real one.
                            engineIcon.setImageBitmap(BitmapUtils.createFallbackIcon(Color.LTGRAY, 64, engine.substring(0, 1)));
                            // The name must be non-empty for substring(0, 1); every name in
                            // engines is.
                            settings.iconLoader.fetchFavicon(engine, new androidx.emoji2.text.ContextHelper(settings, engineIcon, 15, false));
                        } catch (Exception e) {
                        }
                        TextView engineLabel = new TextView(settings.getContext());
                        engineLabel.setText(engine);
                        engineLabel.setTextSize(16.0f);
                        engineLabel.setTextColor(ContextCompat.getColor(settings.getContext(), R.color.text_primary));
                        // A zero width with weight 1 lets the label take all space left after the
                        // icon, which pushes a checkmark to the right edge.
                        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        labelParams.weight = 1.0f;
                        engineRow.addView(engineLabel, labelParams);
                        // Only the row whose name equals the stored engine gets the checkmark; if
                        // none match, no row has one.
                        if (engine.equals(currentEngine)) {
                            TextView checkmark = new TextView(settings.getContext());
                            checkmark.setText("✓");
                            checkmark.setTextSize(18.0f);
                            checkmark.setTypeface(null, Typeface.BOLD);
                            checkmark.setTextColor(-12417548);
                            engineRow.addView(checkmark);
                        }
                        // Each row gets its own listener carrying that row's engine name and the
                        // shared popup.
                        engineRow.setOnClickListener(new MultiActionClickListener(settings, engine, popupWindow, 2));
                        popupLayout.addView(engineRow);
                    }
                    // The popup is anchored to the row's first child when it has one, otherwise to
                    // the row itself, and drops 8 dp below it.
                    View anchor = settings.searchEngineRow;
                    if (anchor != null && settings.searchEngineRow.getChildCount() > 0) {
                        anchor = settings.searchEngineRow.getChildAt(0);
                    }
                    popupWindow.showAsDropDown(anchor, 0, settings.dp(8));
                    return;
                }
                return;
        }
    }
}
