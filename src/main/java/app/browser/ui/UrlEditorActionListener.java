package app.browser.ui;

import android.util.Patterns;
import android.view.KeyEvent;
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
        int i2 = this.mode;
        Object obj = this.target;
        switch (i2) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) obj;
                int i3 = BrowserActivity.DEFAULT_TAB_INDEX;
                browserActivity.getClass();
                if (actionId != 2) {
                    return false;
                }
                String charSequence = textView.getText().toString();
                // In mode 0, text that matches WEB_URL, and anything typed in private mode, is not
                // passed to SearchKeywordStore.addSearch. Text is navigated even when empty.
                if (browserActivity.activeTabAdapter != browserActivity.privateTabAdapter && !Patterns.WEB_URL.matcher(charSequence).matches()) {
                    new androidx.fragment.app.SearchKeywordStore(browserActivity).addSearch(charSequence);
                }
                browserActivity.navigateTo(charSequence);
                browserActivity.hideSearchOverlay();
                return true;
            default:
                BrowserTabFragment browserTabFragment = (BrowserTabFragment) obj;
                if (actionId != 2) {
                    return false;
                }
                String charSequence2 = textView.getText().toString();
                // In this mode empty text is ignored but still returns true, which consumes the
                // action. It also needs the host activity to be a BrowserActivity, and every
                // non-private entry, URLs included, is passed to SearchKeywordStore.addSearch.
                if (!charSequence2.isEmpty() && (browserTabFragment.getActivity() instanceof BrowserActivity)) {
                    if (!browserTabFragment.isPrivate) {
                        new androidx.fragment.app.SearchKeywordStore(browserTabFragment.getContext()).addSearch(charSequence2);
                    }
                    browserTabFragment.reloadSearchHistory();
                    BrowserActivity browserActivity2 = (BrowserActivity) browserTabFragment.getActivity();
                    browserActivity2.navigateTo(charSequence2);
                    browserActivity2.hideSearchOverlay();
                }
                return true;
        }
    }
}
