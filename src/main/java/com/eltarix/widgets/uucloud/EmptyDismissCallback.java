package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * Empty listener that does nothing when invoked.
 */
class EmptyDismissCallback implements ActionCallback {

    /**
     * The host reference is kept, but invoke has no body.
     */
    final BaseActivity2 host;

    EmptyDismissCallback(BaseActivity2 host) {
        this.host = host;
    }

    @Override
    public void invoke() {

    }
}
