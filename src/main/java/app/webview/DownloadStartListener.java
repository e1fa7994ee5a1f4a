/*
 * Turns a web view download into a DownloadService job run in the foreground. It first derives a
 * file name, then asks for the notification permission where needed. It then starts the service
 * with the URL, file name and MIME type, and shows a toast. The name comes from the
 * Content-Disposition header when the header names a file, otherwise from the URL's last path
 * segment. A timestamped .bin name is the fallback.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.evvivel.mini.activity.BrowserActivity;
import com.evvivel.mini.service.DownloadService;

import androidx.core.content.ContextCompat;

public final class DownloadStartListener implements DownloadListener {
    public final Context context;
    public final CustomWebView host;

    public DownloadStartListener(CustomWebView host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String fileName;
        if (contentDisposition != null && contentDisposition.contains("filename=")) {
            // Takes the text after "filename=" (9 characters), strips the quotes and drops any
            // later parameters after ';'. For example, attachment; filename="a.pdf"; size=3
            // becomes "a.pdf; size=3" and then a.pdf.
            fileName = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9).replaceAll("\"", "").trim();
            if (fileName.contains(";")) {
                fileName = fileName.substring(0, fileName.indexOf(";"));
            }
        } else {
            try {
                fileName = url.substring(url.lastIndexOf('/') + 1);
                if (fileName.contains("?")) {
                    fileName = fileName.substring(0, fileName.indexOf("?"));
                }

                if (fileName.isEmpty() || !fileName.contains(".")) {
                    fileName = "download_" + System.currentTimeMillis() + ".bin";
                }
            } catch (Exception e) {
                fileName = "download_" + System.currentTimeMillis() + ".bin";
            }
        }

        // A name from the header may contain '/' or '\'. Keeping only the last segment and
        // rejecting empty, "." and ".." reduces it to a single plain file name.
        fileName = lastPathSegment(fileName);
        if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            fileName = "download_" + System.currentTimeMillis() + ".bin";
        }

        // Ask for notification permission on Android 13+ before the download service starts
        Activity activity = this.host.activity;
        // The permission prompt is launched without waiting for its result, so the download starts
        // whatever the user answers.
        if (activity instanceof BrowserActivity) {
            BrowserActivity browserActivity = (BrowserActivity) activity;
            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(browserActivity, "android.permission.POST_NOTIFICATIONS") != 0) {
                browserActivity.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        } else {
            // When the web view's activity is not a BrowserActivity, the listener's own context is
            // tried instead.
            Context fallbackContext = this.context;
            if (fallbackContext instanceof BrowserActivity) {
                BrowserActivity browserActivity = (BrowserActivity) fallbackContext;
                if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(browserActivity, "android.permission.POST_NOTIFICATIONS") != 0) {
                    browserActivity.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                }
            }
        }

        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("filename", fileName);
        intent.putExtra("mimeType", mimeType);
        this.context.startForegroundService(intent);
        Toast.makeText(this.context, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
    }

    private static String lastPathSegment(String name) {
        // Cuts at whichever slash, forward or back, comes last, so a/b\c.txt gives c.txt. With no
        // slash, -1 + 1 keeps the whole name.
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(cut + 1).trim();
    }
}
