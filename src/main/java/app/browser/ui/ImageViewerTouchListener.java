/*
 * Gives an ImageViewerActivity drag, pinch zoom and double-tap reset by editing the activity's
 * shared Matrix and PointF objects and its touchMode, then pushing the matrix to its ImageView.
 * touchMode 1 drags, 2 pinches and 0 is idle. Each gesture rebuilds imageMatrix from the
 * savedMatrix captured when it began, so movement is measured from the gesture's start and does
 * not build up. After every event, the zoom is clamped to minZoom and maxZoom and the image is
 * centred or held against the view's edges.
 */
package app.browser.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.evvivel.mini.activity.ImageViewerActivity;

public final class ImageViewerTouchListener implements View.OnTouchListener {
    /**
     * Time of the last unpaired ACTION_DOWN; reset to 0 after a double tap so a third tap starts a
     * new pair.
     */
    public long lastTapTime = 0;
    public final  ImageViewerActivity activity;
    public ImageViewerTouchListener(ImageViewerActivity activity){
        this.activity = activity;
    };

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ImageViewerActivity activity = this.activity;
        // Y translation after edge clamping; it stays 0 only when there is no drawable, and is
        // then not used.
        float clampedY = 0.0f;
        float[] values = activity.matrixValues;
        PointF startPoint = activity.pinchMidpoint;
        PointF lastPoint = activity.dragStartPoint;
        Matrix savedMatrix = activity.savedMatrix;
        Matrix imageMatrix = activity.imageMatrix;

        // ACTION_MASK strips the pointer index bits so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                lastPoint.set(event.getX(), event.getY());
                activity.touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
                activity.touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int touchMode = activity.touchMode;
                if (touchMode != 1) {
                    if (touchMode == 2 && event.getPointerCount() == 2) {
                        float currentSpacing = ImageViewerActivity.spacing(activity, event);
                        // Mode 2 is entered only when the starting spacing was above 10 px, so the
                        // divisor below is above 10. A start of 100 px and a current spacing of
                        // 150 px scales by 1.5 about the midpoint.
                        if (currentSpacing > 10.0f) {
                            imageMatrix.set(savedMatrix);
                            float scale = currentSpacing / activity.pinchStartSpacing;
                            imageMatrix.postScale(scale, scale, startPoint.x, startPoint.y);
                            break;
                        }
                    }
                } else {
                    imageMatrix.set(savedMatrix);
                    // The offset from the down point is applied to the matrix saved at down. A
                    // down at (100,100) and a move to (130,90) shift the image by (30,-10).
                    imageMatrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float spacing = ImageViewerActivity.spacing(activity, event);
                // Stored even when it is 10 px or less, but touchMode then stays as it was.
                activity.pinchStartSpacing = spacing;
                if (spacing > 10.0f) {
                    savedMatrix.set(imageMatrix);
                    if (event.getPointerCount() >= 2) {
                        startPoint.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                    }
                    activity.touchMode = 2;
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the finger still down does not resume
                // dragging until a new ACTION_DOWN.
                activity.touchMode = 0;
                break;
        }

        // Only the first finger down counts as a tap, and where it lands is ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A second tap within 300 ms resets the zoom
            long now = System.currentTimeMillis();
            if (now - lastTapTime < 300) {
                activity.fitImageToView();
                lastTapTime = 0;
            } else {
                lastTapTime = now;
            }
        }

        imageMatrix.getValues(values);
        float scaleX = values[0];
        float scaleY = values[4];
        // Zoom is the length of (scaleX, scaleY) divided by √2, which equals s for a uniform scale
        // s. Scales of 2 and 2 give √8 / √2 = 2.
        float length = (float) Math.sqrt((scaleY * scaleY) + (scaleX * scaleX));
        float zoom = length / ((float) Math.sqrt(2.0d));
        float minZoom = activity.minZoom;
        if (zoom < minZoom) {
            // postScale about the origin brings the scale back to the limit; zoom 0.5 with minZoom
            // 1 scales by 2. The translation is fixed by the clamping below.
            float factor = minZoom / zoom;
            imageMatrix.postScale(factor, factor);
        } else {
            float maxZoom = activity.maxZoom;
            if (zoom > maxZoom) {
                float factor = maxZoom / zoom;
                imageMatrix.postScale(factor, factor);
            }
        }
        if (activity.imageView.getDrawable() != null) {
            imageMatrix.getValues(values);
            float scale = values[0];
            float transX = values[2];
            float transY = values[5];
            float intrinsicWidth = scale * activity.imageView.getDrawable().getIntrinsicWidth();
            float intrinsicHeight = scale * activity.imageView.getDrawable().getIntrinsicHeight();
            float width = activity.imageView.getWidth();
            float height = activity.imageView.getHeight();
            // A scaled image narrower than the view is centred; a wider one can move only until
            // its edge meets the view's edge. Width 1000 in a view 800 wide keeps transX within
            // [-200, 0].
            if (intrinsicWidth < width) {
                transX = (width - intrinsicWidth) / 2.0f;
            } else {
                transX = Math.min(Math.max(transX, width - intrinsicWidth), 0.0f);
            }
            if (intrinsicHeight < height) {
                clampedY = (height - intrinsicHeight) / 2.0f;
            } else {
                clampedY = Math.min(Math.max(transY, height - intrinsicHeight), 0.0f);
            }
            // The X scale also sized the height above, which matches because zoom is applied
            // equally on both axes.
            values[2] = transX;
            values[5] = clampedY;
            imageMatrix.setValues(values);
        }
        activity.imageView.setImageMatrix(imageMatrix);
        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
};
