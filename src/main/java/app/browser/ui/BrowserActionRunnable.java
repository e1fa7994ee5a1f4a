/*
 * Runs one of fourteen numbered UI actions on a BrowserActivity, picked by the actionId fixed at
 * construction, so a single Runnable class can be posted or handed to click listeners for many
 * jobs. The cases save tab state, push the bookmarks, history, downloads or settings screen onto
 * the back stack, hide the suggestions or URL bar, show toasts, raise the keyboard, reset the
 * start-page search bar, and queue a DeferredUpdateRunnable. Ids with no case fall to the default,
 * which saves tab state.
 */
package app.browser.ui;

import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.BrowserUtils;
import app.ui.BookmarksFragment;
import app.ui.BrowserTabFragment;
import app.ui.DownloadsFragment;
import app.ui.HistoryFragment;
import app.ui.SettingsFragment;
import com.evvivel.mini.activity.BrowserActivity;

public final class BrowserActionRunnable implements Runnable {
    /**
     * Chooses the case in run(); any value without a case takes the default.
     */
    public final int actionId;
    public final BrowserActivity activity;
    public BrowserActionRunnable(BrowserActivity activity, int actionId){
        this.actionId = actionId;
        this.activity = activity;
    };

    @Override
    public final void run() {
        int actionId = this.actionId;
        BrowserActivity activity = this.activity;
        switch (actionId) {

            case 0:
                int i = BrowserActivity.DEFAULT_TAB_INDEX;
                // Does the same work as the default branch, apart from the log line.
                activity.saveTabsState();
                Log.d("BrowserActivity", "createFreshTabAfterLastTabClosed: Tabs state saved");
                break;

            case 1:
                i = BrowserActivity.DEFAULT_TAB_INDEX;
                BookmarksFragment bookmarksFragment = new BookmarksFragment();

                // getClass() only forces a NullPointerException if getSupportFragmentManager() returned null, before any
                // transaction is built. Bookmarks, history, downloads and settings share this
                // pattern and differ only in fragment and tag string.
                androidx.fragment.app.FragmentManager bookmarksManager = activity.getSupportFragmentManager();
                bookmarksManager.getClass();
                androidx.fragment.app.FragmentTransaction bookmarksTransaction = bookmarksManager.beginTransaction();
                // replace swaps out whatever fragment fills fragment_container, and addToBackStack
                // with the tag lets Back pop the bookmarks screen and bring the previous fragment
                // back.
                bookmarksTransaction.replace(com.evvivel.mini.R.id.fragment_container, bookmarksFragment);
                bookmarksTransaction.addToBackStack("bookmarks");
                // commit schedules the transaction to run later, not at once, and throws
                // IllegalStateException if called after the activity's state has been saved.
                bookmarksTransaction.commit();
                break;

            case 2:
                if (activity.suggestionsContainer != null) {
                    // 8 is View.GONE; nothing happens if the container is null.
                    activity.suggestionsContainer.setVisibility(8);
                }
                break;

            case 3:
                i = BrowserActivity.DEFAULT_TAB_INDEX;
                HistoryFragment historyFragment = new HistoryFragment();
                androidx.fragment.app.FragmentManager historyManager = activity.getSupportFragmentManager();
                historyManager.getClass();
                androidx.fragment.app.FragmentTransaction historyTransaction = historyManager.beginTransaction();
                historyTransaction.replace(com.evvivel.mini.R.id.fragment_container, historyFragment);
                historyTransaction.addToBackStack("history");
                historyTransaction.commit();
                break;

            case 4:
                i = BrowserActivity.DEFAULT_TAB_INDEX;
                // Only a BrowserTabFragment can take the start-page path; any other fragment goes
                // straight to updateUrlBar.
                androidx.fragment.app.Fragment currentFragment = activity.getCurrentFragment();
                    if (currentFragment instanceof BrowserTabFragment) {
                        BrowserTabFragment tabFragment = (BrowserTabFragment) currentFragment;
                        String url = tabFragment.getCurrentUrl();
                        // The start page counts as showing if the fragment says so or if the URL
                        // is null, empty or about:blank. For example, about:blank hides the bar
                        // even when isStartPageShowing returns false.
                        if (tabFragment.isStartPageShowing() ||
                            (url == null || url.isEmpty() || "about:blank".equals(url))) {
                            if (activity.urlBarContainer != null) {
                                activity.urlBarContainer.setVisibility(8);
                                Log.d("BrowserActivity", "forceHideUrlBarContainer: URL bar forced GONE");
                            }
                            Log.d("BrowserActivity", "Initial delay: Forced URL bar GONE for start page");
                            // Leaves the switch so updateUrlBar is not called while the start page
                            // shows.
                            break;
                        }
                    }
                    activity.updateUrlBar();
                break;

            case 5:
                i = BrowserActivity.DEFAULT_TAB_INDEX;
                // 0 is Toast.LENGTH_SHORT, here and in case 6.
                Toast.makeText(activity, "Failed to save image", 0).show();
                break;

            case 6:
                i = BrowserActivity.DEFAULT_TAB_INDEX;
                Toast.makeText(activity, "Could not load image", 0).show();
                break;

            case 7:
                 BrowserActivity.logAffinityLoadFailure(activity);
                break;

            case 8:
                BrowserUtils.showSoftKeyboard(activity.urlEditText, "BrowserActivity.showSearchOverlay");
                 break;

            case 9:
                // Undoes the search overlay on the current tab: hides the lists, drops focus and
                // the keyboard, fades the start page back in, snaps the search bar to its computed
                // offset and clears the input. Fragments other than BrowserTabFragment are
                // ignored.
                androidx.fragment.app.Fragment searchFragment = activity.getCurrentFragment();
                if (searchFragment instanceof BrowserTabFragment) {
                    BrowserTabFragment tabFragment = (BrowserTabFragment) searchFragment;

                            // With no search bar container, only the translation lock and the
                            // cancel button are reset.
                            if (tabFragment.searchBarContainer != null) {
                                if (tabFragment.suggestionsList != null) {
                                    tabFragment.suggestionsList.setVisibility(android.view.View.GONE);
                                }
                                if (tabFragment.searchHistoryList != null) {
                                    tabFragment.searchHistoryList.setVisibility(android.view.View.GONE);
                                }

                                if (tabFragment.searchInput != null) {
                                    // Focusability is switched off before clearFocus so that focus
                                    // is not handed straight back to this field.
                                    tabFragment.searchInput.setFocusable(false);
                                    tabFragment.searchInput.setFocusableInTouchMode(false);
                                    tabFragment.searchInput.setClickable(false);
                                    tabFragment.searchInput.setCursorVisible(false);
                                    tabFragment.searchInput.clearFocus();

                                    EditText input = tabFragment.searchInput;
                                    if (input != null) {
                                        InputMethodManager imm = (InputMethodManager)
                                                input.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                                        if (imm != null) {
                                            // hideSoftInputFromWindow needs the field's window
                                            // token; flag 0 sets no extra conditions.
                                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                        }
                                    }
                                }

                                if (tabFragment.startPageScrollView != null) {
                                     // Fades the start page back to full opacity over 300 ms.
                                     tabFragment.startPageScrollView.animate().alpha(1.0f).setDuration(300).start();
                                }

                                // Computed first so that setTranslationY below places the bar in
                                // one step, with no animation.
                                float targetY = tabFragment.computeSearchBarOffset();

                                // clearAnimation stops any running view Animation so it cannot
                                // override the translation that is set directly next.
                                tabFragment.searchBarContainer.clearAnimation();
                                tabFragment.searchBarContainer.setTranslationY(targetY);
                                // Cleared in both branches of the container check.
                                tabFragment.translationLocked = false;

                                if (tabFragment.cancelSearchButton != null) {
                                    tabFragment.cancelSearchButton.setVisibility(android.view.View.GONE);
                                }
                                if (tabFragment.searchOverlayContent != null) {
                                    tabFragment.searchOverlayContent.setVisibility(android.view.View.GONE);
                                }

                                if (tabFragment.getActivity() instanceof BrowserActivity) {
                                    BrowserActivity host = (BrowserActivity) tabFragment.getActivity();
                                    // runOnUiThread runs the update at once when called on the UI
                                    // thread and queues it otherwise.
                                    host.runOnUiThread(new DeferredUpdateRunnable(host, true, 0));
                                }

                                if (tabFragment.searchInput != null) {
                                    tabFragment.searchInput.clearFocus();
                                    tabFragment.searchInput.setText("");
                                }

                                // Runs last, after the translation and lock reset above.
                                tabFragment.updateSearchBarPosition();

                            } else {
                                tabFragment.translationLocked = false;
                            }

                            // Hidden again here so the button is gone in both branches.
                            if (tabFragment.cancelSearchButton != null) {
                                tabFragment.cancelSearchButton.setVisibility(android.view.View.GONE);
                            }
                }
            break;

            case 10:
                i =  BrowserActivity.DEFAULT_TAB_INDEX;
                // Queues the same deferred update as case 9, without the search bar reset.
                activity.runOnUiThread(new DeferredUpdateRunnable(activity,true,0));
                break;

            case 11:
                android.util.Log.d("BrowserActivity", "Creating DownloadsFragment");
                DownloadsFragment downloadsFragment = new DownloadsFragment();
                androidx.fragment.app.FragmentManager downloadsManager = activity.getSupportFragmentManager();
                downloadsManager.getClass();
                androidx.fragment.app.FragmentTransaction downloadsTransaction = downloadsManager.beginTransaction();
                downloadsTransaction.replace(com.evvivel.mini.R.id.fragment_container, downloadsFragment);
                downloadsTransaction.addToBackStack("downloads");
                downloadsTransaction.commit();
                 break;

            case 12:
                 i= BrowserActivity.DEFAULT_TAB_INDEX;
                // The toast reports the default-browser state as read at the moment this runs.
                boolean isDefault = activity.isDefaultBrowser();
                String message = isDefault ? "Evvivel Mini is now the default browser" : "Not set as default";
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            case 13:
                i = BrowserActivity.DEFAULT_TAB_INDEX;
                SettingsFragment settingsFragment = new SettingsFragment();
                androidx.fragment.app.FragmentManager settingsManager = activity.getSupportFragmentManager();
                settingsManager.getClass();
                androidx.fragment.app.FragmentTransaction settingsTransaction = settingsManager.beginTransaction();
                settingsTransaction.replace(com.evvivel.mini.R.id.fragment_container, settingsFragment);
                settingsTransaction.addToBackStack("settings");
                settingsTransaction.commit();
                break;

            default:
                i = BrowserActivity.DEFAULT_TAB_INDEX;
                // Any actionId without a case, such as 14 or -1, saves tab state as case 0 does
                // but logs nothing.
                activity.saveTabsState();
        }

    }
};
