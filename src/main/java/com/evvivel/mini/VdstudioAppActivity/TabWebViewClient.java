/*
 * Handles page events and navigation for the browser tab's WebView. The constructor prepares the
 * ad blocker and registers TargetBlankBridge as the HTMLOUT interface, which the script injected
 * by onPageFinished calls for target="_blank" clicks. onPageStarted syncs the address bar, title
 * and visibility of the web view and voice search. shouldInterceptRequest answers ad requests with
 * an empty response. shouldOverrideUrlLoading hands app and special-scheme links to other apps,
 * and for tapped links it asks the page, through TargetBlankCheckCallback, whether to open a new
 * tab.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.adblock.AdBlocker;

import com.evvivel.mini.VdstudioAppActivity.BrowserActivity.BrowserTabDecorator;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;

import de.mrapp.android.tabswitcher.TabSwitcher;

import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the decorator, whose activity supplies the shared UI, bookmarks and dialogs, and the
 * TabSwitcher used when a link must open in a new tab.
 */
class TabWebViewClient extends WebViewClient {
    final BrowserTabDecorator decorator;
    final TabSwitcher switcher;

    /**
     * Uses the static BrowserActivity.webView, so that field must be non-null when a client is
     * built.
     */
    TabWebViewClient(BrowserTabDecorator decorator, TabSwitcher switcher) {
        this.decorator = decorator;
        this.switcher = switcher;
        // AdBlocker.isAd reads the block lists of the app's ad blocker, made here once.
        AdBlocker.getInstance(decorator.activity);
        // The script of onPageFinished calls this bridge for target="_blank" links.
        BrowserActivity.webView.addJavascriptInterface(new TargetBlankBridge(this), "HTMLOUT");
    }

    /**
     * Ad-block verdict per full request URL, so AdBlocker.isAd runs once per distinct URL. The
     * WebView asks on several threads at once.
     */
    private final Map<String, Boolean> adBlockCache = new ConcurrentHashMap<>();

