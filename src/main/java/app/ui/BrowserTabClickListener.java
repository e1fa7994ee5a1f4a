package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.browser.actions.SuggestionsAdapter;
import app.browser.ui.ActionClickListener;
import app.browser.ui.BrowserCallbacks;
import app.browser.ui.DeferredUpdateRunnable;
import app.browser.ui.MultiActionClickListener;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

/**
 * One click handler shared by many tab-page controls. The mode chosen at construction decides the
 * action, so renumbering a case changes what an already-registered control does. Any mode above 10
 * falls to the default branch.
 */
public final class BrowserTabClickListener implements View.OnClickListener {
    public final int mode;
    public final BrowserTabFragment fragment;
    public BrowserTabClickListener(BrowserTabFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // While translationLocked is set, a search-bar tap does nothing. Mode 1 sets the
                // lock as the search overlay opens, so a second tap cannot start the opening
                // again.
                if (!this.fragment.translationLocked && this.fragment.searchBarContainer != null) {
                    this.fragment.searchBarContainer.performClick();
                    return;
                }
                return;
            case 1:
                final BrowserTabFragment fragment = this.fragment;
                // The lock is set first so that taps arriving during the rest of this setup are
                // ignored.
                fragment.translationLocked = true;
                if (fragment.startPageScrollView != null) {
                    fragment.startPageScrollView.animate().alpha(0).setDuration(300).start();
                }

                // Resets the clicked view to its resting position, so a half-run slide animation
                // does not leave it offset under the overlay.
                view.clearAnimation();
                view.setTranslationY(0);

                if (fragment.getActivity() instanceof BrowserActivity) {
                    final BrowserActivity browserActivity = (BrowserActivity) fragment.getActivity();
                    browserActivity.showSearchOverlay(null, false, false);

                    if (fragment.suggestionsList != null) {
                        // A new vertical manager is set on every open.
                        fragment.suggestionsList.setLayoutManager(new LinearLayoutManager(fragment.getContext()));

                        // Create the suggestions adapter on first use
                        if (browserActivity.suggestionsAdapter == null) {
                            browserActivity.suggestionsAdapter = new SuggestionsAdapter(
                                browserActivity.suggestionItems,
                                new BrowserCallbacks(browserActivity, 12)
                            );
                            browserActivity.suggestionsAdapter.notifyDataSetChanged();
                            browserActivity.suggestionsAdapter.removeListener = new BrowserCallbacks(browserActivity, 13);
                        }

                        browserActivity.suggestionsAdapter.notifyDataSetChanged();
                        SuggestionsAdapter adapter = browserActivity.suggestionsAdapter;
                        // The adapter lives on the activity and can be shared between tabs. The
                        // fill listener is therefore replaced on every open so it writes into this
                        // fragment's search input.
                        adapter.fillListener = new SearchCallback(fragment, 2);
                        fragment.suggestionsList.setAdapter(adapter);
                    }
                }

                if (fragment.searchOverlayContent != null) {
                    // 0 is View.VISIBLE and 8 is View.GONE, here and below.
                    fragment.searchOverlayContent.setVisibility(0);
                }

                if (fragment.getActivity() instanceof BrowserActivity) {
                    final BrowserActivity browserActivity = (BrowserActivity) fragment.getActivity();
                    browserActivity.runOnUiThread(new DeferredUpdateRunnable(browserActivity, false, 0));
                }

                // Private tabs never reload or show search history. The list is hidden instead, so
                // it cannot show entries left from a normal tab.
                if (!fragment.isPrivate) {
                    fragment.reloadSearchHistory();
                    if (fragment.searchHistoryList != null) {
                        fragment.searchHistoryList.setVisibility(0);
                        Log.d("BrowserTabFragment", "Search history RecyclerView set to VISIBLE");
                    } else {
                        Log.d("BrowserTabFragment", "searchHistoryRecycler is NULL!");
                    }
                } else {
                    if (fragment.searchHistoryList != null) {
                        fragment.searchHistoryList.setVisibility(8);
                    }
                    Log.d("BrowserTabFragment", "Private mode - search history hidden");
                }

                // The overlay always opens with the suggestions list hidden, in both private and
                // normal tabs.
                if (fragment.suggestionsList != null) {
                    fragment.suggestionsList.setVisibility(8);
                }
                if (fragment.cancelSearchButton != null) {
                    fragment.cancelSearchButton.setVisibility(0);
                }

                if (fragment.searchInput != null) {
                    // Text is cleared only when no search is active, so a query in progress
                    // survives reopening the overlay.
                    if (!fragment.searchModeActive) {
                        fragment.searchInput.setText("");
                    }

                    // The focus flags are set before requestFocus, because requestFocus has no
                    // effect on a view that is not focusable.
                    fragment.searchInput.setFocusable(true);
                    fragment.searchInput.setFocusableInTouchMode(true);
                    fragment.searchInput.setClickable(true);
                    fragment.searchInput.setCursorVisible(true);
                    fragment.searchInput.requestFocus();

                    // The keyboard is shown 100 ms later through BrowserTabRunnable mode 0, after
                    // focus has been taken.
                    fragment.searchInput.postDelayed(new BrowserTabRunnable(fragment, 0), 100);
                    return;
                }
                return;
            case 2:
                if (this.fragment.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) this.fragment.getActivity()).openBookmarks();
                    return;
                }
                return;
            case 3:
                if (this.fragment.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) this.fragment.getActivity()).openHistory();
                    return;
                }
                return;
            case 4:
                if (this.fragment.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) this.fragment.getActivity()).openSettings();
                    return;
                }
                return;
            case 5:
                if (this.fragment.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) this.fragment.getActivity()).openDownloads();
                    return;
                }
                return;
            case 6:
                // The home action always loads this fixed URL, in the same way as typed input.
                this.fragment.loadUrlOrSearch("https://home.example");
                return;
            case 7:
                if (this.fragment.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) this.fragment.getActivity()).showSearchEngineSelectionDialog(view);
                    return;
                }
                return;
            case 8:
                if (this.fragment.getContext() != null) {
                    final Context ctx = this.fragment.getContext();

                    // The sheet takes the theme's bottomSheetDialogTheme, or the light design theme
                    final BottomSheetDialog dialog = new BottomSheetDialog(ctx);

                    final View sheetView = LayoutInflater.from(this.fragment.getContext()).inflate(R.layout.dialog_clear_data, null);
                    dialog.setContentView(sheetView);

                    // Only a private tab rewrites the title and description. A normal tab keeps
                    // the layout's own text.
                    if (this.fragment.isPrivate) {
                        TextView titleView = (TextView) sheetView.findViewById(R.id.tv_clear_title);
                        TextView descView = (TextView) sheetView.findViewById(R.id.tv_clear_desc);

                        if (titleView != null) {
                            titleView.setText("Clear Private Tabs and Data");
                        }
                        if (descView != null) {
                            descView.setText("Close all private tabs and clear session data");
                        }
                    }

                    final View btnClear = sheetView.findViewById(R.id.action_clear_tabs_data);
                    final View btnCancel = sheetView.findViewById(R.id.action_cancel_clear);

                    if (btnClear != null) {
                        // The clear listener gets the dialog and the originally clicked view, not
                        // the sheet button.
                        final MultiActionClickListener listener = new MultiActionClickListener(this.fragment, dialog, view, 1);
                        btnClear.setOnClickListener(listener);
                    }

                    if (btnCancel != null) {
                        final ActionClickListener cancelListener = new ActionClickListener(5, dialog);
                        btnCancel.setOnClickListener(cancelListener);
                    }

                    // The sheet is shown only after both buttons are wired. A button missing from
                    // the layout is skipped.
                    dialog.show();
                    return;
                }
                return;
            case 9:
                // In a private tab this button does nothing, and no new tab is opened.
                if (!this.fragment.isPrivate && (this.fragment.getActivity() instanceof BrowserActivity)) {
                    final BrowserActivity browserActivity2 = (BrowserActivity) this.fragment.getActivity();
                    // The new tab starts blank and is marked "start_page". The activity then
                    // switches to the browser view.
                    browserActivity2.addNewTab("about:blank", "start_page", true);
                    browserActivity2.showBrowserView();

                    if (browserActivity2.tabOverviewContainer != null) {
                        browserActivity2.tabOverviewContainer.setVisibility(8);
                    }

                    if (browserActivity2.activePager != null) {
                        // The pager may have been left mid-animation by the tab overview.
                        // Cancelling the animation and restoring alpha, scale and translation to
                        // 1, 1, 1, 0, 0 guarantees it is shown full size.
                        browserActivity2.activePager.animate().cancel();
                        browserActivity2.activePager.clearAnimation();
                        browserActivity2.activePager.setAlpha(1.0f);
                        browserActivity2.activePager.setScaleX(1.0f);
                        browserActivity2.activePager.setScaleY(1.0f);
                        browserActivity2.activePager.setTranslationX(0);
                        browserActivity2.activePager.setTranslationY(0);
                        browserActivity2.activePager.setVisibility(0);
                    }

                    browserActivity2.updateUrlBarVisibility(null, true);
                    if (browserActivity2.urlBarContainer != null) {
                        // The URL bar is forced fully opaque in case a fade left it partly
                        // transparent.
                        browserActivity2.urlBarContainer.setAlpha(1.0f);
                    }
                    return;
                }
                return;
            case 10:
                if (this.fragment.getActivity() instanceof BrowserActivity) {
                    ((BrowserActivity) this.fragment.getActivity()).hideSearchOverlay();
                    return;
                }
                return;
            default:
                // The default action clears the search text. It does nothing if the input is not
                // bound.
                if (this.fragment.searchInput != null) {
                    this.fragment.searchInput.setText("");
                    return;
                }
                return;
        }
    }
}
