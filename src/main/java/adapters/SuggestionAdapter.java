/*
 * Shows a caller-owned list of suggestion strings, each row with a text and a separate fill
 * control, and reports taps to one listener. The report carries the row position, the tapped view
 * and which of the two was tapped. Both click handlers are set on every bind and share report(),
 * which resolves the position at tap time. After changing the list, the caller must notify the
 * adapter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;

import java.util.ArrayList;

/**
 * The search suggestions under an address or search field. A tap on a row reports action
 * {@link #ACTION_OPEN}; a tap on its arrow reports {@link #ACTION_FILL}, to edit the suggestion.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder> {
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_FILL = 2;

    private final Context context;
    /**
     * Held by reference, and getItemCount and binding read it directly.
     */
    private final ArrayList<String> suggestions;
    private OnItemClickListener listener;

    /** Learns which suggestion was chosen, and how. */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, int action);
    }

    public SuggestionAdapter(Context context, ArrayList<String> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestionHolder(LayoutInflater.from(context).inflate(R.layout.item_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(SuggestionHolder holder, int position) {
        holder.text.setText(suggestions.get(position));
        // The holder is captured rather than the bound position, so the position is looked up when
        // tapped and stays right after rows move.
        holder.itemView.setOnClickListener(v -> report(holder, v, ACTION_OPEN));
        holder.fill.setOnClickListener(v -> report(holder, v, ACTION_FILL));
    }

    private void report(SuggestionHolder holder, View view, int action) {
        // NO_POSITION comes back while the row is being removed or the data changed before the
        // next layout, and such taps are dropped.
        int position = holder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, view, action);
        }
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    static class SuggestionHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final View fill;

        SuggestionHolder(View view) {
            super(view);
            text = view.findViewById(R.id.suggestion_text);
            fill = view.findViewById(R.id.suggestion_fill);
        }
    }
}
