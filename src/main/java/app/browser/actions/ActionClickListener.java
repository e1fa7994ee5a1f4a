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
                SuggestionsAdapter adapter = (SuggestionsAdapter)target;
                
                String url = (String)argument;
                
                if( adapter.removeListener != null )
                {
                    adapter.removeListener.onSuggestionRemoved(url);
                }
                
            return;
            
            // Kind 1: target is a BookmarksFragment and argument the TabRecord to delete. With no
            // database helper the dialog closes with no toast.
            case 1:
                BookmarksFragment bookmarks = (BookmarksFragment)target;
                
                TabRecord item = (TabRecord)argument;
                
                if( bookmarks.database != null )
                {
                    boolean removed = false;
                    
                    String bookmarkUrl = item.id;
                    
                    SQLiteDatabase db = (SQLiteDatabase)bookmarks.database.databaseOrOwner;
                    
                    if( db != null && bookmarkUrl != null )
                    {
                        try
                        {
                            // Rows are matched by URL, so every bookmark row with this URL is
                            // deleted, while only this one item leaves the in-memory lists.
                            removed = db.delete( "bookmarks", "url = ?", new String[] { bookmarkUrl } ) > 0;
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
                        bookmarks.allItems.remove( item );
                        
                        bookmarks.filteredItems.remove( item );
                        
                        bookmarks.refreshEmptyState();
                        
                        android.widget.Toast.makeText( bookmarks.getContext(), "Bookmark removed", android.widget.Toast.LENGTH_SHORT ).show();
                        
                        return;
                    }
                    
                    android.widget.Toast.makeText( bookmarks.getContext(), "Failed to remove bookmark", android.widget.Toast.LENGTH_SHORT ).show();
                }
                
            return;
            
            // Kind 2: target is a BrowserWebClient and argument a URL. The first matching prefix
            // wins, so the order of these checks matters.
            case 2:
                BrowserWebClient webClient = (BrowserWebClient)target;
                
                String link = (String)argument;
                
                androidx.fragment.app.Fragment fragment = webClient.fragment;
                
                // Chat invite links are sent to the named app package. If starting the intent
                // throws, a toast is shown instead.
                if( link.startsWith( "https://chat.whatsapp.com/" ) )
                {
                    try
                    {
                        android.content.Intent intent = new android.content.Intent( android.content.Intent.ACTION_VIEW, android.net.Uri.parse( link ) );                                                         
                        
                        intent.setPackage( "com.whatsapp" );
                        
                        fragment.startActivity( intent );
                    }
                    
                    catch( Exception e )
                    {
                        android.widget.Toast.makeText( fragment.getContext(), "WhatsApp not installed.", android.widget.Toast.LENGTH_SHORT ).show();                                 
                    }
                }
                
                else if( link.startsWith( "tg:" ) )
                {
                    webClient.openTelegramLink( link );
                }
                
                else if( link.startsWith( "tel:" ) || link.startsWith( "mailto:" ) )
                {
                    // With no app to take the link, a toast says so and the page stays.
                    try
                    {
                        fragment.startActivity(new android.content.Intent( android.content.Intent.ACTION_VIEW, android.net.Uri.parse( link ) ) );                                                                    
                    }
                    
                    catch( android.content.ActivityNotFoundException e )
                    {
                        android.widget.Toast.makeText( fragment.getContext(), "No app found to handle this link type.", android.widget.Toast.LENGTH_SHORT ).show();
                    }
                }
                
                else if( ( link.startsWith( "intent://" ) ) || ( link.contains( "#Intent;" ) ) )
                {
                    if( link.contains( "#Intent;" ) )
                    {
                        int idx = link.indexOf( "#Intent;" );                                                                         
                        
                        String baseUrl = link.substring( 0, idx );
                        
                        baseUrl = baseUrl.replace( "http://", "intent://" ).replace( "https://", "intent://" ); 
                        
                        link = baseUrl + link.substring( idx );
                    }
                    
                    webClient.handleUriLoading( link );
                }
                
                else
                {
                    webClient.handleUriLoading( link );
                }
                
            return;
            
            // Kind 3: argument must hold at least eight flags, in this order: cookies, cache, site
            // data, history, bookmarks, most visited, download list, search keywords.
            case 3:
                SettingsFragment settings = (SettingsFragment)target;
                
                boolean[] selections = (boolean[])argument;
                
                BrowserUtils.clearBrowsingData( settings.getContext(), selections[0], selections[1], selections[2], selections[3] );
                
                android.content.Context context = settings.getContext();
                
                // Database 0 holds the history, bookmarks and most_visited tables. It is opened
                // even when none of those flags is set, and it is closed below.
                SQLiteDatabase browsingDb = new AffinityDatabase( context, 0 ).getWritableDatabase();   
                
                if( selections[3] )
                {
                    if( browsingDb != null ) 
                    {
                        try
                        {
                            browsingDb.delete( "history", null, null );
                        }
                        
                        catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                }
                
                if( selections[4] )
                {
                    if( browsingDb != null ) 
                    {
                        try
                        {
                            browsingDb.delete( "bookmarks", null, null );
                        }
                        
                        catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                }
                
                if( selections[5] )
                {
                    if( browsingDb != null ) 
                    {
                        browsingDb.delete( "most_visited", null, null );                                                                                                            
                    }
                }
                
                if( browsingDb != null )   
                {
                    if( browsingDb.isOpen() )
                    {
                        browsingDb.close();
                    }
                }
                
                if( selections[6] )
                {
                    AffinityDatabase dbHelper = new AffinityDatabase( settings.getContext(), 2 );    
                    
                    SQLiteDatabase downloadsDb = dbHelper.getWritableDatabase();                                    
                    
                    downloadsDb.delete( "downloads", null, null );
                    
                    dbHelper.close();
                }
                
                if( selections[7] )
                {
                    new androidx.fragment.app.SearchKeywordStore( settings.getContext() ).clearSearches();
                }
                
                try
                {
                    deleteContents( settings.getContext().getCacheDir() );
                    
                }
                
                catch( Exception e )
                {
                    e.printStackTrace();
                }
                
                StringBuilder summary = new StringBuilder("Cleared: ");
                
                boolean anyChecked = false;
                
                if( selections[0] )
                { 
                    summary.append("cookies, "); anyChecked = true; 
                }
                
                if( selections[1] )
                { 
                    summary.append("cache, "); anyChecked = true; 
                }
                
                if( selections[2] )
                { 
                    summary.append("site data, "); anyChecked = true; 
                }
                
                if( selections[3] )
                { 
                    summary.append("history, "); anyChecked = true; 
                }
                
                if( selections[4] )
                { 
                    summary.append("bookmarks, "); anyChecked = true; 
                }
                
                if( selections[5] )
                { 
                    summary.append("most visited, "); anyChecked = true; 
                }
                
                if( selections[6] )
                {
                    summary.append("download list, ");  anyChecked = true;
                }
                if( selections[7] )
                {
                    summary.append("search keywords, ");  anyChecked = true;
                }
                
                // The trailing ", " is cut from the summary. For example, cookies and history give
                // "Cleared: cookies, history".
                String message = anyChecked ? summary.substring( 0, summary.length() - 2 ) : "No data cleared";
                
                android.widget.Toast.makeText( settings.getContext(), message, android.widget.Toast.LENGTH_SHORT ).show();
                
                // WebView settings are refreshed only when the host activity is a BrowserActivity.
                if (settings.getActivity() instanceof BrowserActivity) 
                {
                    ((BrowserActivity)settings.getActivity()).refreshWebViewSettings();
                }
                
            return;
            
            // Default: argument is the Message passed in for new-window creation, and its obj must
            // be a WebViewTransport. A fresh WebView with its own URL client is handed back
            // through it.
            default:
                CustomWebChromeClient chromeClient = (CustomWebChromeClient)target;
                
                Message resultMsg = (Message)argument;
                
                android.webkit.WebView newWebView = new android.webkit.WebView( chromeClient.customWebView.getContext() );
                
                newWebView.setWebViewClient( new BrowserUrlOverrideClient( chromeClient, 1 ) );
                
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
