package com.eltarix.widgets.uucloud.util.billing;

/** Stand-in (billing helper): told when billing setup ends. */
public interface SetupListener {
	void onSetupFinished(PurchaseResult result);
}
