package com.eltarix.widgets.uucloud.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.eltarix.widgets.uucloud.network.response.SimpleLoginRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The simple-login library answers 103 (network error) offline, before any request or key lookup. */
@RunWith(RobolectricTestRunner.class)
public class SimpleLoginOfflineTest {
	@Test
	public void registerWithoutNetworkGivesNetworkError() {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network the call fails at the connectivity check, so no server or key
		// lookup is needed.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SimpleLoginRes request = new SimpleLoginRes();
		request.setID("user");
		// A null listener suffices because this call returns its result directly.
		SimpleLoginRes res = new ApiClient(context, (NetworkListener) null)
				.simpleLoginRequest(ApiEndpoint.PT_SIMPLE_SET_REGISTER, request);
		assertEquals(SimpleLoginRes.RESULT_CODE_NETWORK_ERROR, res.getErrorCode());
	}
}
