package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.fragment.app.y_2;

import com.evvivel.mini.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import tracing.TraceUtil;

/**
 * Creates each startup component at most once per process, always initializing its listed
 * dependencies before calling its own create.
 */
public final class AppInitializer {

    public static final Object LOCK = new Object();

    public final Context appContext;

    public final HashSet discoveredClasses;

    public final HashMap initialized;

    public static volatile AppInitializer instance;

    /**
     * Creates an AppInitializer for the application context.
     */
    public AppInitializer(Context context) {
        // The singleton keeps the application context, so a short-lived context passed in is never
        // retained.
        appContext = context.getApplicationContext();
        discoveredClasses = new HashSet();
        initialized = new HashMap();
    }

    /**
     * Returns the AppInitializer singleton, creating it on the first call.
     */
    public static AppInitializer getInstance(Context context) {

        if (instance == null) {
            synchronized (LOCK)  {
                if (instance == null)  {
                    instance = new AppInitializer(context);
                }
            }
        }

        return instance;
    }

    public void discoverComponents(Bundle meta) {
        String startupKey = appContext.getString(R.string.androidx_startup);
        if (meta == null) return;
        try {
            // One in-progress set is shared by every root, so a cycle reached through any
            // component is detected.
            HashSet initializing = new HashSet();
            for (String key : meta.keySet())  {
                String value = meta.getString(key, null);
                // Only keys whose value equals the startup marker string are loaded as class
                // names. An unknown class aborts discovery, wrapped in y_2.
                if (startupKey.equals(value)) {
                    Class clazz = Class.forName(key);
                    // Classes that do not implement StartupComponent are skipped without error.
                    if (StartupComponent.class.isAssignableFrom(clazz)) {
                        discoveredClasses.add(clazz);
                    }
                }
            }

            for (Class component : (HashSet<Class>) discoveredClasses)  {
                initialize(component, initializing);
            }

        } catch (ClassNotFoundException e) {
            throw new y_2(e);
        }
    }

    public Object initialize(Class componentClass, HashSet inProgress) {
        boolean tracing = TraceUtil.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(componentClass.getSimpleName());
            }
            // inProgress holds the classes still being built on this call chain, and meeting one again
            // is a cycle. For example, A depends on B and B depends on A: A is added, B recurses
            // to A, finds it in inProgress and throws.
            if (!inProgress.contains(componentClass)) {

                Object result = initialized.get(componentClass);
                // Presence is tested with containsKey rather than a null result, because create
                // may legitimately return null and that is still cached.
                if (!initialized.containsKey(componentClass))  {
                    inProgress.add(componentClass);
                    try {
                        StartupComponent component = (StartupComponent) componentClass.getDeclaredConstructor().newInstance();
                        List<Class> dependencies = component.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class dependency : dependencies)  {
                                if (!initialized.containsKey(dependency)) {
                                    initialize(dependency, inProgress);
                                }
                            }
                        }

                        result = component.create(appContext);
                        // A class leaves inProgress only after create succeeds, and its result is then
                        // cached so later lookups skip it.
                        inProgress.remove(componentClass);
                        initialized.put(componentClass, result);

                    } catch (Throwable throwable) {
                        // Every failure is rewrapped here, including a cycle IllegalStateException
                        // raised by a nested dependency. Each recursion level therefore adds one
                        // more wrapper.
                        throw new y_2(throwable);
                    }
                }

                return result;
            }

            throw new IllegalStateException(
                            "Cannot initialize " + componentClass.getName() + ". " + "Cycle detected."
            );
        } finally {
            Trace.endSection();
        }
    }
}
