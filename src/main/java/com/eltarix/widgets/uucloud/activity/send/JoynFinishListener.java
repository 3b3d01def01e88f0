/*
 * Closes the message screen on click. It does the same as JoynCancelListener, under a separate
 * listener class.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class JoynFinishListener implements View.OnClickListener {
        final JoynUploadActivity joynActivity;
        
        JoynFinishListener(JoynUploadActivity activity) {
                joynActivity = activity;
        }
        
        @Override
        public void onClick(View v) {
            joynActivity.finish();
        }
    }
