/*
 * Holds the msg and result strings under the tag "termAgree"; both stay null until assigned.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class TermAgreeInfo extends AClassTag {

    public String msg;
    public String result;

    @Override
    public String getTag() {
        return "termAgree";
    }
}
