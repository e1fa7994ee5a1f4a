package app.browser.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserUtils;
import app.tabs.TabPreview;
import app.ui.SearchCallback;

import com.evvivel.mini.R;

import java.util.List;

/**
 * Lists TabPreview items. A click loads the item through navigator, and a long press offers
 * deletion.
 */
public final class MostVisitedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List items;
    public SearchCallback navigator;
    public SearchCallback fallbackNavigator;
    /**
     * Shared by every adapter instance, this cache holds at most 20 placeholder icons keyed by
     * getFileName.
     */
    public static final LruCache iconCache = new LruCache(20);

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MostVisitedViewHolder viewHolder = (MostVisitedViewHolder) holder;
        TabPreview website = (TabPreview) this.items.get(i);
        TextView titleView = viewHolder.titleView;
        View view = viewHolder.itemView;
        ImageView faviconView = viewHolder.faviconView;
        titleView.setText(website.title);
        if (website.preview != null) {
            faviconView.setImageBitmap(website.preview);
        } else {
            String fileName = website.getFileName();
            Bitmap bitmap = (Bitmap) iconCache.get(fileName);
            if (bitmap == null) {
                // Draw a coloured circle with the first letter as a placeholder icon
                String normalizedHost = BrowserUtils.normalizeHost(fileName);
                if (normalizedHost.isEmpty()) {
                    normalizedHost = fileName != null ? fileName : "?";
                }
                Bitmap placeholder = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(placeholder);
                int[] initialsBackgroundColors = {-12417548, -13326253, -1424587, -6543440, -26624, -14575885};
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The host's hash picks the colour, so the same host always gets the same circle.
                paint.setColor(initialsBackgroundColors[Math.abs(normalizedHost.hashCode()) % 6]);
                canvas.drawCircle(48.0f, 48.0f, 48.0f, paint);
                if (normalizedHost.isEmpty()) {
                    normalizedHost = fileName != null ? fileName : "?";
                }
                String initial = normalizedHost.isEmpty() ? "?" : (!normalizedHost.isEmpty() ? normalizedHost.substring(0, 1) : "?").toUpperCase();
                paint.setColor(Color.WHITE);
                paint.setTextSize(48.0f);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                float ascent = paint.ascent();
                // The baseline is shifted so the letter sits centred vertically. With ascent -45
                // and descent 12, the baseline is 48 + 16.5 = 64.5.
                canvas.drawText(initial, 48.0f, 48.0f - ((paint.descent() + ascent) / 2.0f), paint);
                iconCache.put(fileName, placeholder);
                bitmap = placeholder;
            }
            faviconView.setImageBitmap(bitmap);
        }
        // Listeners are rebound on every bind because a holder is reused for other positions.
        view.setOnClickListener(new MultiActionClickListener(this, 0, website));
        view.setOnLongClickListener(new ItemLongClickListener(this, website));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_most_visited, viewGroup, false);
        MostVisitedViewHolder mostVisitedViewHolder = new MostVisitedViewHolder(row);
        mostVisitedViewHolder.faviconView = row.findViewById(R.id.favicon_image);
        mostVisitedViewHolder.titleView = row.findViewById(R.id.website_title);
        return mostVisitedViewHolder;
    }
}
