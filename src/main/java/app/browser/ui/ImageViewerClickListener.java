/*
 * Handles a click in the image viewer. Mode 0 finishes the activity. Any other mode checks the
 * file at the activity's imagePath and sends it to a share chooser as a FileProvider content URI.
 * Each failure along the way ends in its own short toast instead of an escaping exception: no
 * path, missing file, unreadable file, provider rejection, no share target, or any other
 * exception.
 */
package app.browser.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evvivel.mini.activity.ImageViewerActivity;

import java.io.File;

/**
 * Mode 0 closes the viewer, and any other mode shares the file at imagePath.
 */
public final class ImageViewerClickListener implements View.OnClickListener {
  public final int mode;
  public final ImageViewerActivity activity;

  public ImageViewerClickListener(ImageViewerActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    switch (this.mode) {
      case 0:
        activity.finish();
        break;
      default: {
        String imagePath = activity.imagePath;
        // A null or empty path gets the generic failure toast.
        if (imagePath != null && !imagePath.isEmpty()) {
          try {
            File file = new File(activity.imagePath);
            // The existence check comes before the readability check, so a missing file reports
            // "not found" rather than "cannot read".
            if (!file.exists()) {
              Toast.makeText(activity, "Image file not found", Toast.LENGTH_SHORT).show();
            } else if (!file.canRead()) {
              Toast.makeText(activity, "Cannot read image file", Toast.LENGTH_SHORT).show();
            } else {
              // The authority must match the manifest's FileProvider, which is the package name
              // plus .fileprovider. Files outside its configured paths throw
              // IllegalArgumentException, which is caught below.
              Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
              // The MIME type is worked out from the path string, not from the file contents.
              String mimeType = ImageViewerActivity.getMimeType(activity.imagePath);
              Intent intent = new Intent(Intent.ACTION_SEND);
              intent.setType(mimeType);
              intent.putExtra(Intent.EXTRA_STREAM, uri);
              // The receiving app gets the bare file name as the subject, without its folder.
              intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
              intent.putExtra(Intent.EXTRA_TEXT, "Shared from Example Browser");
              // The read grant lets the receiver open the content URI.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              // The chooser is started from the activity and wraps this intent, which carries both
              // flags.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              // Checked first, so a device with no share target gets a toast rather than a failed
              // start.
              if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(Intent.createChooser(intent, "Share image via"));
              } else {
                Toast.makeText(activity, "No app available to share image", Toast.LENGTH_SHORT).show();
              }
            }
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(activity, "File provider error. Please check file path.", Toast.LENGTH_SHORT).show();
          } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Unable to share image: " + e.getMessage(), Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(activity, "Unable to share image", Toast.LENGTH_SHORT).show();
        }
        break;
      }
    }
  }
}
