/*
 * Hosts a CustomWebView in the activity_main layout. onCreate finds the fullscreen, web view and
 * toolbar containers plus the URL field and go button, builds the web view in code, hands it the
 * fullscreen container and loads a start page through loadUrl. loadUrl adds an https scheme when
 * none is given, appends mobile browser tokens to the user agent, loads the page and shows the
 * final URL in the text field. On a configuration change the fullscreen view is laid out again,
 * and the toolbar is hidden only while fullscreen.
 */
package com.evvivel.mini.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.browser.ui.ActionClickListener;

import app.webview.CustomWebView;

import com.evvivel.mini.R;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity hosting a WebView with fullscreen video support.
 */
public class VideoFullscreenActivity extends AppCompatActivity {
    public FrameLayout fullscreenContainer;
    public FrameLayout webViewContainer;
    public EditText urlEditText;
    public Button goButton;
    public View toolbarContainer;
    public CustomWebView webView;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set up the layout
        setContentView(R.layout.activity_main);
        
        // Apply WindowInsets handling
        View rootView = findViewById(android.R.id.content);
        // When the content root is found, it is padded clear of the system bars.
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
        }
        
        // Find views
        fullscreenContainer = findViewById(R.id.fullscreen_container);
        webViewContainer = findViewById(R.id.webview_container);
        urlEditText = findViewById(R.id.url_edittext);
        goButton = findViewById(R.id.go_button);
        toolbarContainer = findViewById(R.id.toolbar_container);
        
        // Create WebView programmatically
        webView = new CustomWebView(this);
        // The fullscreen container is set before the view is attached and before any page loads.
        webView.setFullscreenContainer(fullscreenContainer);
        FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        webViewContainer.addView(webView, webViewLayoutParams);
        
        // Configure button click
        goButton.setOnClickListener(new ActionClickListener(2, this));
        
        // Load initial URL
        loadUrl("https://www.youtube.com");
    }
    
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Relayout fullscreen on configuration change
        if (webView != null) {
            // Runs on every configuration change, such as rotation, whether or not fullscreen is
            // active. Toolbar visibility is decided after it, from the current fullscreen state.
            webView.relayoutFullscreen();
        }
        
        // Hide toolbar in fullscreen mode
        if (webView != null && webView.isFullscreen()) {
            if (toolbarContainer != null) {
                toolbarContainer.setVisibility(View.GONE);
            }
        } else {
            if (toolbarContainer != null) {
                toolbarContainer.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Load a URL in the WebView
     */
    public final void loadUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        
        WebSettings settings = webView.getSettings();
        
        // Append mobile browser tokens to the user agent
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString(userAgent + " Mobile Safari/537.36 Chrome/91.0.4472.124");
        
        webView.loadUrl(url);
        // The text field shows the normalized URL, not the value the caller passed.
        urlEditText.setText(url);
    }
    
    @Override
    public final void onBackPressed() {
        // Leaving fullscreen comes before history, and the activity closes only when the web view
        // has no page to go back to.
        if (webView != null && webView.isFullscreen()) {
            webView.exitFullscreen();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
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
        // The web view is destroyed before the superclass teardown.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
