/*
 * Serializable base for response types: each subclass supplies a tag through getTag, and toString
 * delegates to ObjectDumper.dumpObject.
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.util.ObjectDumper;

import java.io.Serializable;

public abstract class AClassTag implements Serializable {

    abstract public Object getTag();

    @Override
    public String toString() {
        return ObjectDumper.dumpObject(this);
    }

}
