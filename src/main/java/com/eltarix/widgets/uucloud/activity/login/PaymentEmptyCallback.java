/*
 * Action callback tied to the payment activity whose invoke does nothing when called.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class PaymentEmptyCallback implements ActionCallback {
	final PaymentActivity activity;
	
	PaymentEmptyCallback(PaymentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
	}
}
