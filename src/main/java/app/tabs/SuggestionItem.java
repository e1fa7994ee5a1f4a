package app.tabs;

/**
 * Equality and hash use only name, and position is ignored. Keys with the same name but different
 * positions are equal, and two null names match.
 */
public final class TabKey {
    public final String name;
    public final int position;

    public TabKey(String name, int position) {
        this.name = name;
        this.position = position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TabKey tabKey = (TabKey) obj;
        return name != null ? name.equals(tabKey.name) : tabKey.name == null;
    }

    @Override
    public final int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
