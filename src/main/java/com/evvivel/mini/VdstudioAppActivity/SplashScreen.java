/*
 * Records itself in a static field on creation; nothing here clears it, so the field keeps the
 * last instance made.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.os.Bundle;

import base.ThemedActivity;

/** A screen of the app's start that ExitActivity closes through {@link #instance}. */
public class SplashScreen extends ThemedActivity {
    public static SplashScreen instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
