/*
 * Caches the views of one bookmark row; HistoryAdapter.onCreateViewHolder fills these public
 * fields after inflating item_bookmark, so they are null until then.
 */
package app.browser.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class BookmarkViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public TextView urlView;

    public TextView dateView;

    public ImageView faviconView;
    public ImageView deleteButton;

    public BookmarkViewHolder(View view) {
        super(view);
    }
}
