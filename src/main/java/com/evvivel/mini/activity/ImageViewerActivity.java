/*
 * Shows one image file, named by the imagePath intent extra, full screen on black under a top bar
 * with close and share buttons. The file is decoded twice: once for its bounds only, then with a
 * power-of-two sample size that keeps it near screen size. The result goes into an ImageView drawn
 * through an explicit Matrix. Gesture state lives in public fields next to imageMatrix, and touch
 * input goes to ImageViewerTouchListener. fitImageToView resets the matrix to a centered fit,
 * while spacing and getMimeType are static helpers that read no activity state.
 */
package com.evvivel.mini.activity;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.DeferredAction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.browser.ui.ImageViewerTouchListener;
import app.browser.ui.ImageViewerClickListener;

import com.evvivel.mini.R;

import java.io.File;

public class ImageViewerActivity extends AppCompatActivity {
    /**
     * imageView is created in onCreate before the path is checked, so it is non-null even when
     * loading fails.
     */
    public ImageView imageView;
    public String imagePath;
    
    // Touch state variables
    public static final int DEFAULT_STATE = 0;
    
    // Image transformation variables
    public final Matrix imageMatrix = new Matrix();
    /**
     * savedMatrix, the two points and pinchStartSpacing hold gesture state between touch events,
     * and touchMode starts at DEFAULT_STATE.
     */
    public final Matrix savedMatrix = new Matrix();
    public int touchMode = DEFAULT_STATE;
    public final PointF dragStartPoint = new PointF();
    public final PointF pinchMidpoint = new PointF();
    public float pinchStartSpacing = 1f;
    public final float minZoom = 0.5f; // 50% min size
    public final float maxZoom = 5f; // 500% max size
    /**
     * Nine entries, the number Matrix.getValues fills for a 3x3 matrix.
     */
    public final float[] matrixValues = new float[9];

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Hide the action bar to make the image viewer full screen
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        
        // Create main layout
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.BLACK);
        // Apply WindowInsets handling
        mainLayout.setFitsSystemWindows(true);
        
        // Create top navigation bar
        LinearLayout topNavBar = new LinearLayout(this);
        // 56 density-independent pixels converted to device pixels, so at density 2.75 this is 154
        // px. The padding below is 8 raw pixels and is not scaled.
        int navBarHeight = (int) (56 * getResources().getDisplayMetrics().density);
        topNavBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                navBarHeight));
        topNavBar.setOrientation(LinearLayout.HORIZONTAL);
        topNavBar.setBackgroundColor(0xFF1E1E1E);
        topNavBar.setGravity(Gravity.CENTER_VERTICAL);
        topNavBar.setPadding(8, 8, 8, 8);
        
        // Create close button
        ImageButton closeButton = new ImageButton(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(
                (int) (48 * getResources().getDisplayMetrics().density),
                (int) (48 * getResources().getDisplayMetrics().density));
        closeButton.setLayoutParams(closeButtonParams);
        // The close and share buttons use the same listener class and differ only in the integer
        // passed, 0 here and 1 for share.
        closeButton.setOnClickListener(new ImageViewerClickListener(this, 0));
        topNavBar.addView(closeButton);
        
        // Create spacer to push share button to the right
        View spacer = new View(this);
        // Zero width with weight 1 makes the spacer take all free width, which pushes the share
        // button to the right edge.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        spacer.setLayoutParams(spacerParams);
        topNavBar.addView(spacer);
        
        // Create share button
        ImageButton shareButton = new ImageButton(this);
        shareButton.setImageResource(R.drawable.ic_share);
        shareButton.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        shareButton.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams shareButtonParams = new LinearLayout.LayoutParams(
                (int) (48 * getResources().getDisplayMetrics().density),
                (int) (48 * getResources().getDisplayMetrics().density));
        shareButton.setLayoutParams(shareButtonParams);
        shareButton.setOnClickListener(new ImageViewerClickListener(this, 1));
        topNavBar.addView(shareButton);
        
        mainLayout.addView(topNavBar);
        
        // Create image view container
        LinearLayout imageContainer = new LinearLayout(this);
        imageContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1));
        imageContainer.setGravity(Gravity.CENTER);
        imageContainer.setBackgroundColor(Color.BLACK);
        
        // Create image view
        imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The MATRIX scale type makes the view draw the bitmap through imageMatrix alone, so
        // position and zoom come only from that matrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(imageMatrix);
        imageContainer.addView(imageView);
        
        mainLayout.addView(imageContainer);
        
        setContentView(mainLayout);
        
        // Apply WindowInsets handling after setting content view
        mainLayout.setFitsSystemWindows(true);
        
        // Get image path from intent
        imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath != null) {
            try {
                File file = new File(imagePath);
                // A missing file and any exception while decoding both show a toast and call
                // finish. finish does not end onCreate, so the touch listener below is still
                // attached.
                if (file.exists()) {
                    // Load bitmap with memory optimization
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only outWidth and outHeight, without allocating any
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    
                    // Calculate sample size to avoid OOM
                    int sampleSize = 1;
                    int width = options.outWidth;
                    int height = options.outHeight;
                    int reqWidth = getResources().getDisplayMetrics().widthPixels;
                    int reqHeight = getResources().getDisplayMetrics().heightPixels;
                    
                    // Doubles the sample size while either dimension is still more than twice the
                    // screen size. For a 4000 by 3000 image on a 1080 by 1920 screen, 4000 exceeds
                    // 2160 at size 1. At size 2 neither 2000 nor 1500 exceeds its limit, so the
                    // image decodes at about 2000 by 1500.
                    while ((width / sampleSize) > reqWidth * 2 || (height / sampleSize) > reqHeight * 2) {
                        sampleSize *= 2;
                    }
                    
                    options.inSampleSize = sampleSize;
                    // Bounds-only mode must be turned off for the second pass, or no bitmap would
                    // be returned.
                    options.inJustDecodeBounds = false;
                    
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    imageView.setImageBitmap(bitmap);
                    
                    // Fit image to view initially
                    imageView.post(new DeferredAction(11, this));
                } else {
                    Toast.makeText(this, "Image file not found", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to load image", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, "Unable to load image", Toast.LENGTH_SHORT).show();
            finish();
        }
        
        // Set up touch listener for zoom and pan functionality
        imageView.setOnTouchListener(new ImageViewerTouchListener(this));
    }
    
    public final void fitImageToView() {
        // Returns without touching the matrix when no bitmap was set.
        if (imageView.getDrawable() == null) {
            return;
        }
        
        float imageWidth = imageView.getDrawable().getIntrinsicWidth();
        float imageHeight = imageView.getDrawable().getIntrinsicHeight();
        // These are the laid-out sizes, which are 0 before layout, and a zero view size gives a
        // scale of 0.
        float viewWidth = imageView.getWidth();
        float viewHeight = imageView.getHeight();
        
        // Calculate scale to fit the image in the view
        float scaleX = viewWidth / imageWidth;
        float scaleY = viewHeight / imageHeight;
        // Taking the smaller ratio fits the whole image inside the view. For a 2000 by 1500 image
        // in a 1080 by 1700 view, scaleX is 0.54 and scaleY about 1.13, so the scale is 0.54 and
        // the drawn image is 1080 by 810.
        float scale = Math.min(scaleX, scaleY);
        
        // Center the image
        float translateX = (viewWidth - imageWidth * scale) / 2f;
        // Half the leftover space on each axis centers the image. In the example translateX is 0
        // and translateY is (1700 - 810) / 2 = 445.
        float translateY = (viewHeight - imageHeight * scale) / 2f;
        
        // setScale discards any earlier pan or zoom before the translation is added. The matrix is
        // then set on the view again so the change is drawn.
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(translateX, translateY);
        imageView.setImageMatrix(imageMatrix);
    }

    
    public static float spacing(ImageViewerActivity activity, MotionEvent event) {
        // With fewer than two pointers it returns 0, so the second pointer is never read when
        // absent.
        if (event.getPointerCount() < 2) {
            return 0;
        }
        
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance between the first two pointers, so pointers at (0, 0) and (3, 4)
        // give 5.
        return (float) Math.sqrt(x * x + y * y);
    }
    
    public static String getMimeType(String path) {
        String extension = "";
        int dot = path.lastIndexOf('.');
        // Takes the text after the last dot only when that dot is neither the first nor the last
        // character, so ".png" and "photo." fall to the default. For "Photo.JPG" the extension
        // becomes "jpg" and the result is image/jpeg.
        if (dot > 0 && dot < path.length() - 1) {
            extension = path.substring(dot + 1).toLowerCase();
        }
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "bmp":
                return "image/bmp";
            case "webp":
                return "image/webp";
            case "heic":
            case "heif":
                return "image/heic";
            default:
                // Unknown or absent extensions give the generic type. So does a dot in a folder
                // name: "/dir.v2/file" yields "v2/file".
                return "image/*";
        }
    }
}
