/*
 * Builds a test screen entirely in code: a vertical column holding a button over a weighted
 * container for a CustomWebView, with a hidden black fullscreen container stacked above it in a
 * FrameLayout root. The web view is handed that container through setFullscreenContainer and then
 * loads a video site. Back presses are resolved in a fixed order: leave fullscreen first, then go
 * back in web history, then close the activity. Pause, resume and destroy are passed on to the web
 * view so its page follows the activity lifecycle.
 */
package com.evvivel.mini.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.browser.ui.ActionClickListener;

import app.webview.CustomWebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Debug activity to test fullscreen functionality
 */
public class DebugFullscreenActivity extends AppCompatActivity {
    public FrameLayout fullscreenContainer;
    public LinearLayout contentColumn;
    public CustomWebView webView;
    public Button testButton;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d("DebugFullscreen", "Creating debug activity");
        
        // Create a simple layout
        FrameLayout root = new FrameLayout(this);
        
        // Content column
        contentColumn = new LinearLayout(this);
        contentColumn.setOrientation(LinearLayout.VERTICAL);
        contentColumn.setBackgroundColor(0xFFFFFFFF);
        
        // Test button
        testButton = new Button(this);
        testButton.setText("Test Fullscreen Status");
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        testButton.setLayoutParams(buttonLp);
        
        // Web view container
        FrameLayout webViewContainer = new FrameLayout(this);
        // Height 0 with weight 1 gives the container all the height the button leaves, so the web
        // view fills the rest of the column.
        LinearLayout.LayoutParams webViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f);
        webViewContainer.setLayoutParams(webViewLp);
        
        contentColumn.addView(testButton);
        contentColumn.addView(webViewContainer);
        
        // Fullscreen container (initially hidden)
        fullscreenContainer = new FrameLayout(this);
        fullscreenContainer.setBackgroundColor(0xFF000000);
        fullscreenContainer.setVisibility(View.GONE);
        
        root.addView(contentColumn, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the content column, so when it is made visible it draws over the column and
        // covers the whole root.
        root.addView(fullscreenContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        
        setContentView(root);
        // Set on the root so its children are padded clear of the status and navigation bars.
        root.setFitsSystemWindows(true);
        
        // Create WebView
        webView = new CustomWebView(this);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        
        Log.d("DebugFullscreen", "Layout setup completed");
        
        // Set fullscreen container on WebView
        webView.setFullscreenContainer(fullscreenContainer);
        
        Log.d("DebugFullscreen", "CustomWebView configured with fullscreen container");
        
        // Test button click
        testButton.setOnClickListener(new ActionClickListener(1, this));
        
        // Load a test page with video
        webView.loadUrl("https://m.youtube.com");
        
        Log.d("DebugFullscreen", "Loading YouTube mobile for fullscreen testing");
    }
    
    @Override
    public final void onBackPressed() {
        Log.d("DebugFullscreen", "Back pressed");
        // Fullscreen is checked before history, so a back press during fullscreen video only
        // leaves fullscreen and does not navigate the page.
        if (webView.isFullscreen()) {
            Log.d("DebugFullscreen", "Exiting fullscreen");
            webView.exitFullscreen();
        } else if (webView.canGoBack()) {
            Log.d("DebugFullscreen", "Going back in WebView");
            webView.goBack();
        } else {
            Log.d("DebugFullscreen", "Exiting activity");
            super.onBackPressed();
        }
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
    
    @Override
    public final void onDestroy() {
        // The web view is destroyed before the superclass teardown. The null checks here and in
        // onPause and onResume only skip the call when no web view was created.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
