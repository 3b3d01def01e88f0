package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * OK on the service-block message: the process ends once the user has read it.
 */
class BlockExitCallback implements ActionCallback {
    BlockExitCallback() {
    }

    @Override
    public void invoke() {
        System.exit(0);
    }
}
