/*
 * Plays a 350 ms animation of a float from 0 to 1 each time it is run, whether called directly or
 * posted. Each frame's value goes to ScaleFadeUpdateListener, built from the starting X and Y
 * scale, the image and the starting radius. TabExpandEndListener receives the animation's
 * lifecycle callbacks together with the activity, image and container.
 */
package app.browser.ui;

import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvivel.mini.activity.BrowserActivity;

/**
 * Runnable so the animation can be posted. ScaleFadeUpdateListener maps each progress value from 0
 * to 1 onto scale and alpha.
 */
public final class ImageFlyAnimator implements Runnable {
  public final BrowserActivity activity;
  public final float startScaleX;
  public final float startScaleY;
  public final ImageView image;
  public final float startRadius;
  public final FrameLayout container;

  public ImageFlyAnimator(BrowserActivity activity,
                          float startScaleX,
                          float startScaleY,
                          ImageView image,
                          float startRadius,
                          FrameLayout container) {
    this.activity = activity;
    this.startScaleX = startScaleX;
    this.startScaleY = startScaleY;
    this.image = image;
    this.startRadius = startRadius;
    this.container = container;
  }

  @Override
  public final void run() {
    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
    animator.setDuration(350L);
    // This cubic Bezier curve eases in briefly and then decelerates over a long tail, so most of
    // the visible change happens early in the 350 ms.
    animator.setInterpolator(new PathInterpolator(0.2F, 0.0F, 0.0F, 1.0F));
    animator.addUpdateListener(new ScaleFadeUpdateListener(startScaleX,
                                                          startScaleY,
                                                          image,
                                                          startRadius));
    animator.addListener(new TabExpandEndListener(activity,
                                                 image,
                                                 container));
    // Both listeners are attached before start, so neither the first frame nor the lifecycle
    // callbacks are missed.
    animator.start();
  }
}
