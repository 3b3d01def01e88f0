/*
 * Runs when the discard confirmation is accepted and closes the message screen, reaching it
 * through the back-key listener that showed the dialog.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class JoynConfirmCallback implements ActionCallback {
        final JoynBackKeyListener parentListener;
        
        JoynConfirmCallback(JoynBackKeyListener listener) {
                parentListener = listener;
        }
        
        @Override
        public void invoke() {
            parentListener.joynActivity.finish();
        }
    }
