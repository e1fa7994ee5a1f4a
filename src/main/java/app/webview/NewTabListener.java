package app.webview;

/**
 * New-tab listener of a CustomWebView (setOnNewTabRequestedListener). BrowserUrlOverrideClient
 * casts it to app.ui.SearchCallback to reach the tab, so it declares no methods.
 */
public interface NewTabListener {
}
