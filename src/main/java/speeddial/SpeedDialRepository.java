/*
 * Two static lists shared across the process; SpeedDialAdapter.loadItems copies them into the
 * grid, the defaults first. Changes show only after loadItems runs again and the change is
 * notified.
 */
package speeddial;

import java.util.ArrayList;
import java.util.List;

import app.speeddial.SpeedDialItem;

/**
 * The start page's speed-dial tiles, kept for the life of the process: the browser's own shortcuts
 * and the sponsored tiles of the speed-dial feed.
 */
public final class SpeedDialRepository {
    public static final List<SpeedDialItem> defaultItems = new ArrayList<>();
    /**
     * Sponsored tiles, placed after all the defaults in the grid.
     */
    public static final List<SpeedDialItem> affinityItems = new ArrayList<>();

    private SpeedDialRepository() {
    }
}
