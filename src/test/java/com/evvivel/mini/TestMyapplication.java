/*
 * Seeds shared preferences from a system property while the context is attached, and empties
 * FileProvider's static cache before each test.
 */
package com.evvivel.mini;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.core.content.FileProvider;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import org.robolectric.TestLifecycleApplication;

/**
 * The app under Robolectric (Robolectric takes Test + the application's name): the app itself, and before each
 * test FileProvider forgets the folders it kept from an earlier test, as each test has its own storage. The start
 * command's -Dprefs=file.key=value,... are stored before the app starts (its onCreate is final: they are stored as
 * the app gets its context, which comes first), true and false as booleans.
 */
public class TestMyapplication extends Myapplication implements TestLifecycleApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Entry "app.sound=true" gives file "app", key "sound" and boolean true; the first dot
        // splits file from key, so keys may contain dots but file names cannot, and an entry
        // missing a dot or '=' makes substring throw.
        for (String pref : System.getProperty("prefs", "").split(",")) { // file.key=value
            if (pref.isBlank()) continue;
            int dot = pref.indexOf('.'), eq = pref.indexOf('=');
            String value = pref.substring(eq + 1);
            // Mode 0 is private; commit writes synchronously, so the values are stored before
            // attachBaseContext returns.
            SharedPreferences.Editor e = getSharedPreferences(pref.substring(0, dot), 0).edit();
            (value.equals("true") || value.equals("false") ? e.putBoolean(pref.substring(dot + 1, eq), Boolean.parseBoolean(value)) : e.putString(pref.substring(dot + 1, eq), value)).commit();
        }
    }

    @Override
    public void beforeTest(Method method) {
        try {
            // The field is static, hence get(null); any reflection failure is rethrown unchecked
            // so the test stops rather than running with stale folders.
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
