/*
 * Callback telling a caller that an ImageView load finished, with a code.
 */
package com.eltarix.widgets.uucloud.common;

import android.widget.ImageView;

public interface ImageLoadListener {

  void onLoadComplete(ImageView imageView, int nErrorCode);
}
