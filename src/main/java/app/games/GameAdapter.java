/*
 * Binds a list of GameItem objects to rows: onCreateViewHolder inflates the row layout and caches
 * its title, image and container views in a GameViewHolder, and onBindViewHolder fills them for
 * one position, loads the image through Glide and attaches a click listener that carries the
 * adapter and the item. A null list counts as empty.
 */
package app.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evvivel.mini.R;

import listeners.GameClickListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List items;
    /**
     * Static, so constructing a new adapter replaces the context that every adapter instance uses
     * for inflation and image loading.
     */
    public static Context context;

    public GameAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameViewHolder viewHolder = (GameViewHolder) holder;
        // A position past the end skips binding, and the recycled row keeps whatever it showed
        // before.
        if (items != null && position < items.size()) {
            GameItem item = (GameItem) items.get(position);
            viewHolder.nameView.setText(item.title);
            Glide.with(context)
                    .load(item.imageUrl)
                    .override(100, 100)
                    .into(viewHolder.imageView);
            viewHolder.holderView.setOnClickListener(new GameClickListener(this,item));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_item, parent, false);
        GameViewHolder viewHolder = new GameViewHolder(view);
        viewHolder.nameView = view.findViewById(R.id.game_name);
        viewHolder.imageView = view.findViewById(R.id.game_image);
        viewHolder.holderView = view.findViewById(R.id.game_holder);
        return viewHolder;
    }
}
