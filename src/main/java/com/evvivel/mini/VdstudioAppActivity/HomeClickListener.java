/*
 * Handles the Home entry of the popup menu. It turns off cookies and clears the shared web view's
 * history, cache and form data, then switches to the home layout that the home page setting picks.
 * Before switching, it sets canReturnToPage when there is a page to come back to, so a following
 * Forward press can restore it.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.webkit.CookieManager;
import android.widget.PopupWindow;

import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;

import fragments.BookmarkAction;

class HomeClickListener implements View.OnClickListener{

    final TabMenuPopupListener popupListener;
    final PopupWindow window;

    HomeClickListener(TabMenuPopupListener popupListener, PopupWindow window) {

        this.popupListener = popupListener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        CookieManager.getInstance().setAcceptCookie(false);
        IncognitoActivity.webView.clearHistory();
        IncognitoActivity.webView.clearCache(true);
        IncognitoActivity.webView.clearFormData();
        IncognitoActivity.webView.getSettings().setSavePassword(false);
        IncognitoActivity.webView.getSettings().setSaveFormData(false);

        // The flag is set when back history remains or when the home view is not showing, for
        // example when a page is in front. Pressing Home while home is already showing and there
        // is no back history leaves the flag unchanged.
        if (IncognitoActivity.webView.canGoBack()) {
            popupListener.handler.activity.canReturnToPage = true;
        } else {
            if (popupListener.handler.activity.homeView.getVisibility() != View.VISIBLE) {
                popupListener.handler.activity.canReturnToPage = true;
            }
        }
        switch (MyApplication.getHomePageSetting()) {
            case "Default" -> {
                popupListener.handler.activity.homeView.setVisibility(View.VISIBLE);
                IncognitoActivity.webView.setVisibility(View.GONE);
                popupListener.handler.findViewById(R.id.webview_holder).setVisibility(View.GONE);
            }
            case "Blank" -> {
                popupListener.handler.activity.homeView.setVisibility(View.GONE);
                IncognitoActivity.webView.setVisibility(View.GONE);
                popupListener.handler.findViewById(R.id.webview_holder).setVisibility(View.GONE);
            }
            // Bookmarks only opens the bookmarks screen and leaves the view visibilities as they
            // were.
            case "Bookmarks" -> popupListener.handler.activity.openScreen(new BookmarkAction(0));
            case "Webpage" -> {
                // Webpage loads a fixed start URL and shows the web view, so the page takes the
                // place of the home view.
                IncognitoActivity.webView.loadUrl("https://www.google.co.in/");
                popupListener.handler.activity.homeView.setVisibility(View.GONE);
                IncognitoActivity.webView.setVisibility(View.VISIBLE);
                popupListener.handler.findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
            }
        }
        // The address text is cleared whatever the setting, including right after the Webpage load
        // starts.
        popupListener.handler.activity.addressText.setText("");
    }
}
