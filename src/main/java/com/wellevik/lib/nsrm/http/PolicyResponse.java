/*
 * Wraps a raw list of items; getItems returns the held list itself, not a copy.
 */
package com.wellevik.lib.nsrm.http;

import java.util.ArrayList;

public class PolicyResponse {
	private ArrayList items;

	public PolicyResponse() {
	    this.items = new ArrayList();
	}

	public final ArrayList getItems() {
	    return this.items;
	}
}
