/*
 * Mutable result of a KPOD GET: an int status code that defaults to 0 and an untyped value, which
 * KPODHttpClient sets to the body String.
 */
package com.wellevik.lib.nsrm.http;

public final class ResponseHolder {
	public ResponseHolder() {
		
	}
	private int code;
	private Object value;
	
	public final Object getValue() {
		return this.value;
	}
	public final void setCode(int code) {
		this.code = code;
	}
	public final void setValue(Object value) {
		this.value = value;
	}
	public final int getCode() {
		return this.code;
	}
	
}
