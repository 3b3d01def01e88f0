/*
 * Builds a share URL from the controller's linkList, opens it with an ACTION_VIEW intent and sets
 * the press-home-key preference flag. Two items give c=2&p0=…&f0=…&p1=…&f1=…, with each index
 * pairing one item's path and name.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.Intent;
import android.net.Uri;

import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class ShareUrlCallback implements ActionCallback {
    final ShareActionController owner;

    ShareUrlCallback(ShareActionController owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
        StringBuilder strBuff = new StringBuilder();
        strBuff.append("https://share.partner.example:8443/manager/partnership/ucloudpersonal_m/index.html?");
        strBuff.append("d=" + "a");
        strBuff.append("&");
        strBuff.append("u=");
        strBuff.append("&");
        strBuff.append("c=");
        // c equals the number of p/f pairs written below, since both come from the same list.
        strBuff.append(owner.linkList.size());
        int nCount = 0;
        for (SelectedItem selectedItem : owner.linkList) {
            strBuff.append("&p" + nCount + "=");
            // Names are URL-encoded before being appended; paths are links and go as they are.
            strBuff.append(selectedItem.filePath);
            strBuff.append("&f" + nCount + "=");
            strBuff.append(Uri.encode(selectedItem.fileName));
            nCount++;
        }
        strBuff.append("&");
        strBuff.append("r=");
        strBuff.append("ucloudcall://");

        // linkList is emptied before the intent starts, so it is already empty even if
        // startActivity then throws.
        owner.linkList.clear();

        Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(strBuff.toString()));
        share.putExtra("EXTRA_PLAY_VIEW", true);
        owner.activity.startActivity(share);
        UCloudPreferences.setPressHomeKey(true);
    }
}
