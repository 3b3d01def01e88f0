package com.eltarix.widgets.uucloud.util.billing;

/** Stand-in (billing helper): the outcome of a billing call, a response code and a message. */
public class PurchaseResult {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;

	private final int response;
	private final String message;

	public PurchaseResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}
}
