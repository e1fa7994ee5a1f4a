/*
 * Touch-forwarding listener for menu views, in one of two modes fixed by the constructor: mode 0
 * for an action item view and mode 1 for an overflow button. In each mode getPopup reaches the
 * popup through the view's presenter, onForwarding opens it, and onForwardingStarted decides
 * whether forwarding may begin. Any mode other than 0 takes the overflow path in getPopup and
 * onForwarding.
 */
package app.menu;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

import widget.ActionPopupCallback;
import widget.ForwardingTouchListener;
import widget.MenuPresenter;
import widget.OverflowButton;

public final class MenuItemForwardingListener extends ForwardingTouchListener
{
    public final int mode;
    public final View view;

    public MenuItemForwardingListener(ActionMenuItemView actionMenuItemView) {
        super((View)actionMenuItemView);
        mode =0;
        view = actionMenuItemView;
    }

    /**
     * The anchor is the view given to the forwarding base class, while the button supplies the
     * presenter used by the popup methods.
     */
    public MenuItemForwardingListener(OverflowButton button, OverflowButton anchor) {
        super((View)anchor);
        mode = 1;
        view = button;
    }

    @Override
    public final ShowableMenu getPopup() {

        switch (mode){

            case 0:
                // Returns null when the item has no popup callback or its presenter has no action
                // button popup.
                final PopupCallback itemData = ((ActionMenuItemView) view).mPopupCallback;
                if (itemData != null) {
                    final ActionPopupCallback popupCallback = (ActionPopupCallback) itemData;
                    final TabsAdapter popupHelper = popupCallback.presenter.actionButtonPopup;
                    if (popupHelper != null) {
                        return popupHelper.getMenuPopup();
                    }
                }
                return null;
            default:
                final TabsAdapter overflowPopup = ((OverflowButton) view).presenter.overflowPopup;
                return (overflowPopup == null) ? null : overflowPopup.getMenuPopup();

        }

    }

    @Override
    public final boolean onForwarding() {

        switch (mode){
            case 0:
                final ActionMenuItemView actionMenuItemView = (ActionMenuItemView) view;
                final AdBlockCheckedListener itemInvoker = actionMenuItemView.mItemInvoker;
                // Returns true only when the item was invoked and its popup is now showing; a
                // successful invocation without a visible popup still gives false.
                if (itemInvoker != null && itemInvoker.invokeItem(actionMenuItemView.mItemData)) {
                    final ShowableMenu popup = this.getPopup();
                    if (popup != null && popup.isShowing()) {
                        return true;
                    }
                }
                return false;
            default:

                ((OverflowButton) view).presenter.showOverflowMenu();
                return true;

        }

    }

    @Override
    public boolean onForwardingStarted() {

        switch (mode){

            case 1:
                final MenuPresenter presenter = ((OverflowButton) view).presenter;
                // While an open is already pending, forwarding is refused and the overflow menu is
                // left as it is.
                if (presenter.pendingOpen != null) {
                    return false;
                }
                presenter.hideOverflowMenu();
                return true;
            default:
                return super.onForwardingStarted();
        }
    }
}
