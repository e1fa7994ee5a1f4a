/*
 * Loads a URL into the current tab once its BrowserTabFragment exists, re-posting itself on the
 * given handler every 200 ms until the fragment appears or the attempts run out. Once the fragment
 * is found, the URL is loaded only if the WebView has no URL or shows about:blank, and then the
 * URL bar container is shown.
 */
package app.browser.ui;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.ui.BrowserTabFragment;
import com.evvivel.mini.activity.BrowserActivity;

public final class TabUrlLoadRetryTask implements Runnable {
    public final BrowserActivity activity;
    public final String url;
    public final Handler handler;
    /**
     * The count is kept on the instance across re-posts. With a limit of 10, the task runs at most
     * ten times and re-posts after the first nine failures, about 1.8 s in all.
     */
    public int attempts;

    public TabUrlLoadRetryTask(BrowserActivity activity, String url, Handler handler) {
        this.activity = activity;
        this.url = url;
        this.handler = handler;
        this.attempts = 0;
    }

    @Override
    public final void run() {
        Fragment fragment = this.activity.getCurrentFragment();
        if (fragment instanceof BrowserTabFragment) {
            BrowserTabFragment tabFragment = (BrowserTabFragment) fragment;
            WebView webView = tabFragment.webView;
            if (webView != null) {
                String urlInWebView = webView.getUrl();
                if (urlInWebView == null || urlInWebView.isEmpty() || "about:blank".equals(urlInWebView)) {
                    Log.d("BrowserActivity", "Force loading URL in new tab: " + this.url);
                    tabFragment.loadUrlOrSearch(this.url);
                } else {
                    Log.d("BrowserActivity", "WebView already has URL: " + urlInWebView);
                }
            }
            // Runs whenever the fragment is found, even when its WebView is null.
            this.activity.forceShowUrlBarContainer((View) null);
            return;
        }
        this.attempts++;
        if (this.attempts < 10) {
            Log.d("BrowserActivity", "Fragment not ready, retrying... (" + this.attempts + ")");
            this.handler.postDelayed(this, 200L);
            return;
        }
        Log.w("BrowserActivity", "Failed to get fragment after 10 attempts");
    }
}
