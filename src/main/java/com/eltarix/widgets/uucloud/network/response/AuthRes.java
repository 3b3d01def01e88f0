/*
 * Authentication response holding a message, a result string and auth details; unlike the BaseRes
 * responses, it extends AClassTag and tags itself "auth".
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.AuthInfo;

public class AuthRes extends AClassTag {

    public String msg;
    public String result;
    public AuthInfo authDataInfo;

    @Override
    public String getTag() {
        return "auth";
    }
}
