/*
 * Handles the pick from a two-way install choice: index 0 shows a toast and opens ollehUrl, and
 * any other index shows a different toast and opens googleUrl. The URL is opened with a plain VIEW
 * intent, so whichever app the device has for that URL shows it.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.content.Intent;
import android.net.Uri;

import com.eltarix.widgets.uucloud.common.IndexListener;
import com.eltarix.widgets.uucloud.office.R;

class InstallChoiceListener implements IndexListener {
    final LinkMakeActivity linkMakeActivity;
    private final String googleUrl;
    private final String ollehUrl;

    InstallChoiceListener(LinkMakeActivity linkMakeActivity, String ollehUrl, String googleUrl) {
       this.linkMakeActivity = linkMakeActivity;
       this.ollehUrl = ollehUrl;
       this.googleUrl = googleUrl;
    }

    @Override
    public void onIndexChanged(int i) {
       Uri uri;
       if(i == 0) {
          this.linkMakeActivity.showToast(this.linkMakeActivity.getString(R.string.APP_INSTALL_GO_OLLEH));
          uri = Uri.parse(this.ollehUrl);
       } else {
          this.linkMakeActivity.showToast(this.linkMakeActivity.getString(R.string.APP_INSTALL_GO_GOOGLE));
          uri = Uri.parse(this.googleUrl);
       }

       Intent intent = new Intent("android.intent.action.VIEW", uri);
       this.linkMakeActivity.startActivity(intent);
    }
 }
