package imaging;

import android.graphics.BitmapFactory;

public final class SampleSize {
  /**
   * Returns 1 when the image fits. Example: 2000x1000 against 500x500 uses the shorter side,
   * round(1000 / 500) = 2; 2,000,000 / 4 = 500,000 is not above the cap 500 * 500 * 2, so 2 stays.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
      if (width > height) {
        inSampleSize = Math.round((float) height / (float) reqHeight);
      } else {
        inSampleSize = Math.round((float) width / (float) reqWidth);
      }

      // Raise the sample size further while the decoded image would still have
      // more pixels than allowed.
      final float totalPixels = width * height;
      // Allow up to two times the requested pixel count
      final float totalReqPixelsCap = reqWidth * reqHeight * 2;
      while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
        inSampleSize++;
      }
    }
    return inSampleSize;
  }
}
