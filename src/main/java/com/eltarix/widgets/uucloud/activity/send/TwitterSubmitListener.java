/*
 * Starts the background upload on each click. This listener does not block repeated clicks, so
 * every click calls uploadInBackground again.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class TwitterSubmitListener implements View.OnClickListener {
        final TwitterUploadActivity twitterActivity;
        
        TwitterSubmitListener(TwitterUploadActivity activity) {
                twitterActivity = activity;
        }
        
        @Override
        public void onClick(View v) {
            twitterActivity.uploadInBackground();
        }
    }
