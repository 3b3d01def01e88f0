package com.eltarix.widgets.uucloud.util.billing;

/** Stand-in (billing helper): told when a purchase flow ends. */
public interface IabPurchaseListener {
	void onPurchaseFinished(PurchaseResult result, PurchaseInfo purchase);
}
