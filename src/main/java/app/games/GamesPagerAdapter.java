/*
 * Builds each page on demand by scanning the whole items list for entries whose category equals
 * that page's title. The fragment gets that filtered list. The scan costs one pass over items per
 * page created. An item whose category matches no title appears on no page, and duplicate titles
 * give duplicate pages holding the same games.
 */
package app.games;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter of the games screen: one page per category title, each a CategoryFragment listing
 * the games whose category (GameItem.category) is that title.
 */
public final class GamesPagerAdapter extends FragmentStatePagerAdapter {
    public final ArrayList titles;
    public final ArrayList items;

    public GamesPagerAdapter(FragmentManager fragmentManager, ArrayList titles, ArrayList items) {
        // With this behaviour only the visible page's fragment is resumed; the neighbouring pages
        // stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return titles.size();
    }

    @Override
    public final Fragment getItem(int position) {
        Object title = titles.get(position);
        ArrayList games = new ArrayList();
        for (Object item : items) {
            // equals is called on the title, so a null title throws, while a null category just
            // fails to match. Every element of items must be a GameItem, or the cast fails.
            if (title.equals(((GameItem) item).category)) {
                games.add(item);
            }
        }
        CategoryFragment fragment = new CategoryFragment();
        fragment.games = games;
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }
}
