/*
 * Records a choice on click by writing value into target[0], so listeners sharing one array leave
 * the last clicked value there.
 */
package app.browser.ui;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
    public final int[] target;
    public final int value;
    public SelectionClickListener(int[] target, int value) {
        this.target = target;
        this.value = value;
    }
    @Override
    public void onClick(View v) {
        target[0] = value;
    }
}
