/*
 * Holds one tab card for TabOverviewAdapter. The constructor looks up the preview, favicon and
 * title views and wires the card click and the close button to listener objects that receive this
 * holder. scalePreview sets a uniform scale matrix on the preview view, and applySelectedState
 * sets alpha and card stroke from the tab's closed flag. url and preview start null and are not
 * assigned anywhere in this class.
 */
package app.browser.actions;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.evvivel.mini.R;

import app.tabs.TabItem;

public final class TabViewHolder extends RecyclerView.ViewHolder {
    
    public final ImageView previewView;     
    
    public final ImageView faviconView;     
    
    public final TextView titleView;        
    
    public final TabOverviewAdapter owner;   
    
    public String url = null; 
    
    public Bitmap preview = null; 
    
    public TabViewHolder(TabOverviewAdapter adapter, View itemView) 
    {
        super(itemView);
        
        owner = adapter;
        
        previewView = itemView.findViewById(R.id.tab_preview);
        
        faviconView = itemView.findViewById(R.id.tab_favicon);
        
        titleView = itemView.findViewById(R.id.tab_title);
        
        ImageButton closeButton = itemView.findViewById(R.id.btn_close_tab);
        
        // The card click uses mode 1 of MultiActionClickListener and gets the card view as well as
        // this holder.
        itemView.setOnClickListener(new MultiActionClickListener(this, 1, itemView));
       
        // This is the ActionClickListener from app.browser.ui, not the one in this package; mode 4
        // receives this holder.
        closeButton.setOnClickListener(new app.browser.ui.ActionClickListener(4, this));
    }
    
    public final void scalePreview( android.graphics.Bitmap src, int targetWidth )
    {
        // A null or recycled bitmap, or one of zero width, leaves the current matrix alone; the
        // bitmap itself is never set on the view here.
        if( src != null && !src.isRecycled() )
        {
            int srcWidth = src.getWidth();
            
            if( srcWidth > 0 )
            {
                // The float cast avoids integer division: a 1080-pixel-wide bitmap with a target
                // of 270 gives 0.25, where int division would give 0; height is scaled by the same
                // factor.
                float scale = (float)targetWidth / srcWidth;   
                
                android.graphics.Matrix matrix = new android.graphics.Matrix();               
        
                matrix.setScale(scale, scale);
        
                // The MATRIX scale type is needed for setImageMatrix to take effect.
                previewView.setScaleType(ImageView.ScaleType.MATRIX);                                  
        
                previewView.setImageMatrix(matrix);  
            }
        }
    }
    
    public final void applySelectedState( TabItem tab )
    {
        View itemView = this.itemView;
        
        if( itemView instanceof MaterialCardView )
        {
            MaterialCardView card = (MaterialCardView)itemView; 
            
            // Converts 2dp to pixels for the display; at density 3.0 applyDimension gives 6.0 and
            // the cast yields 6.
            int strokeWidth = (int)android.util.TypedValue.applyDimension( android.util.TypedValue.COMPLEX_UNIT_DIP, 2, itemView.getResources().getDisplayMetrics() );  
            
            // A closed value of true gives full opacity and a coloured stroke; false gives 0.9
            // alpha and a white stroke of the same width.
            if( tab.closed )
            {
                itemView.setAlpha( 1.0f );  
                
                card.setStrokeColor( 0xFF2196F3 );  
                
                card.setStrokeWidth( strokeWidth );  
            }
            
            else
            {
                itemView.setAlpha( 0.9f );  
                
                card.setStrokeColor( 0xFFFFFFFF );  
                
                card.setStrokeWidth( strokeWidth );  
            }
        }
        
        else 
        {
            // A view that is not a card gets only the alpha change, with no stroke.
            if( tab.closed )
            {
                itemView.setAlpha( 1.0f );
            }
            
            else
            {
                itemView.setAlpha( 0.9f );
            }
        }
    }
}
