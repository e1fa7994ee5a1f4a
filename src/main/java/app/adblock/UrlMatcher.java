package app.adblock;

import java.util.function.Predicate;

import app.tabs.TabPreview;

/**
 * Matches a TabPreview whose url equals key exactly. Any other item type throws
 * ClassCastException, and a null url throws NullPointerException.
 */
public final class UrlMatcher implements Predicate {
    public final String key;

    public UrlMatcher(String key) {
        this.key = key;
    }

    @Override
    public final boolean test(Object item) {
        return ((TabPreview)item).url.equals(key);
    }
}
