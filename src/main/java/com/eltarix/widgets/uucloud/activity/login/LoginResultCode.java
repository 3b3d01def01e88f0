/*
 * Pairs each two-character result code string with the string resource that holds its user
 * message, and getCode and getMessageResId expose the pair. No lookup from a code string back to
 * its constant is defined here.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.office.R;

public enum LoginResultCode {
	USER_AVAILABLE ("00", R.string.INAPP_RETURN_OK),
    ERROR_PARAM ("10", R.string.INAPP_RETURN_ERROR_PARAM),
    ERROR_NOUSER ("16", R.string.INAPP_RETURN_ERROR_NOUSER),
    ERROR_NOLTE ("17", R.string.INAPP_RETURN_ERROR_NOLTE),
    ERROR_ALREADY ("40", R.string.INAPP_RETURN_ERROR_ALREADY),
    ERROR_UNKNOWN ("50", R.string.INAPP_RETURN_ERROR_SYSTEM);
	
	String code;
	int messageResId;
	
	private LoginResultCode(String code, int messageResId) {
		this.code = code;
		this.messageResId = messageResId;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public int getMessageResId() {
		return this.messageResId;
	}
}
