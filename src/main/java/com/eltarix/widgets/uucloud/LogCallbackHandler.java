/*
 * Logs text received through the TextInputCallback interface.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.util.Logger2;

class LogCallbackHandler implements TextInputCallback {

    final BaseActivity owner;

    LogCallbackHandler(BaseActivity baseActivity) {
        owner = baseActivity;
    }

    @Override
    public void onTextEntered(String text) {
        // The entered text gets a fixed label and is passed to the logger as a single-element
        // array.
        Logger2.log(new Object[]{"strName = " + text});
    }
}
