package com.eltarix.widgets.uucloud.util.billing;

/** Stand-in (billing helper): a completed purchase; only a test makes one. */
public class PurchaseInfo {
	private final String sku;

	public PurchaseInfo(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
