package app.adblock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Trace;
import android.webkit.WebSettings;

import androidx.lifecycle.m_2;
import androidx.lifecycle.t_2;
import androidx.savedstate.Recreator;

import i.s_2;

import java.util.ArrayList;
import java.util.Map;

/**
 * One class with three unrelated roles, chosen by constructor: desktop user agent, saved-state
 * registry glue, and Glide registry supplier. Each role reads the shared fields as its own type,
 * so call only the methods that match the constructor used.
 */
public final class DesktopModePrefs implements q2.h_2 {
    public static DesktopModePrefs instance;
    // Holds the preferences, the saved-state owner or the Glide instance, depending on the constructor
    public final Object prefs;
    /**
     * Holds the first user agent string seen, the saved-state controller, or the Glide module
     * list, depending on the constructor.
     */
    public Object userAgent;
    /**
     * Means desktop mode, "registry attached", or "Glide registry build in progress", depending on
     * the constructor.
     */
    public boolean desktopModeEnabled;

    // === Desktop user agent ===
    public DesktopModePrefs(Context context) {
        this.prefs = context.getApplicationContext()
                .getSharedPreferences("DesktopModePrefs", Context.MODE_PRIVATE);
        this.desktopModeEnabled = ((SharedPreferences) prefs).getBoolean("desktop_mode_enabled", false);
    }

    /**
     * Lazy singleton. Only the first caller's context is used, and it is reduced to the
     * application context.
     */
    public static synchronized DesktopModePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new DesktopModePrefs(context);
        }
        return instance;
    }

    /**
     * Desktop mode is read from "desktop_mode_enabled" once, at construction. Calling this on an
     * instance built by another constructor throws ClassCastException.
     */
    public void applyDesktopSettings(WebSettings settings) {
        // save original UA first time
        if (userAgent == null) {
            userAgent = settings.getUserAgentString();
        }

        // Both branches turn on wide viewport and overview mode. Desktop mode also adds pinch zoom
        // without on-screen buttons and an 8px minimum font size.
        if (desktopModeEnabled) {
            settings.setUserAgentString(
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) "
                            + "AppleWebKit/537.36 (KHTML, like Gecko) "
                            + "Chrome/120.0.0.0 Safari/537.36");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setMinimumFontSize(8);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        } else {
            settings.setUserAgentString(
                    (String) userAgent);

            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }

    // === Bundlable state ===
    public DesktopModePrefs(i1.d_2 owner) {
        this.prefs = owner;
        this.userAgent = new s_2();
    }

    /**
     * Must run while the owner's lifecycle is still INITIALIZED, and only once; either violation
     * throws. The recreator observer is added before the controller's observer.
     */
    public void attachOwner() {
        i1.d_2 owner = ((i1.d_2) prefs);

        t_2 lifecycle = owner.d();
        if (lifecycle.c != m_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.a(new Recreator(owner));
        s_2 controller = (s_2) userAgent;
        {
            if (controller.c_3) {
                throw new IllegalStateException("SavedStateRegistry was already attached.");
            }
            lifecycle.a(new i1.a_2(controller));
            controller.c_3 = true;
        }
        // marks the registry as attached
        desktopModeEnabled = true;
    }

    /**
     * Attaches on demand, then restores once, before STARTED. A null bundle leaves the restored
     * state null instead of failing.
     */
    public void restoreState(Bundle bundle) {
        if (!desktopModeEnabled) {
            attachOwner();
        }
        t_2 lifecycle = ((i1.d_2) prefs).d();
        if (!(lifecycle.c.compareTo(m_2.STARTED) < 0)) {
            throw new IllegalStateException(
                    "performRestore cannot be called when owner is " + lifecycle.c);
        }
        {
            s_2 controller = (s_2) userAgent;
            if (!controller.c_3) {
                throw new IllegalStateException(
                        "You must call performAttach() before calling performRestore(Bundle).");
            }
            if (controller.d) {
                throw new IllegalStateException("SavedStateRegistry was already restored.");
            }
            controller.a = (bundle != null) ? bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
            controller.d = true;
        }
    }

    /**
     * Combines restored entries nobody consumed with fresh output from each provider. Provider
     * keys overwrite restored ones, and nothing is written when both are empty.
     */
    public void saveState(Bundle bundle) {
        {
            s_2 controller = (s_2) userAgent;
            Bundle bundleToStore = new Bundle();
            Bundle components = (Bundle) controller.a;
            if (components != null) {
                bundleToStore.putAll(components);
            }

            k.f providers = (k.f) controller.f;
            {
                k.d_2 iterator = new k.d_2(providers);
                providers.c.put(iterator, Boolean.FALSE);
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    bundleToStore.putBundle((String) entry.getKey(), ((i1.c_2) entry.getValue()).a());
                }
            }

            if (!bundleToStore.isEmpty()) {
                bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundleToStore);
            }
        }
    }

    public DesktopModePrefs(com.bumptech.glide.b glide, ArrayList modules, y3.b glideModule) {
        this.prefs = glide;
        this.userAgent = modules;
    }

    /**
     * The flag guards against re-entry while the registry is being built. Clearing it in finally
     * lets a failed build be retried.
     */
    @Override
    public Object get() {
        if (desktopModeEnabled) {
            throw new IllegalStateException(
                    "Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
        }
        Trace.beginSection("Glide registry");
        desktopModeEnabled = true;
        try {
            return com.bumptech.glide.d_2.e((com.bumptech.glide.b) prefs, (ArrayList) userAgent);
        } finally {
            desktopModeEnabled = false;
            Trace.endSection();
        }
    }
}
