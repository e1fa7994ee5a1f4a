package app.adblock;

import java.util.function.Predicate;

import app.tabs.MostVisitedSite;

/**
 * Matches a MostVisitedSite whose url equals key exactly. Any other item type throws
 * ClassCastException, and a null url throws NullPointerException.
 */
public final class UrlMatcher implements Predicate {
    public final String key;

    public UrlMatcher(String key) {
        this.key = key;
    }

    @Override
    public final boolean test(Object item) {
        return ((MostVisitedSite)item).url.equals(key);
    }
}
