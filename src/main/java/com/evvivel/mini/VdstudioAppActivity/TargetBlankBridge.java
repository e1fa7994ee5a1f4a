/*
 * Relays a link address from page script to the UI thread and on to a TargetBlankCheckCallback.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.webkit.JavascriptInterface;

/**
 * The pages' bridge named HTMLOUT: the script TabWebViewClient puts on each finished page hands it the address of a
 * tapped target="_blank" link, which then opens in a new tab as TargetBlankCheckCallback opens one.
 */
class TargetBlankBridge {
    final TabWebViewClient client;

    TargetBlankBridge(TabWebViewClient client) {
        this.client = client;
    }

    /** Called by the page's script off the main thread. */
    @JavascriptInterface
    public void processTargetBlankUrl(String url) {
        // Builds a fresh callback with a new one-element flag array and hands it the value "true"
        // at once, on the main thread.
        client.decorator.activity.runOnUiThread(() -> new TargetBlankCheckCallback(client, new boolean[1], url).onReceiveValue("true"));
    }
}
