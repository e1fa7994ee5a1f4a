package app.browser.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * faviconView and titleView stay null until MostVisitedAdapter.onCreateViewHolder assigns them.
 */
public final class MostVisitedViewHolder extends RecyclerView.ViewHolder {
    public ImageView faviconView;
    public TextView titleView;

    public MostVisitedViewHolder(View view) {
        super(view);
    }
}
