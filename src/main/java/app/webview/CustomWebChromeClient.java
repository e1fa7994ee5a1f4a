/*
 * Handles the page callbacks a WebView raises for one CustomWebView: file uploads, favicons,
 * camera and microphone requests, fullscreen media views, load progress, console output and
 * new-window requests. Most handlers read or write fields on the wrapped CustomWebView, such as
 * its activity, file path callback, custom view and saved window state, so other code holding that
 * object sees the same state. onShowCustomView saves the UI flags and orientation that
 * onHideCustomView later restores, so the two run as a pair with entry first. Media and popup
 * decisions come from per-site values in PreferenceHolder, while favicon and progress updates go
 * to the tab's host activity on its UI thread.
 */
package app.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.emoji2.text.ContentLoadTask;

import app.adblock.PreferenceHolder;
import app.browser.ui.AffinityLoadOrProgressTask;
import app.tasks.TaggedRunnable;
import app.ui.BrowserHost;
import app.ui.BrowserTabFragment;
import app.ui.TabFragmentCallbacks;

import com.evvivel.mini.activity.BrowserActivity;

import java.util.ArrayList;

/**
 * WebChromeClient for CustomWebView: site permissions, popups, fullscreen views,
 * file chooser, favicons and progress.
 */
public final class CustomWebChromeClient extends WebChromeClient {

    /**
     * The CustomWebView instance that this client is attached to
     */
    public final CustomWebView customWebView;

    /**
     * Keeps the view whose fields every handler below reads and writes; each handler dereferences
     * it, so a null argument makes the first callback throw.
     */
    public CustomWebChromeClient(CustomWebView customWebView) {
        this.customWebView = customWebView;
    }

    /**
     * Builds a GET_CONTENT intent that accepts any MIME type and allows several picks, wraps it in
     * a system chooser, and stores WebView's callback on customWebView so the activity result can
     * later deliver the chosen URIs. The method returns true on every path, which tells WebView
     * the callback is answered here. When appContext is not an Activity it answers null at once,
     * so the page's file input is not left waiting.
     */
    @Override
    public boolean onShowFileChooser(
        WebView webView, 
        ValueCallback<Uri[]> filePathCallback,
        WebChromeClient.FileChooserParams fileChooserParams) {
        
        Log.d("CustomWebView", "onShowFileChooser called");
        
        // Create an intent for file selection
        Intent intent = new Intent();
        intent.setType("*/*");  // Allow all file types
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // OPENABLE limits results to URIs that can be opened as streams, which an upload needs to
        // read.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // Enable multiple file selection
        
        // The title only labels the chooser sheet; the wrapped file intent keeps its type,
        // category and multi-select extra.
        Intent chooserIntent = Intent.createChooser(intent, "Choose File");
        
        // Save the callback for later when the file is selected
        customWebView.filePathCallback = filePathCallback;

        // startActivityForResult needs an Activity, so an application context cannot launch the
        // chooser and takes the error branch below.
        Context context = customWebView.appContext;
        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
            if (activity != null) {
                // Start the file chooser activity
                startFileSelection((Activity) customWebView.appContext, chooserIntent);
            } else {
                try {
                    startFileSelection(activity, chooserIntent);
                } catch (Exception e) {
                    Log.e("CustomWebView", "Error starting file chooser: " + e.getMessage());
                    filePathCallback.onReceiveValue(null);
                }
            }
        } else {
            Log.e("CustomWebView", "Context is not an Activity");
            // A null answer cancels the pick on the page side; without any answer the file input
            // would stay blocked and a later chooser could not start.
            filePathCallback.onReceiveValue(null);
        }
        
