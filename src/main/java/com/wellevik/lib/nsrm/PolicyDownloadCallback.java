/*
 * Handles the KPOD server's response to a policy download for NsrmService. A missing result, or
 * any status other than 408, 504, 200 or 204, is reported to the service handler as
 * KPOD_RESPONSE_ERROR. A timeout records a failed result and sends an ack, while a 200 or 204 body
 * is stored and handed to makeFile, which applies it and sends the ack.
 */
package com.wellevik.lib.nsrm;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.wellevik.lib.nsrm.http.ResponseHolder;
import com.wellevik.lib.prefs.NsrmPolicyManager;

final class PolicyDownloadCallback implements ResponseCallback {
	private NsrmService service;
	
	PolicyDownloadCallback(NsrmService service) {
		this.service = service;
	}
	
	@Override
	public final void onResponse(ResponseHolder result) {
		Message msg = service.mResponseHandler.obtainMessage();
		Bundle data = new Bundle();
		
		// A null holder or null body is treated the same as a server error.
		if ( result == null || result.getValue() == null ) {
			data.putString("response_msg", "KPOD_RESPONSE_ERROR");
			msg.setData(data);
			service.mResponseHandler.sendMessage(msg);
			return;
		}

		if (result.getCode() == 408 || result.getCode() == 504) {
			service.debugMessage(service.getApplicationContext(),"\uc815\ucc45 \ub2e4\uc6b4\ub85c\ub4dc \uc694\uccad \uacb0\uacfc TIME OUT \ubc1c\uc0dd \ud558\uc600\uc2b5\ub2c8\ub2e4.");
			// 타임아웃 되어 실패 결과로 ACK 보냄
			NsrmPolicyManager.savePolicyResult(service.getApplicationContext(), NsrmService.RESULT_FAIL);
			// This path sends no handler message; the ack transaction carries the flow on.
			service.requestAck(service.getApplicationContext());
		} else if (result.getCode() == 200 || result.getCode() == 204) {
			String responseString = (String) result.getValue();
			// commit() writes synchronously, so the body is stored before makeFile runs.
			service.getApplicationContext().getSharedPreferences("nsrm_prefs", Context.MODE_PRIVATE).edit().putString("policyFile", responseString).commit();
			
			service.debugMessage(service.getApplicationContext(),responseString);
			data.putString("response_msg", "kpod-down");
			msg.setData(data);
			// The message is labelled kpod-down before the apply step.
			service.makeFile(service.getApplicationContext(), responseString, msg);
		} else {
			data.putString("response_msg", "KPOD_RESPONSE_ERROR");
			msg.setData(data);
			service.mResponseHandler.sendMessage(msg);
		}
	}
}
