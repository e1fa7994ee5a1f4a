package app.browser.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.pager.TabViewHolder;

/**
 * The constructor leaves the views null; HistoryAdapter.onCreateViewHolder assigns them.
 */
public final class BookmarkViewHolder extends TabViewHolder {
    public TextView titleView;

    public TextView urlView;

    public TextView dateView;

    public ImageView faviconView;
    public ImageView deleteButton;

    public BookmarkViewHolder(View view) {
        super(view);
    }
}
