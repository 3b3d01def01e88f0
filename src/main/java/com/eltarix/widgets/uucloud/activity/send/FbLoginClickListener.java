/*
 * Drives one button through two steps. While no session is open, a click only requests one. Once a
 * session is open, a click uploads the photo.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class FbLoginClickListener implements View.OnClickListener {
        final FbUploadActivity fbActivity;
        
        FbLoginClickListener(FbUploadActivity activity) {
                fbActivity = activity;
        }
        
        @Override public void onClick(View v) {
            if (!fbActivity.isSessionOpened()) {
                fbActivity.requestSessionOpen();
            } else {
                fbActivity.uploadPhoto();
            }
        }
    }
