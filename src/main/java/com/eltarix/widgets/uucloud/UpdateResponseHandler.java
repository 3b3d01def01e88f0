/*
 * Routes network responses to the owning activity, handing only PT_UPDATE results to
 * processUpdate.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.response.BaseRes;

class UpdateResponseHandler implements NetworkListener {

    final BaseActivity owner;

    UpdateResponseHandler(BaseActivity baseActivity) {
        owner = baseActivity;
    }

    @Override
    public boolean NetworkCallback(Object data, ApiEndpoint url, BaseRes response) {
        // Responses from any other endpoint are ignored, since the switch has no other case and no
        // default.
        switch (url) {
            case PT_UPDATE:
                owner.processUpdate(response);
                break;
        }
        // False is returned for every endpoint, PT_UPDATE included.
        return false;
    }

}
