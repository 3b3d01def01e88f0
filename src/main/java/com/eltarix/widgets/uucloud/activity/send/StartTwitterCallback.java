/*
 * Deferred Twitter send step: when invoked, it puts the message as EXTRA_TEXT on the intent
 * SmsSender prepared and starts it from SmsSender's context. The intent is changed in place.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.content.Intent;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class StartTwitterCallback implements ActionCallback {
   final SmsSender smsSender;
   private final Intent intent;
   private final String sendMessage;

   StartTwitterCallback(SmsSender smsSender, Intent intent, String sendMessage) {
      this.smsSender = smsSender;
      this.intent = intent;
      this.sendMessage = sendMessage;
   }

   @Override
   public void invoke() {
      this.intent.putExtra("android.intent.extra.TEXT", this.sendMessage);
      this.smsSender.context.startActivity(this.intent);
   }
}
