/*
 * Checks ad blocking as the web view client applies it. With the AdBlock preference on, requests
 * to listed domains get an answer whose body is empty. Other pages, and addresses that name a
 * listed domain only in their query, get null, which leaves the web view to load them itself. The
 * static AdBlocker instance is cleared before the activity is built, so a blocker from an earlier
 * test does not carry over.
 */
package com.evvivel.mini.VdstudioAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import com.evvivel.mini.DeviceWebView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class AdBlockingTest {
    @Test
    public void withAdBlockingOnRequestsToBlockedDomainsGetAnEmptyAnswerUnlessWhitelisted() throws Exception {
        app.adblock.AdBlocker.instance = null;
        // The preference is committed before setup, so the activity already sees blocking on when
        // it builds its client.
        RuntimeEnvironment.getApplication().getSharedPreferences("VdstudioSettings", 0).edit().putBoolean("AdBlock", true).commit();
        Robolectric.buildActivity(BrowserActivity.class).setup();
        WebViewClient client = shadowOf(BrowserActivity.webView).getWebViewClient();
        // A read() of -1 means the stream is at its end at once: the answer has no body at all.
        assertEquals(-1, client.shouldInterceptRequest(BrowserActivity.webView, request("https://pagead2.googlesyndication.com/ad.js")).getData().read());
        // Host matching ignores case, so the upper-case host is still blocked.
        assertEquals(-1, client.shouldInterceptRequest(BrowserActivity.webView, request("https://WWW.Facebook.com/tr?id=1")).getData().read());
        assertNull(client.shouldInterceptRequest(BrowserActivity.webView, request("https://news.example/article.html")));
        // A listed domain named only in the query string does not get the request blocked.
        assertNull(client.shouldInterceptRequest(BrowserActivity.webView, request("https://www.appsite.example/?ref=doubleclick.net")));
    }

    /**
     * Builds a bare subresource request in which only the address varies: a GET with no headers,
     * no redirect and no gesture.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
