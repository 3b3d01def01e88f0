package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.wellevik.lib.net.StandInPushServer;
import com.wellevik.lib.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/** The push jobs through the app's own screens against the push and cloud stand-ins, on mobile data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { LocalSockets.Server.class, LocalSockets.Socket.class })
public class PushJobsTest extends JobsTestBase {
	static StandInPushServer push;

	@BeforeClass
	public static void startPushServer() throws Exception {
		push = new StandInPushServer();
		int[] ports = push.start(0, 0);
		// The library's own address override points it at this machine.
		Utils.setForceLbIp("localhost");
		Utils.setForceLbPort(ports[0]);
	}

	@Before
	public void device() {
		ShadowLog.stream = System.out;
		com.wellevik.lib.util.Logger.mLogLevel = 2;
		host.wifi(false);
		host.out = System.out;
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
	}

	@After
	public void stopServices() {
		for (String name : new java.util.ArrayList<>(host.services.keySet())) {
			host.services.remove(name).destroy();
		}
	}

	boolean until(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			host.settle();
		}
		return done.getAsBoolean();
	}

	/** The user starts the app on mobile data, confirms the data warning and logs in to home. */
	Activity logInOnMobileData() {
		returningUser();
		host.launch();
		assertEquals("LoginActivity", name(host.press(R.id.default_btn_cancel)));
		return logIn("tester", false);
	}

	@Test
	public void homeRegistersForPushAndSendsTheTokenToTheServer() {
		AppPreferences.init(host.app);
		AppPreferences.setPushEnable(true);
		logInOnMobileData();
		assertTrue(until(() -> !server.pushDevices.isEmpty()));
		assertEquals(AppPreferences.getPushRegId(), server.pushDevices.get(0));
	}
}
