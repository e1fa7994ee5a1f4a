package app.browser.ui;

import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvivel.mini.activity.BrowserActivity;

import app.ui.BrowserTabFragment;

public final class UrlEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final Object target;

    public UrlEditorActionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) target;
                if (actionId != EditorInfo.IME_ACTION_GO) {
                    return false;
                }
                String text = textView.getText().toString();
                // In mode 0, text that matches WEB_URL, and anything typed in private mode, is not
                // passed to SearchKeywordStore.addSearch. Text is navigated even when empty.
                if (browserActivity.activeTabAdapter != browserActivity.privateTabAdapter && !Patterns.WEB_URL.matcher(text).matches()) {
                    new androidx.fragment.app.SearchKeywordStore(browserActivity).addSearch(text);
                }
                browserActivity.navigateTo(text);
                browserActivity.hideSearchOverlay();
                return true;
            default:
                BrowserTabFragment browserTabFragment = (BrowserTabFragment) target;
                if (actionId != EditorInfo.IME_ACTION_GO) {
                    return false;
                }
                String input = textView.getText().toString();
                // In this mode empty input is ignored but still returns true, which consumes the
                // action. It also needs the host activity to be a BrowserActivity, and every
                // non-private entry, URLs included, is passed to SearchKeywordStore.addSearch.
                if (!input.isEmpty() && (browserTabFragment.getActivity() instanceof BrowserActivity)) {
                    if (!browserTabFragment.isPrivate) {
                        new androidx.fragment.app.SearchKeywordStore(browserTabFragment.getContext()).addSearch(input);
                    }
                    browserTabFragment.reloadSearchHistory();
                    BrowserActivity hostActivity = (BrowserActivity) browserTabFragment.getActivity();
                    hostActivity.navigateTo(input);
                    hostActivity.hideSearchOverlay();
                }
                return true;
        }
    }
}
