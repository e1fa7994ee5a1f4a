/*
 * Receives the string result of a JavaScript link lookup. Mode 0 opens the link in a new tab, any
 * other mode copies it to the clipboard, and each path shows a toast.
 */
package app.browser.ui;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.evvivel.mini.activity.BrowserActivity;

public final class JsLinkResultCallback implements ValueCallback {
    public final int mode; // 0 for browserActivity openLinkInNewTab callback, 1 for browserActivity copyLinkUrl callback
    public final BrowserActivity activity;

    public JsLinkResultCallback(BrowserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object urlObj) {
        switch (mode) {
            case 0: {
                String url = ((String) urlObj).replaceAll("^\"|\"$", "");
                if (!url.isEmpty()) {
                    this.activity.openUrlInNewTab(url, "NORMAL");
                    Toast.makeText(this.activity, "Opening link in new tab", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                String url = ((String) urlObj).replaceAll("^\"|\"$", "");
                if (!url.isEmpty()) {
                    // The clip is labeled "URL" and replaces the current primary clip.
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("URL", url);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(this.activity, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
