/*
 * Holds the views of one suggestion row, looked up by id once when the holder is built, so each
 * later bind reuses them instead of searching the layout again. An id missing from the inflated
 * layout leaves that field null, and the adapter null-checks only the divider.
 */
package app.browser.actions;

import com.evvivel.mini.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder 
{
    public final android.widget.ImageView icon;
    
    public final android.widget.TextView text;
    
    public final android.widget.ImageView fillButton;
    
    public final android.view.View divider;
    
    public SuggestionViewHolder( android.view.View view )
    {
        super( view );
        
        icon = view.findViewById( R.id.suggestion_icon );
        
        text = view.findViewById( R.id.suggestion_text );
        
        fillButton = view.findViewById( R.id.btn_fill_suggestion );
        
        divider = view.findViewById( R.id.suggestion_divider );
    }
}
