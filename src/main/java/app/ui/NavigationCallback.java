package app.ui;

import app.browser.actions.SuggestionClickListener;

/**
 * Both fields are typed Object and cast on each call. Other types cause a ClassCastException at
 * click time.
 */
public final class NavigationCallback implements SuggestionClickListener {

    public final Object fragment;
    public final Object activity;

    public NavigationCallback(Object fragment, Object activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onSuggestionClicked(String str) {
        final BrowserTabFragment fragment = (BrowserTabFragment) this.fragment;
        final androidx.fragment.app.r_2 activity = (androidx.fragment.app.r_2) this.activity;

        activity.E(str);
        // Search history is reloaded after the activity call, on the same thread.
        fragment.reloadSearchHistory();
    }
}
