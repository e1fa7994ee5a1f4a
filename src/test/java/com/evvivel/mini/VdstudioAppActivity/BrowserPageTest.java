/*
 * Opens the browser on a page and plays the web view's callbacks by hand through ShadowWebView. It
 * covers the chrome client's icon and full-screen video calls, the view client's link handling,
 * the download listener, and the long-press menu built in a ContextMenuBuilder. Results are read
 * from the intents the activity asks to start, the clipboard, the history database, the Realm
 * store of downloads and the tab count. Work that finishes later, such as sharing an image or
 * recording a download, is awaited with short sleeps and looper idles, bounded at 100 rounds so a
 * test fails rather than hangs.
 */
package com.evvivel.mini.VdstudioAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.evvivel.mini.DeviceWebView;
import database.DatabaseHelper;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import models.HistoryItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** What the browser does with the page: history from its icon, the long-press menu, links, full-screen video, a link it is started with. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = DeviceWebView.class)
public class BrowserPageTest {
    private BrowserActivity activity;

    private WebView openOnPage(String url) {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.loadUrlInBrowser(url);
        idle(0);
        return BrowserActivity.webView;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task falling due in that time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The app's next request to start a screen that does this action. */
    private Intent asked(String action) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        while (!action.equals(i.getAction())) i = shadowOf(activity).getNextStartedActivity();
        return i;
    }

