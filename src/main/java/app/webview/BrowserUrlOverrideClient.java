/*
 * Intercepts link navigation in a web view and sends each URL to a new browser tab instead of
 * loading it in place. The owning chrome client exposes the custom web view. If that view has a
 * tab listener, the listener leads to a tab fragment and its activity; otherwise the web view's
 * own activity is used. Returning true stops the web view from loading the URL itself, and
 * returning false lets it navigate normally.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvivel.mini.activity.BrowserActivity;

import app.ui.BrowserTabFragment;
import app.ui.SearchCallback;

public final class BrowserUrlOverrideClient extends WebViewClient {
    public final int mode;
    public final CustomWebChromeClient owner;

    public BrowserUrlOverrideClient(CustomWebChromeClient owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (this.mode) {
            case 0:
                String url = request.getUrl().toString();
                boolean handled = true;
                // A tab listener is cast to SearchCallback to reach its fragment, so the URL opens
                // from that tab with the tab's options. The call is reported as handled even when
                // the fragment's activity is not a BrowserActivity.
                if (this.owner.customWebView.newTabListener != null) {
                    BrowserTabFragment fragment = ((SearchCallback) owner.customWebView.newTabListener).fragment;
                    if (fragment.getActivity() instanceof BrowserActivity) {
                        ((BrowserActivity) fragment.getActivity()).openUrlFromTab(url, "BLANK", fragment.tabOptions);
                    }
                } else if (this.owner.customWebView.activity instanceof BrowserActivity) {
                    ((BrowserActivity) owner.customWebView.activity).openUrlInNewTab(url, "BLANK");
                } else {
                    // With no tab listener and no BrowserActivity there is nowhere to open a tab,
                    // so the web view loads the URL itself.
                    handled = false;
                }

                return handled;
            default:
                // Other modes run the same checks in the same order as mode 0.
                if (this.owner.customWebView.newTabListener != null) {
                    String targetUrl = request.getUrl().toString();
                    BrowserTabFragment tabFragment = ((SearchCallback) owner.customWebView.newTabListener).fragment;
                    if (tabFragment.getActivity() instanceof BrowserActivity) {
                        ((BrowserActivity) tabFragment.getActivity()).openUrlFromTab(targetUrl, "BLANK", tabFragment.tabOptions);
                    }
                    return true;
                } else if (this.owner.customWebView.activity instanceof BrowserActivity) {
                    ((BrowserActivity) owner.customWebView.activity).openUrlInNewTab(request.getUrl().toString(), "BLANK");
                    return true;
                }

                return false;
        }
    }
}
