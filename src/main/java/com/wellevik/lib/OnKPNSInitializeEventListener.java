/*
 * Callback pair through which initialization success or failure is reported.
 */
package com.wellevik.lib;

public interface OnKPNSInitializeEventListener {	
	public void onSuccessInitialize(KPNSApis object);
	public void onFailInitialize();
}
