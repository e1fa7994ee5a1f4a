/*
 * Shows the privacy policy page in a full-screen WebView, with a back image that goes through
 * onBackPressed.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evvivel.mini.R;

import base.ThemedActivity;

public class PrivacyPolicyActivity extends ThemedActivity {
    ImageView backButton;
    private WebView webView;

    /**
     * Configures the web view and then loads the URL from the policy_url string resource, so every
     * setting is in place before the first load. A plain WebViewClient keeps link clicks inside
     * this view. JavaScript and DOM storage are on, zoom controls are built in, the default font
     * size comes from an integer resource, and text is laid out in a single column.
     */
    private void setupWebView() {
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        webView.getSettings().setBuiltInZoomControls(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultFontSize(getResources().getInteger(R.integer.font_size));

        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(getString(R.string.policy_url));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag hides the status bar while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.privacy_policy);
        webView = findViewById(R.id.webView);
        backButton = findViewById(R.id.imgback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.this.onBackPressed();
            }
        });
        setupWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the activity resumes, clearing FLAG_NOT_TOUCHABLE makes the window accept
        // touches.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
