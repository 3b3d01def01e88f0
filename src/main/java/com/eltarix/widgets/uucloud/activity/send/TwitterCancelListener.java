/*
 * Closes the post screen on click without sending anything. Finishing the screen does not stop a
 * post already running on another thread.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class TwitterCancelListener implements View.OnClickListener {
        final TwitterUploadActivity twitterActivity;
        
        TwitterCancelListener(TwitterUploadActivity activity) {
                twitterActivity = activity;
        }
        
        @Override
        public void onClick(View v) {
            twitterActivity.finish();
        }
    }
