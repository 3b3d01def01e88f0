/*
 * Holds the sqno, type, reg_date, title and contents strings under the tag "typeC"; its fields
 * match TermTypeP one for one.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class TermTypeC extends AClassTag {
    public String sqno;
    public String type;
    public String reg_date;
    public String title;
    public String contents;

    @Override
    public String getTag() {
        return "typeC";
    }
}
