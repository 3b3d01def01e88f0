/*
 * getUrllink returns the value stored under "link" by way of the inherited getString.
 */
package com.eltarix.widgets.uucloud.network.response;

public class SuperLinkRes extends BaseRes{

    public static final String TAG_JOY_URL_LINK = "link";

    public String link;


    public String getUrllink() {
        return getString(TAG_JOY_URL_LINK);
    }
}
