/*
 * Handles the KPOD server's response to a registration for NsrmService. Timeouts and retryable
 * result codes schedule a retry alarm through setAlarmManager, which also stops the service. A
 * usable 200 or 204 body resets the retry count, is saved, and is passed to actionAfterRegister
 * with a "register" message. Everything else, including the level-2 test flag from KPODHttpClient,
 * goes to the handler as KPOD_RESPONSE_ERROR.
 */
package com.wellevik.lib.nsrm;

import android.os.Bundle;
import android.os.Message;

import com.wellevik.lib.nsrm.http.KPODHttpClient;
import com.wellevik.lib.nsrm.http.KPODPolicyJSON;
import com.wellevik.lib.nsrm.http.ResponseHolder;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.Logger;

final class RegisterCallback implements ResponseCallback {
	private NsrmService service;
	
	RegisterCallback(NsrmService service) {
		this.service = service;
	}
	
	@Override
	public final void onResponse(ResponseHolder result) {
		Message msg = service.mResponseHandler.obtainMessage();
		Bundle data = new Bundle();
		
		// A null holder or null body sends an error message and schedules no retry.
		if ( result == null || result.getValue() == null) {
			data.putString("response_msg", "KPOD_RESPONSE_ERROR");
			msg.setData(data);
			service.mResponseHandler.sendMessage(msg);
			return;
		}
		
		service.debugMessage(service.getApplicationContext(), "API_KPOD_REGISTER Result Check..." + result.getCode());
		
		// A timeout sends no handler message; the alarm is the only follow-up.
		if (result.getCode() == 408 || result.getCode() == 504) {
			service.debugMessage(service.getApplicationContext(),"\uc11c\ubc84 \uc811\uc18d \uc2dc Timeout\uc774 \ubc1c\uc0dd\ud558\uc5ec \uc7ac\uae30\ub3d9 \ub85c\uc9c1\uc744 \uc218\ud589\ud569\ub2c8\ub2e4.");
			service.setAlarmManager(service.getApplicationContext());
			return;
		}
		
		if (result.getCode() == 200 || result.getCode() == 204) {
			String responseBody = (String) result.getValue();
			
			// These branches differ only in the text they log; the body is still processed below.
			if (Logger.mLogLevel == 2 && NsrmService.ERROR_CODE) {
				service.debugMessage(service.getApplicationContext(),"API_KPOD_REGISTER responseBody : \uac00\uc0c1\uc73c\ub85c \uc11c\ubc84 \ub4f1\ub85d \uc2e4\ud328 \ucf00\uc774\uc2a4");
			} else if (Logger.mLogLevel == 2 && KPODHttpClient.ERROR_CODE) {
				service.debugMessage(service.getApplicationContext(),"API_KPOD_REGISTER responseBody : \uac00\uc0c1\uc73c\ub85c "+" \ud5e4\ub354 \ubd84\ub958 \uc2e4\ud328 \ucf00\uc774\uc2a4");
			} else {
				service.debugMessage(service.getApplicationContext(),"API_KPOD_REGISTER responseBody : " + responseBody);
			}

			// Only a non-empty body is parsed, because Gson would return null for an empty one and
			// isRertyConnect reads its code.
			if (responseBody != null && !"".equals(responseBody)) {
				KPODPolicyJSON jsonObject = service.getPolicyResponseResultFromJson(responseBody);
				if (service.isRertyConnect(jsonObject)) {
					service.setAlarmManager(service.getApplicationContext());
				} else {
					if (Logger.mLogLevel == 2 && KPODHttpClient.ERROR_CODE ) {
						data.putString("response_msg", "KPOD_RESPONSE_ERROR");
						msg.setData(data);
						service.mResponseHandler.sendMessage(msg);
					} else {
						// Resetting to 0 means the next failure starts again with the 1-hour
						// delay.
						NsrmPolicyManager.saveRegiRetry(service.getApplicationContext(), 0);
						NsrmPolicyManager.savePolicyJsonBody(service.getApplicationContext(), responseBody);
						data.putString("response_msg", "register");
						msg.setData(data);
						service.actionAfterRegister(service.getApplicationContext(), msg, responseBody);
					}
				}
			} else {
				// An empty body skips the retry check; actionAfterRegister then fails to parse it,
				// so the "register" message is sent directly and no download starts.
				if (Logger.mLogLevel == 2 && KPODHttpClient.ERROR_CODE ) {
					data.putString("response_msg", "KPOD_RESPONSE_ERROR");
					msg.setData(data);
					service.mResponseHandler.sendMessage(msg);
				} else {
					NsrmPolicyManager.saveRegiRetry(service.getApplicationContext(), 0);
					NsrmPolicyManager.savePolicyJsonBody(service.getApplicationContext(), responseBody);
					data.putString("response_msg", "register");
					msg.setData(data);
					service.actionAfterRegister(service.getApplicationContext(), msg, responseBody);
				}
			}
		} else {
			// Any other status, such as 500, ends with an error message and no retry alarm.
			data.putString("response_msg", "KPOD_RESPONSE_ERROR");
			msg.setData(data);
			service.mResponseHandler.sendMessage(msg);
		}
	}
}
