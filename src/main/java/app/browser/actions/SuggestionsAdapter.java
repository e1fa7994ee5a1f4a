package app.browser.actions;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;

import app.browser.ui.RoundedOutlineProvider;
import app.tabs.TabKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the suggestion list. items holds TabKey entries, and each entry's position less one
 * (the ordinal of its kind) picks the row icon.
 */
public final class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> 
{
    public final ArrayList items = new ArrayList();
    
    public final SuggestionSelectListener selectListener;
    
    public SuggestionRemoveListener removeListener;
    
    public SuggestionFillListener fillListener;
    
    public final android.content.Context context;
    
    /**
     * This constructor accepts a null list and leaves context null.
     */
    public SuggestionsAdapter( List suggestions, SuggestionSelectListener listener ) 
    {
        if( suggestions != null )
        {
            this.items.addAll( suggestions );
        }
        
        selectListener = listener;
        
        context = null;
    }
    
    @Override
    public final int getItemCount() 
    {
        return items.size();
    }
    
    @Override
    public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
    {
        SuggestionViewHolder row = (SuggestionViewHolder)holder;   
        
        TabKey suggestion = (TabKey)items.get( position );
        
        String urlText = suggestion.name;
        
        android.widget.TextView urlView = row.text;
        
        android.widget.ImageView iconView = row.icon;
        
        android.widget.ImageView fillButton = row.fillButton;  
        
        android.view.View divider = row.divider;
        
        android.view.View itemView = row.itemView;
        
        urlView.setText( urlText != null ? urlText : "" );
        
        // Only the first row clips to a rounded outline. Other rows reset clipping and the
        // outline, because a recycled holder may have been row 0 before.
        if( position == 0 ) 
        {
            itemView.setClipToOutline( true );
            
            RoundedOutlineProvider roundedTop = new RoundedOutlineProvider( 3 );              
            
            itemView.setOutlineProvider( roundedTop );
        }
        
        else 
        {
            itemView.setClipToOutline( false );      
            
            itemView.setOutlineProvider( android.view.ViewOutlineProvider.BACKGROUND );
        }
        
        // Ordinals 0 and 1 show the search icon, and 2 and 3 the history icon. Any other ordinal
        // keeps whatever icon the recycled view last showed.
        switch( suggestion.position - 1 )
        {
            case 0:
                iconView.setImageResource( R.drawable.ic_search );                                                                                                              
                
                Log.d( "SuggestionsAdapter", "Displaying Google suggestion at position " + position + ": " + urlText );
            break;
            
            case 1:
                iconView.setImageResource( R.drawable.ic_search );
            break;
            
            case 2:
            case 3:
                iconView.setImageResource( R.drawable.ic_history );                                                  
            break;
        }
        
        int textPrimary = ContextCompat.getColor( itemView.getContext(), R.color.text_primary );
        
        int textSecondary = ContextCompat.getColor( itemView.getContext(), R.color.text_secondary );
        
        int dividerColor = ContextCompat.getColor( itemView.getContext(), R.color.divider_color );
        
        urlView.setTextColor( textPrimary );          
        
        android.content.res.ColorStateList iconColorStateList = android.content.res.ColorStateList.valueOf( textSecondary );                 
        
        ImageViewCompat.setImageTintList( iconView, iconColorStateList );
        
        ImageViewCompat.setImageTintList( fillButton, iconColorStateList );                                  
        
        if( divider != null )
        {
            divider.setBackgroundColor( dividerColor );
        }
        
        // The row tap and the fill button share UrlClickListener in modes 0 and 1. The long press
        // receives the whole suggestion.
        itemView.setOnClickListener( new UrlClickListener( this, urlText, 0 ) );
        
        itemView.setOnLongClickListener( new SuggestionLongClickListener( this, suggestion, urlText ) );    
        
        fillButton.setOnClickListener( new UrlClickListener( this, urlText, 1 ) );      
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )                                                      
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_search_suggestion, parent, false );   
        
        return new SuggestionViewHolder( view );                          
    }
    
    /**
     * Unlike the other constructor, this one needs a non-null suggestions list.
     */
    public SuggestionsAdapter( Context context, ArrayList suggestions, SuggestionSelectListener listener ) 
    {
        this.items.addAll( suggestions );
        
        this.selectListener = listener;
        
        this.context = context;
    }
    
    /**
     * Replaces all items and logs a count per ordinal. Entries with other ordinals are shown but
     * counted nowhere. newSuggestions must not be null, and passing items itself would empty it,
     * since the clear runs first.
     */
    public final void updateSuggestions( ArrayList newSuggestions )
    {
        items.clear();
        
        items.addAll( newSuggestions );
        
        int googleCount = 0;
        
        int searchCount = 0;
        
        int historyCount = 0;
        
        int visitedCount = 0;
        
        for( Object next : newSuggestions )
        {
            TabKey item = (TabKey)next;
            
            switch( item.position - 1 )
            {
                case 0:
                    googleCount++;
                    
                    Log.d( "SuggestionsAdapter", "Google suggestion: " + item.name );
                break;
                
                case 1:
                    searchCount++;
                break;
                
                case 2:
                    historyCount++;
                break;
                
                case 3:
                    visitedCount++;
                break;
            }
        }
        
        Log.d( "SuggestionsAdapter", "===== Suggestions Update =====" );
        
        Log.d( "SuggestionsAdapter", "Total items: " + newSuggestions.size() );
        
        Log.d( "SuggestionsAdapter", "Google suggestions: " + googleCount );
        
        Log.d( "SuggestionsAdapter", "Search suggestions: " + searchCount );
        
        Log.d( "SuggestionsAdapter", "History items: " + historyCount );
        
        Log.d( "SuggestionsAdapter", "Visited sites: " + visitedCount );
        
        Log.d( "SuggestionsAdapter", "==============================" );
        
        // A full rebind, because every item may have changed.
        notifyDataSetChanged();
    }
}
