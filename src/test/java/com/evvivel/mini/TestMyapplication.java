package com.evvivel.mini;

import androidx.core.content.FileProvider;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import org.robolectric.TestLifecycleApplication;

/**
 * The app under Robolectric (Robolectric takes Test + the application's name): the app itself, and before each
 * test FileProvider forgets the folders it kept from an earlier test, as each test has its own storage.
 */
public class TestMyapplication extends Myapplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        try {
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
