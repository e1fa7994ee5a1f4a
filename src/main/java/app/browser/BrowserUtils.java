/*
 * Static helpers for an Android browser: wiping WebView data and local history tables, turning a
 * download cursor row into a DownloadInfo, extracting and normalizing hosts, formatting byte
 * counts and speeds, and showing the soft keyboard. saveWebViewState and restoreWebViewState form
 * a pair: the first writes a WebView's back/forward state into a Bundle, marshals it through a
 * Parcel and Base64-encodes it, and the second reverses those steps in the same order.
 * normalizeHost builds on extractHost, adding lowercasing and prefix stripping. No state is shared
 * between calls except the constant prefix table.
 */
package app.browser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.emoji2.text.ContextHelper;
import androidx.emoji2.text.VisitsAndVoiceHelper;

import db.DownloadInfo;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Static utility methods for the browser package.
 */
public abstract class BrowserUtils {

    public static final String[] HOST_PREFIXES = {"www.", "m.", "mobile.", "touch.", "amp.", "l."};

    /**
     * Each requested category is cleared in its own try block that swallows any Throwable, so a
     * failure in one category never stops the ones after it; a null context clears nothing.
     */
    public static void clearBrowsingData(Context context, boolean clearCookies, boolean clearCache, boolean clearStorage, boolean clearHistory) {
        if (context == null) return;
        if (clearCookies) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                // A null callback means no completion notice is delivered; flush then writes the
                // cookie store to persistent storage.
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            } catch (Throwable t) {
            }
        }
        
        if (clearStorage) {
            try {
                WebStorage.getInstance().deleteAllData();
            } catch (Throwable t) {
            }
        }
        
        if (clearCache) {
            try {
                // clearCache is an instance method, so a temporary WebView is created only to call
                // it, then destroyed; passing true also removes cached files on disk.
                WebView webView = new WebView(context);
                webView.clearCache(true);
                webView.destroy();
            } catch (Throwable t) {
            }
        }
        
        if (clearHistory) {
            try {
                // Rows are deleted from the "most_visited", "history" and "favicons" tables
                // through the database object held by the helper's store, then the in-memory site
                // list is emptied and the store is closed.
                VisitsAndVoiceHelper mostVisited = new VisitsAndVoiceHelper(context);
                ContextHelper store = (ContextHelper) mostVisited.storeOrRecognizer;
                SQLiteDatabase mostVisitedDb = (SQLiteDatabase) store.databaseOrOwner;
                if (mostVisitedDb != null) {
                    mostVisitedDb.delete("most_visited", null, null);
                }
                SQLiteDatabase historyDb = (SQLiteDatabase) store.databaseOrOwner;
                if (historyDb != null) {
                    try {
                        historyDb.delete("history", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SQLiteDatabase faviconsDb = (SQLiteDatabase) store.databaseOrOwner;
                if (faviconsDb != null) {
                    faviconsDb.delete("favicons", null, null);
                }
                ((ArrayList) mostVisited.sitesOrCallback).clear();
                ContextHelper currentStore = (ContextHelper) mostVisited.storeOrRecognizer;
                if (currentStore != null) {
                    currentStore.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Columns id, url, filename, file_path, total_size, downloaded_size, status, speed,
     * normal_speed, date and mime_type must exist or getColumnIndexOrThrow throws; the cursor must
     * already be positioned on a row.
     */
    public static DownloadInfo readDownloadInfo(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        info.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        info.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        info.filename = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
        info.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        info.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
        info.downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_size"));
        info.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        info.speed = cursor.getDouble(cursor.getColumnIndexOrThrow("speed"));
        cursor.getDouble(cursor.getColumnIndexOrThrow("normal_speed"));
        info.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
        info.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        // parts and error_message are optional: getColumnIndex returns -1 when a column is absent,
        // and the field then keeps its default.
        int partsIdx = cursor.getColumnIndex("parts");
        if (partsIdx != -1) {
            info.parts = cursor.getString(partsIdx);
        }
        int errIdx = cursor.getColumnIndex("error_message");
        if (errIdx != -1) {
            info.errorMessage = cursor.getString(errIdx);
        }
        return info;
    }

    /**
     * Tries three strategies in turn, returning the first non-empty host; url must not be null,
     * since contains is called on it at once.
     */
    public static String extractHost(String url) {
        try {
            // java.net.URL is only tried for strings with a scheme separator, because without one
            // it throws for a missing protocol.
            if (url.contains("//")) {
                String host = new URL(url).getHost();
                if (host != null && !host.isEmpty()) return host;
            }
        } catch (Exception e) {
        }
        
        try {
            String host = new URI(url).getHost();
            if (host != null && !host.isEmpty()) return host;
        } catch (Exception e) {
        }
        
        // Last-resort manual strip for strings neither parser yields a host from, e.g.
        // "example.com/path?x" has no "//", URI gives a null host, and cutting at the first '/'
        // leaves "example.com". A port, as in "host:8080", is not removed here.
        int protocolEnd = url.indexOf("://");
        if (protocolEnd >= 0 && protocolEnd + 3 < url.length()) {
            url = url.substring(protocolEnd + 3);
        }
        
        int pathStart = url.indexOf('/');
        if (pathStart >= 0) {
            url = url.substring(0, pathStart);
        }
        
        int queryStart = url.indexOf('?');
        if (queryStart >= 0) {
            url = url.substring(0, queryStart);
        }
        
        return url;
    }

    /**
     * Thresholds are powers of 1024; e.g. 1536 gives "1.50 KB" and 1023 gives "1023 B".
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format("%.2f KB", bytes / 1024.0);
        return String.format("%.2f MB", bytes / (1024.0 * 1024.0));
    }

    /**
     * Same 1024 thresholds as formatBytes but different precision per unit; e.g. 2048.0 gives "2.0
     * KB/s".
     */
    public static String formatSpeed(double bps) {
        if (bps < 1024) return String.format("%.0f B/s", bps);
        if (bps < 1024 * 1024) return String.format("%.1f KB/s", bps / 1024.0);
        return String.format("%.2f MB/s", bps / (1024.0 * 1024.0));
    }

    /**
     * Returns "" for null, blank or hostless input, otherwise the lowercased host with every
     * leading prefix from HOST_PREFIXES removed.
     */
    public static String normalizeHost(String host) {
        if (host == null) return "";
        host = host.trim();
        if (host.isEmpty()) return "";
        host = extractHost(host);
        if (host.isEmpty()) return "";
        host = host.toLowerCase(Locale.ROOT);
        boolean changed;
        do {
            changed = false;
            for (String prefix : HOST_PREFIXES) {
                if (host.startsWith(prefix) && host.length() > prefix.length()) {
                    host = host.substring(prefix.length());
                    changed = true;
                    break;
                }
            }
        } while (changed);
        return host;
    }

    /**
     * Expects the exact format produced by saveWebViewState; returns true only when the restored
     * history holds at least one entry. Malformed Base64 or parcel data throws and is caught,
     * giving false.
     */
    public static boolean restoreWebViewState(WebView view, String encodedBundle) {
        if (view == null || encodedBundle == null || encodedBundle.isEmpty()) return false;
        
        try {
            // Decode the Base64 string back to byte array
            byte[] bytes = Base64.decode(encodedBundle, Base64.NO_WRAP);
            
            // Create a Parcel from the bytes with proper cleanup
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the read position at the end of the data, so it must be reset
                // to 0 before readBundle or nothing would be read.
                parcel.setDataPosition(0);
                
                // Read the Bundle from the parcel
                Bundle bundle = parcel.readBundle(WebView.class.getClassLoader());
                
                if (bundle != null) {
                    // restoreState returns the WebBackForwardList (or null if failed)
                    WebBackForwardList list = view.restoreState(bundle);
                    if (list != null && list.getSize() > 0) {
                        Log.d("WebViewHistory", "Restored WebView state: " + list.getSize() + 
                            " items, current index: " + list.getCurrentIndex());
                        return true;
                    } else {
                        Log.w("WebViewHistory", "restoreState returned null or empty list");
                        return false;
                    }
                }
            } finally {
                parcel.recycle(); // Always recycle the parcel
            }
        } catch (Exception e) {
            Log.e("WebViewHistory", "Error restoring WebView state", e);
        }
        
        return false;
    }

    /**
     * Returns null when the view is null, has no history entries, or serialization fails, so
     * callers must treat null as "nothing saved".
     */
    public static String saveWebViewState(WebView view) {
        if (view == null) {
            return null;
        }
        
        try {
            Bundle bundle = new Bundle();
            // saveState returns a WebBackForwardList object (or null if failed)
            WebBackForwardList list = view.saveState(bundle);
            if (list == null || list.getSize() == 0) {
                Log.d("WebViewHistory", "No history to save");
                return null;
            }
            
            // Use Parcel to serialize the Bundle
            Parcel parcel = Parcel.obtain();
            try {
                // The Bundle is written with writeBundle so that restoreWebViewState can read it
                // back with readBundle after unmarshalling the same bytes.
                parcel.writeBundle(bundle);
                byte[] bytes = parcel.marshall();
                // Convert byte array to Base64 string
                String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
                Log.d("WebViewHistory", "Serialized WebView state: " + list.getSize() + 
                    " items, current index: " + list.getCurrentIndex() + 
                    ", size: " + bytes.length + " bytes");
                return encoded;
            } finally {
                parcel.recycle(); // Always recycle the parcel
            }
        } catch (Exception e) {
            Log.e("WebViewHistory", "Error serializing WebView state", e);
        }
        
        return null;
    }

    /**
     * reason is only used in the trace log and must not be null, since concat would throw; a null
     * view or a missing input service does nothing.
     */
    public static void showSoftKeyboard(View view, String reason) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            Log.d("KEYBOARD_TRACE", "Requested from: ".concat(reason));
            // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
