/*
 * Holds a product web activity and a context together; it defines no behaviour of its own.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Context;

public class RegularProductWebContext {
	final RegularProductWebActivity activity;

	Context context;
	
	RegularProductWebContext(RegularProductWebActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
}
