/*
 * Network listener bound to a BaseActivity2 that hands every response, whatever its tag or
 * endpoint, to the host's handleUpdateResponse and always returns false.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.response.BaseRes;

/**
 * Listener to handle network result.
 */
class NetworkResultCallback implements NetworkListener {

    final BaseActivity2 host;

    NetworkResultCallback(BaseActivity2 host) {
        this.host = host;
    }

    @Override
    public boolean NetworkCallback(Object objTag, ApiEndpoint epId, BaseRes res) {
        host.handleUpdateResponse(res);
        return false;
    }
}
