package com.eltarix.widgets.uucloud.network.response;

/**
 * Device Duplicate Check(disp_name) Response
 *
 */
public class CheckNameRes extends BaseRes {
    /**
     * Duplicate 여부
     */
    public boolean isHave;
    /**
     * Filled by name from the "data" map. isHave takes "true" or false otherwise.
     */
    public String id;
    public String type;
}
