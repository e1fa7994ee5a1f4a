/*
 * Holds fixed strings for the browser and checks the shared-storage permissions that
 * getPermissions lists. The download folder path is resolved once, when the class is first loaded.
 */
package utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

/** Fixed values and the storage permissions of the VdstudioAppActivity browser. */
public class AppUtils {
    /**
     * This is a fixed mobile Chrome user-agent string.
     */
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";
    /** The public Downloads folder, where the browser saves files. */
    public static final String DEFAULT_DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    /** The permissions that downloads need: read and write of shared storage. */
    public static String[] getPermissions() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // calls.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Returns false at the first permission not granted, and true only when every listed
     * permission is granted.
     */
    public static boolean hasPermissions(Context context) {
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
