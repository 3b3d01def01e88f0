/*
 * Sends a text through one of several external apps. Each send method finds or builds an intent
 * for its app and starts it from the stored context. When the app cannot be reached, it reports a
 * distinct error code to the LinkActionListener given to setListener, so that listener has to be
 * set before those methods run. The Facebook and Twitter paths copy the text to the clipboard and
 * start the app only from the callback of a shown message.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.kakao.KakaoLink;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.ClipboardUtil;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.Iterator;
import java.util.List;

public class SmsSender {
   private LinkActionListener listener;
   private final int typeFacebook = 0;
   private final int typeRcs = 2;
   private final int typeTwitter = 1;
   Context context;

   public SmsSender(Context context) {
      this.context = context;
   }

   // Returns a SEND intent aimed at the first installed app whose package starts with one of the type's prefixes.
   public Intent createSendIntent(Context context, int type) {
      PackageManager packageManager = context.getPackageManager();
      // Each type gets up to two package prefixes, tried in order. An empty entry ends the search,
      // so type 1 checks only one prefix, and unknown types return null at once.
      String[] packagePrefixes = new String[]{"", ""};
      if(type == 0) {
         packagePrefixes[0] = "com.facebook.android";
         packagePrefixes[1] = "com.facebook.katana";
      } else if(type == 1) {
         packagePrefixes[0] = "com.twitter.android";
         packagePrefixes[1] = "";
      } else if(type == 2) {
         packagePrefixes[0] = "com.kt.rcs";
         packagePrefixes[1] = "com.kt.sip.call";
      } else {
         return null;
      }

      Intent intent = new Intent();
      intent.setAction("android.intent.action.SEND");
      intent.setType("text/plain");
      // Candidates are activities that accept a plain-text SEND. The outer loop runs over
      // prefixes, so for type 2 an app matching the first prefix wins even if an app matching the
      // second comes earlier in the list.
      List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
      int index = 0;

      Intent result;
      while(true) {
         int length = packagePrefixes.length;
         // result is reset each round, so ending the loop without a match returns null.
         result = null;
         if(index >= length) {
            break;
         }

         if(packagePrefixes[index].equals("")) {
            break;
         }

         Iterator<ResolveInfo> iterator = activities.iterator();

         while(iterator.hasNext()) {
            ResolveInfo info = iterator.next();
            String packageName = info.activityInfo.packageName;
            if(packageName != null && packageName.startsWith(packagePrefixes[index])) {
               String activityName = info.activityInfo.name;
               String activityPackage = info.activityInfo.packageName;
               if(activityPackage != null && activityName != null) {
                  // Setting the class and package aims the SEND at that one activity instead of
                  // letting the system choose.
                  intent.setClassName(activityPackage, activityName);
               }

               intent.setPackage(packageName);
               result = intent;
               return result;
            }
         }

         ++index;
      }

      return result;
   }

   public void setListener(LinkActionListener listener) {
      this.listener = listener;
   }

   public void sendKakao(String message)  {
      try {
      KakaoLink kakaoLink = KakaoLink.getKakaoLink(this.context);
      com.kakao.KakaoTalkLinkMessageBuilder builder = kakaoLink.createKakaoTalkLinkMessageBuilder();
      builder.addText(message);
      kakaoLink.sendMessage(builder.build(), this.context);
      } catch (ActivityNotFoundException e) {
         this.listener.onError(2003);
      } catch (Exception e) {
         Logger2.d(new Object[]{"Exception:" + e});
      }
   }

   public void sendLine(String message) {
      try {
         Intent intent = new Intent();
         intent.setAction("android.intent.action.SEND");
         intent.setPackage("jp.naver.line.android");
         intent.setType("text/plain");
         intent.putExtra("android.intent.extra.TEXT", message);
         this.context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         this.listener.onError(2004);
      } catch (Exception e) {
         Logger2.d(new Object[]{"Exception:" + e});
      }
   }

   public void sendRcs(String message) {
      Intent intent = this.createSendIntent(this.context, 2);
      if(intent != null) {
         intent.putExtra("android.intent.extra.TEXT", message);
         this.context.startActivity(intent);
      } else {
         // 2002 means no installed package matched type 2's prefixes.
         this.listener.onError(2002);
      }
   }

   public void sendSms(String message) {
      TelephonyManager telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
      // SIM state 1 is TelephonyManager's absent state, so with no SIM only a toast is shown.
      if(telephonyManager.getSimState() == 1) {
         Toast.makeText(this.context.getApplicationContext(), this.context.getString(R.string.ADDRESSBOOK_SMS_NOT_AVAILABLE), 0).show();
      } else {
         try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("sms_body", message);
            intent.setType("vnd.android-dir/mms-sms");
            this.context.startActivity(intent);
         } catch (ActivityNotFoundException e) {
            // This runs when no activity handles the MIME-typed VIEW: it tries a SENDTO with the
            // smsto: scheme instead, and shows a fixed toast if that also fails.
            Intent intent = null;
            try {
               intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
               intent.putExtra("sms_body", message);
               this.context.startActivity(intent);
            } catch (Exception ex) {
               Toast.makeText(this.context.getApplicationContext(), "메시지를 보내실 수 없습니다.", Toast.LENGTH_SHORT).show();
            }

         }
      }
   }

   public void sendFacebook(String message) {
      Intent intent = this.createSendIntent(this.context, 0);
      if(intent != null) {
         ClipboardUtil.copyText(this.context, message);
         // The cast needs the constructor's context to be an Activity. The dialog's callback later
         // attaches the text and starts the intent, and 2005 is reported when no app matches.
         DialogUtils.showMessageWithCallback((Activity)this.context, this.context.getString(R.string.LINK_SEND_CLIPBOARD_COPYED), new StartFacebookCallback(this, intent, message));
      } else {
         this.listener.onError(2005);
      }
   }

   public void sendTwitter(String message) {
      Intent intent = this.createSendIntent(this.context, 1);
      if(intent != null) {
         ClipboardUtil.copyText(this.context, message);
         // Same flow as sendFacebook, with type 1 and error 2006.
         DialogUtils.showMessageWithCallback((Activity)this.context, this.context.getString(R.string.LINK_SEND_CLIPBOARD_COPYED), new StartTwitterCallback(this, intent, message));
      } else {
         this.listener.onError(2006);
      }
   }
}
