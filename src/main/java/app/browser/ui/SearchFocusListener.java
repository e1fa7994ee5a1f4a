/*
 * Reacts to focus changes on the browser's text inputs, with the behaviour picked by the mode.
 * Mode 0 swaps the search engine badge and the address bar icon, enters search mode on focus and
 * hides the keyboard on blur. Any other mode shows the search controls and fetches suggestions on
 * focus, or restores the toolbar and posts a delayed follow-up action on blur. Both modes read the
 * activity's shared fields and compare activeTabAdapter with privateTabAdapter to detect private
 * browsing.
 */
package app.browser.ui;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

public final class SearchFocusListener implements View.OnFocusChangeListener {
  public final int mode;
  public final BrowserActivity activity;

  public SearchFocusListener(BrowserActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    switch (this.mode) {
      case 0: {
        // This is a reference comparison: a tab set counts as private only when the active adapter
        // is the very privateTabAdapter instance.
        boolean isPrivate = activity.activeTabAdapter == activity.privateTabAdapter;
        View badgeContainer = activity.findViewById(R.id.search_engine_badge_container);
        if (badgeContainer != null) {
          badgeContainer.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
        ImageView addressBarIcon = activity.addressBarIcon;
        if (addressBarIcon != null) {
          addressBarIcon.setVisibility(!hasFocus ? View.VISIBLE : View.GONE);
        }
        if (hasFocus && !isPrivate) {
          activity.onUrlBarFocused();
        }
        // The searchModeActive check keeps a repeated focus event from entering search mode twice.
        if (hasFocus && !activity.searchModeActive) {
          activity.enterSearchMode(null, true, true);
        } else if (!hasFocus) {
          InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
          if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
          }
        }
        break;
      }
      default:
        if (hasFocus) {
          View searchControls = activity.searchControls;
          if (searchControls != null) {
            searchControls.setVisibility(View.VISIBLE);
          }
          // With an empty input, focus only shows the controls; no suggestions are requested or
          // hidden.
          if (activity.searchInput.getText().length() > 0) {
            String query = activity.searchInput.getText().toString();
            // Private tabs do not request suggestions
            if (activity.activeTabAdapter == activity.privateTabAdapter) {
              View suggestionsPanel = activity.suggestionsPanel;
              if (suggestionsPanel != null) {
                suggestionsPanel.setVisibility(View.GONE);
              }
            } else {
              activity.suggestionFetcher.fetchSuggestions(query, new BrowserCallbacks(activity, 0));
            }
          }
        } else {
          ImageView closeButton = (ImageView) activity.findViewById(R.id.btn_close_search_browser);
          if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
          }
          View toolbarEndView = activity.toolbarEndView;
          if (toolbarEndView != null) {
            toolbarEndView.setVisibility(View.VISIBLE);
          }
          View toolbarStartView = activity.toolbarStartView;
          if (toolbarStartView != null) {
            toolbarStartView.setVisibility(View.VISIBLE);
          }
          // BrowserActionRunnable with 2 runs 200 ms after the blur, on the looper of the thread
          // that delivered the focus change.
          new Handler().postDelayed(new BrowserActionRunnable(activity, 2), 200L);
        }
        break;
    }
  }
}
