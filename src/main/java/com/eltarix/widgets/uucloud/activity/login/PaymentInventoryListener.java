/*
 * Handles a finished purchase by checking cases in order. With no billing helper on the activity
 * it shows a generic in-app error, and a failed result shows an error that includes the result's
 * message. A purchase of one fixed SKU resets the retry count to zero and calls retryPurchase. A
 * successful purchase of any other SKU gets no action.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.util.billing.IabPurchaseListener;
import com.eltarix.widgets.uucloud.util.billing.PurchaseInfo;
import com.eltarix.widgets.uucloud.util.billing.PurchaseResult;

class PaymentInventoryListener implements IabPurchaseListener {
	final PaymentActivity activity;
	
	PaymentInventoryListener(PaymentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPurchaseFinished(PurchaseResult result, PurchaseInfo purchase) {
		if (activity.iabHelper == null) {
			DialogUtils.showMessageRes(this.activity, R.string.INAPP_ERROR);
		} else if (result.isFailure()) {
			DialogUtils.showOkMessage(this.activity, String.format(activity.getString(R.string.INAPP_ERROR_WITH_MSG), result.getMessage()));
		} else if (purchase.getSku().equals("kr.co.show.ucloud01")) {
			this.activity.retryCount = 0;
			this.activity.retryPurchase();
		}
	}
}
