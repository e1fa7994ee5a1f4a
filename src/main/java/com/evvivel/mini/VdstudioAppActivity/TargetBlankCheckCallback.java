/*
 * Receives the result of the target="_blank" check made in
 * TabWebViewClient.shouldOverrideUrlLoading and finishes the navigation cancelled there. A result
 * of exactly "true" sets the shared flag, adds a new tab at index 0 through the client's switcher
 * and posts the URL load 100 ms later. Any other result, including "false" or "null", loads the
 * URL at once in BrowserActivity.webView.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.os.Handler;
import android.util.Log;
import android.webkit.ValueCallback;

import de.mrapp.android.tabswitcher.TabSwitcher;

class TargetBlankCheckCallback implements ValueCallback<String> {
    final boolean[] blankFlag;
    final String url;
    final TabWebViewClient client;

    TargetBlankCheckCallback(TabWebViewClient client, boolean[] blankFlag, String url) {
        this.client = client;
        this.blankFlag = blankFlag;
        this.url = url;
    }

    private static void loadUrlOnMain(String url) {
        BrowserActivity.webView.loadUrl(url);
    }

    @Override
    public void onReceiveValue(String value) {
        if (value.equals("true")) {
            blankFlag[0] = true;
            Log.i("blank_check", "if " + blankFlag[0]);

            TabSwitcher switcher = client.switcher;
            switcher.addTab(
                    client.decorator.activity.newTab(switcher.getCount()),
                    0,
                    client.decorator.activity.createRevealAnimation()
            );

            new Handler().postDelayed(() -> TargetBlankCheckCallback.loadUrlOnMain(url), 100);
        } else {
            Log.i("blank_check", "else " + blankFlag[0]);

            BrowserActivity.webView.loadUrl(url);
        }

        Log.i("blank_check", "final value: " + blankFlag[0]);
    }
}
