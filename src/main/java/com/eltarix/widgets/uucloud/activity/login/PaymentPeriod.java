/*
 * Maps each payment period to its fixed code string; LTE carries an empty code.
 */
package com.eltarix.widgets.uucloud.activity.login;

public enum PaymentPeriod {
	MONTH ("1C16"),
	YEAR ("1C17"),
    LTE ("");
	
	String code;
	
	private PaymentPeriod(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return this.code;
	}
}
