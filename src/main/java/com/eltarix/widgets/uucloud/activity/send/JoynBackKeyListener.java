/*
 * Intercepts the back key on the message screen. On key release it asks for confirmation when the
 * content field holds text, and closes the screen at once when the field is empty.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.KeyEvent;
import android.view.View;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.office.R;

class JoynBackKeyListener implements View.OnKeyListener {
        final JoynUploadActivity joynActivity;
        
        JoynBackKeyListener(JoynUploadActivity activity) {
                joynActivity = activity;
        }
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key code 4 is the back key and action 1 is key-up, so the key-down passes through
            // and only the release acts.
            if (keyCode == 4) {
                if (event.getAction() == 1) {
                    if (joynActivity.contentEditText.length() > 0) {
                        // Accepting the dialog runs JoynConfirmCallback, which closes the screen.
                        // Returning true consumes the release in both branches.
                        DialogUtils.showTitledConfirm(joynActivity, R.string.CANCEL_ANSWER, new JoynConfirmCallback(this), null);
                        return true;
                    }
                    joynActivity.finish();
                    return true;
                }
            }
            return false;
        }
    }
