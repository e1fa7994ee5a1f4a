/*
 * Handles the popup's home item. It closes the popup, wipes the shared WebView's cookies, cache,
 * history and form data, and then shows whichever home page is stored in MyApplication: bookmarks,
 * a fixed web page, a blank screen or the custom home layout. In every case it clears the address
 * text and resets the bookmark icon.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;

import fragments.BookmarkAction;

class HomeMenuListener implements View.OnClickListener {

    final PopupWindow window;
    final ImageView bookmarkImage;
    final BrowserMenuListener menuListener;

    HomeMenuListener(BrowserMenuListener browserMenuListener, PopupWindow homeMenuWindow, ImageView imageView) {
        this.menuListener = browserMenuListener;
        this.window = homeMenuWindow;
        this.bookmarkImage = imageView;
    }

    @Override
    public void onClick(View view) {
        // The popup is closed before any work, so it is gone whatever the chosen home page does.
        this.window.dismiss();
        // Drop cookies, cache, history and form data before going to the home page
        CookieManager.getInstance().setAcceptCookie(false);
        BrowserActivity.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        BrowserActivity.webView.clearHistory();
        BrowserActivity.webView.clearCache(true);
        BrowserActivity.webView.clearFormData();
        // Saving passwords and form data is turned off too, so nothing new is stored after the
        // wipe.
        BrowserActivity.webView.getSettings().setSavePassword(false);
        BrowserActivity.webView.getSettings().setSaveFormData(false);
        // The flag stays unchanged only when the view has no back history and the custom layout is
        // visible; every other state sets it to true.
        if (BrowserActivity.webView.canGoBack()) {
            menuListener.decorator.activity.unusedFlagC = true;
        } else if (menuListener.decorator.activity.customWebLayout.getVisibility() != View.VISIBLE) {
            menuListener.decorator.activity.unusedFlagC = true;
        }
        String homePage = MyApplication.getHomePage();
        // A null home page string makes the switch throw NullPointerException. A value that
        // matches no case leaves every visibility as it was.
        switch (homePage) {
            case "Bookmarks":
                menuListener.decorator.activity.replaceFragment(new BookmarkAction(0));
                break;
            case "Webpage":
                // JavaScript is on exactly when the block setting is off.
                BrowserActivity.webView.getSettings().setJavaScriptEnabled(!MyApplication.isBlockJavaScript());
                BrowserActivity.webView.getSettings().setDomStorageEnabled(true);
                BrowserActivity.webView.loadUrl("https://www.retifo.com/");
                // Hiding the custom layout marks a page as shown, which is the state in which
                // BrowserMenuListener refreshes the bookmark icon.
                menuListener.decorator.activity.customWebLayout.setVisibility(View.GONE);
                BrowserActivity.webView.setVisibility(View.VISIBLE);
                break;
            case "Blank":
                menuListener.decorator.activity.customWebLayout.setVisibility(View.GONE);
                BrowserActivity.webView.setVisibility(View.GONE);
                break;
            case "Default":
                menuListener.decorator.activity.customWebLayout.setVisibility(View.VISIBLE);
                BrowserActivity.webView.setVisibility(View.GONE);
                break;
        }
        // After every case the address field is emptied and the icon shows the unbookmarked image.
        menuListener.decorator.activity.searchLink.setText("");
        this.bookmarkImage.setImageDrawable(menuListener.decorator.activity.getResources().getDrawable(R.drawable.iv_unbookmark));
    }

}
