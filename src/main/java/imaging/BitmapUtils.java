/*
 * Static bitmap helpers with no shared state: they size, compose, rescale and save bitmaps, and
 * read the app's memory class.
 */
package imaging;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
  private static final String TAG = BitmapUtils.class.getSimpleName();

  private BitmapUtils() {
    // no instances
  }

  /**
   * Before HONEYCOMB_MR1 there is no getByteCount, so the size is row bytes times height; e.g. a
   * 100x50 ARGB_8888 bitmap gives 400 * 50 = 20000 bytes.
   */
  @SuppressLint("NewApi")
  public static int getBitmapSize(Bitmap bitmap) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
        ? bitmap.getByteCount() : bitmap.getRowBytes() * bitmap.getHeight();
  }

  /**
   * The result takes bmp1's size and config, and bmp2 is drawn from the top-left corner over it,
   * clipped where it is larger.
   */
  public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
    Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
    Canvas canvas = new Canvas(bmOverlay);
    canvas.drawBitmap(bmp1, new Matrix(), null);
    canvas.drawBitmap(bmp2, 0, 0, null);
    return bmOverlay;
  }

  /**
   * Quality 100 is the JPEG maximum; the stream is closed in finally even if compress throws, and
   * the result is compress's success flag.
   */
  public static boolean saveAsJpeg(Bitmap bmp, File bmpFile) throws IOException {
    FileOutputStream out = new FileOutputStream(bmpFile);
    try {
      boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      return ok;
    } finally {
      out.close();
    }
  }

  public static int getMemoryClass(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    return am.getMemoryClass();
  }

  /**
   * Each axis is scaled on its own to fill 320x480, so the source's aspect ratio is not kept.
   */
  public static Bitmap scaleToPreset(Bitmap backgroundScaled) {
    int scaledOutWidth = 320;
    int scaledOutHeight = 480;
    Bitmap scaledBundle = Bitmap.createBitmap(scaledOutWidth, scaledOutHeight, Bitmap.Config.ARGB_8888);
    float scaleWidth = (float) scaledOutWidth / (float) backgroundScaled.getWidth();
    float scaleHeight = (float) scaledOutHeight / (float) backgroundScaled.getHeight();
    Matrix m = new Matrix();
    float scaleOffsetX = (float) scaledOutWidth / 2f;
    float scaleOffsetY = (float) scaledOutHeight / 2f;
    m.setScale(scaleWidth, scaleHeight, scaleOffsetX, scaleOffsetY);
    Canvas canvas = new Canvas(scaledBundle);
    canvas.setMatrix(m);
    // Centres the source on the canvas centre, which is also the scale pivot, so it ends up
    // spanning the canvas; e.g. 640 wide gives offset 160 - 320 = -160, mapped to (-160 - 160) *
    // 0.5 + 160 = 0.
    float srcOffsetX = (float) scaledOutWidth / 2f - backgroundScaled.getWidth() / 2;
    float srcOffsetY = (float) scaledOutHeight / 2f - backgroundScaled.getHeight() / 2;
    Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
    canvas.drawBitmap(backgroundScaled, srcOffsetX, srcOffsetY, p);
    return scaledBundle;
  }

}
