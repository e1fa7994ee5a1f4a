/*
 * Records itself in a static field on creation; nothing here clears it, so the field holds the
 * last instance made.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.os.Bundle;

import base.ThemedActivity;

/** A screen of the app's start that ExitActivity closes through {@link #instance}. */
public class StartActivity extends ThemedActivity {
    public static StartActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
