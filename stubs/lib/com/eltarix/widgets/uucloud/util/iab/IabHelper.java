package com.eltarix.widgets.uucloud.util.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.util.billing.IabPurchaseListener;
import com.eltarix.widgets.uucloud.util.billing.PurchaseResult;
import com.eltarix.widgets.uucloud.util.billing.SetupListener;

/**
 * Stand-in for the in-app billing helper (the store's billing service can't be had here): setup
 * succeeds, and every purchase ends unpaid.
 */
public class IabHelper {
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(SetupListener listener) {
		listener.onSetupFinished(new PurchaseResult(PurchaseResult.OK, "Setup successful."));
	}

	public void flagEndAsync() {
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabPurchaseListener listener, String payload) {
		listener.onPurchaseFinished(new PurchaseResult(PurchaseResult.USER_CANCELED, "Not paid."), null);
	}

	/** No purchase screen is ever started, so no result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
