/*
 * Opens the incognito tab menu. Each click builds a new popup from the popup_menu layout, trims it
 * to the entries used in incognito mode and wires each entry to its own listener class. All those
 * listeners receive this object and reach the activity, the tab switcher and the context through
 * its fields. Every listener except the close entry's also gets the popup, so it can dismiss it
 * before acting.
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

class TabMenuPopupListener implements View.OnClickListener{


    /**
     * Used by CopyLinkClickListener for its toast.
     */
    final Context context;

    /**
     * NewTabClickListener adds tabs to this switcher.
     */
    final TabSwitcher switcher;

    final IncognitoActivity.TabMenuHandler handler;

    /**
     * The handler's activity field is used for the window, system services and finishing.
     */
    TabMenuPopupListener(IncognitoActivity.TabMenuHandler handler, TabSwitcher switcher, Context context) {
        this.handler = handler;
        this.switcher = switcher;
        this.context = context;
    }
    @Override
    public void onClick(View v) {
        // A new window and view are made on each click, so no listener keeps state between menu
        // openings.
        PopupWindow window = new PopupWindow(this.handler.activity);
        LayoutInflater inflater = (LayoutInflater) this.handler.activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.popup_menu, null);

        ImageView bookmarkIcon = popupView.findViewById(R.id.bookmark_image);
        LinearLayout controlLayout = popupView.findViewById(R.id.control_btn);

        // These five entries are hidden, and the exit-incognito entry is shown in their place.
        popupView.findViewById(R.id.download).setVisibility(View.GONE);
        popupView.findViewById(R.id.setting).setVisibility(View.GONE);
        popupView.findViewById(R.id.bookmark).setVisibility(View.GONE);
        popupView.findViewById(R.id.private_tab).setVisibility(View.GONE);
        popupView.findViewById(R.id.exit).setVisibility(View.GONE);
        LinearLayout closeLayout = popupView.findViewById(R.id.exit_incognito_tab);
        closeLayout.setVisibility(View.VISIBLE);
        closeLayout.setOnClickListener(new CloseClickListener(this));
        popupView.findViewById(R.id.new_tab)
                .setOnClickListener(new NewTabClickListener(this, window));
        popupView.findViewById(R.id.bookmarks)
                .setOnClickListener(new BookmarksClickListener(this, window));
        popupView.findViewById(R.id.history)
                .setOnClickListener(new HistoryClickListener(this, window));
        popupView.findViewById(R.id.find).setOnClickListener(new FindClickListener(this, window));
        popupView.findViewById(R.id.copy)
                .setOnClickListener(new CopyLinkClickListener(this, window));
        popupView.findViewById(R.id.share)
                .setOnClickListener(new ShareClickListener(this, window));
        popupView.findViewById(R.id.web_next)
                .setOnClickListener(new ForwardClickListener(this, window));
        popupView.findViewById(R.id.web_previous)
                .setOnClickListener(new BackClickListener(this, window));
        popupView.findViewById(R.id.web_home)
                .setOnClickListener(new HomeClickListener(this, window));
        // Focusable, so the popup takes key input, including Back, while it is open.
        window.setFocusable(true);
        window.setElevation(20);
        window.setBackgroundDrawable(ResourceHelper.getDrawable(this.handler.activity, R.drawable.transperent_bg));
        window.setContentView(popupView);
        // Page controls appear only when the home view is gone, that is, when a page can be in
        // front.
        if (this.handler.activity.homeView.getVisibility() == View.GONE) {
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            controlLayout.setVisibility(View.GONE);
        }
        // showAtLocation places the popup at the bottom right with 60-pixel offsets, and
        // showAsDropDown is then called with the clicked view as its anchor.
        window.showAtLocation(popupView, Gravity.BOTTOM | Gravity.RIGHT
                , 60, 60);
        window.showAsDropDown(v);
    }
}
