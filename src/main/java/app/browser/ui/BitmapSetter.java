/*
 * Puts a bitmap into an image view when run, skipping a null bitmap so the view keeps its current
 * image; mode 0 and every other mode take the same path.
 */
package app.browser.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapSetter implements Runnable {
    public final int mode;
    public final Bitmap bitmap;
    public final ImageView imageView;

    public BitmapSetter(Bitmap bitmap, ImageView imageView, int mode) {
        this.mode = mode;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }
    @Override
    public void run() {
        switch (mode) {
            case 0 -> {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
            default -> {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
