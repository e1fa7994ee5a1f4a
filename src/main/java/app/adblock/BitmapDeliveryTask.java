/*
 * Runnable that passes its stored bitmap to a favicon callback when run. Both switch branches call
 * onFaviconLoaded, so the mode value does not change what happens.
 */
package app.adblock;

import android.graphics.Bitmap;

    public final class BitmapDeliveryTask implements Runnable {
        public final int mode;

        public final EngineFaviconCallback callback;
        public final Bitmap bitmap;

        public BitmapDeliveryTask(EngineFaviconCallback callback, Bitmap bitmap, int mode) {
            this.mode = mode;
            this.callback = callback;
            this.bitmap = bitmap;
        }

        @Override
        public final void run() {
            switch (mode) {
                case 0 -> callback.onFaviconLoaded(bitmap);
                default -> callback.onFaviconLoaded(bitmap);
            }
        }
    }
