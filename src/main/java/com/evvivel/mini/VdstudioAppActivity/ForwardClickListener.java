/*
 * Handles the Forward entry of the popup menu, which has two jobs. After a Home or Back fallback
 * has hidden the page, it brings the page back into view; otherwise it steps the shared web view
 * forward. The choice depends on the activity's canReturnToPage flag, set by HomeClickListener and
 * BackClickListener, and on which of the home view and the web view is visible.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.view.View;
import android.widget.PopupWindow;

import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppUtils.MyApplication;

class ForwardClickListener implements View.OnClickListener {
    final TabMenuPopupListener popupListener;
    final PopupWindow window;

    ForwardClickListener(TabMenuPopupListener popupListener, PopupWindow window) {
        this.popupListener = popupListener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        // The flag is consumed here. Only the first press after Home or Back restores a hidden
        // page, and later presses go forward.
        if (this.popupListener.handler.activity.canReturnToPage) {
            this.popupListener.handler.activity.canReturnToPage = false;
            // Home view in front: hide it and show the web view and its holder. With the "Title"
            // address bar setting, the page title is written into the address text. "URL" and any
            // other value leave the address text as it is.
            if (this.popupListener.handler.activity.homeView.getVisibility() == View.VISIBLE) {
                this.popupListener.handler.activity.homeView.setVisibility(View.GONE);
                IncognitoActivity.webView.setVisibility(View.VISIBLE);
                this.popupListener.handler.findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
                switch (MyApplication.getAddressBarSetting()) {
                    case "Title":
                        this.popupListener.handler.activity.addressText.setText(IncognitoActivity.webView.getTitle());
                        return;
                    case "URL":
                        return;
                }
            } else {
                // Neither view in front, as after a "Blank" home press: the page is shown again in
                // the same way.
                if (IncognitoActivity.webView.getVisibility() != View.VISIBLE) {
                    this.popupListener.handler.activity.homeView.setVisibility(View.GONE);
                    IncognitoActivity.webView.setVisibility(View.VISIBLE);
                    this.popupListener.handler.findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
                    switch (MyApplication.getAddressBarSetting()) {
                        case "Title":
                            this.popupListener.handler.activity.addressText.setText(IncognitoActivity.webView.getTitle());
                            return;
                        case "URL":
                            return;
                    }
                } else {
                    // Nothing is hidden, as after a "Webpage" home press: the press goes forward.
                    IncognitoActivity.webView.goForward();
                }
            }
        } else {
            // Without the flag, nothing happens unless there is forward history. If home is in
            // front, the first press only reveals the page; the next press, with the page showing,
            // goes forward.
            if (IncognitoActivity.webView.canGoForward()) {
                if (this.popupListener.handler.activity.homeView.getVisibility() == View.VISIBLE) {
                    this.popupListener.handler.activity.homeView.setVisibility(View.GONE);
                    IncognitoActivity.webView.setVisibility(View.VISIBLE);
                    this.popupListener.handler.findViewById(R.id.webview_holder).setVisibility(View.VISIBLE);
                    switch (MyApplication.getAddressBarSetting()) {
                        case "Title":
                            this.popupListener.handler.activity.addressText.setText(IncognitoActivity.webView.getTitle());
                            return;
                        case "URL":
                            return;
                    }
                } else {
                    IncognitoActivity.webView.goForward();
                }
            }
        }
    }
}
