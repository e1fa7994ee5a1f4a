/*
 * Keeps every browser setting in one SharedPreferences file through four private helpers: get and
 * is read a string or a boolean with a first-run default, and the two set overloads write one
 * through apply. Each public getter and setter names one key, and a few aliases share a key with
 * another setting, so changing either name changes both. init must run before any access, since
 * the helpers use the static preferences directly.
 */
package com.evvivel.mini.VdstudioAppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

import utils.AppUtils;

/**
 * The settings of the VdstudioAppActivity screens, kept in the app's preferences. The app sets the context once
 * at start; each getter gives the first-run value until the setting is written, so values that are switched on
 * or parsed are never null.
 */
public class MyApplication {
    /**
     * Null until init; any getter or setter called before then throws NullPointerException.
     */
    private static SharedPreferences preferences;

    /** Called once at app start. */
    public static void init(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences("VdstudioSettings", Context.MODE_PRIVATE);
    }

    private static String get(String key, String firstRun) {
        // Returns firstRun when the key was never written; a null firstRun, as for the search
        // history, makes the result null.
        return preferences.getString(key, firstRun);
    }

    private static void set(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a set sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    private static boolean is(String key, boolean firstRun) {
        // Each key keeps one type: reading a key stored as a string through this helper throws
        // ClassCastException.
        return preferences.getBoolean(key, firstRun);
    }

    private static void set(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** The WebView's own user agent. */
    public static String getUserAgent(Context context) {
        // Not stored: each call asks the WebView for its default agent.
        return WebSettings.getDefaultUserAgent(context);
    }

    /** "Title" or "URL": what the address bar shows after a page is restored. */
    public static String getAddressBarSetting() {
        return get("AddressBar", "URL");
    }

    public static void setAddressBarSetting(String shows) {
        set("AddressBar", shows);
    }

    /** The same setting as {@link #getAddressBarSetting()}. */
    public static String getTabTitleMode() {
        // Reads the AddressBar key, so both names change together.
        return getAddressBarSetting();
    }

    public static String getDownloadPath() {
        // The first-run folder comes from AppUtils.
        return get("DownloadPath", AppUtils.DEFAULT_DOWNLOAD_DIR);
    }

    public static void setDownloadPath(String path) {
        set("DownloadPath", path);
    }

    /** The default font size of the pages, a decimal number. */
    public static String getFontSize() {
        // Stored as a string; IncognitoActivity parses it with Integer.parseInt, so it must stay a
        // decimal integer.
        return get("FontSize", "14");
    }

    public static void setFontSize(String size) {
        set("FontSize", size);
    }

    /** The same setting as {@link #getFontSize()}. */
    public static String getTextSize() {
        return getFontSize();
    }

    public static void setTextSize(String size) {
        // Writes the FontSize key.
        setFontSize(size);
    }

    /** "Default", "Blank", "Webpage" or "Bookmarks". */
    public static String getHomePage() {
        return get("HomePage", "Default");
    }

    public static void setHomePage(String homePage) {
        set("HomePage", homePage);
    }

    /** The same setting as {@link #getHomePage()}. */
    public static String getHomePageSetting() {
        return getHomePage();
    }

    public static String getSearchEngine() {
        // Retifo is the first choice in the settings list and falls to the default branch of
        // IncognitoActivity's search.
        return get("SearchEngine", "Retifo");
    }

    public static void setSearchEngine(String engine) {
        set("SearchEngine", engine);
    }

    /** The searches made, as a JSON list of strings; null before the first. */
    public static String getSearchHistory() {
        return get("SearchHistory", null);
    }

    public static void setSearchHistory(String history) {
        set("SearchHistory", history);
    }

    public static String getTextEncoding() {
        // The first-run encoding is UTF-8, the first entry of the settings list.
        return get("TextEncoding", "UTF-8");
    }

    public static void setTextEncoding(String encoding) {
        set("TextEncoding", encoding);
    }

    /** "Default", "Mobile" or "Desktop". */
    public static String getUserAgentMode() {
        return get("UserAgentMode", "Default");
    }

    public static void setUserAgentMode(String mode) {
        set("UserAgentMode", mode);
    }

    public static void setTextZoomMode(String mode) {
        set("TextZoomMode", mode);
    }

    public static void setUrlDisplayMode(String mode) {
        set("UrlDisplayMode", mode);
    }

    public static boolean isAdBlockEnabled() {
        return is("AdBlock", false);
    }

    public static void setAdBlockEnabled(boolean block) {
        set("AdBlock", block);
    }

    /** The same setting as {@link #isDarkMode()}: the browser's status bar is black. */
    public static boolean isBlackStatusBar() {
        // Reads the DarkMode key, so switching the black status bar also switches dark mode.
        return isDarkMode();
    }

    public static void setBlackStatusBar(boolean black) {
        setDarkMode(black);
    }

    public static boolean isBlockCookies() {
        // IncognitoActivity sets cookie acceptance to the opposite of this value when it closes.
        return is("BlockCookies", false);
    }

    public static void setBlockCookies(boolean block) {
        set("BlockCookies", block);
    }

    public static boolean isBlockJavaScript() {
        return is("BlockJavaScript", false);
    }

    public static void setBlockJavaScript(boolean block) {
        set("BlockJavaScript", block);
    }

    public static boolean isClearCacheOnExit() {
        return is("ClearCacheOnExit", false);
    }

    public static void setClearCacheOnExit(boolean clear) {
        set("ClearCacheOnExit", clear);
    }

    public static boolean isClearCookiesOnExit() {
        return is("ClearCookiesOnExit", false);
    }

    public static void setClearCookiesOnExit(boolean clear) {
        set("ClearCookiesOnExit", clear);
    }

    public static boolean isClearHistoryOnExit() {
        return is("ClearHistoryOnExit", false);
    }

    public static void setClearHistoryOnExit(boolean clear) {
        set("ClearHistoryOnExit", clear);
    }

    public static boolean isDarkMode() {
        return is("DarkMode", false);
    }

    public static void setDarkMode(boolean dark) {
        set("DarkMode", dark);
    }

    public static boolean isFullScreen() {
        return is("FullScreen", false);
    }

    public static void setFullScreen(boolean fullScreen) {
        set("FullScreen", fullScreen);
    }

    public static boolean isHideStatusBar() {
        return is("HideStatusBar", false);
    }

    public static void setHideStatusBar(boolean hide) {
        set("HideStatusBar", hide);
    }

    public static boolean isLoadImages() {
        // One of the only two settings on by default; SaveHistory is the other.
        return is("LoadImages", true);
    }

    public static void setLoadImages(boolean load) {
        set("LoadImages", load);
    }

    public static boolean isOpenInNewTab() {
        return is("OpenInNewTab", false);
    }

    public static void setOpenInNewTab(boolean newTab) {
        set("OpenInNewTab", newTab);
    }

    public static boolean isSaveHistory() {
        return is("SaveHistory", true);
    }

    public static void setSaveHistory(boolean save) {
        set("SaveHistory", save);
    }

    public static void setSaveFormData(boolean save) {
        set("SaveFormData", save);
    }

    public static boolean isSettingsInitialized() {
        // False until something writes it, so it can serve as a first-start flag.
        return is("SettingsInitialized", false);
    }

    public static void setSettingsInitialized(boolean initialized) {
        set("SettingsInitialized", initialized);
    }
}
