/*
 * Resets the PIN entry screen of a PasswordPattern when a message arrives. Every case hides the
 * four digit displays and clears the typed digits. what 1 also shows the enter-PIN prompt and
 * leaves change mode; what 3 leaves change mode and runs the owner's back handling. Any other
 * value shows the confirm-again prompt.
 */
package com.eltarix.widgets.uucloud.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eltarix.widgets.uucloud.office.R;

class PasswordHandler extends Handler {
    final PasswordPattern owner;

    PasswordHandler(PasswordPattern owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        switch (msg.what) {
            case 1: {
                owner.messageView.setText(owner.getString(R.string.PIN_PLEASE_INPUT));
                owner.display0.setVisibility(View.GONE);
                owner.display1.setVisibility(View.GONE);
                owner.display2.setVisibility(View.GONE);
                owner.display3.setVisibility(View.GONE);
                owner.changeMode = false;
                owner.inputDigits.clear();
            }
            break;
            case 3: {//onBackPressed
                owner.display0.setVisibility(View.GONE);
                owner.display1.setVisibility(View.GONE);
                owner.display2.setVisibility(View.GONE);
                owner.display3.setVisibility(View.GONE);
                owner.changeMode = false;
                owner.inputDigits.clear();
                owner.onBackPressed();
            }
            break;
            // Any what other than 1 and 3 ends up here, and changeMode is not touched, unlike the
            // two cases above.
            default: {
                owner.messageView.setText(owner.getString(R.string.PIN_PLEASE_NEW_CONFIRM_REINPUT));
                owner.display0.setVisibility(View.GONE);
                owner.display1.setVisibility(View.GONE);
                owner.display2.setVisibility(View.GONE);
                owner.display3.setVisibility(View.GONE);
                owner.inputDigits.clear();
            }
            break;
        }
    }
}
