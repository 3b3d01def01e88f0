/*
 * Closes the upload screen when its cancel control is clicked, without posting anything.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class FbCancelListener implements View.OnClickListener {
        final FbUploadActivity fbActivity;
        
        FbCancelListener(FbUploadActivity activity) {
                fbActivity = activity;
        }
        
        @Override public void onClick(View v) {
            fbActivity.finish();
        }
    }
