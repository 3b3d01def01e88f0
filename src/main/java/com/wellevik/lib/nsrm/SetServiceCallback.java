/*
 * Handles the KPOD server's response to a set-service request for NsrmService. A missing result, a
 * status other than 200 or 204, or the level-2 KPODHttpClient test flag each produce a
 * KPOD_RESPONSE_ERROR message. Otherwise the body is saved as the policy JSON and run through
 * actionAfterRegister, so a set-service answer can start a policy download just as a registration
 * can.
 */
package com.wellevik.lib.nsrm;

import android.os.Bundle;
import android.os.Message;

import com.wellevik.lib.nsrm.http.KPODHttpClient;
import com.wellevik.lib.nsrm.http.ResponseHolder;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.Logger;

final class SetServiceCallback implements ResponseCallback {
	private NsrmService service;
	
	SetServiceCallback(NsrmService service) {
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
		
		service.debugMessage(service.getApplicationContext(), "API_KPOD_REGISTER Result Check..." + result.getCode());
		
		// Unlike registration, a timeout here gets no retry alarm.
		if (result.getCode() != 200 && result.getCode() != 204) {
			data.putString("response_msg", "KPOD_RESPONSE_ERROR");
			msg.setData(data);
			service.mResponseHandler.sendMessage(msg);
			return;
		}
		
		// Always true once the guard above has passed.
		if (result.getCode() == 200 || result.getCode() == 204) {
			String responseBody = (String) result.getValue();
			
			service.debugMessage(service.getApplicationContext(),"API_KPOD_SETSERVICE responseBody : " + responseBody);

			if (Logger.mLogLevel == 2 && KPODHttpClient.ERROR_CODE ) {
				data.putString("response_msg", "KPOD_RESPONSE_ERROR");
				msg.setData(data);
				service.mResponseHandler.sendMessage(msg);
			} else {
				NsrmPolicyManager.savePolicyJsonBody(service.getApplicationContext(), responseBody);
				data.putString("response_msg", "setservice");
				msg.setData(data);
				// Unlike RegisterCallback, this path does not reset the registration retry count.
				service.actionAfterRegister(service.getApplicationContext(), msg, responseBody);
			}
		}
	}
}
