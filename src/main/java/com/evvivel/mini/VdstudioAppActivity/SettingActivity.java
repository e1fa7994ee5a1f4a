package com.evvivel.mini.VdstudioAppActivity;

import base.ThemedActivity;

/** The browser's settings screen; its rows come with the settings job. */
public class SettingActivity extends ThemedActivity {
}
