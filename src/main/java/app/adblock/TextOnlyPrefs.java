/*
 * Singleton holding the text-only flag, read once from "TextOnlyModePrefs", together with a
 * stylesheet for that mode. The stylesheet hides media, background images and elements whose class
 * or id names advertisements. It also narrows the body to a centred 800 px column and fixes font
 * sizes.
 */
package app.adblock;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public final class TextOnlyPrefs {
    private static final String PREFS_NAME = "TextOnlyModePrefs";
    private static final String KEY_ENABLED = "text_only_enabled";
    public static TextOnlyPrefs instance;
    public final SharedPreferences prefs;

    public boolean textOnlyEnabled;

    /**
     * Iframes whose src contains youtube or vimeo are excluded from the media rule, so those
     * embeds stay visible.
     */
    private static final String TEXT_ONLY_CSS =
            "img,video,audio,iframe:not([src*='youtube']):not([src*='vimeo']),canvas,svg,picture,figure>img,source,object,embed{display:none!important;visibility:hidden!important;}[role=img]:not([role=button]):not([role=link]){display:none!important;}*{background-image:none!important;}[class*='advertisement'],[id*='advertisement'],[class*='banner-ad'],[id*='banner-ad']{display:none!important;}body{max-width:800px;margin:0 auto;padding:16px;line-height:1.7!important;}p,article,div{font-size:16px!important;}h1{font-size:28px!important;}h2{font-size:24px!important;}h3{font-size:20px!important;}";
    /**
     * Encoded once when the class loads. NO_WRAP keeps the output on one line with no newline
     * characters.
     */
    private static final String CSS_BASE64 =
            Base64.encodeToString(TEXT_ONLY_CSS.getBytes(), Base64.NO_WRAP);

    public TextOnlyPrefs(Context context) {
        this.prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.textOnlyEnabled = prefs.getBoolean(KEY_ENABLED, false);
    }

    /**
     * Lazy singleton behind a class-level lock. Only the first caller's context is used.
     */
    public static synchronized TextOnlyPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new TextOnlyPrefs(context);
        }
        return instance;
    }

}
