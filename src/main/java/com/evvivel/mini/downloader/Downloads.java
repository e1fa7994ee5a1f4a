package com.evvivel.mini.downloader;

import base.ThemedActivity;

/** The list of the browser's recorded downloads; its rows come with the downloads job. */
public class Downloads extends ThemedActivity {
}
