/*
 * Holds one API call: the client, the input data and the endpoint, with response and resultCode
 * left at null and 0 for later assignment.
 */
package com.eltarix.widgets.uucloud.network;

import com.eltarix.widgets.uucloud.network.response.BaseRes;

/*package*/ class NetworkRequest {
    final ApiClient client;
    public Object data;
    public ApiEndpoint type;

    public BaseRes response;
    public int resultCode;

    public NetworkRequest(ApiClient client, Object data, ApiEndpoint type) {
        this.client = client;
        this.data = data;
        this.type = type;
    }
}
