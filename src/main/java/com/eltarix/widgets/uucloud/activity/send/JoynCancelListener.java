/*
 * Closes the message screen on click straight away, without the confirmation that the back key
 * asks for when text is present.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;

class JoynCancelListener implements View.OnClickListener {
        final JoynUploadActivity joynActivity;
        
        JoynCancelListener(JoynUploadActivity activity) {
                joynActivity = activity;
        }
        
        @Override public void onClick(View v) {
            joynActivity.finish();
        }
    }
