/*
 * Opens a popup menu for a download row, anchored to the tapped view and aligned to its end edge.
 * When showShareOptions is true the menu lists Share, Rename and Delete, otherwise Delete alone.
 * The chosen item is handed to a MenuClickListener built with the host fragment, the code 2 and
 * this row's DownloadInfo.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

import app.browser.actions.MenuClickListener;
import db.DownloadInfo;

public final class ItemMenuListener implements View.OnClickListener {
    public final DownloadInfo item;
    public final DownloadViewHolder holder;

    public ItemMenuListener(DownloadViewHolder holder, DownloadInfo item, boolean showShareOptions) {
        this.holder = holder;
        this.item = item;
        this.showShareOptions = showShareOptions;
    }

    public final boolean showShareOptions;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        androidx.fragment.app.Fragment host = this.holder.fragment;
        PopupMenu popupMenu = new PopupMenu(host.getContext(), view, Gravity.END);
        if (showShareOptions) {
            popupMenu.getMenu().add("Share");
            popupMenu.getMenu().add("Rename");
            popupMenu.getMenu().add("Delete");
        } else {
            popupMenu.getMenu().add("Delete");
        }
        popupMenu.setOnMenuItemClickListener(new MenuClickListener(host, 2, item));
        popupMenu.show();
    }
}
