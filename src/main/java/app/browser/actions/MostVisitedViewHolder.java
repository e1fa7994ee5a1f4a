package app.browser.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import h1.r1_2;

/**
 * faviconView and titleView stay null until MostVisitedAdapter.i assigns them.
 */
public final class MostVisitedViewHolder extends r1_2 {
    public ImageView faviconView;
    public TextView titleView;

    public MostVisitedViewHolder(View view) {
        super(view);
    }
}
