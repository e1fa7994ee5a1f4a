/*
 * Binds a caller-owned list of NewsItem rows into a RecyclerView and, when the list is paged, adds
 * one trailing footer row. The footer's spinner and text follow the load-more state. getItemCount
 * and getItemViewType together decide whether the footer exists, and every position past the last
 * article is treated as the footer. The adapter never notifies itself, so after changing the list
 * or calling setLoadMoreState the caller must call a notify method for rows to update. Taps go to
 * the listener read at tap time, and pictures load through Glide tied to the activity.
 */
package adapters;

import android.app.Activity;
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

import java.util.List;

import models.NewsItem;

/**
 * A news list: one row per article (picture, title, summary, source), and, when the list pages,
 * a last row that says whether more is loading (once there are articles) or the feed has ended. The pictures load for the
 * activity that shows the list.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Load-more state: the next page is on its way. */
    public static final int STATE_LOADING = 0;
    /** Load-more state: there is nothing more to load (the feed ended or failed). */
    public static final int STATE_END = 100;
    /**
     * Positions inside items are articles, and any later position is the footer row.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    /**
     * Held by reference as passed in, so the caller's later changes to this list are what the
     * adapter shows.
     */
    private final List<NewsItem> items;
    /**
     * When false, no footer row is ever added, whatever the load-more state.
     */
    private final boolean paged;
    /**
     * Glide requests are tied to this activity, while context is used only to inflate layouts.
     */
    private final Activity activity;
    /**
     * Starts as loading, so a paged list shows the spinner footer as soon as the first articles
     * arrive.
     */
    private int loadMoreState = STATE_LOADING;
    private OnItemClickListener listener;

    /** Learns which article was tapped. */
    public interface OnItemClickListener {
        void onItemClick(NewsItem item);
    }

    public NewsAdapter(Context context, List<NewsItem> items, boolean paged, Activity activity) {
        this.context = context;
        this.items = items;
        this.paged = paged;
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreState(int state) {
        loadMoreState = state;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_NEWS : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // Paged with 10 articles gives 11 rows. Paged, empty and loading gives 0 rows, so no lone
        // spinner appears. Paged, empty and ended gives 1 row, the end footer. Unpaged always
        // gives items.size().
        return items.size() + (paged && (!items.isEmpty() || loadMoreState == STATE_END) ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_news_footer, parent, false));
        }
        return new NewsHolder(inflater.inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            // Every state other than STATE_END shows the spinner and the loading text.
            boolean ended = loadMoreState == STATE_END;
            footer.progress.setVisibility(ended ? View.GONE : View.VISIBLE);
            footer.text.setText(ended ? R.string.news_end : R.string.news_loading);
            return;
        }
        NewsHolder row = (NewsHolder) holder;
        // Only article positions reach this point, so position is below items.size().
        NewsItem item = items.get(position);
        row.title.setText(item.getTitle());
        row.description.setText(item.getDescription());
        // A null or empty description hides the view, so a recycled row does not keep a blank gap.
        row.description.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        row.source.setText(item.getSource());
        // Without an image URL the placeholder is set directly, which also replaces a picture left
        // by a recycled row.
        if (TextUtils.isEmpty(item.getImageUrl())) {
            row.image.setImageResource(R.drawable.news_placeholder);
        } else {
            Glide.with(activity).load(item.getImageUrl()).placeholder(R.drawable.news_placeholder).into(row.image);
        }
        // The item is captured for each bind, and listener is read only when tapped, so a re-bound
        // row reports its current article.
        row.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    /**
     * Looks up the article row's child views once per inflated row, so binding does not search the
     * layout again.
     */
    static class NewsHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView description;
        final TextView source;

        NewsHolder(View view) {
            super(view);
            image = view.findViewById(R.id.news_image);
            title = view.findViewById(R.id.news_title);
            description = view.findViewById(R.id.news_description);
            source = view.findViewById(R.id.news_source);
        }
    }

    /**
     * Keeps the footer's progress view and text for binding.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        final View progress;
        final TextView text;

        FooterHolder(View view) {
            super(view);
            progress = view.findViewById(R.id.news_footer_progress);
            text = view.findViewById(R.id.news_footer_text);
        }
    }
}
