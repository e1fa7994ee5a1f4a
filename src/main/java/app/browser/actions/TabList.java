/*
 * Keeps the tab list of one pager and turns each position into a BrowserTabFragment built from
 * that tab's id, URL and privacy flag. Item ids are the hash codes of tab ids, which lets indexOf,
 * containsItem and getFragment find a tab or its live fragment. refreshItem asks the matching
 * overview adapter on the activity to redraw one card.
 */
package app.browser.actions;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.tabs.TabItem;
import app.ui.BrowserTabFragment;
import com.evvivel.mini.activity.BrowserActivity;

import java.util.ArrayList;

/**
 * The tabs of one pager (normal or private) and the adapter that gives each tab its BrowserTabFragment. A tab's id is
 * its fragment's tab_id, so the pager keeps one fragment per tab however the list changes.
 */
public final class TabList extends FragmentStateAdapter {
    public final ArrayList<TabItem> tabs = new ArrayList<>();
    public final BrowserActivity activity;
    public final boolean isPrivate;

    public TabList(BrowserActivity activity, boolean isPrivate) {
        super(activity);
        this.activity = activity;
        this.isPrivate = isPrivate;
    }

    @Override
    public Fragment createFragment(int position) {
        TabItem tab = tabs.get(position);
        Bundle args = new Bundle();
        args.putString("tab_id", tab.id);
        // A tab with no URL opens with an empty string rather than null.
        args.putString("url", tab.url == null ? "" : tab.url);
        args.putBoolean("is_private", isPrivate);
        BrowserTabFragment fragment = new BrowserTabFragment();
        fragment.setArguments(args);
        fragment.tabHost = activity;
        return fragment;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions are matched through this hash alone, so two open tabs whose ids hash alike
        // would both resolve to the first of them.
        return tabs.get(position).id.hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // FragmentStateAdapter calls this after the list changes, to decide which fragments it
        // holds still belong to a tab.
        return indexOf(itemId) != -1;
    }

    private int indexOf(long itemId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).id.hashCode() == itemId) return i;
        }
        return -1;
    }

    /** The tab at this position, or null outside the list. */
    public TabItem getTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    /** The position of the tab with this id, or -1. */
    public int indexOf(String tabId) {
        return tabId == null ? -1 : indexOf((long) tabId.hashCode());
    }

    /** The tab's fragment while the pager holds it, else null. */
    public Fragment getFragment(int position) {
        TabItem tab = getTab(position);
        // FragmentStateAdapter tags each fragment it adds as f followed by the item id, so the tag
        // is rebuilt from getItemId.
        return tab == null ? null : activity.getSupportFragmentManager().findFragmentByTag("f" + getItemId(position));
    }

    /** Redraws the tab's card in the tab overview, after its title, address or icon changed. */
    public void refreshItem(int position) {
        TabOverviewAdapter cards = isPrivate ? activity.privateTabOverviewAdapter : activity.tabOverviewAdapter;
        // The overview keeps its own copy of the list, which may be shorter, so positions past its
        // end are skipped.
        if (cards != null && position < cards.tabs.size()) cards.notifyItemChanged(position);
    }
}
