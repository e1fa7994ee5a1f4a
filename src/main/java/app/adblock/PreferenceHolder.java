/*
 * Stores per-site permission choices as ints in SharedPreferences, under the key host + "_" +
 * permission name, and turns values into display labels. getInstance uses the "site_settings"
 * file, while the one-argument constructor opens "BrowserSettings". Instances built in these two
 * ways read different data.
 */
package app.adblock;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public final class PreferenceHolder {
    public static PreferenceHolder instance;
    public SharedPreferences prefs;

    /**
     * Leaves prefs null. getInstance assigns it straight after construction.
     */
    public PreferenceHolder() {
    }

    public PreferenceHolder(Context context) {
        prefs = context.getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
    }

    // SharedPreferences file name
    private static final String PREFS_NAME = "site_settings";

    // Permission values
    public static final int PERMISSION_DEFAULT = 0;
    public static final int PERMISSION_ALLOW = 1;
    public static final int PERMISSION_BLOCK = 2;
    public static final int PERMISSION_ASK = 3;

    public static synchronized PreferenceHolder getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHolder();
            instance.prefs = context.getApplicationContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }
    /**
     * Example: (camera, 2) gives "Deny" and (popups, 2) gives "Block". Any value that is not 1, 2
     * or 3, including 0, falls to the default branch, where for example "javascript" gives "Global
     * site settings (Allowed)".
     */
    public static String describePermission(String permissionKey, int value) {
        return switch (value) {
            case PERMISSION_ALLOW -> "Allow";
            case PERMISSION_BLOCK -> switch (permissionKey) {
                case "camera", "microphone" -> "Deny";
                default -> "Block";
            };
            case PERMISSION_ASK -> "Ask first";
            // Global settings active
            default -> switch (permissionKey) {
                case "popups", "redirects", "javascript" -> "Global site settings (Allowed)";
                case "location", "camera", "microphone", "external_app" -> "Global site settings (Ask first)";
                default -> "Global site settings";
            };
        };
    }
    /**
     * Get permission for a site (host + permission)
     */
    public int getSitePermission(String url, String permissionKey) {
        String host = "";
        if (url != null && !url.isEmpty()) {
            try {
                host = Uri.parse(url).getHost();
                if (host == null) host = "";
            } catch (Exception e) {
                host = "";
            }
        }

        // A null or empty URL, an unparsable one, or one without a host, such as "about:blank",
        // reports PERMISSION_DEFAULT.
        if (host.isEmpty()) return PERMISSION_DEFAULT;

        String key = host + "_" + permissionKey;
        return prefs.getInt(key, PERMISSION_DEFAULT);
    }


    /**
     * Set permission for a site (host + permission)
     */
    public void setSitePermission(int value, String url, String permissionKey) {
        String host = "";
        if (url != null && !url.isEmpty()) {
            try {
                host = Uri.parse(url).getHost();
                if (host == null) host = "";
            } catch (Exception e) {
                host = "";
            }
        }

        // A URL without a host has no key to store under, so the call does nothing.
        if (host.isEmpty()) {
            return;
        }

        String key = host + "_" + permissionKey;
        prefs.edit().putInt(key, value).apply();
    }
}
