/*
 * Immutable key for one suggestion entry: a name plus an int kind. Because equals and hashCode
 * rest on name alone, a HashSet keeps only the first-added of two suggestions whose names are
 * equal, whatever their kinds.
 */
package app.tabs;

/**
 * Equality and hash use only name, and kind is ignored. Items with the same name but different
 * kinds are equal, and two null names match.
 */
public final class SuggestionItem {
    public final String name;
    public final int kind;

    public SuggestionItem(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass equality admits only SuggestionItem itself, which the final class makes the
        // same as an instanceof test.
        if (obj == null || getClass() != obj.getClass()) return false;
        SuggestionItem tabKey = (SuggestionItem) obj;
        return name != null ? name.equals(tabKey.name) : tabKey.name == null;
    }

    @Override
    public final int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
