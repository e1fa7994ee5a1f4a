/*
 * Caches references to a row's child views so that binding need not look them up again. Whoever
 * creates the holder must assign every field before a bind uses it, because a field left unset
 * throws on first use.
 */
package app.browser.actions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder keeping the views of one list row: images, text lines,
 * two plain views and an overflow button.
 */
public final class HistoryRowViewHolder extends RecyclerView.ViewHolder {
    public ImageView letterIconView;
    public ImageView faviconView;
    public TextView dateHeaderView;
    public TextView titleView;
    public TextView visitTimeView;
    public TextView urlView;
    public View container;
    public View divider;
    public ImageButton menuButton;

    /**
     * Only the row view is passed on; every view field stays null until assigned elsewhere.
     */
    public HistoryRowViewHolder(View itemView) {
        super(itemView);
    }
}
