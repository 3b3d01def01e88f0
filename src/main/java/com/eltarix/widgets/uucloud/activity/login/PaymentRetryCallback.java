/*
 * Action callback that calls launchPurchase on the payment activity every time it is invoked,
 * starting the purchase again.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class PaymentRetryCallback implements ActionCallback {
	final PaymentActivity activity;
	
	PaymentRetryCallback(PaymentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
		this.activity.launchPurchase();
	}
}
