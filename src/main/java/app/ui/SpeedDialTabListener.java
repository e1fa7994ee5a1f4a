/*
 * Holds one BrowserTabFragment in a final field; the constructor only stores it, so the wrapper
 * adds no state of its own.
 */
package app.ui;

/**
 * A tab registered in SpeedDialData.listeners, refreshed when the shared speed-dial list changes.
 */
public final class SpeedDialTabListener {
    public final BrowserTabFragment fragment;

    public SpeedDialTabListener(BrowserTabFragment fragment) {
        this.fragment = fragment;
    }
}
