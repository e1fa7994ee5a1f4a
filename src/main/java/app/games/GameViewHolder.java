/*
 * Row holder whose three view fields start null and are filled by GameAdapter.onCreateViewHolder
 * right after construction, before any binding.
 */
package app.games;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class GameViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView imageView;
    public LinearLayout holderView;

    public GameViewHolder(View itemView) {
        super(itemView);
    }
}
