/*
 * Text-input callback that only writes the entered name to Logger2; it changes no state on the
 * host.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.util.Logger2;

class NameCallback implements TextInputCallback {

    final BaseActivity2 host;

    NameCallback(BaseActivity2 host) {
        this.host = host;
    }

    @Override
    public void onTextEntered(final String strName) {
        Logger2.log("strName = " + strName);
    }
}
