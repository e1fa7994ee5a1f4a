package app.ui;

import android.util.Patterns;

import app.browser.actions.SuggestionFillListener;
import app.browser.actions.SuggestionSelectListener;
import app.webview.NewTabListener;

import com.evvivel.mini.activity.BrowserActivity;

/**
 * One object serves three listener interfaces. The mode is read only in onSuggestionFilled.
 */
public final class SearchCallback implements NewTabListener, SuggestionFillListener, SuggestionSelectListener {
    public final int mode;
    public final BrowserTabFragment fragment;
    public SearchCallback(BrowserTabFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onSuggestionSelected(String str) {
        if (this.fragment.getActivity() instanceof BrowserActivity) {
            // The SearchKeywordStore call is skipped for text matching Patterns.WEB_URL and for any text in a
            // private tab.
            if (!this.fragment.isPrivate && !Patterns.WEB_URL.matcher(str).matches()) {
                new androidx.fragment.app.SearchKeywordStore(this.fragment.getContext()).addSearch(str);
            }
            BrowserActivity browserActivity = (BrowserActivity) this.fragment.getActivity();
            // Navigation happens before the overlay is hidden, and only when the host is a
            // BrowserActivity.
            browserActivity.navigateTo(str);
            browserActivity.hideSearchOverlay();
        }
    }

    @Override
    public void onSuggestionFilled(String str) {
        switch (this.mode) {
            case 2:
                if (this.fragment.searchInput != null) {
                    this.fragment.searchInput.setText(str);
                    // This puts the cursor after the filled text. For example, "news" puts it at
                    // index 4.
                    this.fragment.searchInput.setSelection(str.length());
                    return;
                }
                return;

            default:
                if (this.fragment.searchInput != null) {
                    this.fragment.searchInput.setText(str);
                    this.fragment.searchInput.setSelection(str.length());
                }
        }
    }
}
