/*
 * Click handler for one attachment row's trash button. It holds the row's position from bind time
 * and passes it to the adapter's FileRemoveListener.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
   final FileAttachAdapter adapter;
   private final int position;

   RemoveClickListener(FileAttachAdapter fileAttachAdapter, int position) {
      this.adapter = fileAttachAdapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      this.adapter.removeListener.onRemove(this.position);

   }
}
