/*
 * Supplies a rounded-rectangle outline whose shape is read from view tags: R.id.tab_counter holds
 * the corner radius as a Float and R.id.tab_preview the clip height as an Integer. Animation
 * listeners rewrite these tags and call invalidateOutline to make the view ask for the outline
 * again. A missing radius tag gives square corners and a missing height tag gives the view's full
 * height.
 */
package app.browser.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.evvivel.mini.R;

public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final int mode;

    public RoundedOutlineProvider(int mode) {
        this.mode = mode;
    }
    @Override
    public void getOutline(View view, Outline outline) {
        switch (mode) {
            case 0 -> {
                // Tags of another type make these casts throw ClassCastException.
                Float radiusTag = (Float) view.getTag(R.id.tab_counter);
                float radius = (radiusTag != null) ? radiusTag : 0f;
                Integer clipHeightTag = (Integer) view.getTag(R.id.tab_preview);
                int clipHeight = (clipHeightTag != null) ? clipHeightTag : view.getHeight();
                outline.setRoundRect(0, 0, view.getWidth(), clipHeight, radius);
            }
            // Mode 1 ignores the clip tag and always covers the full height; modes 0 and 2 give
            // the same outline.
            case 1 -> {
                Float radiusTag = (Float) view.getTag(R.id.tab_counter);
                float radius = (radiusTag != null) ? radiusTag : 0f;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
            case 2 -> {
                Integer clipHeightTag = (Integer) view.getTag(R.id.tab_preview);
                Float radiusTag = (Float) view.getTag(R.id.tab_counter);
                int clipHeight = (clipHeightTag != null) ? clipHeightTag : view.getHeight();
                float radius = (radiusTag != null) ? radiusTag : 0f;
                outline.setRoundRect(0, 0, view.getWidth(), clipHeight, radius);
            }
            // Any other mode ignores both tags and uses a fixed 12 px radius.
            default -> outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 12f);
        }
    }
}