    private String clipboard() {
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void thePageIconRecordsThePageInHistoryOnceUnlessHistoryIsOff() {
        WebView page = openOnPage("https://example.org/");
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        chrome.onReceivedIcon(page, icon);
        chrome.onReceivedIcon(page, icon);
        List<HistoryItem> history = new DatabaseHelper(activity).getAllHistory();
        assertEquals(1, history.size());
        assertEquals("https://example.org/", history.get(0).getUrl());
        // The date is stored as two digits, two digits and a four-digit year, joined by dashes.
        assertTrue(history.get(0).getDate().matches("\\d\\d-\\d\\d-\\d{4}"));

        // With history saving off, a new page's icon adds no record.
        com.evvivel.mini.VdstudioAppUtils.MyApplication.setSaveHistory(false);
        activity.loadUrlInBrowser("https://example.com/");
        chrome.onReceivedIcon(page, icon);
        assertEquals(1, new DatabaseHelper(activity).getAllHistory().size());
    }

    /** The long-press menu for what lies under the finger, its items' titles. */
    private List<String> longPress(WebView page, int type, String extra) {
        // The hit test result stands for what lies under the finger; onCreateContextMenu reads it
        // to choose the items.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        activity.onCreateContextMenu(menu, page, null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        // Kept so pick() chooses from the menu just built.
        pickFrom = menu;
        return titles;
    }

    private Menu pickFrom;

    private void pick(int item) {
        // Selects an item by the id the activity gave it.
        activity.onContextItemSelected(pickFrom.findItem(item));
    }

    @Test
    public void longPressMenuOffersWhatSuitsTheTargetAndEachItemDoesItsJob() throws Exception {
        WebView page = openOnPage("https://example.org/");
        assertEquals(List.of("Call number", "Copy number"), longPress(page, WebView.HitTestResult.PHONE_TYPE, "5551234"));
        // The item ids used here are: 6 calls, 2 copies, 7 mails, 4 shares a link, 8 looks the
        // word up, 10 copies the image's link, 9 opens that link in a new tab, 3 shares the image,
        // 1 opens the image in a new tab, and 5 saves it.
        pick(6);
        assertEquals("tel:5551234", asked(Intent.ACTION_DIAL).getDataString());
        pick(2);
        assertEquals("5551234", clipboard());
        assertEquals(List.of("Send email", "Copy email address"), longPress(page, WebView.HitTestResult.EMAIL_TYPE, "me@example.org"));
        pick(7);
        assertEquals("mailto:me@example.org", asked(Intent.ACTION_SENDTO).getDataString());

        assertEquals(List.of("Open in new tab", "Copy link", "Share link", "Look up word"),
                longPress(page, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://dictionary.example/big cat"));
        pick(4);
        // Share link wraps a send intent in a chooser, with the address in its EXTRA_TEXT.
        assertEquals("https://dictionary.example/big cat", asked(Intent.ACTION_CHOOSER).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        pick(8);
        // Look up word percent-encodes the whole extra (colon, slashes and space) and loads it on
        // a dictionary site in this tab.
        assertEquals("https://www.merriam-webster.com/dictionary/https%3A%2F%2Fdictionary.example%2Fbig%20cat", page.getUrl());

        // A data URL of a real PNG, so saving and sharing have real bytes to decode.
        String image = "data:image/png;base64," + android.util.Base64.encodeToString(png(), 0);
        assertEquals(List.of("Open image in new tab", "Copy image URL", "Save image", "Share image", "Open link in new tab", "Copy link URL"),
                longPress(page, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, image));
        pick(10);
        // For an image inside a link, the link's address comes from a script. Its callback gets a
        // JSON string, and the app strips the quotes before copying.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"https://example.org/linked\"");
        assertEquals("https://example.org/linked", clipboard());
        pick(9);
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"https://example.org/linked\"");
        assertEquals(2, activity.tabSwitcher.getCount());
        // The new tab shows the link only after the looper has run for 100 ms.
        idle(100);
        assertEquals("https://example.org/linked", BrowserActivity.webView.getUrl());

        // The new tab's web view is now the static one, so the next long press is made there.
        page = BrowserActivity.webView;
        longPress(page, WebView.HitTestResult.IMAGE_TYPE, image);
        pick(3);
        Intent share = null;
        // Sharing finishes later, so the loop polls up to 100 times, 20 ms apart, for the chooser.
        for (int i = 0; i < 100 && (share == null || !Intent.ACTION_CHOOSER.equals(share.getAction())); i++) {
            Thread.sleep(20);
            idle(0);
            share = shadowOf(activity).getNextStartedActivity();
        }
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", sent.getType());
        // The image goes out as a content URI of the app's image file provider.
        assertEquals("com.evvivel.mini.imagefileprovider", sent.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getAuthority());
        pick(1);
        assertEquals(3, activity.tabSwitcher.getCount());
        // A long clock advance lets the delayed load of the image tab run.
        idle(3000);
        assertEquals(image, BrowserActivity.webView.getUrl());
    }

    private static byte[] png() {
        // A 4 by 4 PNG at quality 100; the test compares the saved file's length with a fresh
        // call's.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aDownloadGoesToDownloadManagerAndADataImageIntoDownloadsBothRecorded() throws Exception {
        // Points the public Downloads folder into Robolectric's external storage, so files written
        // there can be listed.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        WebView page = openOnPage("https://example.org/");
        // A regular download is handed to DownloadManager as a single request.
        shadowOf(page).getDownloadListener().onDownloadStart("https://example.org/files/report.pdf", "", "attachment; filename=report.pdf", "application/pdf", 100);
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        java.io.File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // As a person takes a moment before the next, the record is written first.
        for (int i = 0; i < 100 && io.realm.Realm.getInstance(null).where(downloads.DownloadItem.class).findAll().isEmpty(); i++) Thread.sleep(20);

        longPress(page, WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64," + android.util.Base64.encodeToString(png(), 0));
        // Save image writes the data URL's bytes straight into Downloads as an image_ file ending
        // in .png, with no DownloadManager request.
        pick(5);
        java.io.File[] saved = downloads.listFiles((dir, name) -> name.startsWith("image_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertEquals(png().length, saved[0].length());
        List<String> records = new ArrayList<>();
        // Polls until both records are in Realm. The record with a download id is the
        // DownloadManager one, and its destination must be report.pdf in Downloads.
        for (int i = 0; i < 100 && records.size() < 2; i++) {
            Thread.sleep(20);
            records.clear();
            for (downloads.DownloadItem item : io.realm.Realm.getInstance(null).where(downloads.DownloadItem.class).findAll()) {
                records.add(item.getFileName() + " " + item.getStatus());
                if (item.getDownloadId() != 0) {
                    assertEquals(Uri.fromFile(new java.io.File(downloads, "report.pdf")), shadowOf(manager.getRequest(item.getDownloadId())).getDestination());
                }
            }
        }
        assertTrue(records.toString(), records.contains("report.pdf Downloading"));
        assertTrue(records.toString(), records.contains(saved[0].getName() + " Completed"));
    }

    private static WebResourceRequest tap(String url) {
        // A proxy request: getUrl, the headers and the method answer as a GET. Every boolean
        // method, including isForMainFrame, hasGesture and isRedirect, returns true, and other
        // calls return null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (o, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : m.getName().equals("getRequestHeaders") ? Map.of()
                        : m.getName().equals("getMethod") ? "GET" : m.getReturnType() == boolean.class ? (Object) true : null);
    }

    @Test
    public void appLinksOpenTheirAppsAndTargetBlankLinksANewTab() {
        WebView page = openOnPage("https://example.org/");
        WebViewClient client = shadowOf(page).getWebViewClient();
        // true means the browser handles the link itself and the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(page, tap("tel:5551234")));
        assertEquals("tel:5551234", asked(Intent.ACTION_DIAL).getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, tap("mailto:me@example.org")));
        assertEquals("mailto:me@example.org", asked(Intent.ACTION_SENDTO).getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, tap("market://details?id=org.example.app")));
        assertEquals("market://details?id=org.example.app", asked(Intent.ACTION_VIEW).getDataString());
        // An intent: link is parsed into a view intent for its own scheme, with no component set.
        assertTrue(client.shouldOverrideUrlLoading(page, tap("intent://scan/#Intent;scheme=zxing;package=org.example.scanner;end")));
        Intent scan = asked(Intent.ACTION_VIEW);
        assertEquals("zxing://scan/", scan.getDataString());
        assertNull(scan.getComponent());
        assertTrue(client.shouldOverrideUrlLoading(page, tap("https://chat.whatsapp.com/AbCd")));
        assertEquals("com.whatsapp", asked(Intent.ACTION_VIEW).getPackage());
        // Telegram is not installed: its store page opens.
        assertTrue(client.shouldOverrideUrlLoading(page, tap("tg://resolve?domain=example")));
        assertEquals("https://play.google.com/store/apps/details?id=org.telegram.messenger", asked(Intent.ACTION_VIEW).getDataString());
        // A plain https link with no hit test set is left to the web view.
        assertTrue(!client.shouldOverrideUrlLoading(page, tap("https://example.com/")));

        // A link of the page: the page says whether it is target="_blank".
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/same"));
        // For a link under the finger, the browser first asks the page by script whether the link
        // opens a new tab; "false" loads it in this tab.
        assertTrue(client.shouldOverrideUrlLoading(page, tap("https://example.com/same")));
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals("https://example.com/same", page.getUrl());
        assertEquals(1, activity.tabSwitcher.getCount());
        // The script put on a finished page hands a target="_blank" link to the bridge.
        ((TargetBlankBridge) shadowOf(page).getJavascriptInterface("HTMLOUT")).processTargetBlankUrl("https://example.net/blank");
        assertEquals(2, activity.tabSwitcher.getCount());
        idle(100);
        assertEquals("https://example.net/blank", BrowserActivity.webView.getUrl());
    }

    @Test
    public void aPhoneOrMailLinkWithNoAppForItIsToldAndTheBrowserStays() {
        WebView page = openOnPage("https://example.org/");
        // checkActivities(true) makes starting an activity with no handler throw, as on a device
        // with no app for it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int told = ShadowToast.shownToastCount();
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, tap("mailto:me@example.org")));
        assertEquals("No app to open this link.", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(page, tap("tel:5551234")));
        longPress(page, WebView.HitTestResult.PHONE_TYPE, "5551234");
        pick(6);
        longPress(page, WebView.HitTestResult.EMAIL_TYPE, "me@example.org");
        pick(7);
        // Four toasts come, two from the links and two from the long-press items, and the page is
        // never left.
        assertEquals(told + 4, ShadowToast.shownToastCount());
        assertEquals("https://example.org/", page.getUrl());
    }

    @Test
    public void inDefaultModeThePageTakesTheBlockingSettingsAndNoInsecureParts() {
        RuntimeEnvironment.getApplication().getSharedPreferences("VdstudioSettings", 0).edit().putBoolean("SettingsInitialized", true)
                .putBoolean("BlockJavaScript", true).putBoolean("LoadImages", false).putBoolean("BlockCookies", true).commit();
        WebView page = openOnPage("https://example.org/");
        assertFalse(page.getSettings().getJavaScriptEnabled());
        assertFalse(page.getSettings().getLoadsImagesAutomatically());
        // CookieManager is shared by the whole process, so the setting reaches every page.
        assertFalse(CookieManager.getInstance().acceptCookie());
        // A secure page takes no script or frame over plain http.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    @Test
    public void aVideoGoesFullScreenOverTheWindowAndBack() {
        WebView page = openOnPage("https://example.org/");
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // There is no poster before full screen, and one exists while a video is shown.
        assertNull(chrome.getDefaultVideoPoster());
        View decor = activity.getWindow().getDecorView();
        int before = decor.getSystemUiVisibility();
        View video = new View(activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The video view is added straight to the decor view, over the whole window.
        assertSame(decor, video.getParent());
        // The decor's system UI flags change while the video shows and are put back on hide.
        assertEquals(3846, decor.getSystemUiVisibility());
        assertNotNull(chrome.getDefaultVideoPoster());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        // Hiding calls the callback the web view handed over.
        assertTrue(hidden[0]);
        assertEquals(before, decor.getSystemUiVisibility());
    }

    @Test
    public void aLinkTheBrowserIsStartedWithOpens() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/shared"));
        // A view intent carrying a link starts the browser, which loads that link after a short
        // delay.
        Robolectric.buildActivity(BrowserActivity.class, view).setup();
        idle(300);
        assertEquals("https://example.org/shared", BrowserActivity.webView.getUrl());
    }
}