    private void handleSpecialScheme(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            try {
                decorator.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(decorator.activity, "No app to open this link.", Toast.LENGTH_SHORT).show();
            }
        } else if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(url));
            try {
                decorator.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(decorator.activity, "No app to open this link.", Toast.LENGTH_SHORT).show();
            }
        } else if (url.startsWith("intent://") ||
                url.startsWith("market://") ||
                url.startsWith("https://play.google.com/store/")) {

            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    decorator.activity.startActivity(intent);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                String[] parts = url.split("id=");
                if (parts.length > 1) {
                    String packageName = parts[1];
                    String redirectUrl = "https://play.google.com/store/apps/details?id=" + packageName;
                    view.loadUrl(redirectUrl);
                }
            }
        }
    }

    /**
     * Opens the link in one fixed messaging app package if the package manager resolves it.
     * Otherwise it opens that app's store page through an ACTION_VIEW intent.
     */
    private void openTelegram(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("org.telegram.messenger"); // Restrict to Telegram app

        if (intent.resolveActivity(decorator.activity.getPackageManager()) != null) {
            // If Telegram is installed, open it directly
            decorator.activity.startActivity(intent);
        } else {
            // If Telegram is not installed, redirect to Play Store
            Uri playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger");
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
            decorator.activity.startActivity(playStoreIntent);
        }
    }

    /**
     * After each page load, injects a script that intercepts clicks on links with target="_blank"
     * and passes their href to HTMLOUT.processTargetBlankUrl instead of following them. Only
     * anchors present when the page finishes get the listener, so links the page adds later are
     * not covered.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        String titleMode = MyApplication.getTabTitleMode();
        // None of the title modes needs extra handling here
        switch (titleMode) {
            case "URL":
                break;

            case "Title":
                break;

            default:
                break;
        }

        String jsTargetBlank =
                "javascript:(function() {" +
                        "  var links = document.getElementsByTagName('a');" +
                        "  for(var i = 0; i < links.length; i++) {" +
                        "    if(links[i].target === '_blank') {" +
                        "      links[i].addEventListener('click', function(e) {" +
                        "        e.preventDefault();" +
                        "        window.HTMLOUT.processTargetBlankUrl(this.href);" +
                        "        return false;" +
                        "      });" +
                        "    }" +
                        "  }" +
                        "})();";

        // Inject the JavaScript
        view.loadUrl(jsTargetBlank);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        Log.i("website_url", "4 " + view.getUrl());

        // A blank page hides the web view and shows voice search, and any other URL does the
        // reverse. The check matches about:blank anywhere in the URL.
        if (view.getUrl().contains("about:blank")) {
            decorator.setWebViewVisible(false);
            decorator.activity.setVoiceSearchVisible(true);
        } else {
            decorator.setWebViewVisible(true);
            decorator.activity.setVoiceSearchVisible(false);
        }

        decorator.activity.awaitingHistoryIcon = true;

        decorator.activity.bookmarkList.clear();
        decorator.activity.bookmarkList.addAll(decorator.activity.bookmarkDao.getAllBookmarks());

        for (int i = 0; i < decorator.activity.bookmarkList.size(); i++) {
            String bookmarkUrl = decorator.activity.bookmarkList.get(i).getUrl();
            bookmarkUrl.equals(url);
        }

        decorator.activity.searchLink.setText(view.getTitle());
        if (view.getUrl().contains("about:blank")) {
            decorator.activity.searchTextView.setText("");
        } else {
            decorator.activity.searchTextView.setText(view.getUrl());
        }
    }

    /**
     * With ad blocking off, nothing is blocked. Otherwise the verdict for the full URL string
     * comes from adBlockCache or, on first sight, from AdBlocker.isAd, and is then stored. A
     * blocked request gets AdBlocker's empty response, and anything else falls through to default
     * loading.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Check if ad blocking is enabled
        boolean shouldBlockAd;

        if (!MyApplication.isAdBlockEnabled()) {
            shouldBlockAd = false;
        } else if (!adBlockCache.containsKey(request.getUrl().toString())) {
            // Ad blocking is enabled
            shouldBlockAd = AdBlocker.isAd(request.getUrl().toString());
            adBlockCache.put(request.getUrl().toString(), shouldBlockAd);
        } else {
            shouldBlockAd = adBlockCache.get(request.getUrl().toString());
        }

        if (shouldBlockAd) {
            // Return empty response to block the ad
            return AdBlocker.createEmptyResponse();
        }

        // Proceed with normal resource loading
        return super.shouldInterceptRequest(view, request);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Log.d("shouldOverrideUrlLoading", "4 " + url);

        if (url.startsWith("https://chat.whatsapp.com/")) {
            // Attempt to open the link in WhatsApp
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setPackage("com.whatsapp");
                decorator.activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // WhatsApp is not installed, fallback to WebView
                Toast.makeText(decorator.activity, "WhatsApp not installed.", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (url.startsWith("tg:")) {
            openTelegram(url);
            return true;
        } else if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("intent://") || url.startsWith("market://")) {
            handleSpecialScheme(view, url);
            return true;
        } else if (view.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            // If the hit test result is an anchor type, then it's a link
            final boolean[] blankFlag = {false};

            // Escape the URL so it stays inside the single-quoted JavaScript string
            String escapedUrl = url.replace("\\", "\\\\").replace("'", "\\'");

            // The script returns whether the first anchor whose resolved href equals the URL
            // exactly has target="_blank", and false when no anchor matches. evaluateJavascript
            // hands the result back as a JSON string such as true.
            String jsCheck = "(function() {" +
                    "  var links = document.getElementsByTagName('a');" +
                    "  for(var i = 0; i < links.length; i++) {" +
                    "    if(links[i].href === '" + escapedUrl + "') {" +
                    "      return links[i].target === '_blank';" +
                    "    }" +
                    "  }" +
                    "  return false;" +
                    "})()";

            view.evaluateJavascript(jsCheck, new TargetBlankCheckCallback(this, blankFlag, url));

            return true; // Prevent default loading
        }

        return false; // Continue loading for regular links
    }
}
