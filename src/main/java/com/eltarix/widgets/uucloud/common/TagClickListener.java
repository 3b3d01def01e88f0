/*
 * Handles a click by reading the clicked view's plain tag as an UploadHandler.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

class TagClickListener implements View.OnClickListener {
  @Override
  public void onClick(View view) {
    UploadHandler uploadHandler = 
        (UploadHandler) view.getTag();
  } 
}
