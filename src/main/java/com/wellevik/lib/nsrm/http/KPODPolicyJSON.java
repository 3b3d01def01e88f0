/*
 * Plain holder for a code, a message and a policy response that starts empty.
 */
package com.wellevik.lib.nsrm.http;

public class KPODPolicyJSON {
	public String code;
	public String msg;
	public PolicyResponse response;

	public KPODPolicyJSON() {
		response = new PolicyResponse();
	}
}
