package app.ui;

import android.view.View;

import widget.TabViewHolder;

/**
 * Holds no views of its own; it only passes the item view to TabViewHolder.
 */
public final class EmptyViewHolder extends TabViewHolder {

    public EmptyViewHolder(View view) {
        super(view);
    }
}
