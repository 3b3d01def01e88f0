/*
 * Holds the same five strings as TermTypeC (sqno, type, reg_date, title, contents) but reports the
 * tag "typeP" instead.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class TermTypeP extends AClassTag {
    public String sqno;
    public String type;
    public String reg_date;
    public String title;
    public String contents;

    @Override
    public String getTag() {
        return "typeP";
    }
}
