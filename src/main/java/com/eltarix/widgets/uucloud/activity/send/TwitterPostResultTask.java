/*
 * Reports the outcome of a post on the UI thread. uploadState 0 shows the success toast and any
 * other value shows the failure toast. The spinner is then hidden and the screen closed in either
 * case.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.office.R;

class TwitterPostResultTask implements Runnable {
        final TwitterPostTask postTask;
        
        TwitterPostResultTask(TwitterPostTask task) {
                postTask = task;
        }
        
        @Override public void run() {
            if (postTask.twitterActivity.uploadState == 0) {
                postTask.twitterActivity.showToast(R.string.TWITTER_UPLOAD_SUCCESS);
            } else {
                postTask.twitterActivity.showToast(R.string.TWITTER_UPLOAD_FAIL);
            }
            postTask.twitterActivity.showLoading(false);
            postTask.twitterActivity.finish();
        }
    }
