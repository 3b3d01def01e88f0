/*
 * Lets the content text field scroll inside a scrolling parent. While that field is touched, the
 * parent is told not to intercept, and on finger-up it may intercept again.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.MotionEvent;
import android.view.View;

import com.eltarix.widgets.uucloud.office.R;

class JoynTouchListener implements View.OnTouchListener {
        final JoynUploadActivity joynActivity;
        
        JoynTouchListener(JoynUploadActivity activity) {
                joynActivity = activity;
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.txtcontents) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking with 255 strips the pointer index, and 1 is the up action.
                switch (event.getAction() & 255) {
                    case 1:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // Returns false so the field still handles the touch itself.
            return false;
        }
    }
