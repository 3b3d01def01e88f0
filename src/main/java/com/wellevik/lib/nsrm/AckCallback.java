/*
 * Turns the result of an HTTP send into a message for the service's response handler. A missing
 * result, or a result with no value, sends the error key. Otherwise it shows debug text with the
 * result code and sends the ack key.
 */
package com.wellevik.lib.nsrm;

import android.os.Bundle;
import android.os.Message;

import com.wellevik.lib.nsrm.http.ResponseHolder;

final class AckCallback implements ResponseCallback {
	private NsrmService service;
	
	AckCallback(NsrmService service) {
		this.service = service;
	}
	
	@Override
	public final void onResponse(ResponseHolder result) {
		Message msg = service.mResponseHandler.obtainMessage();
		Bundle data = new Bundle();
		
		if ( result == null || result.getValue() == null) {
			data.putString("response_msg", "KPOD_RESPONSE_ERROR");
			msg.setData(data);
			service.mResponseHandler.sendMessage(msg);
			return;
		}
		
		msg.setData(data);
		String ackResultStr = "ACK \uc804\uc1a1 \uacb0\uacfc" + result.getCode();
		data.putString("response_msg", "ack");
		service.debugMessage(service.getApplicationContext(),ackResultStr);
		service.mResponseHandler.sendMessage(msg);
	}
}
