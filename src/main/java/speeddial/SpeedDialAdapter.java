/*
 * Shows the speed-dial tiles in a RecyclerView. loadItems copies the repository's default tiles,
 * then its sponsored ones, into the adapter's own list. Binding picks a drawable resource or a
 * Glide load from the tile's image source. A tap passes the tile's target address to the
 * SpeedDialListener.
 */
package speeddial;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvivel.mini.R;

import java.util.ArrayList;
import java.util.List;

import app.speeddial.SpeedDialItem;

/**
 * The speed-dial grid of the start page: the default tiles, then the sponsored ones. A tile's
 * image is a drawable id written in decimal or an image address; a tap opens its address.
 */
public class SpeedDialAdapter extends RecyclerView.Adapter<SpeedDialAdapter.TileHolder> {
    private final Context context;
    private final SpeedDialListener listener;
    /**
     * A private copy, so the repository lists can change without the adapter seeing it until
     * loadItems runs again.
     */
    private final List<SpeedDialItem> items = new ArrayList<>();

    public SpeedDialAdapter(Context context, SpeedDialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Takes the repository's current tiles; the caller notifies the change. */
    public void loadItems() {
        // Replaces rather than appends, so repeated calls never duplicate tiles.
        items.clear();
        items.addAll(SpeedDialRepository.defaultItems);
        items.addAll(SpeedDialRepository.affinityItems);
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.item_speed_dial, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        SpeedDialItem item = items.get(position);
        holder.title.setText(item.title);
        // "2131230890" is used as a resource id; isDigitsOnly accepts an empty text and parseInt
        // would throw on it, so empty sources go to Glide.
        if (!item.imageSource.isEmpty() && TextUtils.isDigitsOnly(item.imageSource)) {
            holder.icon.setImageResource(Integer.parseInt(item.imageSource));
        } else {
            // Any other source, such as an image address, is loaded by Glide into the tile's icon.
            Glide.with(context).load(item.imageSource).into(holder.icon);
        }
        // The tile's target address goes to the listener, not its image source.
        holder.itemView.setOnClickListener(v -> listener.loadUrlInBrowser(item.targetUrl));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        TileHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.speed_dial_icon);
            title = view.findViewById(R.id.speed_dial_title);
        }
    }
}
