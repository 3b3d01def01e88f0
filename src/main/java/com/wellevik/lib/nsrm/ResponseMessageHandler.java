/*
 * Runs on the service's handler and reads the "response_msg" key from each message's Bundle. For a
 * known key it shows matching debug text, then shows a closing notice. Whatever happens, it stops
 * the service afterwards, so each message that is handled ends the service.
 */
package com.wellevik.lib.nsrm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellevik.lib.util.Logger;

final class ResponseMessageHandler extends Handler {
	private NsrmService service; 
	
	ResponseMessageHandler(NsrmService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any exception is only logged, and the finally block still calls stopSelf.
		try {
			Bundle data = msg.getData();
			String action = data.getString("response_msg");
			// A message with no key returns early and shows no text, but the finally block still
			// stops the service.
			if (action == null) return;
			else if (action.equals("KPOD_RESPONSE_ERROR"))
				service.debugMessage(service.getApplicationContext(),"KPOD \uc11c\ubc84 \uc804\uc1a1 \uacb0\uacfc API_KPOD_RESPONSE_ERROR");
			else if (action.equals("register"))
				service.debugMessage(service.getApplicationContext(),"KPOD \uc11c\ubc84\ub85c \ub4f1\ub85d\uc694\uccad\uc744 \uc644\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4.");
			else if (action.equals("ack"))
				service.debugMessage(service.getApplicationContext(),"KPOD \uc11c\ubc84\ub85c ACK \uc804\uc1a1\uc744 \uc644\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4.");
			else if (action.equals("setservice"))
				service.debugMessage(service.getApplicationContext(),"KPOD \uc11c\ubc84\ub85c \uc11c\ube44\uc2a4 \uc124\uc815\uc744 \uc644\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4.");
			else if (action.equals("kpod-down"))
				service.debugMessage(service.getApplicationContext(),"KPOD \uc11c\ubc84\ub85c \ub2e4\uc6b4\ub85c\ub4dc \uc694\uccad \uc644\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4.");
			
			// Shown for every non-null key, including keys that match none of the branches above.
			service.debugMessage(service.getApplicationContext(), "NSRM \uc11c\ube44\uc2a4\uac00 \uc885\ub8cc \ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
		} catch (Exception e) { Logger.d(this.getClass(), e); } 
		finally { service.stopSelf(); }
	}
}
