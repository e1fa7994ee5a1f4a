/*
 * Handles the Back entry of the tab popup menu. It closes the popup and steps the shared web view
 * back when there is back history. Otherwise it moves between the page, the home view and leaving
 * the activity, following the home page setting. The home view belongs to the handler's activity,
 * while the web view is a static field of IncognitoActivity, so this listener reads and changes
 * both. After a fallback it sets canReturnToPage, which ForwardClickListener consumes to bring a
 * hidden page back.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.PopupWindow;

import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;

import fragments.BookmarkAction;

class BackClickListener implements View.OnClickListener {
    final TabMenuPopupListener popupListener;
    final PopupWindow window;

    BackClickListener(TabMenuPopupListener popupListener, PopupWindow window) {
        this.popupListener = popupListener;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed before any navigation so it does not stay over the view that
        // results.
        window.dismiss();
        if (IncognitoActivity.webView.canGoBack()) {
            IncognitoActivity.webView.goBack();
        } else {
            // Reached only when there is no back history. Each branch switches the views to the
            // layout its setting treats as home, or finishes the activity if that layout is
            // already showing. A setting that matches no case changes no views.
            switch (MyApplication.getHomePageSetting()) {
                case "Default" -> {
                    // Default example: with the page shown (webView VISIBLE, homeView GONE), the
                    // press shows home and hides the page. A second press, with home shown and the
                    // page hidden, finishes the activity.
                    if (popupListener.handler.activity.homeView.getVisibility() == View.GONE
                            || IncognitoActivity.webView.getVisibility() == View.VISIBLE) {
                        popupListener.handler.activity.homeView.setVisibility(View.VISIBLE);
                        IncognitoActivity.webView.setVisibility(View.GONE);
                        popupListener.handler.findViewById(R.id.webview_holder).setVisibility(View.GONE);
                    } else {
                        popupListener.handler.activity.finish();
                        popupListener.handler.activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }
                case "Blank" -> {
                    // For Blank, home means neither view is shown, so any visible view is hidden.
                    // With both views already gone, the press finishes the activity.
                    if (popupListener.handler.activity.homeView.getVisibility() == View.VISIBLE
                            || IncognitoActivity.webView.getVisibility() == View.VISIBLE) {
                        popupListener.handler.activity.homeView.setVisibility(View.GONE);
                        IncognitoActivity.webView.setVisibility(View.GONE);
                        popupListener.handler.findViewById(R.id.webview_holder).setVisibility(View.GONE);
                    } else {
                        popupListener.handler.activity.finish();
                        popupListener.handler.activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }
                case "Bookmarks" -> {
                    if (popupListener.handler.activity.homeView.getVisibility() == View.GONE
                            || IncognitoActivity.webView.getVisibility() == View.VISIBLE) {
                        popupListener.handler.activity.homeView.setVisibility(View.VISIBLE);
                        IncognitoActivity.webView.setVisibility(View.GONE);
                        popupListener.handler.findViewById(R.id.webview_holder).setVisibility(View.GONE);
                        // Besides showing the home view, this setting opens the bookmarks screen
                        // with argument 0, the same value the Home button passes.
                        popupListener.handler.activity.openScreen(new BookmarkAction(0));
                    } else {
                        popupListener.handler.activity.finish();
                        popupListener.handler.activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }
                case "Webpage" -> {
                    // For Webpage, the page itself is home. A shown home view or a hidden page
                    // brings the page back, and with the page already shown the press finishes the
                    // activity.
                    if (popupListener.handler.activity.homeView.getVisibility() == View.VISIBLE
                            || IncognitoActivity.webView.getVisibility() == View.GONE) {
                        popupListener.handler.activity.homeView.setVisibility(View.GONE);
                        IncognitoActivity.webView.setVisibility(View.VISIBLE);
                        popupListener.handler.findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
                    } else {
                        popupListener.handler.activity.finish();
                        popupListener.handler.activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }
            }
            // Runs after every fallback branch, even after finish() was called. It lets the next
            // Forward press restore the hidden page instead of navigating, and it clears the
            // address text.
            popupListener.handler.activity.canReturnToPage = true;
            popupListener.handler.activity.addressText.setText("");
        }
    }
}
