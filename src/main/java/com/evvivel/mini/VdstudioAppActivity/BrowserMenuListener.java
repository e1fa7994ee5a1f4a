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

    final TabSwitcher switcher;
    final BrowserActivity.BrowserTabDecorator decorator;
    final Context context;

    BrowserMenuListener(BrowserActivity.BrowserTabDecorator tabDecorator, TabSwitcher tabSwitcher, Context context2) {
        this.decorator = tabDecorator;
        this.switcher = tabSwitcher;
        this.context = context2;
    }

    @Override
    public void onClick(View view) {
        // A new PopupWindow is built on every click, and each item's listener is bound to this
        // instance, so an item only closes the popup it belongs to.
        PopupWindow window = new PopupWindow(this.decorator.activity);
        LayoutInflater layoutInflater = (LayoutInflater) this.decorator.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view2 = layoutInflater.inflate(R.layout.popup_menu, null);
        LinearLayout linearLayout = view2.findViewById(R.id.control_btn);
        // The same icon view goes to the home, web_previous and bookmark listeners, so all of them
        // update one shared bookmark icon.
        ImageView imageView = view2.findViewById(R.id.bookmark_image);
        LinearLayout linearLayout2 = view2.findViewById(R.id.bookmark);
        view2.findViewById(R.id.new_tab).setOnClickListener(new PopupNewTabListener(this, window));
        view2.findViewById(R.id.private_tab).setOnClickListener(new PopupIncognitoListener(this, window));
        view2.findViewById(R.id.bookmarks).setOnClickListener(new PopupBookmarksListener(this, window));
        view2.findViewById(R.id.history).setOnClickListener(new PopupHistoryListener(this, window));
        view2.findViewById(R.id.download).setOnClickListener(new PopupDownloadsListener(this, window));
        view2.findViewById(R.id.find).setOnClickListener(new PopupReloadListener(this, window));
        view2.findViewById(R.id.copy).setOnClickListener(new PopupCopyLinkListener(this, window));
        view2.findViewById(R.id.setting).setOnClickListener(new PopupSettingsListener(this, window));
        view2.findViewById(R.id.web_home).setOnClickListener(new HomeMenuListener(this, window, imageView));
        view2.findViewById(R.id.web_next).setOnClickListener(new PopupCloseListener(this, window));
        view2.findViewById(R.id.web_previous).setOnClickListener(new PopupUnbookmarkListener(this, window, imageView));
        linearLayout2.setOnClickListener(new PopupBookmarkListener(this, window, imageView));
        // Share belongs to the incognito menu; this menu has no listener for it.
        view2.findViewById(R.id.share).setVisibility(View.GONE);

        // Focusable with a background drawable set, so touching outside or pressing back dismisses
        // the popup.
        window.setFocusable(true);
        window.setElevation(20);
        window.setBackgroundDrawable(ResourceHelper.getDrawable(this.decorator.activity, R.drawable.transperent_bg));
        window.setContentView(view2);
        // The bookmark icon is synced only while the custom home layout is hidden; otherwise it
        // keeps the layout's initial drawable.
        if (this.decorator.activity.customWebLayout.getVisibility() == View.GONE) {
            this.decorator.activity.updateBookmarkIcon(imageView);
        }
        linearLayout.setVisibility(View.VISIBLE);
        window.showAtLocation(view2, Gravity.BOTTOM | Gravity.RIGHT, 60, 60);
        window.showAsDropDown(view);
    }

}
