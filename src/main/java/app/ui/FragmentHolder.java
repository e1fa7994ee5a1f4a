/*
 * Wraps a BookmarksFragment so the bookmarks adapter can reach it as host and context.
 */
package app.ui;

public final class FragmentHolder {
    public final BookmarksFragment fragment;

    public FragmentHolder(BookmarksFragment bookmarksFragment) {
        fragment = bookmarksFragment;
    }
}
