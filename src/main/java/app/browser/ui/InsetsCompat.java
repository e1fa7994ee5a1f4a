/*
 * Static wrappers over the window insets classes and WindowInsetsController calls added in API
 * level 30, so callers such as TabSelectListener can guard them with one SDK check. The status bar
 * helpers pass 8 as the mask, so only that appearance bit changes and every other system bar
 * appearance is left as it was.
 */
package app.browser.ui;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class InsetsCompat {
  public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound,
                                                          Insets upperBound) {
    return new WindowInsetsAnimation.Bounds(lowerBound,
                                            upperBound);
  }

  public static WindowInsetsAnimation createAnimation(int typeMask,
                                                      Interpolator interpolator,
                                                      long durationMillis) {
    return new WindowInsetsAnimation(typeMask,
                                     interpolator,
                                     durationMillis);
  }

  public static void noOp() {
  }

  // 8 is the light status bar appearance flag
  public static void clearLightStatusBars(WindowInsetsController controller) {
    // Appearance 0 under mask 8 turns that bit off, which gives light status bar icons for a dark
    // background.
    controller.setSystemBarsAppearance(0,
                                       8);
  }

  public static void setLightStatusBars(WindowInsetsController controller) {
    controller.setSystemBarsAppearance(8,
                                       8);
  }

  public static void setStatusBarsAppearance(WindowInsetsController controller,
                                             int appearance) {
    // Because of the mask, only bit 8 of appearance has any effect: 24 applies as 8, and 16
    // applies as 0.
    controller.setSystemBarsAppearance(appearance,
                                       8);
  }

  public static void setLightBarsAppearance(WindowInsetsController controller) {
    // Uses 16 as both the value and the mask, so it sets only that bit and leaves the status bar
    // bit 8 untouched.
    controller.setSystemBarsAppearance(16,
                                       16);
  }

  public static void setInsets(WindowInsets.Builder builder,
                               int typeMask,
                               Insets insets) {
    builder.setInsets(typeMask,
                      insets);
  }

}
