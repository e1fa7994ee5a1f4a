package app.browser.actions;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.evvivel.mini.activity.BrowserActivity;

import db.AffinityDatabase;
import app.tabs.TabRecord;
import app.ui.BookmarksFragment;
import app.ui.BrowserWebClient;
import app.ui.SettingsFragment;
import app.browser.BrowserUtils;
import app.webview.BrowserUrlOverrideClient;
import app.webview.CustomWebChromeClient;

/**
 * One dialog click handler shared by several screens. kind picks the branch and fixes the runtime
 * types that target and argument must have, because each branch casts them without checking.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener
{
    public final int kind;
    
    public final Object target;
    
    public final Object argument;
    
    public ActionClickListener( Object target, int kind, Object argument )
    {
        this.kind = kind;
        
        this.target = target;
        
        this.argument = argument;
    }
    
    @Override
    public final void onClick( android.content.DialogInterface dialog, int which )
    {
        // Any kind other than 0 to 3 falls to the default branch, which expects a chrome client
        // and a window-creation message.
        switch( kind )
        {
            // Kind 0: target is a SuggestionsAdapter and argument the suggestion URL. Nothing
            // happens when no click listener is set.
            case 0:
                SuggestionsAdapter this0 = (SuggestionsAdapter)target;
                
                String url = (String)argument;
                
                if( this0.clickListener != null )
                {
                    this0.clickListener.onSuggestionClicked(url);
                }
                
            return;
            
            // Kind 1: target is a BookmarksFragment and argument the TabRecord to delete. With no
            // database helper the dialog closes with no toast.
            case 1:
                BookmarksFragment this0b = (BookmarksFragment)target;
                
                TabRecord item = (TabRecord)argument;
                
                if( this0b.database != null )
                {
                    boolean removed = false;
                    
                    String url2 = item.id;
                    
                    SQLiteDatabase db = (SQLiteDatabase)this0b.database.databaseOrOwner;
                    
                    if( db != null && url2 != null )
                    {
                        try
                        {
                            // Rows are matched by URL, so every bookmark row with this URL is
                            // deleted, while only this one item leaves the in-memory lists.
                            removed = db.delete( "bookmarks", "url = ?", new String[] { url2 } ) > 0;
                        }
                        
                        catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    // The lists and empty state change only after at least one row was deleted. A
                    // null URL, a missing connection or a thrown exception all end in the failure
                    // toast.
                    if( removed )
                    {
                        this0b.allItems.remove( item );
                        
                        this0b.filteredItems.remove( item );
                        
                        this0b.refreshEmptyState();
                        
                        android.widget.Toast.makeText( this0b.getContext(), "Bookmark removed", android.widget.Toast.LENGTH_SHORT ).show();
                        
                        return;
                    }
                    
                    android.widget.Toast.makeText( this0b.getContext(), "Failed to remove bookmark", android.widget.Toast.LENGTH_SHORT ).show();
                }
                
            return;
            
            // Kind 2: target is a BrowserWebClient and argument a URL. The first matching prefix
            // wins, so the order of these checks matters.
            case 2:
                BrowserWebClient this0c = (BrowserWebClient)target;
                
                String url2c = (String)argument;
                
                androidx.fragment.app.Fragment tab3 = this0c.fragment;
                
                // Chat invite links are sent to the named app package. If starting the intent
                // throws, a toast is shown instead.
                if( url2c.startsWith( "https://chat.whatsapp.com/" ) )
                {
                    try
                    {
                        android.content.Intent b = new android.content.Intent( android.content.Intent.ACTION_VIEW, android.net.Uri.parse( url2c ) );                                                         
                        
                        b.setPackage( "com.whatsapp" );
                        
                        tab3.startActivity( b );
                    }
                    
                    catch( Exception e2 )
                    {
                        android.widget.Toast.makeText( tab3.getContext(), "WhatsApp not installed.", android.widget.Toast.LENGTH_SHORT ).show();                                 
                    }
                }
                
                else if( url2c.startsWith( "tg:" ) )
                {
                    this0c.openTelegramLink( url2c );
                }
                
                else if( url2c.startsWith( "tel:" ) || url2c.startsWith( "mailto:" ) )
                {
                    // With no app to take the link, a toast says so and the page stays.
                    try
                    {
                        tab3.startActivity(new android.content.Intent( android.content.Intent.ACTION_VIEW, android.net.Uri.parse( url2c ) ) );                                                                    
                    }
                    
                    catch( android.content.ActivityNotFoundException e2 )
                    {
                        android.widget.Toast.makeText( tab3.getContext(), "No app found to handle this link type.", android.widget.Toast.LENGTH_SHORT ).show();
                    }
                }
                
                else if( ( url2c.startsWith( "intent://" ) ) || ( url2c.contains( "#Intent;" ) ) )
                {
                    if( url2c.contains( "#Intent;" ) )
                    {
                        int idx = url2c.indexOf( "#Intent;" );                                                                         
                        
                        String baseUrl = url2c.substring( 0, idx );
                        
                        baseUrl = baseUrl.replace( "http://", "intent://" ).replace( "https://", "intent://" ); 
                        
                        url2c = baseUrl + url2c.substring( idx );
                    }
                    
                    this0c.handleUriLoading( url2c );
                }
                
                else
                {
                    this0c.handleUriLoading( url2c );
                }
                
            return;
            
            // Kind 3: argument must hold at least eight flags, in this order: cookies, cache, site
            // data, history, bookmarks, most visited, download list, search keywords.
            case 3:
                SettingsFragment this0d = (SettingsFragment)target;
                
                boolean[] selections = (boolean[])argument;
                
                BrowserUtils.clearBrowsingData( this0d.getContext(), selections[0], selections[1], selections[2], selections[3] );
                
                android.content.Context context2 = this0d.getContext();
                
                // Database 0 holds the history, bookmarks and most_visited tables. It is opened
                // even when none of those flags is set, and it is closed below.
                SQLiteDatabase db4 = new AffinityDatabase( context2, 0 ).getWritableDatabase();   
                
                if( selections[3] )
                {
                    if( db4 != null ) 
                    {
                        try
                        {
                            db4.delete( "history", null, null );
                        }
                        
                        catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                }
                
                if( selections[4] )
                {
                    if( db4 != null ) 
                    {
                        try
                        {
                            db4.delete( "bookmarks", null, null );
                        }
                        
                        catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                }
                
                if( selections[5] )
                {
                    if( db4 != null ) 
                    {
                        db4.delete( "most_visited", null, null );                                                                                                            
                    }
                }
                
                if( db4 != null )   
                {
                    if( db4.isOpen() )
                    {
                        db4.close();
                    }
                }
                
                if( selections[6] )
                {
                    AffinityDatabase dbHelper = new AffinityDatabase( this0d.getContext(), 2 );    
                    
                    SQLiteDatabase downloadsDb = dbHelper.getWritableDatabase();                                    
                    
                    downloadsDb.delete( "downloads", null, null );
                    
                    dbHelper.close();
                }
                
                if( selections[7] )
                {
                    new androidx.fragment.app.SearchKeywordStore( this0d.getContext() ).clearSearches();
                }
                
                try
                {
                    deleteContents( this0d.getContext().getCacheDir() );
                    
                }
                
                catch( Exception e )
                {
                    e.printStackTrace();
                }
                
                StringBuilder text3 = new StringBuilder("Cleared: ");
                
                boolean anyChecked = false;
                
                if( selections[0] )
                { 
                    text3.append("cookies, "); anyChecked = true; 
                }
                
                if( selections[1] )
                { 
                    text3.append("cache, "); anyChecked = true; 
                }
                
                if( selections[2] )
                { 
                    text3.append("site data, "); anyChecked = true; 
                }
                
                if( selections[3] )
                { 
                    text3.append("history, "); anyChecked = true; 
                }
                
                if( selections[4] )
                { 
                    text3.append("bookmarks, "); anyChecked = true; 
                }
                
                if( selections[5] )
                { 
                    text3.append("most visited, "); anyChecked = true; 
                }
                
                if( selections[6] )
                {
                    text3.append("download list, ");  anyChecked = true;
                }
                if( selections[7] )
                {
                    text3.append("search keywords, ");  anyChecked = true;
                }
                
                // The trailing ", " is cut from the summary. For example, cookies and history give
                // "Cleared: cookies, history".
                String message = anyChecked ? text3.substring( 0, text3.length() - 2 ) : "No data cleared";
                
                android.widget.Toast.makeText( this0d.getContext(), message, android.widget.Toast.LENGTH_SHORT ).show();
                
                // WebView settings are refreshed only when the host activity is a BrowserActivity.
                if (this0d.getActivity() instanceof BrowserActivity) 
                {
                    ((BrowserActivity)this0d.getActivity()).refreshWebViewSettings();
                }
                
            return;
            
            // Default: argument is the Message passed in for new-window creation, and its obj must
            // be a WebViewTransport. A fresh WebView with its own URL client is handed back
            // through it.
            default:
                CustomWebChromeClient this0e = (CustomWebChromeClient)target;
                
                Message resultMsg = (Message)argument;
                
                android.webkit.WebView newWebView = new android.webkit.WebView( this0e.customWebView.getContext() );
                
                newWebView.setWebViewClient( new BrowserUrlOverrideClient( this0e, 1 ) );
                
                ((android.webkit.WebView.WebViewTransport)resultMsg.obj).setWebView( newWebView );   
                
                // Sending the message completes the request. Without it, the new window is never
                // attached to the page that asked for it.
                resultMsg.sendToTarget();
                
            return;
        }    
    }

    // Deletes what a folder holds, folders within it emptied first: File.delete fails on a folder
    // that still holds files.
    private static void deleteContents( java.io.File folder )
    {
        java.io.File[] files = folder.listFiles();
        
        if( files == null ) return;
        
        for( java.io.File file : files )
        {
            deleteContents( file );
            
            file.delete();
        }
    }
}
