package app.ui;

/**
 * A tab registered in SpeedDialData.listeners, refreshed when the shared speed-dial list changes.
 */
public final class FragmentHolder2 {
    public final BrowserTabFragment fragment;

    public FragmentHolder2(BrowserTabFragment fragment) {
        this.fragment = fragment;
    }
}
