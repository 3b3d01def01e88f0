/*
 * Starts JoynUploadActivity's link sharing when the send view is tapped; all the work happens in
 * shareLink.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class SendClickListener implements View.OnClickListener {
   final JoynUploadActivity joynUploadActivity;

   SendClickListener(JoynUploadActivity joynUploadActivity) {
      this.joynUploadActivity = joynUploadActivity;
   }

   @Override
   public void onClick(View view) {
      this.joynUploadActivity.shareLink();
   }
}
