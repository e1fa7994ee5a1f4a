package app.browser.actions;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import app.speeddial.SpeedDialAdapter;
import app.speeddial.SpeedDialItem;
import app.tabs.TabPreview;
import app.ui.NavigationCallback;

import com.evvivel.mini.R;

import h1.q0_2;

/**
 * The constructor used sets kind: 0 for a most-visited TabPreview, 1 for a SpeedDialItem.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object item;
    public final q0_2 owner;

    public ItemLongClickListener(MostVisitedAdapter adapter, TabPreview item) {
        this.kind = 0;
        this.owner = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.kind) {
            case 0:
                MostVisitedAdapter adapter = (MostVisitedAdapter) this.owner;
                TabPreview item = (TabPreview) this.item;
                // The menu offers a single Delete item, handled by MenuItemClickListener kind 1.
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.getMenu().add("Delete");
                popup.setOnMenuItemClickListener(new MenuItemClickListener(adapter, 1, item));
                popup.show();
                return true;
            default:
                SpeedDialAdapter adapter2 = (SpeedDialAdapter) this.owner;
                SpeedDialItem item2 = (SpeedDialItem) this.item;
                // An item without a tag shows no menu, yet the long press is still consumed.
                if (item2.tag != null) {
                    Context context;
                    androidx.emoji2.text.u_2 popup2 = new androidx.emoji2.text.u_2(context = adapter2.context, v);
                    new g.h_2(context).inflate(R.menu.speed_dial_context_menu, (h.l_2) popup2.b_2);
                    popup2.d = new NavigationCallback(adapter2, item2);
                    h.v_2 helper = (h.v_2) popup2.c;
                    if (!helper.b()) {
                        // A helper without an anchor throws IllegalStateException instead of
                        // showing.
                        if (helper.e == null) {
                            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                        }
                        helper.d(0, 0, false, false);
                    }
                }
                return true;
        }
    }

    public ItemLongClickListener(SpeedDialAdapter adapter, SpeedDialItem item, int i) {
        this.kind = 1;
        this.owner = adapter;
        this.item = item;
    }
}
