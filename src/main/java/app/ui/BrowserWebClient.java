/*
 * Routes one browser tab's WebView: it reacts to page starts and finishes, decides where each
 * navigation goes, and filters subresource requests. onPageStarted records the loading URL and a
 * redirect baseline, blocks gestureless redirects the site rules forbid, and injects early
 * text-only and viewport scripts. onPageFinished adds the viewport script, a fallback text-only
 * stylesheet, the title, visit history and delayed work. shouldOverrideUrlLoading sends non-web
 * schemes through handleUriLoading, which falls back to a store page, a fallback web URL or
 * showErrorPage, while shouldInterceptRequest answers blocked requests with an empty body. State
 * is shared through the fragment's fields plus currentUrl and hasUserGesture, which
 * shouldOverrideUrlLoading sets and onPageStarted consumes.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.adblock.AdBlocker;
import app.adblock.DesktopModePrefs;
import app.adblock.PreferenceHolder;
import app.adblock.TextOnlyPrefs;
import app.browser.actions.ActionClickListener;
import app.browser.ui.TabFieldUpdater;
import app.tasks.TaggedRunnable;

import com.evvivel.mini.activity.BrowserActivity;

import java.io.ByteArrayInputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class BrowserWebClient extends WebViewClient {
    /**
     * Tab whose fields this client reads and writes, among them loadingUrl, lastUrl, lastTitle,
     * webView and delayedTask; every callback assumes it is non-null.
     */
    public final BrowserTabFragment fragment;
    /**
     * Redirect baseline: a page start to any other URL without a preceding gesture is checked
     * against this URL's "redirects" rule. In this class it is assigned only in onPageStarted.
     */
    public String currentUrl = null;
    /**
     * Set by shouldOverrideUrlLoading when a request carried a gesture and cleared again by the
     * next onPageStarted, so it covers exactly one page start.
     */
    public boolean hasUserGesture = false;

    public BrowserWebClient(BrowserTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The listener runs in the capture phase, since focus events do not bubble. 300 ms after a
        // text field gains focus, the height lost since injection is taken as the keyboard; with
        // origH 800 and innerHeight 500, kb is 300, above the 100 px threshold, so the field
        // scrolls to the top and then 60 px back down. With a loss of 100 px or less nothing
        // moves. A second focus within 300 ms cancels the first timer.
        String keyboardScrollJs = "(function() {" +
                "  var origH = window.innerHeight;" +
                "  var t = null;" +
                "  function isInput(el) {" +
                "    if (!el) return false;" +
                "    var tag = el.tagName;" +
                "    return tag === 'INPUT' || tag === 'TEXTAREA' || el.isContentEditable;" +
                "  }" +
                "  function scroll(el) {" +
                "    if (!el) return;" +
                "    var kb = Math.max(0, origH - window.innerHeight);" +
                "    if (kb > 100) {" +
                "      el.scrollIntoView({block: 'start'});" +
                "      window.scrollBy(0, -60);" +
                "    }" +
                "  }" +
                "  document.addEventListener('focus', function(e) {" +
                "    if (isInput(e.target)) {" +
                "      clearTimeout(t);" +
                "      t = setTimeout(function() { scroll(e.target); }, 300);" +
                "    }" +
                "  }, true);" +
                "})();";
        view.evaluateJavascript(keyboardScrollJs, null);

        AdBlocker.getInstance(fragment.getContext());

        // Keeps the latest touch point in window.lastTouchX and window.lastTouchY so later scripts
        // run in this page can read where the finger last went down.
        String trackLongPressJs =
                "document.addEventListener('touchstart', function(e) {" +
                        "  window.lastTouchX = e.touches[0].clientX;" +
                        "  window.lastTouchY = e.touches[0].clientY;" +
                        "}, false);";
        view.evaluateJavascript(trackLongPressJs, null);

        // ========== Desktop Mode JavaScript Injection ==========
        if (url != null && !url.equals("about:blank")) {
            // The preference is read again on every finish, so a toggle takes effect at the next
            // finished page without rebuilding the client.
            DesktopModePrefs desktopPrefs = DesktopModePrefs.getInstance(fragment.getContext());
            if (desktopPrefs.desktopModeEnabled) {
                // Forces a 1024 px layout viewport, creating the meta tag if the page has none,
                // and overrides navigator and screen getters with desktop values. The try block
                // matters because defineProperty throws on a property that is not configurable and
                // appendChild throws if document.head is null; either error is only logged to the
                // page console.
                String desktopJs = "(function() {" +
                        "    try {" +
                        "        var metaViewport = document.querySelector('meta[name=viewport]');" +
                        "        if (!metaViewport) {" +
                        "            metaViewport = document.createElement('meta');" +
                        "            metaViewport.name = 'viewport';" +
                        "            document.head.appendChild(metaViewport);" +
                        "        }" +
                        "        metaViewport.setAttribute('content', 'width=1024, user-scalable=yes');" +
                        "        " +
                        "        Object.defineProperty(navigator, 'userAgent', {" +
                        "            get: function() { return 'Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36'; }" +
                        "        });" +
                        "        Object.defineProperty(navigator, 'platform', {" +
                        "            get: function() { return 'Win32'; }" +
                        "        });" +
                        "        Object.defineProperty(navigator, 'maxTouchPoints', {" +
                        "            get: function() { return 0; }" +
                        "        });" +
                        "        Object.defineProperty(screen, 'width', {" +
                        "            get: function() { return 1920; }" +
                        "        });" +
                        "        Object.defineProperty(screen, 'height', {" +
                        "            get: function() { return 1080; }" +
                        "        });" +
                        "        " +
                        "        var style = document.createElement('style');" +
                        "        style.textContent = 'body { min-width: 1024px !important; }';" +
                        "        document.head.appendChild(style);" +
                        "    } catch(e) {" +
                        "        console.log('Desktop mode injection error:', e);" +
                        "    }" +
                        "})();";

                view.evaluateJavascript(desktopJs, null);
                Log.d("DesktopMode", "Desktop mode JavaScript injected");
            } else {
                // Only rewrites a viewport tag that already exists; a page without one is left
                // with the WebView's default layout.
                String mobileJs = "(function() {" +
                        "    try {" +
                        "        var metaViewport = document.querySelector('meta[name=viewport]');" +
                        "        if (metaViewport) {" +
                        "            metaViewport.setAttribute('content', 'width=device-width, initial-scale=1.0, maximum-scale=5.0, user-scalable=yes');" +
                        "        }" +
                        "    } catch(e) {" +
                        "        console.log('Mobile mode injection error:', e);" +
                        "    }" +
                        "})();";

                view.evaluateJavascript(mobileJs, null);
                Log.d("DesktopMode", "Mobile mode JavaScript injected");
            }
            // Makes the view visible again after onPageStarted hid it in desktop mode; this runs
            // for every non-blank URL whatever the mode.
            view.setVisibility(View.VISIBLE);
            // ========== END: Desktop Mode JavaScript Injection ==========

            // ========== TEXT ONLY MODE ==========
            TextOnlyPrefs textOnlyPrefs = TextOnlyPrefs.getInstance(fragment.getContext());
            if (textOnlyPrefs.textOnlyEnabled) {
                WebView webView = fragment.webView;
                if (webView != null && textOnlyPrefs.textOnlyEnabled) {
                    // Returns early when the stylesheet with id text-only-instant, added in
                    // onPageStarted, is already present, so the rules are applied once per
                    // document. Otherwise it appends an equivalent sheet with id
                    // text-only-fallback. Each \\\" in the Java source becomes \" in the script
                    // and a plain double quote inside the CSS attribute selectors.
                    String jsInject = "(function(){try{if(document.getElementById('text-only-instant'))return;" +
                            "var style=document.createElement('style');" +
                            "style.type='text/css';style.id='text-only-fallback';" +
                            "style.textContent='img,video,audio,iframe:not([src*=\\\"youtube\\\"]):not([src*=\\\"vimeo\\\"]),canvas,svg,picture,figure>img,source,object,embed{display:none!important;visibility:hidden!important;}" +
                            "[role=img]:not([role=button]):not([role=link]){display:none!important;}" +
                            "*{background-image:none!important;}" +
                            "[class*=\\\"advertisement\\\"],[id*=\\\"advertisement\\\"],[class*=\\\"banner-ad\\\"],[id*=\\\"banner-ad\\\"]{display:none!important;}" +
                            "body{max-width:800px;margin:0 auto;padding:16px;line-height:1.7!important;}" +
                            "p,article,div{font-size:16px!important;}" +
                            "h1{font-size:28px!important;}h2{font-size:24px!important;}h3{font-size:20px!important;}'" +
                            ";document.head.appendChild(style);}catch(e){console.log('TextOnly CSS inject error',e)}})();";
                    webView.evaluateJavascript(jsInject, null);
                }
            }
            // ======================================
        }

        // The title is pushed only when it is non-empty and differs from lastTitle, which
        // onPageStarted shares, so the same title is not sent twice. tabHost must be a
        // BrowserActivity, or the cast throws.
        if (fragment.tabHost != null) {
            String actualTitle = view.getTitle();
            if (actualTitle != null && !actualTitle.isEmpty() && !actualTitle.equals(fragment.lastTitle)) {
                fragment.lastTitle = actualTitle;
                BrowserActivity activity = (BrowserActivity) fragment.tabHost;
                activity.runOnUiThread(new TabFieldUpdater(activity, fragment.tabId, actualTitle, 1));
            }
        }

        // Private tabs and blank pages are never recorded in the visit history.
        if (!fragment.isPrivate && fragment.mostVisitedHelper != null && url != null && !url.equals("about:blank")) {
            fragment.mostVisitedHelper.recordVisit(url, view.getTitle());
            BrowserTabFragment.updateMostVisited(fragment);
        }

        fragment.finishedPageUrl = url;
        // An absent title is stored as an empty string, so readers of finishedPageTitle get no
        // null from this path.
        fragment.finishedPageTitle = view.getTitle() != null ? view.getTitle() : "";

        Handler handler = fragment.uiHandler;
        // Cancelling the pending task before scheduling a new one leaves at most one delayed task
        // per tab; three finishes within 2000 ms run it once, 2000 ms after the last.
        if (fragment.delayedTask != null) handler.removeCallbacks(fragment.delayedTask);
        fragment.delayedTask = new androidx.activity.DelayedTask(7, fragment);
        handler.postDelayed(fragment.delayedTask, 2000);

        // Unlike the task above, this action is not cancelled, so each finish schedules its own
        // run 1000 ms later on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.DeferredAction(14, this), 1000);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // shouldInterceptRequest reads this to check the whitelist for the page being loaded.
        fragment.loadingUrl = url;

        // Only a start not preceded by a gesture is checked. With baseline a page on one host and
        // an automatic jump to another, a "redirects" rule of 2 on the baseline stops the load and
        // shows a toast; any other value lets it continue.
        if (!hasUserGesture) {
            if (currentUrl != null && !url.equals(currentUrl)) {
                int rule = PreferenceHolder.getInstance(fragment.requireContext()).getSitePermission(currentUrl, "redirects");
                if (rule == 2) {
                    view.stopLoading();
                    Toast.makeText(fragment.getContext(), "Redirect blocked", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // After a gesture the new URL becomes the baseline; without one the baseline stays, so
        // every automatic hop in a chain is compared with the page the user chose, not with the
        // previous hop.
        if (hasUserGesture) {
            currentUrl = url;
            hasUserGesture = false;
        } else if (currentUrl == null) {
            currentUrl = url;
        }

        Log.d("BrowserTabFragment", "Loaded webview url " + url);

        // Everything below runs once per distinct URL; a repeated start for the same URL only
        // updates loadingUrl and the redirect state above.
        if (url != null && !url.equals(fragment.lastUrl)) {
            fragment.lastUrl = url;

            if (fragment.tabHost != null) {
                String actualTitle = view.getTitle();
                if (actualTitle != null && !actualTitle.isEmpty() && !actualTitle.equals(fragment.lastTitle)) {
                    fragment.lastTitle = actualTitle;
                    BrowserActivity activity = (BrowserActivity) fragment.tabHost;
                    activity.runOnUiThread(new TabFieldUpdater(activity, fragment.tabId, actualTitle, 1));
                }
            }

            if (fragment.getActivity() instanceof BrowserActivity && !url.isEmpty() && !url.equals("about:blank")) {
                ((BrowserActivity) fragment.getActivity()).forceShowUrlBarContainer(fragment.tabId);
            }

            // ========== Desktop Mode: keep the page hidden until it has finished loading ==========
            if (url != null && !url.equals("about:blank")) {
                // The matching setVisibility(VISIBLE) is in onPageFinished, so in desktop mode the
                // page stays hidden between start and finish.
                DesktopModePrefs desktopPrefs = DesktopModePrefs.getInstance(fragment.getContext());
                if (desktopPrefs.desktopModeEnabled) view.setVisibility(View.INVISIBLE);
            }
            // ========== END: Desktop Mode ==========

            // ========== TEXT ONLY MODE ==========
            TextOnlyPrefs textOnlyPrefs = TextOnlyPrefs.getInstance(fragment.getContext());
            if (url != null && !url.equals("about:blank") && textOnlyPrefs.textOnlyEnabled && view != null) {
                // Loaded as a javascript: URL so it runs in the current document; it inserts the
                // style only while readyState is loading or interactive and puts it first in the
                // head. Its id, text-only-instant, is what makes onPageFinished skip its fallback
                // sheet.
                String jsInject = "javascript:(function(){" +
                        "if(document.readyState==='loading'||document.readyState==='interactive'){" +
                        "var s=document.createElement('style');" +
                        "s.type='text/css';s.id='text-only-instant';" +
                        "s.textContent='img,video,audio,iframe:not([src*=youtube]):not([src*=vimeo]),canvas,svg,picture,figure>img,source,object,embed{display:none!important;visibility:hidden!important;}" +
                        "[role=img]:not([role=button]):not([role=link]){display:none!important;}" +
                        "*{background-image:none!important;}" +
                        "[class*=advertisement],[id*=advertisement],[class*=banner-ad],[id*=banner-ad]{display:none!important;}" +
                        "body{max-width:800px;margin:0 auto;padding:16px;line-height:1.7!important;}" +
                        "p,article,div{font-size:16px!important;}" +
                        "h1{font-size:28px!important;}h2{font-size:24px!important;}h3{font-size:20px!important;}" +
                        "';" +
                        "(document.head||document.documentElement).insertBefore(s,document.head.firstChild||null);" +
                        "}})()";
                view.loadUrl(jsInject);
            }
            // ======================================

            // ========== Inject Desktop Mode JavaScript ==========
            if (url != null && !url.equals("about:blank")) {
                // Same desktop or mobile script as in onPageFinished, run here at page start as
                // well.
                DesktopModePrefs desktopPrefs = DesktopModePrefs.getInstance(fragment.getContext());
                if (desktopPrefs.desktopModeEnabled) {
                    if (view != null && desktopPrefs.desktopModeEnabled) {
                        String desktopJs = "(function() {" +
                                "    try {" +
                                "        var metaViewport = document.querySelector('meta[name=viewport]');" +
                                "        if (!metaViewport) {" +
                                "            metaViewport = document.createElement('meta');" +
                                "            metaViewport.name = 'viewport';" +
                                "            document.head.appendChild(metaViewport);" +
                                "        }" +
                                "        metaViewport.setAttribute('content', 'width=1024, user-scalable=yes');" +
                                "        " +
                                "        Object.defineProperty(navigator, 'userAgent', {" +
                                "            get: function() { return 'Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36'; }" +
                                "        });" +
                                "        Object.defineProperty(navigator, 'platform', {" +
                                "            get: function() { return 'Win32'; }" +
                                "        });" +
                                "        Object.defineProperty(navigator, 'maxTouchPoints', {" +
                                "            get: function() { return 0; }" +
                                "        });" +
                                "        Object.defineProperty(screen, 'width', {" +
                                "            get: function() { return 1920; }" +
                                "        });" +
                                "        Object.defineProperty(screen, 'height', {" +
                                "            get: function() { return 1080; }" +
                                "        });" +
                                "        " +
                                "        var style = document.createElement('style');" +
                                "        style.textContent = 'body { min-width: 1024px !important; }';" +
                                "        document.head.appendChild(style);" +
                                "    } catch(e) {" +
                                "        console.log('Desktop mode injection error:', e);" +
                                "    }" +
                                "})();";

                        view.evaluateJavascript(desktopJs, null);
                        Log.d("DesktopMode", "Desktop mode JavaScript injected");
                    }
                } else {
                    // Inject mobile mode JavaScript
                    if (view != null && !desktopPrefs.desktopModeEnabled) {
                        String mobileJs = "(function() {" +
                                "    try {" +
                                "        var metaViewport = document.querySelector('meta[name=viewport]');" +
                                "        if (metaViewport) {" +
                                "            metaViewport.setAttribute('content', 'width=device-width, initial-scale=1.0, maximum-scale=5.0, user-scalable=yes');" +
                                "        }" +
                                "    } catch(e) {" +
                                "        console.log('Mobile mode injection error:', e);" +
                                "    }" +
                                "})();";

                        view.evaluateJavascript(mobileJs, null);
                        Log.d("DesktopMode", "Mobile mode JavaScript injected");
                    }
                }
            }
            // ========== END: Inject Desktop Mode JavaScript ==========

            // ========== Reset Blank State ==========
            if ("about:blank".equals(url)) {
                // The blank page counts as loaded once it starts, so the loading flag is cleared
                // here.
                fragment.aboutBlankLoading = false;

                boolean startPageVisible = (fragment.startPageView != null && fragment.startPageView.getVisibility() == View.VISIBLE);
                boolean webViewInvisible = (fragment.webView == null || fragment.webView.getVisibility() == View.GONE);

                // showStartPage is called unless the start page is already visible and the web
                // view already gone; with the start page visible and webView GONE, nothing is
                // changed and only a log line is written.
                if (!startPageVisible || !webViewInvisible) {
                    fragment.showStartPage();
                    Log.d("BrowserTab", "onPageStarted(about:blank): Fixed state - startPageVisible=" +
                            startPageVisible + ", webViewHidden=" + webViewInvisible);
                } else {
                    Log.d("BrowserTab", "onPageStarted(about:blank): State already correct, skipping redundant call");
                }
            } else {
                fragment.revealWebView();
            }
            // ========== END: Reset Blank State ==========

            if (fragment.tabHost != null) {
                // A blank page is reported to the tab with an empty URL rather than about:blank.
                String tabUrl = url.equals("about:blank") ? "" : url;
                BrowserActivity activity = (BrowserActivity) fragment.tabHost;
                activity.runOnUiThread(new TabFieldUpdater(activity, fragment.tabId, tabUrl, 2));
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Runs for each navigation the WebView offers; returning true cancels the WebView's own
        // load, false lets it load the URL.
        final String url = request.getUrl().toString();

        if (request.hasGesture()) {
            // Read by the next onPageStarted to accept the new page as the redirect baseline.
            hasUserGesture = true;
        }

        // This local currentUrl is the view's present URL and shadows the field of the same name.
        String currentUrl = view.getUrl();
        if (currentUrl != null) {
            boolean isMainFrame = request.isForMainFrame();
            boolean isUserGesture = request.hasGesture();

            // A main-frame request with a gesture always passes; a subframe or gestureless request
            // to a different URL is cancelled when the current page's "redirects" rule is 2.
            if (!isMainFrame || !isUserGesture) {
                int rule = PreferenceHolder.getInstance(fragment.requireContext()).getSitePermission(currentUrl, "redirects");
                if (rule == 2 && !url.equals(currentUrl)) {
                    Log.d("BrowserTabFragment", "Redirect blocked: " + url + " from " + currentUrl);
                    Toast.makeText(fragment.getContext(), "Redirect blocked", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }

        // Links that would leave the browser for another app, checked against the current site's
        // "external_app" rule before any of them is handled.
        boolean isExternalApp = url.startsWith("intent://") ||
                url.startsWith("market://") ||
                url.startsWith("tg:") ||
                url.startsWith("tel:") ||
                url.startsWith("mailto:") ||
                url.startsWith("whatsapp:") ||
                url.startsWith("https://chat.whatsapp.com/") ||
                url.contains("#Intent;");

        // Rule 2 blocks with a toast and rule 3 asks through a dialog whose Open button hands the
        // URL to the listener; both return true so the WebView never loads the link. Any other
        // value falls through to the handling below.
        if (isExternalApp && currentUrl != null) {
            PreferenceHolder holder = PreferenceHolder.getInstance(fragment.requireContext());
            int behavior = holder.getSitePermission(currentUrl, "external_app");

            if (behavior == 2) {
                Toast.makeText(fragment.getContext(), "External app blocked", Toast.LENGTH_SHORT).show();
                return true;
            } else if (behavior == 3) {
                if (fragment.getContext() == null) return true;
                new AlertDialog.Builder(fragment.getContext())
                        .setTitle("Open external app?")
                        .setMessage("This site wants to open an external app.")
                        .setPositiveButton("Open", new ActionClickListener(BrowserWebClient.this, 2, url))
                        .setNegativeButton("Cancel", null)
                        .show();
                return true;
            }
            // If ALLOW (or no rule), proceed to handle the URL
        }

        // Sent to the app package named on the intent; if that app is missing, a toast is shown
        // and false lets the WebView open the link as an ordinary web page.
        if (url.startsWith("https://chat.whatsapp.com/")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setPackage("com.whatsapp");
                fragment.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                if (fragment.getContext() != null) {
                    Toast.makeText(fragment.getContext(), "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        if (url.startsWith("tg:")) {
            openTelegramLink(url);
            return true;
        }

        if (!url.startsWith("tel:") && !url.startsWith("mailto:") && !url.startsWith("intent://")) {
            if (url.contains("#Intent;")) {
                int idx = url.indexOf("#Intent;");
                String base = url.substring(0, idx);
                String rest = url.substring(idx);
                base = base.replace("http://", "intent://");
                base = base.replace("https://", "intent://");
                return handleUriLoading(base + rest);
            }

            return handleUriLoading(url);
        }

        // With no app to take the link, a toast says so and the page stays.
        if (url.startsWith("tel:")) {
            // ACTION_DIAL only opens the dialer with the number filled in; no call is placed
            // without the user.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            try {
                fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(fragment.getContext(), "No app found to make calls.", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(url));
            try {
                fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(fragment.getContext(), "No app found to send email.", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (url.startsWith("intent://") ||
                url.startsWith("market://") ||
                url.startsWith("https://play.google.com/store/")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    restrictToBrowsable(intent);
                    fragment.startActivity(intent);
                    return true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
            }
        }

        return true;
    }

    /**
     * Returns false for a null or empty URL and for http(s), leaving the load to the WebView;
     * every other outcome returns true, whether an app was launched, a fallback load was posted or
     * an error page was shown. Any exception from parsing or launching ends in the outer catch
     * with an error page.
     */
    public final boolean handleUriLoading(String url) {
        if (url == null || url.isEmpty()) {
            Log.e("CustomWebView", "handleUriLoading: URL is null or empty");
            return false;
        }

        Log.d("CustomWebView", "handleUriLoading: Processing URL: " + url);

        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }

        try {
            if (url.startsWith("intent://")) {
                // Intent.parseUri throws URISyntaxException on malformed input, which the outer
                // catch turns into the "Invalid link" page.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                restrictToBrowsable(intent);
                Log.d("CustomWebView", "Parsed intent: " + intent);

                try {
                    fragment.getContext().startActivity(intent);
                    Log.d("CustomWebView", "App launched successfully.");
                    return true;
                } catch (ActivityNotFoundException e) {
                    Log.w("CustomWebView", "App not found. Trying Play Store or fallback.");

                    // Fallback order: the market page of the package named by the intent, then the
                    // "browser_fallback_url" extra, then extractFallbackUrl, then the error page. Only
                    // an http or https fallback is loaded; one of any other scheme gets the error page.
                    String packageName = intent.getPackage();
                    if (packageName != null && !packageName.isEmpty()) {
                        try {
                            Uri marketUri = Uri.parse("market://details?id=" + packageName);
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            fragment.getContext().startActivity(marketIntent);
                            Log.d("CustomWebView", "Redirected to Play Store for package: " + packageName);
                            return true;
                        } catch (ActivityNotFoundException ignored) {
                            Log.w("CustomWebView", "Play Store not available: " + ignored.getMessage());
                        }
                    }

                    // The browser_fallback_url extra comes from the parsed intent; the raw URL is
                    // examined only when the extra is missing or empty.
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (fallbackUrl == null || fallbackUrl.isEmpty()) {
                        fallbackUrl = BrowserTabFragment.extractFallbackUrlFromRawUri(fragment, url);
                    }

                    // URLUtil.isNetworkUrl is false for null, so a missing fallback reaches the
                    // error page rather than a load.
                    if (URLUtil.isNetworkUrl(fallbackUrl)) {
                        Log.d("CustomWebView", "Loading fallback URL: " + fallbackUrl);
                        // Posted to the web view so the fallback load runs after this callback has
                        // returned.
                        fragment.webView.post(new TaggedRunnable(fragment, 5, fallbackUrl));
                        return true;
                    } else {
                        Log.e("CustomWebView", "No fallback URL or package name available for intent: " + url);
                        showErrorPage("Cannot open this link",
                                "This link requires an external app that is not available.", url);
                        return true;
                    }
                }
            } else if (url.contains("#Intent;")) {
                int idx = url.indexOf("#Intent;");
                String baseUrl = url.substring(0, idx);
                String intentSuffix = url.substring(idx);

                if (baseUrl.endsWith("/")) baseUrl = baseUrl.substring(0, baseUrl.length() - 1);

                String newUrl;
                if (baseUrl.startsWith("http://") || baseUrl.startsWith("https://")) {
                    baseUrl = baseUrl.replaceFirst("https?://", "");
                    newUrl = "intent://" + baseUrl + intentSuffix;
                } else {
                    newUrl = baseUrl + intentSuffix;
                }

                Log.d("CustomWebView", "Reconstructed intent URL: " + newUrl);
                return handleUriLoading(newUrl);
            } else {
                try {
                    // Any remaining scheme, such as market: or whatsapp:, is offered to whatever
                    // app claims it; with none, an error page is shown and true is still returned.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.getContext().startActivity(intent);
                    Log.d("CustomWebView", "External app launched for URL: " + url);
                    return true;
                } catch (ActivityNotFoundException ignored) {
                    Log.w("CustomWebView", "No app found for URL: " + url);
                    showErrorPage("Cannot open this link",
                            "No app found to handle this link type.", url);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure in the branches above, including a null context, ends here: the error
            // page is loaded and true keeps the WebView from loading the link.
            Log.e("CustomWebView", "Error handling URL: " + url + ", Error: " + e.getMessage());
            showErrorPage("Invalid link", "This link could not be processed: " + e.getMessage(), url);
            return true;
        }
    }

    /**
     * Adds the BROWSABLE category and clears the explicit component and the selector, so the
     * intent can resolve only to activities that accept browsable links and not to a component
     * named inside the link.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    /**
     * Opens the link in the app package set on the intent when one resolves; otherwise it opens
     * that app's store page as a web URL. Needs a non-null context for the resolve check.
     */
    public final void openTelegramLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("org.telegram.messenger");

        if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            fragment.startActivity(intent);
        } else {
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger");
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        }
    }

    /**
     * WebView calls this off the UI thread for every subresource; returning null through super
     * lets the request go to the network, while a response object replaces it.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        AdBlocker blocker = AdBlocker.getInstance(fragment.getContext());

        TextOnlyPrefs textOnlyPrefs = TextOnlyPrefs.getInstance(fragment.getContext());

        // Pages that are whitelisted, or requests they make, skip ad blocking
        String loadingUrl = fragment.loadingUrl;
        // A request skips ad blocking when the page being loaded or the request's Referer is
        // whitelisted; the Referer covers requests made after loadingUrl has already moved to
        // another page.
        boolean whitelisted = loadingUrl != null && blocker.isWhitelisted(loadingUrl);
        if (!whitelisted) {
            try {
                Map<String, String> headers = request.getRequestHeaders();
                // A missing header map or Referer leaves whitelisted false; the catch keeps a
                // failure here from breaking the request.
                String referer = headers.get("Referer");
                whitelisted = referer != null && blocker.isWhitelisted(referer);
            } catch (Exception ignored) {}
        }

        // Ad blocking runs before text-only filtering, so a blocked ad is answered by the ad
        // branch even in text-only mode.
        if (!whitelisted && shouldBlockAd(blocker, url)) {
            Log.d("AdBlocker", "Blocked: " + url);
            return new WebResourceResponse(
                    "text/plain",
                    "utf-8",
                    new ByteArrayInputStream("".getBytes())
            );
        }

        // ========== Text Only Mode Resource Blocking ==========
        if (textOnlyPrefs.textOnlyEnabled) {
            // The suffix test covers the whole URL including any query, so "pic.png" is blocked
            // but "pic.png?w=200" is not.
            String lowerUrl = url != null ? url.toLowerCase() : "";

            // Block images, videos, audio, fonts and stylesheets
            if (lowerUrl.endsWith(".png") ||
                    lowerUrl.endsWith(".jpg") ||
                    lowerUrl.endsWith(".jpeg") ||
                    lowerUrl.endsWith(".gif") ||
                    lowerUrl.endsWith(".webp") ||
                    lowerUrl.endsWith(".svg") ||
                    lowerUrl.endsWith(".bmp") ||
                    lowerUrl.endsWith(".ico") ||
                    lowerUrl.endsWith(".mp4") ||
                    lowerUrl.endsWith(".webm") ||
                    lowerUrl.endsWith(".ogg") ||
                    lowerUrl.endsWith(".mov") ||
                    lowerUrl.endsWith(".m3u8") ||
                    lowerUrl.endsWith(".ts") ||
                    lowerUrl.endsWith(".mp3") ||
                    lowerUrl.endsWith(".wav") ||
                    lowerUrl.endsWith(".aac") ||
                    lowerUrl.endsWith(".flac") ||
                    lowerUrl.endsWith(".woff") ||
                    lowerUrl.endsWith(".woff2") ||
                    lowerUrl.endsWith(".ttf") ||
                    lowerUrl.endsWith(".otf") ||
                    lowerUrl.endsWith(".eot") ||
                    lowerUrl.endsWith(".css")) {

                Log.d("TextOnly", "Blocked resource: " + url);
                // An empty text/plain body answers the request, so the page gets nothing to render
                // instead of a network error.
                return new WebResourceResponse(
                        "text/plain",
                        "utf-8",
                        new ByteArrayInputStream("".getBytes())
                );
            }
        }
        // ============================================================

        return super.shouldInterceptRequest(view, request);
    }

    private static boolean shouldBlockAd(AdBlocker blocker, String url) {
        if (!blocker.enabled || url == null) {
            return false;
        }
        // Only the URL is lowercased, so a blockedDomains entry with capitals can never match.
        String lowerUrl = url.toLowerCase();

        if (lowerUrl.endsWith(".css") || lowerUrl.endsWith(".js") || lowerUrl.endsWith(".woff")
                || lowerUrl.endsWith(".woff2") || lowerUrl.endsWith(".ttf") || lowerUrl.endsWith(".otf")
                || lowerUrl.endsWith(".eot") || lowerUrl.endsWith(".svg") || lowerUrl.endsWith(".png")
                || lowerUrl.endsWith(".jpg") || lowerUrl.endsWith(".jpeg") || lowerUrl.endsWith(".gif")
                || lowerUrl.endsWith(".webp") || lowerUrl.endsWith(".ico") || lowerUrl.endsWith(".json")
                || lowerUrl.endsWith(".xml") || lowerUrl.endsWith(".wasm")) {
            // Static resources are only blocked when they come from a blocked domain
            for (String domain : blocker.blockedDomains) {
                // Plain substring matching: a domain entry also matches when it appears in a path
                // or query.
                if (lowerUrl.contains(domain)) {
                    return true;
                }
            }
            return false;
        }

        // Common CDNs and library paths are never blocked
        if (lowerUrl.contains("cdn.") || lowerUrl.contains("cloudflare") || lowerUrl.contains("bootstrap")
                || lowerUrl.contains("jquery") || lowerUrl.contains("fonts.googleapis.com")
                || lowerUrl.contains("ajax.googleapis.com") || lowerUrl.contains("apis.google.com")
                || lowerUrl.contains("gstatic.com") || lowerUrl.contains("/static/") || lowerUrl.contains("/assets/")
                || lowerUrl.contains("/lib/") || lowerUrl.contains("/libraries/")) {
            return false;
        }

        for (String domain : blocker.blockedDomains) {
            if (lowerUrl.contains(domain)) {
                return true;
            }
        }

        return lowerUrl.matches(".*/ads/.*") || lowerUrl.matches(".*/advert(s)?/.*")
                || lowerUrl.matches(".*[?&]ad[_-].*") || lowerUrl.matches(".*[?&]ads[_-].*")
                || lowerUrl.contains("/banner/") || lowerUrl.contains("/banners/")
                || lowerUrl.matches(".*/ad[_-]banner.*") || lowerUrl.matches(".*/ads[_-]banner.*")
                || lowerUrl.contains("pagead2.") || lowerUrl.contains("adsense") || lowerUrl.contains("adserver")
                || lowerUrl.matches(".*//ads?\\..*") || lowerUrl.contains("pop.js")
                || lowerUrl.contains("popunder") || lowerUrl.contains("redirect") || lowerUrl.contains("onclick")
                || lowerUrl.contains("/tracking/") || lowerUrl.contains("/tracker/")
                || lowerUrl.contains("/click/") || lowerUrl.contains("/popup/") || lowerUrl.contains("/pop/")
                || lowerUrl.contains("beacon.min.js") || lowerUrl.contains("/cdn-cgi/rum")
                || lowerUrl.contains("tag.min.js") || lowerUrl.contains("/pfe/") || lowerUrl.contains("pxf.gif")
                || lowerUrl.contains("/ren.gif") || lowerUrl.contains("/impr.gif") || lowerUrl.contains("/pixel/")
                || lowerUrl.contains("/submit.php") || lowerUrl.contains("/cdn-cgi/")
                || lowerUrl.contains("cloudfront.net") || lowerUrl.startsWith("data:image/svg+xml")
                || lowerUrl.contains("mn.solubleleonine.com") || lowerUrl.contains("buzzheavier.com")
                || lowerUrl.contains("new6.filesdl.top") || lowerUrl.contains(".qpon");
    }

    /**
     * Replaces the web view's content with a local page naming the problem, with a button that
     * goes back in the history.
     */
    public final void showErrorPage(String title, String message, String url) {
        Log.d("CustomWebView", "Showing error page: " + title + " - " + message);

        // Each value is HTML-escaped before being put into the markup; a null becomes the text
        // "null" through String.valueOf.
        String safeTitle = TextUtils.htmlEncode(String.valueOf(title));
        String safeMessage = TextUtils.htmlEncode(String.valueOf(message));
        String safeUrl = TextUtils.htmlEncode(String.valueOf(url));

        // The inline script cuts the shown URL to 80 characters plus "..."; a 100-character URL
        // shows its first 80 characters followed by the ellipsis.
        String errorHtml = "<!DOCTYPE html>\n" +
                "<html><head><meta charset=\"utf-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "<title>" + safeTitle + "</title>\n" +
                "<style>\n" +
                "body { font-family: Arial, sans-serif; margin: 40px; text-align: center; }\n" +
                ".error-container { max-width: 500px; margin: 0 auto; }\n" +
                ".error-icon { font-size: 48px; margin-bottom: 20px; }\n" +
                ".error-title { font-size: 24px; color: #333; margin-bottom: 10px; }\n" +
                ".error-message { font-size: 16px; color: #666; margin-bottom: 20px; }\n" +
                ".url-text { font-size: 12px; color: #999; word-break: break-all; margin-bottom: 30px; }\n" +
                ".retry-btn { background: #007AFF; color: white; border: none; padding: 12px 24px; " +
                "border-radius: 8px; cursor: pointer; }\n" +
                "</style></head>\n" +
                "<body>\n" +
                "<div class=\"error-container\">\n" +
                "<div class=\"error-icon\">\u26a0\ufe0f</div>\n" +
                "<div class=\"error-title\">" + safeTitle + "</div>\n" +
                "<div class=\"error-message\">" + safeMessage + "</div>\n" +
                "<div class=\"url-text\">" + safeUrl + "</div>\n" +
                "<button class=\"retry-btn\" onclick=\"window.history.back()\">Go Back</button>\n" +
                "</div>\n" +
                "<script>\n" +
                "document.addEventListener('DOMContentLoaded', function() {\n" +
                "    var urlText = document.querySelector('.url-text');\n" +
                "    if (urlText && urlText.textContent.length > 80) {\n" +
                "        urlText.textContent = urlText.textContent.substring(0, 80) + '...';\n" +
                "    }\n" +
                "});\n" +
                "</script>\n" +
                "</body></html>";

        // Base64, so the '#' of the colours is not read as the start of a URL fragment.
        fragment.webView.loadData(Base64.encodeToString(errorHtml.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html", "base64");
    }
}
