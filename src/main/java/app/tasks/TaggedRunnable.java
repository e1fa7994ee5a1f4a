/*
 * Carries out browser tasks posted as runnables, with receiver and argument cast to types set by
 * kind. The tasks are sharing a JPEG content URI through a chooser (1), showing a share failure
 * toast (2), capturing the active pager into a tab thumbnail (3), loading a URL into a tab's web
 * view (5), fetching the games catalogue (6), delivering suggestions (7), or asking whether to
 * allow a pop-up (any other kind). Kind 6 does blocking network I/O on whatever thread runs it and
 * returns the outcome by posting to the Handler it was given.
 */
package app.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.browser.actions.ActionClickListener;
import app.browser.ui.DismissDialogClickListener;
import app.adblock.SuggestionsCallback;
import app.games.GameItem;
import app.games.GamesFragment;
import app.tabs.TabItem;
import app.ui.BrowserTabFragment;
import app.webview.CustomWebChromeClient;
import app.webview.CustomWebView;

import com.evvivel.mini.activity.BrowserActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

// Runs one of several posted actions, chosen by kind, on a receiver with one argument.
public final class TaggedRunnable implements Runnable {
    public final Object argument;
    public final int kind;
    public final Object receiver;

    /**
     * A receiver or argument of the wrong type for the kind throws ClassCastException in run.
     */
    public TaggedRunnable(Object receiver, int kind, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The tag is used only by kind 1 logging.
        String tag = "ShareImage";
        switch (this.kind) {
            case 1:
                // The activity serves as the Context for starting the chooser and showing toasts.
                Context context = (BrowserActivity) receiver;
                Uri uri = (Uri) argument;
                try {
                    Log.d(tag, "Creating share intent");
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/jpeg");
                    // The URI travels as the stream extra, from which the receiving app reads the
                    // image.
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    // Lets the chosen app read the shared content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, "Share Image");
                    Log.d(tag, "Launching share chooser...");
                    context.startActivity(chooser);
                    // The toast shows as soon as the chooser is launched, not after the share
                    // completes.
                    Toast.makeText(context, "Image ready to share", Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e) {
                    // Any exception from building or launching the chooser is logged and shown to
                    // the user with its message.
                    Log.e(tag, "Error in share intent: " + e.getMessage(), e);
                    Toast.makeText(context, "Error sharing image: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            case 2:
                BrowserActivity browserActivity = (BrowserActivity) receiver;
                Throwable error = (Exception) argument;
                // A null exception message shows as the text null.
                Toast.makeText(browserActivity, "Failed to share image: " + error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            case 3:
                BrowserActivity captureActivity = (BrowserActivity) receiver;
                TabItem tabItem = (TabItem) argument;
                // Bitmap.createBitmap rejects a zero size, so a pager not yet laid out, with width
                // 0, gives a 1 by 1 bitmap instead of an exception.
                int width = Math.max(1, captureActivity.activePager.getWidth());
                int height = Math.max(1, captureActivity.activePager.getHeight());
                Log.d("ExpandTab", "Deferred ViewPager capture size=" + width + "x" + height);
                try {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    captureActivity.activePager.draw(new Canvas(bitmap));
                    // With no tab item, the captured bitmap is dropped.
                    if (tabItem != null) {
                        tabItem.thumbnailBitmap = bitmap;
                        Log.d("ExpandTab", "Captured and saved ViewPager content for new tab");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // On failure the tab's thumbnail is left as it was.
                    Log.e("ExpandTab", "Failed to capture ViewPager deferred: " + e.getMessage(), e);
                    return;
                }
            case 5:
                BrowserTabFragment browserTabFragment = (BrowserTabFragment) receiver;
                String pageUrl = (String) argument;
                try {
                    CustomWebView customWebView = browserTabFragment.webView;
                    // A fragment whose web view is null does nothing; dark mode is applied before
                    // the load starts.
                    if (customWebView != null) {
                        customWebView.applyDarkMode();
                        customWebView.loadUrl(pageUrl);
                    }
                    return;
                } catch (Exception e) {
                    Log.e("CustomWebView", "Error loading URL in WebView: " + e.getMessage());
                    return;
                }
            case 6:
                GamesFragment gamesFragment = (GamesFragment) receiver;
                Handler handler = (Handler) argument;
                HttpURLConnection httpURLConnection = null;
                try {
                    // The endpoint comes from the mini.service.games system property, falling back
                    // to the built-in URL when it is unset.
                    httpURLConnection = (HttpURLConnection) new URL(System.getProperty("mini.service.games", "https://pub.gamezop.com/v3/games?id=YOUR_PROPERTY_ID")).openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setConnectTimeout(5000);
                    // Connecting and reading each give up after 5000 ms, and the resulting
                    // exception is handled like any other failure.
                    httpURLConnection.setReadTimeout(5000);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                    httpURLConnection.connect();
                    // Any status other than 200 posts the error runnable.
                    if (httpURLConnection.getResponseCode() == 200) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        while (true) {
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            // Lines are joined without separators, which JSON parsing tolerates
                            // because line breaks only separate tokens.
                            stringBuilder.append(line);
                        }
                        bufferedReader.close();
                        JSONObject response = new JSONObject(stringBuilder.toString());
                        ArrayList games = new ArrayList();
                        // A LinkedHashSet keeps categories in first-seen order without repeats, so
                        // games in Action, Puzzle, Action give Action, Puzzle.
                        AbstractCollection categories = new LinkedHashSet();
                        JSONArray gameArray = response.getJSONArray("games");
                        int i = 0;
                        while (i < gameArray.length()) {
                            JSONObject game = gameArray.getJSONObject(i);
                            String name = game.getJSONObject("name").getString("en");
                            String gameUrl = game.getString("url");
                            String thumb = game.getJSONObject("assets").getString("thumb");
                            // Each game needs name.en, url, assets.thumb and at least one English
                            // category, of which only the first is kept; any missing key throws
                            // JSONException, which discards the whole list and takes the error
                            // path.
                            String category = game.getJSONObject("categories").getJSONArray("en").getString(0);
                            games.add(new GameItem(name, gameUrl, thumb, category));
                            categories.add(category);
                            i += 1;
                        }
                        // The list and category set reach the fragment only through this
                        // ContentLoadTask, created with 7 and posted to the handler.
                        handler.post(new androidx.emoji2.text.ContentLoadTask(gamesFragment, games, categories, 7));
                    } else {
                        handler.post(new androidx.activity.DeferredAction(16, gamesFragment));
                    }
                } catch (Exception e) {
                    // Any failure, including a malformed URL or bad JSON, posts the same
                    // DeferredAction with 16 as a non-200 status does.
                    Log.e("GamesFragment", "Error: " + e.getMessage());
                    handler.post(new androidx.activity.DeferredAction(16, gamesFragment));
                } finally {
                    // The connection is null if building the URL or opening the connection threw,
                    // so it is disconnected only when it exists.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
                return;
            // The argument must be an ArrayList and is passed on as is.
            case 7:
                ((SuggestionsCallback) receiver).onResult((ArrayList) argument);
                return;
            default:
                // Every kind other than 1 to 3 and 5 to 7 reaches this pop-up prompt. The message is given
                // only to the Allow listener.
                CustomWebChromeClient customWebChromeClient = (CustomWebChromeClient) receiver;
                Message message = (Message) argument;
                // The dialog is built on the activity of the client's web view.
                AlertDialog.Builder builder = new AlertDialog.Builder(customWebChromeClient.customWebView.activity);
                builder.setTitle("Allow pop-up?");
                builder.setMessage("This site wants to open a pop-up window.");
                // The Allow listener is built with the client, 4 and the message, and the Block
                // listener with 3 alone.
                builder.setPositiveButton("Allow", new ActionClickListener(customWebChromeClient, 4, message));
                builder.setNegativeButton("Block", new DismissDialogClickListener(3));
                builder.show();
                return;
        }
    }
}
