/*
 * Pairs one TermTypeC and one TermTypeP under the tag "data"; TermSearchInfo keeps an instance in
 * its data field.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class TermTypeInfo extends AClassTag {

    public TermTypeC termTypeC;
    public TermTypeP termTypeP;

    @Override
    public String getTag() {
        return "data";
    }
}
