/*
 * Collects text, paint, width and line options in public fields, then build turns them into a
 * StaticLayout through StaticLayout.Builder. The constructor fills defaults (normal alignment,
 * unlimited lines, no extra spacing, padding on, no ellipsis) and needs non-null text to set end.
 * build adjusts a few fields as it runs: single-line text is pre-ellipsized, end is clamped to the
 * resulting length, and single-line RTL text switches to opposite alignment. Those changes stay in
 * the fields, so a later build starts from them.
 */
package app.textlayout;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;

import app.textfield.InputLayoutHolder;

public final class TextLayoutBuilder {

    public final TextPaint paint;
    public final int width;
    public InputLayoutHolder inputLayoutHolder;
    public CharSequence text;
    public int end;
    public Layout.Alignment alignment;
    public int maxLines;
    public TextUtils.TruncateAt ellipsize;
    public boolean rtl;
    public float lineSpacingExtra;
    public float lineSpacingMultiplier;
    public int hyphenationFrequency;
    public boolean includePad;

    public TextLayoutBuilder(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;
        this.end = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.maxLines = Integer.MAX_VALUE;
        this.lineSpacingExtra = 0.0f;
        this.lineSpacingMultiplier = 1.0f;
        this.hyphenationFrequency = 1;
        this.includePad = true;
        this.ellipsize = null;
    }

    public final StaticLayout build() {
        if (this.text == null) {
            this.text = "";
        }
        // A negative width is clamped to 0 so StaticLayout.Builder.obtain gets a valid width.
        int layoutWidth = Math.max(0, this.width);
        CharSequence text = this.text;
        int maxLines = this.maxLines;
        TextPaint textPaint = this.paint;
        if (maxLines == 1) {
            // Single-line text is shortened to fit the width before layout; e.g. 50 characters may
            // become 20 plus an ellipsis.
            text = TextUtils.ellipsize(text, textPaint, layoutWidth, this.ellipsize);
        }
        // end must not exceed the possibly shortened text, e.g. end 50 against 20 ellipsized
        // characters becomes 20; the clamp is written back to the field.
        this.end = Math.min(text.length(), this.end);
        if (this.rtl && this.maxLines == 1) {
            this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, this.end, textPaint, layoutWidth);
        builder.setAlignment(this.alignment);
        builder.setIncludePad(this.includePad);
        builder.setTextDirection(this.rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        TextUtils.TruncateAt truncateAt = this.ellipsize;
        if (truncateAt != null) {
            builder.setEllipsize(truncateAt);
        }
        builder.setMaxLines(this.maxLines);
        float spacingExtra = this.lineSpacingExtra;
        // Line spacing is only passed on when it differs from the defaults of 0 extra and
        // multiplier 1.
        if (spacingExtra != 0.0f || this.lineSpacingMultiplier != 1.0f) {
            builder.setLineSpacing(spacingExtra, this.lineSpacingMultiplier);
        }
        // Hyphenation only matters when text may wrap onto several lines.
        if (this.maxLines > 1) {
            builder.setHyphenationFrequency(this.hyphenationFrequency);
        }
        InputLayoutHolder inputLayoutHolder = this.inputLayoutHolder;
        if (inputLayoutHolder != null) {
            TextInputLayout textInputLayout = (TextInputLayout) inputLayoutHolder.inputLayout;
            // When a holder is set, the break strategy is copied from the object in the u field of
            // its TextInputLayout.
            builder.setBreakStrategy(textInputLayout.u.getBreakStrategy());
        }
        return builder.build();
    }
}
