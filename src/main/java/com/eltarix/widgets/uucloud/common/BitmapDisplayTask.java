/*
 * Sets a finished bitmap on an ImageView on the view's thread, posted by ImageLoader.onResult, but
 * only if the view's tag still holds this request's key.
 */
package com.eltarix.widgets.uucloud.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapDisplayTask implements Runnable {

  private final String uniqueId;
  private final ImageView imageView;
  private final Bitmap bitmap;
  final ImageLoader owner;

  BitmapDisplayTask(ImageLoader owner, String uniqueId, ImageView imageView, Bitmap bitmap) {
    this.owner = owner;
    this.uniqueId = uniqueId;
    this.imageView = imageView;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    if (uniqueId.equals(imageView.getTag(owner.tagKey)) == false) {
      return;
    }

    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
      // Attached views are reported here with code 0; onResult reports detached ones.
      if (imageView.getParent() != null) {
        if (owner.loadListener != null) {
          owner.loadListener.onLoadComplete(imageView, bitmap != null ? 0:1);
        }
      }
    }
  }
}
