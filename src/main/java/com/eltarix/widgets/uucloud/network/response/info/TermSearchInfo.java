/*
 * Holds msg, result and a nested TermTypeInfo under the tag "termSearch", and is declared
 * Serializable, unlike the other classes shown.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

import java.io.Serializable;

public class TermSearchInfo extends AClassTag implements Serializable {

    public String msg;
    public String result;

    public TermTypeInfo data;

    @Override
    public String getTag() {
        return "termSearch";
    }
}
