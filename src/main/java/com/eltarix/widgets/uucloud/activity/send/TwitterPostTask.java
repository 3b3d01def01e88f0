/*
 * Posts the typed text, followed by a space and the public link, as one status. It records 0 in
 * uploadState on success, or 1 on any exception or out-of-memory error. It then hands reporting to
 * TwitterPostResultTask on the UI thread.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.util.Logger2;

class TwitterPostTask implements Runnable {
        final TwitterUploadActivity twitterActivity;
        
        TwitterPostTask(TwitterUploadActivity activity) {
                twitterActivity = activity;
        }
        
        @Override public void run() {
            try {
                // For text hello and link L, the status is "hello L".
                String uploadMessage = String.format("%s %s", twitterActivity.contentEditText.getText().toString(), twitterActivity.publicLink);
                Logger2.log(new Object[] { uploadMessage });
                twitterActivity.twitter.updateStatus(uploadMessage);
                twitterActivity.uploadState = 0;
            } catch (OutOfMemoryError e) {
                System.gc();
                twitterActivity.uploadState = 1;
                Logger2.log(new Object[] { e });
            } catch (Exception e) {
                twitterActivity.uploadState = 1;
                Logger2.log(new Object[] { e });
            }
            // Sits outside the try so the result is reported after both success and failure.
            twitterActivity.runOnUiThread(new TwitterPostResultTask(this));
        }
    }
