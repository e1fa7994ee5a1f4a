/*
 * Holds the views of one speed dial grid cell for RecyclerView reuse.
 */
package app.speeddial;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// ViewHolder for grid items
public final class GridItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The constructor only passes the view to super, so all four fields stay null until a caller
     * assigns them; the tint callbacks read frame.
     */
    public TextView titleView;
    public ImageView iconView;
    public LinearLayout container;
    public FrameLayout frame;

    public GridItemViewHolder(View view) {
        super(view);
		
    }
}
