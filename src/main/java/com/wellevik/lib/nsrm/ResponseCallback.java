package com.wellevik.lib.nsrm;

import com.wellevik.lib.nsrm.http.ResponseHolder;

/**
 * Called on the SubTransaction worker thread. The result may be null, and every callback here
 * treats that as an error.
 */
public interface ResponseCallback {
	/**
	 * HTTP 전송 결과를 전달 받는다.
	 * @param result HTTP 전송 결과
	 */
	public abstract void onResponse(ResponseHolder result);
}
