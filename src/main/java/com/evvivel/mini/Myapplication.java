package com.evvivel.mini;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.evvivel.mini.VdstudioAppUtils.MyApplication;

/**
 * Application class that handles theme management during app initialization.
 * This class ensures proper theme mode is applied before any activities are created.
 */
public class Myapplication extends Application {
    /**
     * Runs before any activity is created, so the first screen already starts in the stored theme
     * mode.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        MyApplication.init(this);
        
        // Apply theme mode before any activities are created
        SharedPreferences sharedPreferences = getSharedPreferences("BrowserSettings", MODE_PRIVATE);
        // If the key has never been written, the default of false selects day mode.
        boolean isDarkMode = sharedPreferences.getBoolean("dark_mode_enabled", false);
        
        // Set the default night mode for the entire app
        if (isDarkMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
