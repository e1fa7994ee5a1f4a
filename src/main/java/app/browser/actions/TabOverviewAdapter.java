/*
 * Shows a copy of a tab list as cards with a title, a favicon and a scaled preview, and marks the
 * card at currentPosition as open. setTabs and setCurrentPosition each redraw every card. The
 * RecyclerView captured on attach is used both for scrolling and for the width that previews are
 * scaled to.
 */
package app.browser.actions;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;
import com.evvivel.mini.activity.BrowserActivity;

import app.tabs.TabItem;

import java.util.ArrayList;

/**
 * The cards of the tab overview: one TabViewHolder per tab of a copy of the pager's list. The card at currentPosition
 * is marked as the open tab.
 */
public final class TabOverviewAdapter extends RecyclerView.Adapter<TabViewHolder> {
    public ArrayList<TabItem> tabs = new ArrayList<>();
    public final BrowserActivity activity;
    public int currentPosition;
    private RecyclerView recyclerView;

    public TabOverviewAdapter(BrowserActivity activity) {
        this.activity = activity;
    }

    public void setTabs(ArrayList<TabItem> newTabs) {
        // The list is copied, so later changes to the caller's list show only after the next
        // setTabs; the TabItem objects themselves are shared.
        tabs = new ArrayList<>(newTabs);
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        // Every card is redrawn because both the old and the new current card change.
        notifyDataSetChanged();
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) recyclerView.scrollToPosition(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_card, parent, false));
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        TabItem tab = tabs.get(position);
        // A null, empty or about:blank title falls back to the safe URL, and if that is also empty
        // the card reads New Tab.
        String title = tab.title != null && !tab.title.isEmpty() && !"about:blank".equals(tab.title) ? tab.title : tab.getSafeUrl();
        holder.titleView.setText(title.isEmpty() ? "New Tab" : title);
        holder.url = tab.url;
        if (tab.faviconBitmap != null) holder.faviconView.setImageBitmap(tab.faviconBitmap);
        else holder.faviconView.setImageResource(R.drawable.ic_site_info);
        // A recycled bitmap is treated as having no preview, because drawing one throws.
        Bitmap preview = tab.thumbnailBitmap != null && !tab.thumbnailBitmap.isRecycled() ? tab.thumbnailBitmap : null;
        holder.preview = preview;
        holder.previewView.setImageBitmap(preview);
        // Cards fill half the overview's width, so the preview is scaled to that width.
        holder.scalePreview(preview, recyclerView != null ? recyclerView.getWidth() / 2 : holder.itemView.getWidth());
        // TabViewHolder draws the open tab from the flag that TabItem calls closed.
        tab.closed = position == currentPosition;
        holder.applySelectedState(tab);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