        return true; // Indicate that we've handled the event
    }



    /**
     * Launches the chooser with request code 54321, which whatever handles the activity result
     * must match to route the URIs back into customWebView.filePathCallback. If launching throws,
     * for example when no app can handle the intent, the stored callback is answered with null and
     * cleared, so the page is released and a later chooser starts fresh.
     */
    @SuppressWarnings("deprecation")
    public void startFileSelection(Activity activity, Intent chooserIntent)
    {
        try {
            // The result is delivered through onActivityResult
            activity.startActivityForResult(chooserIntent, 54321);
        }
        catch (Exception e) {
            Log.e("CustomWebView", "Error in startActivityForFileSelection: " + e.getMessage());
            if (customWebView.filePathCallback != null) {
                customWebView.filePathCallback.onReceiveValue(null);
                customWebView.filePathCallback = null;
            }
        }
    }


    /**
     * Runs when the page supplies a favicon. The favicon listener must be a TabFragmentCallbacks,
     * as the cast requires, and its fragment owns the tab. For a non-private tab with a URL and a
     * bitmap, the icon is saved under the page URL and the fragment is notified; separately, any
     * non-null icon is posted to the host activity's UI thread as a ContentLoadTask carrying the
     * tab id.
     */
    @Override
        public void onReceivedIcon(WebView view, Bitmap icon)
        {
            super.onReceivedIcon(view, icon);
            if (customWebView.faviconListener!=null) {
                BrowserTabFragment fragment = ((TabFragmentCallbacks) customWebView.faviconListener).fragment;
                // Store the favicon unless the tab is incognito
                if (!fragment.isPrivate && fragment.faviconStore != null && view.getUrl() != null && icon != null) {
                    fragment.faviconStore.saveFavicon(view.getUrl(), icon);
                    BrowserTabFragment.onFaviconSaved(fragment);
                }
                BrowserHost host = fragment.tabHost;
                if (host != null && icon != null) {
                    String tabId = fragment.tabId;
                    // The host is cast to BrowserActivity, so a host of any other type makes this
                    // line throw.
                    Activity activity = (BrowserActivity) host;
                    activity.runOnUiThread(new ContentLoadTask(activity, icon, tabId, 3));
                }
            }
        }

         /**
          * Decides each camera, microphone or protected-media resource from the app's own Android
          * permissions and the per-site value stored for the page URL. A stored 1 grants the
          * resource, 2 drops it without a dialog, and any other value queues it for a dialog;
          * protected media is added to the grant list whenever requested. If the app itself lacks
          * camera or microphone permission, a dialog runnable is posted and the method returns at
          * once, leaving the request to that runnable. Requests with no activity or URL are
          * denied.
          */
         @Override
        public void onPermissionRequest(final PermissionRequest request) {
            if (customWebView.activity == null) {
                request.deny();
                return;
            }
            
            // This URL is the key passed to getSitePermission for every resource in the request.
            String currentUrl = customWebView.getUrl();
            if (currentUrl == null) {
                request.deny();
                return;
            }

            // بررسی مجوزهای سیستم
            boolean cameraSystemPermissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(
                customWebView.activity, 
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED;

            boolean audioSystemPermissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(
                customWebView.activity, 
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED;

            PreferenceHolder preferences = PreferenceHolder.getInstance(customWebView.activity);
            
            // Holds resources approved by stored values; it is used only when no dialog is needed.
            ArrayList<String> permissionsToGrant = new ArrayList<>();
            boolean needToShowDialog = false;
            // Builds the dialog label in request order; a request for camera then microphone, both
            // unset, ends as "camera and microphone".
            String permissionType = "";

            // Resources not matched below, such as MIDI, are neither granted nor trigger a dialog,
            // so a request holding only those is denied at the end.
            for (String permission : request.getResources()) {
                if (permission.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    if (!cameraSystemPermissionGranted) {
                        // مجوز دوربین در سیستم وجود ندارد
                        customWebView.activity.runOnUiThread(
                                new PermissionDialogRunnable(this, "Camera", request, 1)
                        );
                        // Returning skips the remaining resources; the posted runnable receives
                        // the whole request object to answer.
                        return;
                    }
                    
                    int cameraPermission = preferences.getSitePermission(currentUrl, "camera");
                    if (cameraPermission == 1) {
                        permissionsToGrant.add(permission);
                    } else if (cameraPermission == 2) {
                        // مجوز قبلاً رد شده، نیازی به نمایش دیالوگ نیست
                        continue;
                    } else {
                        needToShowDialog = true;
                        permissionType = permissionType.isEmpty() ? "camera" : permissionType + " and camera";
                    }
                } 
                else if (permission.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    if (!audioSystemPermissionGranted) {
                        // مجوز میکروفون در سیستم وجود ندارد
                        customWebView.activity.runOnUiThread(
                                new PermissionDialogRunnable(this, "Microphone", request, 1)
                        );
                        return;
                    }
                    
                    int microphonePermission = preferences.getSitePermission(currentUrl, "microphone");
                    if (microphonePermission == 1) {
                        permissionsToGrant.add(permission);
                    } else if (microphonePermission == 2) {
                        // مجوز قبلاً رد شده، نیازی به نمایش دیالوگ نیست
                        continue;
                    } else {
                        needToShowDialog = true;
                        permissionType = permissionType.isEmpty() ? "microphone" : permissionType + " and microphone";
                    }
                }
                else if (permission.equals(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                    // پشتیبانی از محتوای محافظت شده
                    permissionsToGrant.add(permission);
                }
            }

            // The dialog takes precedence over pre-approved resources: with camera stored as 1 and
            // microphone unset, nothing is granted here and the runnable gets the whole request
            // with the label "microphone".
            if (needToShowDialog) {
                // نمایش دیالوگ برای درخواست مجوز
                customWebView.activity.runOnUiThread(
                        new PermissionDialogRunnable(this, permissionType, request, 0)
                );
            } else if (!permissionsToGrant.isEmpty()) {
                // مجوزهای پذیرفته شده را اعطا کن
                request.grant(permissionsToGrant.toArray(new String[0]));
            } else {
                // هیچ مجوزی پذیرفته نشده است
                request.deny();
            }
        }

        /**
         * Enters fullscreen for a view the page hands over, such as an HTML5 video element. It
         * first labels the content Video or Game from URL keywords, then the view's class name,
         * then the page title, defaulting to Video; the label only feeds setSmartOrientationFor.
         * It then saves the system UI flags and orientation, hides the action bar and activity
         * content, lays a black container over the decor view holding the custom view, and hides
         * the web view. onHideCustomView reverses these steps.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            android.util.Log.d("CustomWebView", "onShowCustomView called - Starting fullscreen");

            // Detect content type (simple detection)
            String contentType = "";
            String currentUrl = customWebView.getUrl();
            if (currentUrl != null) {
                // Matching is by substring on the lowercased URL, so any path containing "play" or
                // "stream" counts; video keywords are tested first, so a URL holding both "video"
                // and "game" is labelled Video.
                String urlLower = currentUrl.toLowerCase();
                if (urlLower.contains("youtube.com/watch") || 
                    urlLower.contains("youtu.be/") || 
                    urlLower.contains("vimeo.com") || 
                    urlLower.contains("dailymotion.com") || 
                    urlLower.contains("twitch.tv") ||
                    urlLower.contains("video") ||
                    urlLower.contains("movie") ||
                    urlLower.contains("stream")) {
                    contentType = "Video";
                } else if (urlLower.contains("game") ||
                          urlLower.contains("play") ||
                          urlLower.contains("poki.com") ||
                          urlLower.contains("y8.com") ||
                          urlLower.contains("miniclip.com") ||
                          urlLower.contains("addictinggames.com") ||
                          urlLower.contains("coolmath") ||
                          urlLower.contains("friv") ||
                          urlLower.contains("kizi") ||
                          urlLower.contains("unity") ||
                          urlLower.contains("flash") ||
                          urlLower.contains("arcade") ||
                          urlLower.contains("scratch.mit.edu") ||
                          urlLower.contains("code.org") ||
                          urlLower.contains("kahoot") ||
                          urlLower.contains("quizlet")) {
                    contentType = "Game";
                }
            }
            // The class-name test runs only when the URL gave no label; a class named
            // GLSurfaceView lowercases to glsurfaceview, which hits "surface" in the video test
            // first and is labelled Video.
            if (contentType.isEmpty()) {
                    // Check by view class type or title
                    String viewClassName = view.getClass().getSimpleName().toLowerCase();
                    if (viewClassName.contains("video") || 
                        viewClassName.contains("media") || 
                        viewClassName.contains("player") ||
                        viewClassName.contains("surface")) {
                        contentType = "Video";
                    } else if (viewClassName.contains("game") ||
                              viewClassName.contains("canvas") ||
                              viewClassName.contains("gl") ||
                              viewClassName.contains("unity")) {
                        contentType = "Game";
                    } else {
                        // Check by page title as last resort
                        String title = customWebView.getTitle();
                        if (title != null) {
                            String titleLower = title.toLowerCase();
                            if (titleLower.contains("video") || 
                                titleLower.contains("watch") || 
                                titleLower.contains("movie") ||
                                titleLower.contains("stream")) {
                                contentType = "Video";
                            } else if (titleLower.contains("game") ||
                                      titleLower.contains("play") ||
                                      titleLower.contains("puzzle") ||
                                      titleLower.contains("arcade")) {
                                contentType = "Game";
                            } else {
                                contentType = "Video"; // Default to video
                            }
                        } else {
                            // No title, default to video
                            contentType = "Video"; // Default to video
                        }
                    }
            }

            android.util.Log.d("CustomWebView", "Detected content type: " + contentType);

            // Both guards return before any field or window state is touched, so a refused entry
            // leaves the current state as it was and the incoming callback unstored.
            if (customWebView.activity == null) {
                android.util.Log.e("CustomWebView", "Activity is null, cannot show fullscreen");
                android.widget.Toast.makeText(customWebView.getContext(), 
                    "❌ Error: Activity is null", android.widget.Toast.LENGTH_SHORT).show();
                return;
            }

            if (customWebView.fullscreenContainer == null) {
                android.util.Log.e("CustomWebView", "FullscreenContainer is null, cannot show fullscreen");
                android.widget.Toast.makeText(customWebView.getContext(), 
                    "❌ Error: Fullscreen container not set", android.widget.Toast.LENGTH_LONG).show();
                return;
            }

            // اگر قبلاً یک customView وجود داره، اون رو مخفی کنیم
            if (customWebView.customView != null) {
                // Hiding first restores the saved flags and orientation before this call saves
                // them again, so the values captured below are the normal-mode ones rather than
                // the previous fullscreen ones.
                android.util.Log.d("CustomWebView", "Custom view already exists, hiding first");
                android.widget.Toast.makeText(customWebView.getContext(), 
                    "⚠️ Fullscreen already active, switching", android.widget.Toast.LENGTH_SHORT).show();
                // The old view leaves (its callback is told), then the new one is shown below.
                onHideCustomView();
            }

            android.util.Log.d("CustomWebView", "Setting up fullscreen view");
            
            // Save the custom view and callback
            customWebView.customView = view;
            // Storing the callback lets onHideCustomView notify WebView when the view leaves; it
            // is cleared there after use.
            customWebView.customViewCallback = callback;

            // Create a black secondary container that covers the whole window
            customWebView.secondaryFullscreenContainer = new FrameLayout(customWebView.activity);
            customWebView.secondaryFullscreenContainer.setBackgroundColor(Color.BLACK);
            customWebView.secondaryFullscreenContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

            // Save current system UI flags and orientation to restore later
            customWebView.savedFlags = customWebView.activity.getWindow().getDecorView().getSystemUiVisibility();
            // Both values must be captured before the orientation and UI flags below change,
            // otherwise onHideCustomView would restore the fullscreen state instead of the normal
            // one.
            customWebView.savedOrientation = customWebView.activity.getRequestedOrientation();
            
            // Apply orientation based on content type
            CustomWebView.setSmartOrientationFor(customWebView, contentType);
            
            // Enable fullscreen mode with better flags
            customWebView.activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            
            // Hide the action bar while in fullscreen
            if (customWebView.activity instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) customWebView.activity).getSupportActionBar();
                if (actionBar != null) {
                    // onHideCustomView shows it again on exit.
                    actionBar.hide();
                }
            }
            // Keeping the screen on stops the display sleeping during playback; all four window
            // flags added here are cleared again in onHideCustomView.
            customWebView.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            customWebView.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            customWebView.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            customWebView.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Hide everything else in the activity
            ViewGroup contentView = customWebView.activity.findViewById(android.R.id.content);
            if (contentView != null) {
                // Hiding android.R.id.content removes the normal layout from view, while the new
                // container, added to the decor view rather than the content frame, stays visible.
                contentView.setVisibility(View.GONE);
            }
            
            customWebView.fullscreenContainer.setBackgroundColor(Color.BLACK);
            // fullscreenContainer is shown with a black background, but the custom view itself
            // goes into the secondary container, not into this one.
            customWebView.fullscreenContainer.setVisibility(View.VISIBLE);
            
            // Force fullscreen container to cover everything
            ViewGroup.LayoutParams params = customWebView.fullscreenContainer.getLayoutParams();
            // Only FrameLayout parameters are adjusted; any other parameter type leaves the
            // container's size and margins unchanged.
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
                frameParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                frameParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                frameParams.gravity = Gravity.CENTER;
                frameParams.topMargin = 0;
                frameParams.bottomMargin = 0;
                frameParams.leftMargin = 0;
                frameParams.rightMargin = 0;
                customWebView.fullscreenContainer.setLayoutParams(frameParams);
            }
            
            // Add the secondary container on top of the whole window (DecorView)
            android.util.Log.d("CustomWebView", "Adding custom view to ACTIVITY fullscreen container (DecorView level)");
            // As the last child added to the decor view, the container is drawn above the content
            // frame.
            ViewGroup decorView = (ViewGroup) customWebView.activity.getWindow().getDecorView();
            decorView.addView(customWebView.secondaryFullscreenContainer);

            // Add the custom view to the secondary container and ensure it fills & centers
            FrameLayout.LayoutParams customViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
            // MATCH_PARENT with CENTER fills the black container and keeps a view that measures
            // smaller centred in it.
            customWebView.secondaryFullscreenContainer.addView(view, customViewParams);
            customWebView.secondaryFullscreenContainer.requestLayout();
            customWebView.secondaryFullscreenContainer.requestFocus();
            // Post a follow-up task on the container
            customWebView.secondaryFullscreenContainer.post(new androidx.activity.DeferredAction(22, this));

            // Hide the web view itself
            customWebView.setVisibility(View.GONE);
            
            // Additional setup for SurfaceView/TextureView (common for video players)
            if (view instanceof android.view.SurfaceView || view instanceof TextureView) {
                // Use a hardware layer
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            
            // Let the window extend beyond the screen limits
            customWebView.activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }

        /**
         * Leaves fullscreen by reversing onShowCustomView: shows the web view, detaches the custom
         * view and its container from the decor view, hides fullscreenContainer, clears the window
         * flags, restores the saved UI flags and orientation, shows the action bar and content,
         * then notifies WebView through the stored callback. onShowCustomView also calls it to
         * replace an active fullscreen view. With no activity or no current custom view it only
         * warns and returns, so a repeated call after exit changes nothing.
         */
        @Override
        public void onHideCustomView() {
            android.util.Log.d("CustomWebView", "onHideCustomView called - Exiting fullscreen");

            if (customWebView.activity == null || customWebView.customView == null) {
                android.util.Log.w("CustomWebView", "Activity or customView is null, cannot hide fullscreen");
                android.widget.Toast.makeText(customWebView.getContext(), 
                    "⚠️ Warning: Cannot exit fullscreen properly", android.widget.Toast.LENGTH_SHORT).show();
                return;
            }

            android.util.Log.d("CustomWebView", "Restoring normal view");

            // Restore the WebView
            customWebView.setVisibility(View.VISIBLE);

            // Remove the custom view from secondary container (if used)
            if (customWebView.secondaryFullscreenContainer != null) {
                customWebView.secondaryFullscreenContainer.removeView(customWebView.customView);
                // Remove the temporary secondary from DecorView
                ((ViewGroup) customWebView.activity.getWindow().getDecorView())
                    .removeView(customWebView.secondaryFullscreenContainer);
                // Nulling the reference marks that no container is attached and lets the next
                // onShowCustomView create a fresh one.
                customWebView.secondaryFullscreenContainer = null;
            }
            
            // Hide the fullscreen container
            if (customWebView.fullscreenContainer != null) {
                customWebView.fullscreenContainer.setVisibility(View.GONE);
            }
            
            // Restore activity layout and system UI flags
            customWebView.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            customWebView.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            customWebView.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            customWebView.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Bar colours are set to fixed white and black here; only system UI visibility and
            // orientation come from saved state.
            customWebView.activity.getWindow().setStatusBarColor(Color.WHITE);
            customWebView.activity.getWindow().setNavigationBarColor(Color.BLACK);
            // savedFlags holds the visibility captured in onShowCustomView; restoring it brings
            // back the status and navigation bars hidden there.
            customWebView.activity.getWindow().getDecorView().setSystemUiVisibility(customWebView.savedFlags);
            if (customWebView.activity instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) customWebView.activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }
            
            // Restore the Activity's content view
            ViewGroup contentView = customWebView.activity.findViewById(android.R.id.content);
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            customWebView.activity.setRequestedOrientation(customWebView.savedOrientation);
            // Clearing customView marks fullscreen as ended; the null guard at the top of this
            // method relies on it.
            customWebView.customView = null;

            if (customWebView.customViewCallback != null) {
                // WebView expects this notice once the view is gone; clearing the callback means
                // it is sent once per fullscreen session.
                customWebView.customViewCallback.onCustomViewHidden();
                customWebView.customViewCallback = null;
            }

            android.util.Log.d("CustomWebView", "Fullscreen exit completed");
        }

    /**
     * Forwards each progress value, 0 to 100, to the host activity's UI thread as an
     * AffinityLoadOrProgressTask carrying the tab id. The page load listener must be a
     * TabFragmentCallbacks, as the cast requires. darkModeApplied is set once progress reaches 25
     * and this method never clears it; for values 10, 30 and 80 it is set during the 30 callback
     * only.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);

        if (customWebView.pageLoadListener!=null) {
            BrowserTabFragment fragment = ((TabFragmentCallbacks) customWebView.pageLoadListener).fragment;
            BrowserHost host = fragment.tabHost;
            if (host != null) {
                String tabId = fragment.tabId;
                BrowserActivity activity = (BrowserActivity) host;
                activity.runOnUiThread(new AffinityLoadOrProgressTask(activity, tabId, newProgress, 2));
            }

            if (!customWebView.darkModeApplied && newProgress >= 25) {
                customWebView.darkModeApplied = true;
            }
        }
    }

    /**
     * Returning true marks every console message as handled, so WebView does not write page
     * console output to the system log.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Return true to indicate the message was handled
        return true;
    }

    /**
     * Handles window.open and targeted links by looking up the stored popup value for the opening
     * page. A value of 2 shows a toast and returns false, so no window is created; 3 hands
     * resultMsg to a TaggedRunnable on the UI thread and returns true, leaving that runnable to
     * complete or drop it. Any other value, a missing URL or a missing activity falls through to
     * creating a new WebView.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        String currentUrl = view.getUrl();
        if (currentUrl != null) {
            Activity activity = customWebView.activity;
            if (activity != null) {
                PreferenceHolder preferences = PreferenceHolder.getInstance(activity);
                int popupRule = preferences.getSitePermission(currentUrl, "popups");
                if (popupRule == 2) {
                    android.widget.Toast.makeText(customWebView.activity, "Pop-up blocked", android.widget.Toast.LENGTH_SHORT).show();
                    return false;
                } else if (popupRule == 3) {
                    // Show dialog (run on UI thread)
                    if (customWebView.activity == null) return true;
                    customWebView.activity.runOnUiThread(new TaggedRunnable(this, 8, resultMsg));
                    return true;
                }
            }
        }
        // Otherwise create a new window (popup)
        WebView popup = new WebView(customWebView.getContext());
        // The popup WebView gets a BrowserUrlOverrideClient bound to this client; it is not added
        // to any layout here.
        popup.setWebViewClient(new BrowserUrlOverrideClient(this, 0));
        // resultMsg.obj carries the WebViewTransport; setting the new view on it and sending the
        // message makes WebView load the new window's content into that view.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }
}
