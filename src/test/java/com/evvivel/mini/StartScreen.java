/*
 * Runs one scripted session of the app under Robolectric, driven by system properties rather than
 * assertions. start() prepares storage, a share target and an exit trap, opens the first activity
 * through open, then hands each step to run. run substitutes service addresses, splits the verb
 * from its argument, lets act perform it, follows any orientation the activity asks for, settles
 * the loopers and prints a report. The fields activity, controller, caller and callerIntent hold
 * the current screen and the one a follow step left, so return needs an earlier follow. services
 * keeps started Service objects across steps.
 */
package com.evvivel.mini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.os.Message;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start command (README): starts an activity of the app as Android would (the launcher unless
 * -Dactivity names another), lets it settle, then runs the steps of -Dsteps, separated by ';' (\; within a step):
 * click:X, longclick:X (no X: the web page on screen, pressed in its middle), type:X=text, set:X=n (a slider), enter:X (the editor action of X), scroll:X, key:back, wait:ms, speak:text
 * (the voice recognizer the app started hears text), follow (open the screen the app last asked for), return (hand
 * that screen's result back), start:Name (open that screen too, the others staying), shot:name; on the web page on
 * screen: hit:kind=address (what lies under the finger for the next long press: link, image, imagelink, phone,
 * email), link:URL (a link is tapped), call:Bridge.method=text (the page's script calls the app's bridge), icon (the
 * page reports its site's icon), video and video:off (its video goes full screen, and leaves it). X is a view id
 * name, or a text or description on screen, or the name of an image a view shows (a list row is clicked as its list's item). -Ddata gives the starting
 * intent a VIEW action and that URI. -Dserve=folder starts
 * the local stand-ins of the remote services (stubs/localservices) on the data in that folder and points the app
 * at them. -Dfiles=folder copies that folder's files into the device's external storage first (its Download
 * folder into the public Downloads). -Dprefs=file.key=value,... stores settings before the app starts
 * (TestMyapplication; true and false as booleans). An exit of the app is reported. After each step it prints the texts on screen, the pages
 * the WebViews show (a DeviceWebView, loading as on a device), toasts, notifications and started activities, and it saves screenshots in target/screens/.
 * Services the app starts run as on a device. {name} in a step is the address of the local service of that
 * name. More steps: download:url (a link of the page is a download: its WebView hands it to the download listener),
 * script:value (what the page's scripts return to the app, as JSON), resource:url (the page loads a resource; prints
 * whether the app's client blocked it), popup:url (the page's script opens a pop-up window), ask:camera,microphone
 * (the page asks for them; prints the app's answer), grant:NAME (the user allows the app an Android permission),
 * upload:file (the page asks for a file; the user picks that file of -Dfiles),
 * offline (the device loses its network), tap:X[=n] (n quick taps), drag:X=dx,dy (one finger), pinch:X=f (two fingers spread by a factor f),
 * through X's window; with no X they touch the middle of the screen. As a device held upright, the screen turns to landscape while the app
 * asks for it, and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = {DeviceWebView.class, DeviceWebSettings.class}, instrumentedPackages = "androidx.webkit")
public class StartScreen {
    // The screen that steps act on; it is replaced by open, by return and by an orientation
    // change.
    private Activity activity;
    // The screen that was current when follow opened another, and the intent it used; return
    // delivers the result to that screen with that intent.
    private Activity caller;
    private Intent callerIntent;
    // Counter prefixed to screenshot file names so they sort in the order taken.
    private int shots;
    // Controller of the current activity, needed to apply an orientation change to it.
    private ActivityController<? extends Activity> controller;
    /** The page whose video is full screen. */
    private WebView fullScreen;
    /** The services the app started, by class name, running until they stop themselves. */
    private static final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();

    // The device is prepared before the first activity exists because open settles and reports at
    // once; the security manager is removed in finally, so a failing step never leaves the exit
    // trap in place.
    @Test
    public void start() throws Exception {
        String serve = System.getProperty("serve", "");
        if (!serve.isEmpty()) localservices.LocalServices.start(new java.io.File(serve));
        // As on a device, the public folders (Downloads...) lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // As on a device, an app takes what is shared.
        android.content.ComponentName share = new android.content.ComponentName("com.example.share", "com.example.share.ShareActivity");
        // An activity with a SEND filter for any type gives share intents a target that resolves,
        // so the app's share path finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        android.content.IntentFilter shared = new android.content.IntentFilter(Intent.ACTION_SEND, "*/*");
        shared.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, shared);
        String files = System.getProperty("files", "");
        // Copied before launch so files the app looks at on startup are already present.
        if (!files.isEmpty()) copy(new File(files), Environment.getExternalStorageDirectory());
        // While installed, every permission check passes, but System.exit throws a
        // SecurityException carrying the status; run catches it, prints it and reports instead of
        // letting the JVM end.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("-- the app exits with status " + status);
            }
        });
        String name = System.getProperty("activity", "");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // With no -Dactivity the package's launch intent is used; otherwise named builds an
        // explicit intent.
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
                : named(name);
        String data = System.getProperty("data", "");
        if (!data.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
        try {
            open(intent);
            // The lookbehind splits only on unescaped ';': "type:q=a\;b;enter:q" gives
            // "type:q=a\;b" and "enter:q", and the first then runs as type:q=a;b.
            for (String step : System.getProperty("steps", "").split("(?<!\\\\);")) { // "\;" is a ';' within a step
                if (!step.isBlank()) run(step.trim().replace("\\;", ";"));
            }
            // A last screenshot is taken even when no shot step asked for one.
            shot("final");
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** The first intent the screen asked to start that matches, those before it passed over. */
    private Intent asked(java.util.function.Predicate<Intent> match) {
        // Consumes started intents in order, so a later call sees only those after the match; with
        // no match it throws.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (match.test(i)) return i;
        }
        throw new IllegalStateException("no such screen was asked for");
    }

    // A name such as ".ui.Foo" is resolved against the package; any other name is used as the full
    // class name within the app's package.
    private static Intent named(String name) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return new Intent().setClassName(pkg, name.startsWith(".") ? pkg + name : name);
    }

    /** Copies the files of a folder into another, subfolders too. */
    private static void copy(File from, File to) throws java.io.IOException {
        // Recurses into subfolders, creating each one; existing files at the target are
        // overwritten.
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdirs();
                copy(f, target);
            } else {
                java.nio.file.Files.copy(f.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private void open(Intent intent) throws Exception {
        System.out.println("== start " + intent);
        // The class comes from the intent's component, so the intent must name one explicitly.
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent);
        // setup takes the activity to resumed and visible; a second of looper time then lets
        // deferred startup work finish before the first report and shot.
        activity = controller.setup().get();
        settle(1000);
        report();
        shot("start");
    }

    private void run(String step) throws Exception {
        System.out.println("== " + step);
        // {name} becomes the system property mini.service.name; a name with no such property is
        // left as written.
        java.util.regex.Matcher service = java.util.regex.Pattern.compile("\\{(\\w+)}").matcher(step);
        step = service.replaceAll(m -> System.getProperty("mini.service." + m.group(1), m.group()));
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        try {
            act(verb, arg, step);
        } catch (SecurityException exit) {
            System.out.println(exit.getMessage());
            report();
            return;
        }
        // follow and start already settle and report through open, and shot only draws, so none of
        // them does it again here.
        if (verb.equals("follow") || verb.equals("shot") || verb.equals("start")) return;
        int asked = activity.getRequestedOrientation();
        // Only the two landscape constants count as asking for landscape; any other request,
        // unspecified included, means portrait, as for a device held upright.
        boolean landscape = asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (landscape != (activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)) {
            // The '+' qualifier changes only the orientation; configurationChange may recreate the
            // activity, so the field is refreshed from it.
            RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
            activity = controller.configurationChange().get();
            System.out.println("-- the screen turns to " + (landscape ? "landscape" : "portrait"));
        }
        settle(300);
        report();
    }

    private void act(String verb, String arg, String step) throws Exception {
        switch (verb) {
            case "click": {
                View v = find(arg);
                // A list or menu row is clicked as its adapter's item, so item-click listeners
                // fire rather than the row's own click handler.
                if (v.getParent() instanceof AdapterView) { // a row of a list or menu
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                break;
            }
            case "longclick": { // a web page's long press (no X: the page on screen) opens its context menu, as on a device
                View v = arg.isEmpty() ? page() : find(arg);
                if (!(v instanceof WebView)) {
                    v.performLongClick();
                    break;
                }
                // Coordinates are the page's centre in window terms, because the events go to the
                // root view and are routed down from there.
                int[] at = new int[2];
                v.getLocationInWindow(at);
                touch(v.getRootView(), MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f); // the finger, through the window
                v.showContextMenu();
                touch(v.getRootView(), MotionEvent.ACTION_CANCEL, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f); // the menu takes the touch
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                TextView v = (TextView) find(arg.substring(0, eq));
                v.requestFocus();
                shadowOf(activity).setCurrentFocus(v); // as on a device, the field typed into is the activity's focus
                // setText replaces the whole content at once; no key events are sent.
                v.setText(arg.substring(eq + 1));
                break;
            }
            case "enter": {
                TextView v = (TextView) find(arg);
                // The action bits of the ime options pick the action: a field set to actionSearch
                // sends IME_ACTION_SEARCH, and one with none set sends IME_ACTION_UNSPECIFIED.
                v.onEditorAction(v.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "key":
                if (!arg.equals("back")) throw new IllegalArgumentException(step);
                // The last root is taken as the top window: if it is the activity's, the activity
                // gets onBackPressed; any other window, such as a dialog or popup, gets the back
                // key as down and up events.
                View top = roots().get(roots().size() - 1);
                if (top == activity.getWindow().getDecorView()) activity.onBackPressed();
                else top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                if (top != activity.getWindow().getDecorView()) top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait": settle(Long.parseLong(arg)); break;
            case "set": { // a slider's position
                int eq = arg.indexOf('=');
                ((android.widget.ProgressBar) find(arg.substring(0, eq))).setProgress(Integer.parseInt(arg.substring(eq + 1)));
                break;
            }
            case "scroll": find(arg).scrollBy(0, find(arg).getHeight()); break; // one screenful down
            case "speak": { // the voice recognizer the app started, or its speech screen, hears the text
                ArrayList<String> words = new ArrayList<>(List.of(arg));
                // With no SpeechRecognizer created, the app must have started the speech screen;
                // its result is delivered with the text as the only recognition.
                if (ShadowSpeechRecognizer.getLatestSpeechRecognizer() == null) {
                    shadowOf(activity).receiveResult(asked(i -> RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(i.getAction())),
                            Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
                    break;
                }
                ShadowSpeechRecognizer heard = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
                Bundle results = new Bundle();
                results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, words);
                // The ready signal comes before the full results.
                heard.triggerOnReadyForSpeech(new Bundle());
                heard.triggerOnResults(results);
                break;
            }
            case "follow": {
                String pkg = activity.getPackageName();
                // Only intents for this app's own components are followed; any aimed elsewhere are
                // consumed and skipped by asked.
                callerIntent = asked(i -> i.getComponent() != null && pkg.equals(i.getComponent().getPackageName()));
                caller = activity;
                // open replaces activity and controller, then reports and shoots the new screen.
                open(callerIntent);
                return;
            }
            case "return": // hands the screen's result to the screen that opened it with follow
                // The result code and data are read from the finishing screen and delivered to the
                // caller with its original request intent, so its result handler can match the
                // request.
                Intent data = shadowOf(activity).getResultIntent();
                int code = shadowOf(activity).getResultCode();
                activity = caller;
                shadowOf(activity).receiveResult(callerIntent, code, data);
                break;
            case "hit": { // what the page on screen has under the finger for the next long press
                int eq = arg.indexOf('=');
                // A kind's index in this list is its WebView.HitTestResult type: image gives 5,
                // link 7, imagelink 8; the empty slots keep the numbering, and an unknown kind
                // gives -1.
                int type = List.of("unknown", "", "phone", "", "email", "image", "", "link", "imagelink").indexOf(arg.substring(0, eq));
                shadowOf(page()).setHitTestResult(ShadowWebView.createHitTestResult(type, arg.substring(eq + 1)));
                break;
            }
            case "link": navigate(page(), arg); break; // a link of the page is tapped
            case "script": ((DeviceWebView) Shadow.extract(page())).answer = arg; break; // what the page's scripts return, as JSON
            case "resource": { // the page loads a resource: off the main thread, the WebView asks the app's client first
                WebView page = page();
                Uri at = Uri.parse(String.valueOf(page.getUrl()));
                WebResourceRequest load = request(arg, false, at.getAuthority() == null ? Map.of() : Map.of("Referer", at.getScheme() + "://" + at.getAuthority() + "/"));
                // get blocks until the client answers; an exception in the client comes back
                // wrapped in an ExecutionException.
                java.util.concurrent.FutureTask<WebResourceResponse> asking = new java.util.concurrent.FutureTask<>(() -> shadowOf(page).getWebViewClient().shouldInterceptRequest(page, load));
                new Thread(asking).start();
                WebResourceResponse answer = asking.get();
                // A null response means the WebView would load the resource itself; an empty
                // response stream is reported as blocked.
                if (answer == null) System.out.println("-- the page loads " + arg);
                else System.out.println("-- the app answers " + arg + " itself with " + answer.getData().available() + " bytes" + (answer.getData().available() == 0 ? ": blocked" : ""));
                break;
            }
            case "popup": { // the page's script opens a pop-up window at the address, with no tap
                WebView page = page();
                if (!page.getSettings().getJavaScriptCanOpenWindowsAutomatically()) {
                    System.out.println("-- the WebView blocks the pop-up");
                } else if (!page.getSettings().supportMultipleWindows()) {
                    navigate(page, arg); // one window: the page goes there
                } else {
                    // onCreateWindow gets a message whose obj is a WebViewTransport; when the app
                    // sends it, the handler reads the WebView the app put in it and navigates that
                    // window to the address.
                    Message made = Message.obtain(new android.os.Handler(Looper.getMainLooper(), m -> {
                        WebView window = ((WebView.WebViewTransport) m.obj).getWebView();
                        if (window != null) navigate(window, arg);
                        return true;
                    }));
                    made.obj = page.new WebViewTransport();
                    // A false return means the app made no window.
                    if (!shadowOf(page).getWebChromeClient().onCreateWindow(page, false, false, made)) System.out.println("-- the app opens no window");
                }
                break;
            }
            case "ask": { // the page asks for the camera or microphone (ask:camera,microphone); the app's answer is printed
                WebView page = page();
                // The words are mapped to WebView's resource names, so ask:camera,microphone asks
                // for video and audio capture together.
                String[] wanted = arg.replace("camera", PermissionRequest.RESOURCE_VIDEO_CAPTURE).replace("microphone", PermissionRequest.RESOURCE_AUDIO_CAPTURE).split(",");
                Uri at = Uri.parse(String.valueOf(page.getUrl()));
                shadowOf(page).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                    public Uri getOrigin() { return Uri.parse(at.getScheme() + "://" + at.getAuthority() + "/"); }
                    public String[] getResources() { return wanted; }
                    public void grant(String[] granted) { System.out.println("-- the app lets the page use " + List.of(granted)); }
                    public void deny() { System.out.println("-- the app refuses the page " + arg); }
                });
                break;
            }
            // The argument is the short name: grant:CAMERA grants android.permission.CAMERA.
            case "grant": shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + arg); break; // in the device's settings
            case "upload": { // the page asks for a file to upload; in the device's picker the user chooses this file (of -Dfiles)
                WebView page = page();
                // The callback prints what the page receives; a null array prints as no file.
                shadowOf(page).getWebChromeClient().onShowFileChooser(page, files -> System.out.println("-- the page receives " + (files == null ? "no file" : List.of(files))),
                        new WebChromeClient.FileChooserParams() { // an <input type=file> with no limits
                            public int getMode() { return MODE_OPEN; }
                            public String[] getAcceptTypes() { return new String[]{""}; }
                            public boolean isCaptureEnabled() { return false; }
                            public CharSequence getTitle() { return null; }
                            public String getFilenameHint() { return null; }
                            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"); }
                        });
                // The app must have started a chooser; its result carries a file: URI for the
                // named file in external storage, which -Dfiles filled.
                shadowOf(activity).receiveResult(asked(i -> Intent.ACTION_CHOOSER.equals(i.getAction())), Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), arg))));
                break;
            }
            case "call": { // the page's script calls a method of the app's bridge: Bridge.method=text
                int dot = arg.indexOf('.'), eq = arg.indexOf('=');
                // The bridge is the object the app registered under that name; the method must
                // take exactly one String, and setAccessible lets it be called even on a
                // non-public class.
                Object bridge = shadowOf(page()).getJavascriptInterface(arg.substring(0, dot));
                java.lang.reflect.Method method = bridge.getClass().getMethod(arg.substring(dot + 1, eq), String.class);
                method.setAccessible(true);
                method.invoke(bridge, arg.substring(eq + 1));
                break;
            }
            case "icon": { // the page on screen reports its site's icon
                // A 16 by 16 solid bitmap, enough to show in a tile or a badge.
                Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
                icon.eraseColor(Color.rgb(0x1E, 0x88, 0xE5));
                shadowOf(page()).getWebChromeClient().onReceivedIcon(page(), icon);
                break;
            }
            case "video": { // the page's video goes full screen (video:off, leaves it: the page is hidden behind it then)
                if (arg.equals("off")) {
                    shadowOf(fullScreen).getWebChromeClient().onHideCustomView();
                    break;
                }
                // Kept so that video:off reaches the same client even if another page is on top by
                // then.
                fullScreen = page();
                View video = new View(activity);
                video.setBackgroundColor(Color.DKGRAY);
                // The callback only prints, so the app leaving full screen on its own shows in the
                // output.
                shadowOf(fullScreen).getWebChromeClient().onShowCustomView(video, () -> System.out.println("-- the page's video left full screen"));
                break;
            }
            // Opens another activity without finishing the current one; activity and controller
            // then point at the new screen.
            case "start": open(named(arg)); return;
            case "shot": shot(arg); return;
            case "download": { // as a device's WebView, it asks the server what the link is
                WebView page = page();
                // A HEAD request reads the disposition, type and length the server reports; it is
                // a real network request.
                java.net.HttpURLConnection head = (java.net.HttpURLConnection) new java.net.URL(arg).openConnection();
                head.setRequestMethod("HEAD");
                shadowOf(page).getDownloadListener().onDownloadStart(arg, page.getSettings().getUserAgentString(),
                        head.getHeaderField("Content-Disposition"), head.getContentType(), head.getContentLengthLong());
                break;
            }
            case "offline": {
                android.net.ConnectivityManager net = activity.getSystemService(android.net.ConnectivityManager.class);
                // Every registered network callback is told the active network was lost; the
                // connectivity state itself is left unchanged.
                for (android.net.ConnectivityManager.NetworkCallback callback : shadowOf(net).getNetworkCallbacks()) callback.onLost(net.getActiveNetwork());
                break;
            }
            case "tap": case "drag": case "pinch": gesture(verb, arg); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * Touches the view X as a finger (or two) would, through its window, so the views around it see the touch too:
     * taps, a drag by dx,dy (in ten moves), or a pinch spreading by a factor.
     */
    private void gesture(String verb, String arg) throws Exception {
        // With no '=' the value defaults to "1" (one tap); with no view name the decor view is the
        // target, so the touch lands in the middle of the screen.
        int eq = arg.indexOf('=');
        String key = eq < 0 ? arg : arg.substring(0, eq);
        View x0 = key.isEmpty() ? activity.getWindow().getDecorView() : find(key), v = x0.getRootView();
        String value = eq < 0 ? "1" : arg.substring(eq + 1);
        int[] at = new int[2];
        x0.getLocationInWindow(at);
        // d is an eighth of the view's width: on a 360 px wide view the two pinch fingers start 45
        // px either side of the centre.
        float x = at[0] + x0.getWidth() / 2f, y = at[1] + x0.getHeight() / 2f, d = x0.getWidth() / 8f;
        if (verb.equals("tap")) {
            for (int i = 0; i < Integer.parseInt(value); i++) {
                touch(v, MotionEvent.ACTION_DOWN, x, y);
                touch(v, MotionEvent.ACTION_UP, x, y);
            }
        } else if (verb.equals("drag")) {
            String[] by = value.split(",");
            touch(v, MotionEvent.ACTION_DOWN, x, y);
            // Ten equal steps: drag:X=100,0 moves by 10, 20 … 100 px, and the finger lifts at the
            // full offset.
            for (int i = 1; i <= 10; i++) touch(v, MotionEvent.ACTION_MOVE, x + Float.parseFloat(by[0]) * i / 10, y + Float.parseFloat(by[1]) * i / 10);
            touch(v, MotionEvent.ACTION_UP, x + Float.parseFloat(by[0]), y + Float.parseFloat(by[1]));
        } else {
            float f = Float.parseFloat(value);
            touch(v, MotionEvent.ACTION_DOWN, x - d, y);
            // The second finger goes down as pointer index 1, encoded in the action's
            // pointer-index bits; both fingers then move to f times their spread, so f = 2 takes
            // them from ±45 to ±90 px.
            touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - d, y, x + d, y);
            touch(v, MotionEvent.ACTION_MOVE, x - d * f, y, x + d * f, y);
            touch(v, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - d * f, y, x + d * f, y);
            // The last finger up carries one pointer, because the second has already lifted.
            touch(v, MotionEvent.ACTION_UP, x - d * f, y);
        }
    }

    /** One touch event on the view, with a pointer at each x,y pair. */
    public static void touch(View v, int action, float... xy) {
        // xy holds x,y pairs, so half its length is the pointer count; the pointer ids are 0, 1
        // and so on.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are both now, and the event goes to the view given, normally a
        // window root, so the framework routes it.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Runs the main looper for the given time while background threads go on, and the services the app starts. */
    private static void settle(long ms) throws Exception {
        // Runs in 50 ms steps of looper time, so settle(300) makes six; the 10 ms real sleep after
        // each lets background threads progress, and services are served each round so their work
        // interleaves with the UI.
        for (long t = 0; t < ms; t += 50) {
            startServices();
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // A final idle runs whatever is due now, and services started by that work are served too.
        shadowOf(Looper.getMainLooper()).idle();
        startServices();
    }

    /** Hands each intent the app started a service with to that service, created first if it is not running. */
    private static void startServices() throws Exception {
        // getNextStartedService consumes each intent, so each is handled once; services are keyed
        // by class name.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            android.app.Service s = services.get(i.getComponent().getClassName());
            // A new instance is built when none exists or the last one stopped itself; otherwise
            // the running one gets another onStartCommand, always with start id 1.
            if (s == null || shadowOf(s).isStoppedBySelf()) {
                s = Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(android.app.Service.class), i).create().get();
                services.put(i.getComponent().getClassName(), s);
            }
            System.out.println("-- service " + s.getClass().getSimpleName() + " started: " + i + " " + i.getExtras());
            s.onStartCommand(i, 0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() throws Exception {
        // mViews lists every window root in the order the windows were added, so the last is the
        // newest; roots that are invisible or detached are dropped.
        Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> out = new ArrayList<>();
        for (View v : (List<View>) f.get(WindowManagerGlobal.getInstance())) {
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) out.add(v);
        }
        return out;
    }

    /** The view with this id name or text, topmost window first; a text's nearest clickable parent. */
    private View find(String key) throws Exception {
        List<View> roots = roots();
        // getIdentifier returns 0 when no id has that name, and the key is then looked up only as
        // text.
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        // Roots are searched from the last, the top window, down to the activity's; within each,
        // an id match wins over a text match.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id != 0 ? shownWithId(roots.get(i), id) : null;
            if (v != null) return v;
            v = byText(roots.get(i), key);
            if (v != null) {
                View c = v;
                while (!c.isClickable() && !c.isLongClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) c = (View) c.getParent();
                // If no clickable ancestor is found before a list or the root, the matching view
                // itself is returned.
                return c.isClickable() || c.isLongClickable() || c.getParent() instanceof AdapterView ? c : v;
            }
        }
        throw new IllegalArgumentException("nothing on screen is " + key);
    }

    // Only shown views match, and in stacked layouts the child drawn last is tried first, so a
    // view overlaid on another is the one found.
    private static View shownWithId(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownWithId(((ViewGroup) v).getChildAt(topFirst((ViewGroup) v, i)), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page goes to the address as on a tapped link: the page's client may take it, else the page loads it. */
    private static void navigate(WebView page, String url) {
        // The request is marked as a main-frame request with a gesture; when the client returns
        // false, the page loads the address itself.
        if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request(url, true, Map.of()))) page.loadUrl(url);
    }

    /** A request the page makes for the address, for its main frame (a tapped link) or for a resource of it. */
    private static WebResourceRequest request(String url, boolean main, Map<String, String> headers) {
        // The proxy answers getUrl, getMethod (always GET) and getRequestHeaders; isForMainFrame
        // and hasGesture return true only for main requests, and every other call gets false.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (o, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : m.getName().equals("getMethod") ? "GET"
                        : m.getName().equals("getRequestHeaders") ? headers : main && (m.getName().equals("isForMainFrame") || m.getName().equals("hasGesture")));
    }

    /** The web page on screen, the one drawn on top. */
    private WebView page() throws Exception {
        // Searched like find, top window first, so a page in a dialog wins over the tab's page.
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            WebView page = shownPage(roots.get(i));
            if (page != null) return page;
        }
        throw new IllegalArgumentException("no web page on screen");
    }

    private static WebView shownPage(View v) {
        if (!v.isShown()) return null;
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView page = shownPage(((ViewGroup) v).getChildAt(topFirst((ViewGroup) v, i)));
                if (page != null) return page;
            }
        }
        return null;
    }

    /** The i-th child to search: the one drawn last first where children are stacked (not in a row or a list). */
    private static int topFirst(ViewGroup g, int i) {
        // Children of a LinearLayout, a list or a RecyclerView sit side by side and keep reading
        // order; other groups stack, so with 3 children i = 0 maps to child 2.
        boolean stacked = !(g instanceof android.widget.LinearLayout || g instanceof AdapterView || g instanceof androidx.recyclerview.widget.RecyclerView);
        return stacked ? g.getChildCount() - 1 - i : i;
    }

    private static View byText(View v, String text) {
        if (!v.isShown()) return null;
        // Matches a TextView's text or any view's content description, exactly and
        // case-sensitively.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) || v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) return v;
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) { // or the image it shows
            // Robolectric records the resource a drawable was made from; only a positive id is
            // looked up by its entry name.
            int image = shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
            if (image > 0 && text.equals(v.getResources().getResourceEntryName(image))) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(topFirst(g, i)), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void report() throws Exception {
        for (View root : roots()) {
            // Every window is printed, bottom first, with the class of its root and of its
            // context.
            System.out.println("-- window " + root.getClass().getSimpleName() + " of " + root.getContext().getClass().getSimpleName());
            texts(root, "  ");
        }
        // Only the latest toast is printed, so earlier ones from the same step do not appear.
        if (ShadowToast.getLatestToast() != null) System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        android.app.NotificationManager notes = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        for (android.app.Notification n : shadowOf(notes).getAllNotifications()) {
            Bundle x = n.extras;
            android.app.NotificationChannel channel = notes.getNotificationChannel(n.getChannelId());
            // A channel the app never created prints as none, because on API 26 and later such a
            // notification is not shown; progress appears only when a maximum is set, such as
            // progress 30/100.
            System.out.println("-- notification on channel " + (channel != null ? channel.getName() : "(none: not shown on API 26+) " + n.getChannelId())
                    + ": " + x.getCharSequence(android.app.Notification.EXTRA_TITLE) + " | " + x.getCharSequence(android.app.Notification.EXTRA_TEXT)
                    + (x.getCharSequence(android.app.Notification.EXTRA_SUB_TEXT) != null ? " | " + x.getCharSequence(android.app.Notification.EXTRA_SUB_TEXT) : "")
                    + (x.getInt(android.app.Notification.EXTRA_PROGRESS_MAX) > 0 ? " | progress " + x.getInt(android.app.Notification.EXTRA_PROGRESS) + "/" + x.getInt(android.app.Notification.EXTRA_PROGRESS_MAX) : ""));
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The activity's own start requests are preferred over those made through the application;
        // both are only peeked, so follow can still take them.
        Intent mine = shadowOf(activity).peekNextStartedActivity();
        if (mine != null) System.out.println("-- asked to start: " + mine + " " + mine.getExtras());
        else if (next != null) System.out.println("-- asked to start: " + next + " " + next.getExtras());
        if (activity.isFinishing()) System.out.println("-- the screen has finished");
    }

    private void texts(View v, String indent) {
        // Prints shown views in tree order with their id name, if any: a WebView's address,
        // non-empty texts tagged as input or checked, an empty field's hint, and clickable views
        // by their description.
        if (!v.isShown()) return;
        String id = "";
        if (v.getId() > 0) {
            try {
                // An id with no entry in the app's resources, such as one from generateViewId,
                // throws, and the view is then printed without an id.
                id = activity.getResources().getResourceEntryName(v.getId()) + " ";
            } catch (RuntimeException e) {
                id = "";
            }
        }
        if (v instanceof WebView) {
            System.out.println(indent + id + "[web page] " + ((WebView) v).getUrl());
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            if (s.length() > 0) System.out.println(indent + id + (v instanceof EditText ? "[input] " : "")
                    + (v instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) v).isChecked() ? "[checked] " : "") + s);
            else if (v instanceof EditText && t.getHint() != null) System.out.println(indent + id + "[input, hint] " + t.getHint());
        } else if (v.getContentDescription() != null && v.isClickable()) {
            System.out.println(indent + id + "[" + v.getContentDescription() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
        }
    }

    /** Draws every window, the activity's first, the way they are stacked on screen. */
    private void shot(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Falls back to 360 by 740 before the decor has been laid out; the bitmap takes the
        // activity window's size.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 360, h = decor.getHeight() > 0 ? decor.getHeight() : 740;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.BLACK);
        for (View root : roots()) {
            // Windows not yet laid out have no size and are skipped.
            if (root.getWidth() == 0) continue;
            int x = 0, y = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams && root != decor) {
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) root.getLayoutParams();
                int hg = p.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = p.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                // Other windows are placed by their gravity: centred or no gravity puts a 200 px
                // wide dialog on a 360 px screen at (360 − 200) / 2 = 80; right or end uses w −
                // width − x, and otherwise x is the left offset. The activity's decor stays at
                // 0,0.
                x = hg == Gravity.CENTER_HORIZONTAL || p.gravity == 0 ? (w - root.getWidth()) / 2 : hg == Gravity.RIGHT || hg == Gravity.END ? w - root.getWidth() - p.x : p.x;
                y = vg == Gravity.CENTER_VERTICAL || p.gravity == 0 ? (h - root.getHeight()) / 2 : vg == Gravity.BOTTOM ? h - root.getHeight() - p.y : p.y;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names are numbered, as in 03-BrowserActivity-final.png, so a listing sorts them in the
        // order taken.
        File out = new File(dir, String.format("%02d-%s-%s.png", ++shots, activity.getClass().getSimpleName(), name));
        try (FileOutputStream o = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("-- screenshot " + out.getPath());
    }
}
