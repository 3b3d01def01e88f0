/*
 * parse matches field names exactly, so these fields read the upper-case RESULT and MSG keys.
 */
package com.eltarix.widgets.uucloud.network.response;

public class PushRegisterRes extends BaseRes {
    public String RESULT;
    public String MSG;
}
