package com.eltarix.widgets.uucloud.util.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.util.billing.IabPurchaseListener;
import com.eltarix.widgets.uucloud.util.billing.PurchaseInfo;
import com.eltarix.widgets.uucloud.util.billing.PurchaseResult;
import com.eltarix.widgets.uucloud.util.billing.SetupListener;

/**
 * Stand-in for the in-app billing helper (the store's billing service can't be had here): setup
 * succeeds, and every purchase ends unpaid unless a test has set the one the store completes next.
 */
public class IabHelper {
	private static PurchaseInfo nextPurchase;

	/** Only a test calls this: the store completes this purchase at the next purchase flow. */
	public static void setNextPurchaseForTest(PurchaseInfo purchase) {
		nextPurchase = purchase;
	}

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
		PurchaseInfo purchase = nextPurchase;
		nextPurchase = null;
		if (purchase == null) {
			listener.onPurchaseFinished(new PurchaseResult(PurchaseResult.USER_CANCELED, "Not paid."), null);
		} else {
			listener.onPurchaseFinished(new PurchaseResult(PurchaseResult.OK, "Purchase successful."), purchase);
		}
	}

	/** No purchase screen is ever started, so no result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
