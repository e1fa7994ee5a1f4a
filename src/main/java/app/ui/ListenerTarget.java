/*
 * Pairs a SettingsFragment with an int mode in two final fields, and defines no behaviour of its
 * own.
 */
package app.ui;

public final class ListenerTarget {
    public final int mode;
    public final SettingsFragment owner;
    public ListenerTarget(SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }
}
