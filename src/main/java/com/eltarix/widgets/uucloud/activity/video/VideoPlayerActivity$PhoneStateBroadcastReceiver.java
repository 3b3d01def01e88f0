/*
 * Listens for phone-state broadcasts on behalf of VideoPlayerActivity. When the phone starts
 * ringing, it cancels the activity handler's pending message 0, which the activity names
 * MSG_PROGRESS. Other states change nothing.
 */
package com.eltarix.widgets.uucloud.activity.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class VideoPlayerActivity$PhoneStateBroadcastReceiver extends BroadcastReceiver {

   final VideoPlayerActivity activity;

   public VideoPlayerActivity$PhoneStateBroadcastReceiver(VideoPlayerActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String tag = intent.getStringExtra("state");
      if (tag.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
         activity.handler.removeMessages(0);
      } else if (tag.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
      }
   }
}
