package com.evvivel.mini.VdstudioAppActivity;

import android.webkit.WebView;

import base.ThemedActivity;

/** The incognito window. Its page is {@link #webView}; its tabs and menu come with the incognito job. */
public class IncognitoActivity extends ThemedActivity {
    public static WebView webView;
}
