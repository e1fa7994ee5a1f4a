/*
 * Writes a 400 by 200 blue PNG into the Download folder, opens ImageViewerActivity on it through
 * the imagePath extra, and checks its imageMatrix after gestures sent with touch. GraphicsMode
 * NATIVE gives real bitmap encoding and decoding, so the viewer reads an image of that size. Index
 * 0 of the matrix values is the x scale, and index 2 is the x translation. The image first fits
 * the width, a two-finger spread doubles the scale, a one-finger drag pans, and a double tap
 * returns to fit. Then the share and close buttons are checked.
 */
package com.evvivel.mini.activity;

import static com.evvivel.mini.StartScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest {
    @Test
    public void theImageZoomsAndPansFitsAgainOnADoubleTapIsSharedAndCloses() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "Download/photo.png");
        image.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent().putExtra("imagePath", image.getPath())).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View view = viewer.imageView;
        float fit = values(viewer)[0];
        // The fit scale is the view width over the image's 400 pixels.
        assertEquals(view.getWidth() / 400f, fit, 0.01f);

        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x - 50, y);
        // The second pointer goes down 100 pixels from the first. The two then spread to 200
        // apart, so the scale must double.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 50, y, x + 50, y);
        touch(view, MotionEvent.ACTION_MOVE, x - 100, y, x + 100, y);
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 100, y, x + 100, y);
        touch(view, MotionEvent.ACTION_UP, x - 100, y);
        assertEquals(2 * fit, values(viewer)[0], 0.01f);
        float left = values(viewer)[2];

        Thread.sleep(350); // a later touch, not a double tap
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 30, y);
        touch(view, MotionEvent.ACTION_UP, x + 30, y);
        // A 30 pixel drag moves the x translation by exactly 30.
        assertEquals(left + 30, values(viewer)[2], 0.01f);
        // The pause is longer than the platform's 300 ms double-tap timeout, so the drag's last
        // touch does not pair with the next tap.
        Thread.sleep(350);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // This second down within the timeout makes a double tap, which restores the fit scale.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(fit, values(viewer)[0], 0.01f);

        // Shared through the app's file provider with an app that takes images.
        ComponentName share = new ComponentName("com.example.share", "com.example.share.ShareActivity");
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND, "image/*");
        images.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(share, images);
        // The button bar is the first child of the image view's grandparent: its third child
        // shares and its first closes.
        ViewGroup bar = (ViewGroup) ((ViewGroup) view.getParent().getParent()).getChildAt(0);
        bar.getChildAt(2).performClick();
        // The started intent is a chooser whose EXTRA_INTENT holds the send intent. That intent is
        // typed image/png and carries a stream URI under the app's fileprovider authority.
        Intent sent = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(viewer.getPackageName() + ".fileprovider", stream.getAuthority());
        bar.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    private static float[] values(ImageViewerActivity viewer) {
        // getValues fills nine floats, the 3 by 3 matrix in row-major order.
        float[] values = new float[9];
        viewer.imageMatrix.getValues(values);
        return values;
    }

}
