/*
 * Memory tier for ImageLoader that charges each bitmap its pixel bytes and moves every entry it
 * drops, whether evicted, replaced or removed, into ImageLoader's shared soft-reference map.
 */
package com.eltarix.widgets.uucloud.common;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache<String, Bitmap> {
  BitmapLruCache(int maxSize) {
    super(maxSize);
  }

  @Override
  protected int sizeOf(String key, Bitmap value) {
    return getBitmapSize(key, value);
  }

  protected int getBitmapSize(String key, Bitmap value) {
    int nSize = 0;
    if (value == null) return nSize;
    // Example: a bitmap 100 rows high with 400-byte rows counts as 40000.
    nSize = value.getRowBytes() * value.getHeight();

    return nSize;
  }

  @Override
  protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
      Bitmap newValue) {
    moveToSoftCache(evicted, key, oldValue, newValue);
  }

  protected void moveToSoftCache(boolean evicted, String key, Bitmap oldValue,
      Bitmap newValue) {
    ImageLoader.mSoftBitmapAndroidCache.put(key, new SoftReference<Bitmap>(oldValue));
  }

}
