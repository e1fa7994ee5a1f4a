/*
 * Builds and shows the browser's overflow popup when its anchor view is clicked. Each menu row
 * gets a listener holding this object and the same PopupWindow, so every item can close the popup
 * and reach the shared activity through decorator. The home, back and bookmark rows also get the
 * bookmark ImageView so they can redraw it.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evvivel.mini.R;

import de.mrapp.android.tabswitcher.TabSwitcher;

import helper.ResourceHelper;

/**
 * Opens the browser's overflow popup. Each item gets its own listener holding this listener and
 * the window, so it can dismiss the popup and reach decorator.activity.
 */
class BrowserMenuListener implements View.OnClickListener {

    /**
     * The tab decorator is the route every item listener uses to reach the activity's views and
     * methods.
     */
    final TabSwitcher switcher;
    final BrowserActivity.BrowserTabDecorator decorator;
    final Context context;

    BrowserMenuListener(BrowserActivity.BrowserTabDecorator tabDecorator, TabSwitcher tabSwitcher, Context context) {
        this.decorator = tabDecorator;
        this.switcher = tabSwitcher;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // A new window and view tree are built on every click, so the item listeners created below
        // only ever refer to this one popup.
        PopupWindow window = new PopupWindow(this.decorator.activity);
        LayoutInflater inflater = (LayoutInflater) this.decorator.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_menu, null);
        LinearLayout controlLayout = popupView.findViewById(R.id.control_btn);
        ImageView bookmarkIcon = popupView.findViewById(R.id.bookmark_image);
        LinearLayout bookmarkLayout = popupView.findViewById(R.id.bookmark);
        popupView.findViewById(R.id.new_tab).setOnClickListener(new PopupNewTabListener(this, window));
        popupView.findViewById(R.id.private_tab).setOnClickListener(new PopupIncognitoListener(this, window));
        popupView.findViewById(R.id.bookmarks).setOnClickListener(new PopupBookmarksListener(this, window));
        popupView.findViewById(R.id.history).setOnClickListener(new PopupHistoryListener(this, window));
        popupView.findViewById(R.id.download).setOnClickListener(new PopupDownloadsListener(this, window));
        popupView.findViewById(R.id.find).setOnClickListener(new PopupFindListener(this, window));
        popupView.findViewById(R.id.copy).setOnClickListener(new PopupCopyLinkListener(this, window));
        popupView.findViewById(R.id.setting).setOnClickListener(new PopupSettingsListener(this, window));
        // Home, back and bookmark take the icon because their actions can change whether the
        // current page counts as bookmarked.
        popupView.findViewById(R.id.web_home).setOnClickListener(new HomeMenuListener(this, window, bookmarkIcon));
        popupView.findViewById(R.id.web_next).setOnClickListener(new PopupForwardListener(this, window));
        popupView.findViewById(R.id.web_previous).setOnClickListener(new PopupBackListener(this, window, bookmarkIcon));
        bookmarkLayout.setOnClickListener(new PopupBookmarkListener(this, window, bookmarkIcon));
        // Share belongs to the incognito menu; this menu has no listener for it.
        popupView.findViewById(R.id.share).setVisibility(View.GONE);

        // Being focusable lets the popup receive key events such as back while it is open.
        window.setFocusable(true);
        window.setElevation(20);
        window.setBackgroundDrawable(ResourceHelper.getDrawable(this.decorator.activity, R.drawable.transperent_bg));
        window.setContentView(popupView);
        // The custom home layout is hidden only while a page is shown, and only then is there a
        // page whose bookmark state the icon should reflect.
        if (this.decorator.activity.customWebLayout.getVisibility() == View.GONE) {
            this.decorator.activity.updateBookmarkIcon(bookmarkIcon);
        }
        // The navigation control row is made visible every time the menu opens.
        controlLayout.setVisibility(View.VISIBLE);
        // The popup is placed at the bottom-right with a 60-pixel offset on each axis, and is then
        // shown again anchored to the clicked view.
        window.showAtLocation(popupView, Gravity.BOTTOM | Gravity.RIGHT, 60, 60);
        window.showAsDropDown(view);
    }

}
