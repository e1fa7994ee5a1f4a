/*
 * Connects the browser's suggestion list, permission and update results, window insets and in-app
 * update checks to one BrowserActivity, reading and writing its fields directly. The update path
 * chains: a cancelled update result asks the AppUpdateManager for update info again and hands it
 * to a new type 5 instance, whose onSuccess starts the immediate flow through the activity's
 * updateFlowLauncher. Suggestion callbacks put text into the URL field and then either refresh the
 * suggestions or submit the search, and removal deletes the keyword from SearchKeywordStore before
 * the list is rebuilt.
 */
package app.browser.ui;

import android.widget.EditText;
import android.widget.Toast;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

import app.adblock.SuggestionsCallback;
import app.browser.actions.SuggestionRemoveListener;
import app.browser.actions.SuggestionFillListener;
import app.browser.actions.SuggestionSelectListener;
import com.evvivel.mini.activity.BrowserActivity;

/**
 * One class serving several callback interfaces; type selects behaviour in the methods that switch
 * on it. onResult and onApplyWindowInsets ignore it.
 */
public final class BrowserCallbacks implements SuggestionsCallback, androidx.activity.result.ActivityResultCallback, androidx.core.view.OnApplyWindowInsetsListener, com.google.android.gms.tasks.OnSuccessListener, SuggestionRemoveListener, SuggestionFillListener, SuggestionSelectListener {

    /**
     * Host whose views, launcher and update manager every callback reads or writes.
     */
    public final BrowserActivity activity;
    public final int type;

    public BrowserCallbacks(BrowserActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onResult(java.util.ArrayList suggestions) {
                    // Empty results and results that arrive after the URL field has lost focus are
                    // ignored. An empty list leaves the suggestions already shown in place rather
                    // than clearing them.
                    if (!suggestions.isEmpty() && this.activity.urlEditText.hasFocus()) {
                        this.activity.suggestionsAdapter.updateSuggestions(suggestions);
                        if (this.activity.suggestionsList != null) {
                            this.activity.suggestionsList.setVisibility(android.view.View.VISIBLE);
                        }
                    }

    }

    @Override
    public void onActivityResult(Object result) {
        // Type 2 receives a Boolean permission grant; every other type treats the result as an
        // ActivityResult and reads its result code.
        switch (this.type) {
            case 2:
                BrowserActivity activity = this.activity;
                Boolean isGranted = (Boolean) result;
                // Unboxed directly, so the result must be a non-null Boolean.
                if (isGranted) {
                    Toast.makeText(activity, "Notification permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Download notifications won't be shown", Toast.LENGTH_SHORT).show();
                }
                return;

            default :
                activity = this.activity;
                androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) result;
                int resultCode = activityResult.getResultCode();
                    // On cancel, the manager is created if it does not exist yet and update info
                    // is requested again. The type 5 listener takes onSuccess's default branch, so
                    // the flow restarts only when an update is available and the immediate type is
                    // allowed.
                    if (resultCode == android.app.Activity.RESULT_CANCELED) {
                        android.util.Log.d("Update", "Update cancelled by user, re-triggering for Hard Force");
                        if (activity.appUpdateManager == null) {
                            activity.appUpdateManager = AppUpdateManagerFactory.create(activity);
                        }
                        com.google.android.gms.tasks.Task task = activity.appUpdateManager.getAppUpdateInfo();
                        BrowserCallbacks listener = new BrowserCallbacks(activity, 5);
                        task.addOnSuccessListener(listener);
                    } else if (resultCode != android.app.Activity.RESULT_OK) {
                        android.util.Log.e("Update", "Update flow failed! Result code: " + activityResult.getResultCode());
                    }
                return;
        }
    }

    @Override
    public void onSuggestionRemoved(String selectedText) {
        int type = this.type;
        BrowserActivity activity = this.activity;
        // All three branches delete the keyword the same way, then query again with the text in
        // the URL field so the list is rebuilt without the removed entry.
        switch (type){
            case 6:
                // A new store object is made for each removal.
                androidx.fragment.app.SearchKeywordStore keywordHistory = new androidx.fragment.app.SearchKeywordStore(activity);
                keywordHistory.deleteSearch(selectedText);
                if (activity.urlEditText != null) {
                    activity.updateSuggestions(activity.urlEditText.getText().toString());
                }
                break;
            case 9:
                androidx.fragment.app.SearchKeywordStore keywordStore = new androidx.fragment.app.SearchKeywordStore(activity);
                keywordStore.deleteSearch(selectedText);
                if (activity.urlEditText != null) {
                    activity.updateSuggestions(activity.urlEditText.getText().toString());
                }
                break;
            default:
                androidx.fragment.app.SearchKeywordStore keywords = new androidx.fragment.app.SearchKeywordStore(activity);
                keywords.deleteSearch(selectedText);
                if (activity.urlEditText != null) {
                    activity.updateSuggestions(activity.urlEditText.getText().toString());
                }
        }
    }

