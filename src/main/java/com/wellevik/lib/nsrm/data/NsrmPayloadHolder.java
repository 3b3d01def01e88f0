/*
 * Holds the context plus a fresh header and body, which subclasses fill from a message and read
 * back later.
 */
package com.wellevik.lib.nsrm.data;

import android.content.Context;

public class NsrmPayloadHolder {

    protected Context context;

    public NsrmHeader header;
    public NsrmBody body;

    public NsrmPayloadHolder(Context context) {
        this.context = context;
        header = new NsrmHeader();
        body = new NsrmBody();
    }

}
