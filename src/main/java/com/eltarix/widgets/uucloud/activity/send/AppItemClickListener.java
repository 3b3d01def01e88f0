/*
 * Turns a tap on a share-target row into sending the link through the chosen app. It first builds
 * the message in the activity's smsTarget field from a heading chosen by the static entryMode,
 * followed by the link text. It then compares the tapped ShareItem's label with the app-name
 * strings and calls the matching SmsSender method. For some targets it first opens SamMenuManager
 * menus, one for each file type found in dataList.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.share.ShareItem;

class AppItemClickListener implements AdapterView.OnItemClickListener {
   final LinkMakeActivity linkMakeActivity;

   AppItemClickListener(LinkMakeActivity linkMakeActivity) {
      this.linkMakeActivity = linkMakeActivity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The link is read from the text field when the row is tapped, so the message uses whatever
      // text the field holds at that moment.
      String linkText = this.linkMakeActivity.linkUrlText.getText().toString();
      // entryMode 101 and 102 each pick their own heading and any other value uses the link title,
      // so the message is always heading, newline, link text.
      if(LinkMakeActivity.entryMode == 101) {
         this.linkMakeActivity.smsTarget = this.linkMakeActivity.getString(R.string.MENU_SHARE_MAIL_TITLE_HINT) + "\n" + linkText;
      } else if(LinkMakeActivity.entryMode == 102) {
         this.linkMakeActivity.smsTarget = this.linkMakeActivity.getString(R.string.TV_ALBUM_INVITE_MAIL) + "\n" + linkText;
      } else {
         this.linkMakeActivity.smsTarget = this.linkMakeActivity.getString(R.string.MENU_LINKMAKE_LINK_TITLE) + "\n" + linkText;
      }

      // Rows are matched by their visible label rather than by position, so a label that equals
      // none of these strings does nothing. The message row only asks for SMS permission here and
      // does not send.
      if(((ShareItem)this.linkMakeActivity.shareItems.get(position)).label.equals(this.linkMakeActivity.getString(R.string.LINK_SEND_APP_MESSAGE))) {
         this.linkMakeActivity.ensureSmsPermission();
      } else if(((ShareItem)this.linkMakeActivity.shareItems.get(position)).label.equals(this.linkMakeActivity.getString(R.string.LINK_SEND_APP_JOYN))) {
         // Each containsType check stands alone, so a list holding several of these types opens
         // several menus before the send.
         if(FileUtils.containsType(this.linkMakeActivity.dataList, 1)) {
            SamMenuManager.openMenu(62);
         }

         if(FileUtils.containsType(this.linkMakeActivity.dataList, 3)) {
            SamMenuManager.openMenu(112);
         }

         if(FileUtils.containsType(this.linkMakeActivity.dataList, 4)) {
            SamMenuManager.openMenu(162);
         }

         this.linkMakeActivity.smsSender.sendRcs(this.linkMakeActivity.smsTarget);
      } else if(((ShareItem)this.linkMakeActivity.shareItems.get(position)).label.equals(this.linkMakeActivity.getString(R.string.LINK_SEND_APP_KAKAOTALK))) {
         this.linkMakeActivity.smsSender.sendKakao(this.linkMakeActivity.smsTarget);
      } else if(((ShareItem)this.linkMakeActivity.shareItems.get(position)).label.equals(this.linkMakeActivity.getString(R.string.LINK_SEND_APP_LINE))) {
         this.linkMakeActivity.smsSender.sendLine(this.linkMakeActivity.smsTarget);
      } else if(((ShareItem)this.linkMakeActivity.shareItems.get(position)).label.equals(this.linkMakeActivity.getString(R.string.LINK_SEND_APP_TWITTER))) {
         if(FileUtils.containsType(this.linkMakeActivity.dataList, 1)) {
            SamMenuManager.openMenu(63);
         }

         if(FileUtils.containsType(this.linkMakeActivity.dataList, 3)) {
            SamMenuManager.openMenu(113);
         }

         this.linkMakeActivity.smsSender.sendTwitter(this.linkMakeActivity.smsTarget);
      } else if(((ShareItem)this.linkMakeActivity.shareItems.get(position)).label.equals(this.linkMakeActivity.getString(R.string.LINK_SEND_APP_FACEBOOK))) {
         if(FileUtils.containsType(this.linkMakeActivity.dataList, 1)) {
            SamMenuManager.openMenu(64);
         }

         if(FileUtils.containsType(this.linkMakeActivity.dataList, 3)) {
            SamMenuManager.openMenu(114);
         }

         this.linkMakeActivity.smsSender.sendFacebook(this.linkMakeActivity.smsTarget);
      }

   }
}
