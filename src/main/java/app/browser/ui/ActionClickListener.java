/*
 * Runs one of several click actions, picked by the integer type given at construction, on the
 * object held in target, which each case casts to the class it expects. The cases dismiss dialogs,
 * report fullscreen state on a debug screen, load a typed URL, close a tab and keep the tab
 * overview list in step, go back from the downloads screen, show a toast, run a Runnable, or open
 * a dialog for adding a speed-dial entry. A target whose class does not match its type throws
 * ClassCastException on click, and a type with no case does nothing.
 */
package app.browser.ui;

import android.app.AlertDialog;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.browser.actions.TabOverviewAdapter;
import app.browser.actions.TabViewHolder;
import app.speeddial.SiteDialogShowListener;
import app.speeddial.SpeedDialAdapter;
import app.ui.DownloadViewHolder;
import app.ui.DownloadsFragment;
import com.evvivel.mini.activity.BrowserActivity;
import com.evvivel.mini.activity.DebugFullscreenActivity;
import com.evvivel.mini.activity.VideoFullscreenActivity;

public final class ActionClickListener implements android.view.View.OnClickListener {
    /**
     * Fixed for the listener's life; chooses the case that onClick runs.
     */
    public final int type;
    /**
     * The object the chosen case acts on; its runtime class must match the cast in that case.
     */
    public final Object target;

    public ActionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        int type = this.type;
        switch (type){
            case 0:
            ((android.app.Dialog) this.target).dismiss();
            break;
            case 1:
            DebugFullscreenActivity activity = (DebugFullscreenActivity) this.target;
            // Read once so the log line and the button label below report the same value.
            boolean currentFullscreen = activity.webView.isFullscreen();
            android.util.Log.d("DebugFullscreen", "Current fullscreen status: " + currentFullscreen);
            // Only VISIBLE is told apart; INVISIBLE also prints as GONE here and on the button.
            android.util.Log.d("DebugFullscreen", "Fullscreen container visibility: " + (activity.fullscreenContainer.getVisibility() == android.view.View.VISIBLE ? "VISIBLE" : "GONE"));
            android.util.Log.d("DebugFullscreen", "CustomWebView visibility: " + (activity.webView.getVisibility() == android.view.View.VISIBLE ? "VISIBLE" : "GONE"));

            // Update button text to show current status
            activity.testButton.setText("Fullscreen: " + currentFullscreen + " | Container: " +
                (activity.fullscreenContainer.getVisibility() == android.view.View.VISIBLE ? "VIS" : "GONE"));
            break;
            case 2:
            VideoFullscreenActivity videoActivity = (VideoFullscreenActivity) this.target;
            // Trimmed so input of only spaces counts as empty and loads nothing.
            String url = videoActivity.urlEditText.getText().toString().trim();
            if (!url.isEmpty()) {
                videoActivity.loadUrl(url);
            }
            break;
            case 4:
            TabViewHolder holder = (TabViewHolder) this.target;
            // getAdapterPosition gives -1 (RecyclerView.NO_POSITION) while the holder has no bound
            // position, and such clicks are ignored.
            int position = holder.getAdapterPosition();
            if (position != -1) {
                BrowserActivity browser = holder.owner.activity;
                if (browser != null) {
                    android.util.Log.d("BrowserActivity", "onTabClosed: Called with position " + position + ", total tabs: " + browser.activeTabAdapter.tabs.size());
                    // The adapter position is checked again against the activity's own tab list;
                    // if it falls outside, the error is logged and nothing is closed.
                    if (position >= 0 && position < browser.activeTabAdapter.tabs.size()) {
                        // Must be read before closeTab changes the list size. A size of 1 before
                        // closing gives true.
                        boolean isLastTab = (browser.activeTabAdapter.tabs.size() == 1);
                        android.util.Log.d("BrowserActivity", "onTabClosed: isLastTab = " + isLastTab);
                        browser.closeTab(position);
                        if (browser.tabOverviewAdapter != null) {
                            // When the closed tab was the only one, the overview takes the whole
                            // list through setTabs instead of a one-row removal notice.
                            if (isLastTab) {
                                android.util.Log.d("BrowserActivity", "onTabClosed: Updating all tabs in adapter");
                                browser.tabOverviewAdapter.setTabs(browser.activeTabAdapter.tabs);
                            } else {
                                android.util.Log.d("BrowserActivity", "onTabClosed: Syncing and notifying removed position " + position);
                                TabOverviewAdapter overviewAdapter = browser.tabOverviewAdapter;
                                java.util.ArrayList newData = browser.activeTabAdapter.tabs;
                                // The overview gets its own copy of the list.
                                // notifyItemRangeRemoved then removes only the row at the closed
                                // position, which matches the copy being one shorter than before.
                                overviewAdapter.tabs = new java.util.ArrayList(newData);
                                overviewAdapter.notifyItemRangeRemoved(position, 1);
                            }
                        }
                    } else {
                        android.util.Log.e("BrowserActivity", "onTabClosed: Invalid position " + position + " (total tabs: " + browser.activeTabAdapter.tabs.size() + ")");
                    }
                }
            }
            break;
            case 5:
             ((BottomSheetDialog) this.target).dismiss();
            break;
            case 6:
            DownloadsFragment downloadsFragment = (DownloadsFragment) this.target;
            // Nothing happens while getActivity() returns null.
            if (downloadsFragment.getActivity() != null) {
                downloadsFragment.getActivity().onBackPressed();
            }
            break;
            case 7:
            DownloadViewHolder downloadHolder = (DownloadViewHolder) this.target;
                    Toast.makeText(downloadHolder.fragment.getContext(), "File does not exist in memory", Toast.LENGTH_SHORT).show();
            break;
            case 8:
            ((Runnable) this.target).run();
            break;
            case 9:
            SpeedDialAdapter adapter = (SpeedDialAdapter) this.target;
                    android.content.Context context = adapter.context;

                    // Inflated without a parent because the AlertDialog adds it as its content
                    // view.
                    android.view.View dialogView = android.view.LayoutInflater.from(context)
                            .inflate(com.evvivel.mini.R.layout.dialog_add_speeddial, null);
                    android.widget.EditText nameInput = dialogView.findViewById(com.evvivel.mini.R.id.edit_website_name);
                    android.widget.EditText urlInput = dialogView.findViewById(com.evvivel.mini.R.id.edit_website_url);

                    // Themes the dialog view and both inputs before the dialog is built.
                    adapter.applyTheme(dialogView, nameInput, urlInput);
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    // ADD is given a null listener. An AlertDialog button with no listener still
                    // dismisses the dialog on tap unless another click handler is set on it later.
                    alertBuilder.setTitle("Add Speed Dial")
                            .setView(dialogView)
                            .setPositiveButton("ADD", null)
                            .setNegativeButton("CANCEL", new DismissDialogClickListener(1));

                    AlertDialog dialog = alertBuilder.create();

                    // Set before show() so the listener runs when the dialog first appears, with
                    // the dialog, both inputs and the adapter at hand.
                    dialog.setOnShowListener(new SiteDialogShowListener(dialog, nameInput, urlInput, adapter));

                    dialog.show();
            break;
    }


    }
};
