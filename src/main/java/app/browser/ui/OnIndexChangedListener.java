/*
 * Callback with one method that reports a newly chosen integer index.
 */
package app.browser.ui;

public interface OnIndexChangedListener {
    void onIndexChanged(int index);
}
