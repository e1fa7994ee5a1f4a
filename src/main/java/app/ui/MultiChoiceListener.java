/*
 * Copies each tick of a multi-choice dialog into the checked array that the caller shares with
 * this listener.
 */
package app.ui;

import android.content.DialogInterface;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public MultiChoiceListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the item's index, so the array needs a slot for every dialog item or this
        // throws.
        this.checked[which] = isChecked;
    }
}
