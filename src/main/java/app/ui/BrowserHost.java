package app.ui;

/**
 * The activity that hosts a BrowserTabFragment (its tabHost). The browser activity implements it;
 * the tab and its web clients cast it back to that activity, so it declares no methods.
 */
public interface BrowserHost {
}
