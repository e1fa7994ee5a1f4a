/*
 * Popup contract: show, dismiss, check visibility and reach the list view.
 */
package app.menu;

import widget.PopupListView;

public interface ShowableMenu {
    void dismiss();

    PopupListView getListView();

    boolean isShowing();

    void show();
}
