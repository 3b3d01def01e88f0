/*
 * Handles the result of the post request. The loading indicator is hidden in both cases; an error
 * shows the failure toast and leaves the screen open, and success shows the success toast and
 * closes the screen.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.facebook.Request;
import com.facebook.Response;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

class FbPostCallback implements Request.Callback {
        final FbUploadActivity fbActivity;
        
        FbPostCallback(FbUploadActivity activity) {
                fbActivity = activity;
        }
        
        @Override public void onCompleted(Response response) {
            // Hidden first so that a failed post does not leave the spinner running.
            fbActivity.showLoading(false);
            Logger2.log(new Object[] { "response = " + response });
            if (response.getError() != null) {
                fbActivity.showToast(R.string.FACEBOOK_FAIL);
            } else {
                fbActivity.showToast(R.string.FACEBOOK_SUCCESS);
                fbActivity.finish();
            }
        }
    }
