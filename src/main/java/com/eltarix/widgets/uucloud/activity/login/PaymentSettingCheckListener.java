/*
 * Billing setup listener for the payment activity. If setup did not succeed it shows the
 * setting-error message, and a successful setup gets no action from this listener.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.util.billing.PurchaseResult;
import com.eltarix.widgets.uucloud.util.billing.SetupListener;

class PaymentSettingCheckListener implements SetupListener {
	final PaymentActivity activity;
	
	PaymentSettingCheckListener(PaymentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSetupFinished(PurchaseResult result) {
		if (!result.isSuccess()) {
			DialogUtils.showMessageRes(this.activity, R.string.INAPP_ERROR_SETTING);
		}
	}
}