    @Override
    public void onSuggestionSelected(String selectedText) {
        // Both branches set the text, put the cursor at its end and submit. submitSearch runs even
        // when urlEditText is null.
        switch ((type)){
            case 8:
                BrowserActivity activity = this.activity;
                if (activity.urlEditText != null) {
                    activity.urlEditText.setText(selectedText);
                    if (activity.urlEditText != null) {
                        activity.urlEditText.setSelection(selectedText.length());
                    }
                }
                activity.submitSearch();
                break;
            default:
                activity = this.activity;
                if (activity.urlEditText != null) {
                    activity.urlEditText.setText(selectedText);
                    if (activity.urlEditText != null) {
                        activity.urlEditText.setSelection(selectedText.length());
                    }
                }
                activity.submitSearch();
        }
    }

    @Override
    public void onSuggestionFilled(String suggestion){
        // Fill puts the text in and refreshes the suggestions; unlike selection, it does not
        // submit.
        switch ((type)){
            case 7:
                BrowserActivity activity = this.activity;
                if (activity.urlEditText != null) {
                    activity.urlEditText.setText(suggestion);
                    EditText editText = activity.urlEditText;
                    editText.setSelection(editText.getText().length());
                    // Case 7 and the default pass the suggestion itself, while case 10 reads the
                    // field back, which gives the same text unless an input filter changed it.
                    activity.updateSuggestions(suggestion);
                }
            break;
            case 10:
                activity = this.activity;
                if (activity.urlEditText != null) {
                    activity.urlEditText.setText(suggestion);
                    if (activity.urlEditText != null) {
                        activity.urlEditText.setSelection(activity.urlEditText.getText().length());
                    }
                    activity.updateSuggestions(activity.urlEditText.getText().toString());
                }
                break;
            default:
                activity = this.activity;
                if (activity.urlEditText != null) {
                    activity.urlEditText.setText(suggestion);
                    EditText editText = activity.urlEditText;
                    editText.setSelection(editText.getText().length());
                    activity.updateSuggestions(suggestion);
                }
        }

    }

    /**
     * Receives the app update info. Type 1 launches the flow when the update is in progress (3).
     * Every other type needs an available update (2) that allows the immediate flow.
     */
    @Override
    public void onSuccess(Object result) {
        int type = this.type;
        BrowserActivity activity = this.activity;
        AppUpdateInfo updateResult = (AppUpdateInfo) result;
        switch ((type)){
            case 1:

                    // Resumes an update already under way without checking isUpdateTypeAllowed.
                    if (updateResult.updateAvailability() == 3) {
                        AppUpdateManager updateManager = activity.appUpdateManager;
                        androidx.activity.result.ActivityResultLauncher launcher = activity.updateFlowLauncher;
                        AppUpdateOptions options = AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE);
                        // The immediate type runs as a full-screen flow that holds the app until
                        // it ends or is cancelled.
                        updateManager.startUpdateFlowForResult(updateResult, launcher, options);
                    }

            break;
            default:
                if (updateResult.updateAvailability() == 2) {
                    if (updateResult.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            AppUpdateManager updateManager = activity.appUpdateManager;
                            androidx.activity.result.ActivityResultLauncher launcher = activity.updateFlowLauncher;
                            AppUpdateOptions options = AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE);
                            updateManager.startUpdateFlowForResult(updateResult, launcher, options);
                    }
                }
        }

    }

    @Override
                public WindowInsetsCompat onApplyWindowInsets(android.view.View view, WindowInsetsCompat insets) {
                    // top holds the status bar height and bottom the navigation bar height. The
                    // insets are returned unconsumed, so child views still receive them.
                    androidx.core.graphics.Insets systemBars = insets.getSystemWindowInsets();
                    if (this.activity.urlBarContainer != null) {
                        // Only the top padding changes; the other sides are read back so they stay
                        // as they were. A 24 px status bar plus 12 dp at density 2 gives 24 + 24 =
                        // 48 px.
                        this.activity.urlBarContainer.setPadding(this.activity.urlBarContainer.getPaddingLeft(), systemBars.top + ((int) android.util.TypedValue.applyDimension(1, 12.0f, this.activity.getResources().getDisplayMetrics())), this.activity.urlBarContainer.getPaddingRight(), this.activity.urlBarContainer.getPaddingBottom());
                    }
                    if (this.activity.bottomNavigation != null) {
                        // Bottom padding is set to exactly the inset, not added to it, so repeated
                        // inset passes do not stack.
                        this.activity.bottomNavigation.setPadding(this.activity.bottomNavigation.getPaddingLeft(), this.activity.bottomNavigation.getPaddingTop(), this.activity.bottomNavigation.getPaddingRight(), systemBars.bottom);
                     }
                    // Looked up by id on each pass and null-checked because it may be absent. It
                    // gets the bottom inset plus 14 dp, for example 48 + 28 = 76 px at density 2.
                    android.view.View bottomNav = this.activity.findViewById(com.evvivel.mini.R.id.tab_switcher_bottom_nav);
                    if (bottomNav != null) {
                        float dp = android.util.TypedValue.applyDimension(1, 14.0f, this.activity.getResources().getDisplayMetrics());
                        bottomNav.setPadding(bottomNav.getPaddingLeft(), bottomNav.getPaddingTop(), bottomNav.getPaddingRight(), systemBars.bottom + ((int) dp));
                    }
                    return insets;
                }
    }
