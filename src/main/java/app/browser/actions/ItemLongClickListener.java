package app.browser.actions;

import android.view.View;
import android.widget.PopupMenu;

import app.speeddial.SpeedDialAdapter;
import app.speeddial.SpeedDialItem;
import app.tabs.TabPreview;
import app.ui.NavigationCallback;

import com.evvivel.mini.R;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The constructor used sets kind: 0 for a most-visited TabPreview, 1 for a SpeedDialItem.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object item;
    public final RecyclerView.Adapter owner;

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
                // The menu offers a single Delete item, handled by MenuClickListener kind 1.
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.getMenu().add("Delete");
                popup.setOnMenuItemClickListener(new MenuClickListener(adapter, 1, item));
                popup.show();
                return true;
            default:
                SpeedDialAdapter speedDialAdapter = (SpeedDialAdapter) this.owner;
                SpeedDialItem speedDial = (SpeedDialItem) this.item;
                // An item without a tag shows no menu, yet the long press is still consumed.
                if (speedDial.tag != null) {
                    androidx.appcompat.widget.PopupMenu speedDialMenu = new androidx.appcompat.widget.PopupMenu(speedDialAdapter.context, v);
                    speedDialMenu.getMenuInflater().inflate(R.menu.speed_dial_context_menu, speedDialMenu.getMenu());
                    speedDialMenu.setOnMenuItemClickListener(new NavigationCallback(speedDialAdapter, speedDial));
                    speedDialMenu.show();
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
