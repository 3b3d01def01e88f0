/*
 * Account kinds, each carrying a one-letter code returned by getCode.
 */
package com.eltarix.widgets.uucloud.config;

public enum AccountType
{
	PERNAL("P"),
	OFFICE("O");
	
	String code; 
	AccountType(String txt) {
		code = txt;
	}
	
	public String getCode() {
		return code;
	}
}
