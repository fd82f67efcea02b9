/*
 * Decodes drawable resources at a reduced sample size and keeps them in an in-memory LRU cache
 * keyed by resource id and bounded by bitmap bytes. The constructor builds the cache from default
 * CacheConfig values, and loadBitmap checks the cache first and decodes only on a miss.
 */
package imaging;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

public final class ImageCache {
  private LruCache<String, Bitmap> memoryCache;

  public static final class CacheConfig {
    public int maxSize;
    public boolean enabled;

    public CacheConfig() {
      // This is a budget in bytes, because sizeOf below counts bitmap bytes rather than entries.
      this.maxSize = 1024 * 1024 * 10; // 10 mb
      this.enabled = true;
    }
  }

  public ImageCache() {
    CacheConfig config = new CacheConfig();
    if (config.enabled) {
      this.memoryCache = new LruCache<String, Bitmap>(config.maxSize) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
          return BitmapUtils.getBitmapSize(bitmap);
        }
      };
    }
  }

  public final Bitmap loadBitmap(Context context, int srcId, int reqWidth, int reqHeight) {
    String imageKey = String.valueOf(srcId);
    Bitmap image = null;
    if (memoryCache != null) {
      image = memoryCache.get(imageKey);
    }
    if (image == null) {
      Resources resources = context.getResources();
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first decode only fills outWidth and outHeight, so the sample size can be chosen
      // before any pixels are allocated.
      options.inJustDecodeBounds = true; // check sizes
      BitmapFactory.decodeResource(resources, srcId, options);
      options.inSampleSize = SampleSize.calculateInSampleSize(options, reqWidth, reqHeight);
      options.inJustDecodeBounds = false; // scale image

      image = BitmapFactory.decodeResource(resources, srcId, options);
      if (imageKey != null && image != null) {
        if (memoryCache != null) {
          if (memoryCache.get(imageKey) == null) {
            memoryCache.put(imageKey, image);
          }
        }
      }
    }
    return image;
  }
}
