package imaging;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class ViewCapture {
  private static final java.lang.String TAG = ViewCapture.class.getSimpleName();

  /**
   * Returns the written JPEG, or null if creating or writing the file failed.
   */
  public static File captureView(Context context, View view, File outputFolder, String fileName, Integer overlayResourceId) {
    Bitmap unscaledDrawingBitmap = null;
    Bitmap scaledDrawingBitmap = null;
    boolean isViewCachingDisabled = false;
    Bitmap finalImage = null;

    File out = null;
    // Use the existing drawing cache, or enable it temporarily
    unscaledDrawingBitmap = view.getDrawingCache();
    if (unscaledDrawingBitmap == null) {
      view.setDrawingCacheEnabled(true);
      unscaledDrawingBitmap = view.getDrawingCache();
      isViewCachingDisabled = true;
    }

    scaledDrawingBitmap = BitmapUtils.scaleToPreset(unscaledDrawingBitmap);

    finalImage = scaledDrawingBitmap;
    if (overlayResourceId != null) {
      Resources resources = context.getResources();
      Bitmap frame = BitmapFactory.decodeResource(resources, overlayResourceId);
      finalImage = BitmapUtils.overlay(finalImage, frame);
      // The overlay draws into a new bitmap, so the decoded frame can be recycled right away.
      frame.recycle();
      // The scaled bitmap was drawn into the overlay's new bitmap, so it is no longer needed.
      scaledDrawingBitmap.recycle();
    }

    try {
      if (!outputFolder.exists()) {
        outputFolder.mkdirs();
      }

      // An existing file of that name is deleted before creating it; if creation still fails,
      // no file is written.
      while(true) {
        File imageFile = new File(outputFolder, fileName);
        if (imageFile.exists() && imageFile.isFile()) {
          imageFile.delete();
        }
        if (imageFile.createNewFile()) {
          // Readable by everyone, not only the owner.
          imageFile.setReadable(true, false);
          out = imageFile;
          break; // ok, created
        } else {
          break; // not created
        }
      }
    } catch (IOException e) {
      out = null;
    }

    if (out != null) {
      try {
        if(!BitmapUtils.saveAsJpeg(finalImage, out)) {
          out = null;
        }
      } catch (IOException e) {
        out = null;
      }
    }

    if (isViewCachingDisabled) {
      view.setDrawingCacheEnabled(false);
    }

    // Without an overlay, finalImage is the scaled bitmap itself. A drawing cache that the view
    // already had stays the view's own and is not recycled.
    finalImage.recycle();
    if (isViewCachingDisabled) {
      unscaledDrawingBitmap.recycle();
    }
    return out;
  }
}
