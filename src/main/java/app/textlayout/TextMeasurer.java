/*
 * Measures a string's width and ascent height with a TextPaint whose styling comes from a
 * TextAppearance. setAppearance applies the appearance's measure and draw states to the paint and
 * marks the measurement dirty; measureText recomputes the sizes and clears the flag. The view is
 * held through a WeakReference, so the measurer does not keep it alive; when the view is still
 * present it gets its drawable state refreshed after an appearance change.
 */
package app.textlayout;

import android.content.Context;
import android.text.TextPaint;

import app.appearance.TextAppearance;
import app.callbacks.TextAppearanceCallback;

import java.lang.ref.WeakReference;

public final class TextMeasurer {
    public final TextPaint paint = new TextPaint(1);
    public final TextAppearanceCallback appearanceCallback;
    public TextAppearance appearance;
    public WeakReference<StatefulView> viewRef;
    public float textWidth;
    public float textHeight;
    public boolean dirty;

    public TextMeasurer(StatefulView view) {
        this.appearanceCallback = new TextAppearanceCallback(1, this);
        this.dirty = true;
        this.viewRef = new WeakReference<>(null);
        this.viewRef = new WeakReference<>(view);
    }

    public final void measureText(String text) {
        TextPaint textPaint = this.paint;
        // Width covers the whole string and height is the magnitude of the font ascent, which is
        // negative in font metrics; null text gives 0 for both.
        this.textWidth = text == null ? 0.0f : textPaint.measureText((CharSequence) text, 0, text.length());
        this.textHeight = text != null ? Math.abs(textPaint.getFontMetrics().ascent) : 0.0f;
        this.dirty = false;
    }

    public final void setAppearance(TextAppearance textAppearance, Context context) {
        // Does nothing when the same appearance instance is set again; setting null still
        // refreshes the view's state.
        if (this.appearance != textAppearance) {
            this.appearance = textAppearance;
            if (textAppearance != null) {
                TextPaint textPaint = this.paint;
                TextAppearanceCallback textAppearanceCallback = this.appearanceCallback;
                textAppearance.updateMeasureState(context, textPaint, textAppearanceCallback);
                StatefulView view = this.viewRef.get();
                if (view != null) {
                    // The view's drawable state is copied onto the paint before updateDrawState,
                    // so state-dependent styling resolves against the current view state.
                    textPaint.drawableState = view.getState();
                }
                textAppearance.updateDrawState(context, textPaint, textAppearanceCallback);
                this.dirty = true;
            }
            StatefulView currentView = this.viewRef.get();
            if (currentView != null) {
                currentView.refreshState();
                int[] state = currentView.getState();
                currentView.onStateChange(state);
            }
        }
    }
}
