/*
 * Drives the app through its own screens on mobile data against a local push server, checking push
 * registration, delivery and acknowledgement, the settings switch, the permission prompt and the
 * network policy download. One push server is started for the whole class, and the library's
 * address override points it at localhost. Before each test, the library's static state is reset
 * as in a fresh process, wifi is turned off and a phone number is set. After each test, every
 * service the host started is destroyed. Tests reach home through registered() or
 * logInOnMobileData() and then wait with until(), which keeps settling the host until its
 * condition holds.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.telephony.TelephonyManager;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.wellevik.lib.database.DbAppInfo;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.database.DbPushMsg;
import com.wellevik.lib.database.DbReqToken;
import com.wellevik.lib.receiver.DeviceEventReceiver;
import com.wellevik.lib.receiver.ThirdPartyReceiver;
import com.wellevik.lib.service.PushClientManager;
import com.wellevik.lib.net.StandInPushServer;
import com.wellevik.lib.nsrm.NsrmApi;
import com.wellevik.lib.nsrm.StandInPolicyServer;
import com.wellevik.lib.nsrm.http.KPODHttpClient;
import com.wellevik.lib.popup.GrantedPermission;
import com.wellevik.lib.popup.PopupActivity;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.service.PushClientService;
import com.wellevik.lib.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The push jobs through the app's own screens against the push and cloud stand-ins, on mobile data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { DeviceShadows.Server.class, DeviceShadows.Socket.class, DeviceShadows.Dialogs.class })
public class PushJobsTest extends JobsTestBase {
	// There is one server for the whole class, so the acks, keep-alives and transaction ids it
	// records are shared by every test.
	static StandInPushServer push;

	@BeforeClass
	public static void startPushServer() throws Exception {
		push = new StandInPushServer();
		// Only the first returned port is handed to the library.
		int[] ports = push.start(0, 0);
		// The library's own address override points it at this machine.
		Utils.setForceLbIp("localhost");
		Utils.setForceLbPort(ports[0]);
	}

	@AfterClass
	public static void stopPushServer() throws Exception {
		// The overrides are removed after the server stops, so later classes do not keep reaching
		// a closed port.
		push.stop();
		Utils.removeForceLbIp();
		Utils.removeForceLbPort();
	}

	/** Each test runs the app as a new process would: no connection, no open databases, no recent requests. */
	@Before
	public void newProcess() {
		// Clearing each database's static helper makes the next query open it again for this
		// test's app.
		for (Class<?> database : new Class<?>[] { DbAppInfo.class, DbMsgLog.class, DbPushMsg.class, DbReqToken.class }) {
			ReflectionHelpers.setStaticField(database, "dbHelper", null);
		}
		PushClientManager.getInstance(host.app);
		// Without a connection carried over, the library has to connect again within the test.
		PushClientManager.closeConnection();
		// A fresh map forgets the request times of earlier tests.
		ThirdPartyReceiver.lastRequestTimes = new java.util.HashMap();
	}

	@Before
	public void device() {
		// With wifi off the app is on mobile data, which is what brings up the data warning that
		// logInOnMobileData confirms.
		host.wifi(false);
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
	}

	@After
	public void stopServices() {
		// The keys are copied first, because removing entries while iterating the live key set
		// would throw ConcurrentModificationException.
		for (String name : new java.util.ArrayList<>(host.services.keySet())) {
			host.services.remove(name).destroy();
		}
	}

	// This polls by settling the host until done holds or 60 seconds of wall-clock time pass. It
	// returns the final check, so a caller's assertTrue fails on timeout. If done already holds,
	// nothing is settled.
	boolean until(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			host.settle();
		}
		return done.getAsBoolean();
	}

	/** The user starts the app on mobile data, confirms the data warning and logs in to home. */
	Activity logInOnMobileData() {
		returningUser();
		host.launch();
		// Pressing the warning's cancel button lets the app go on to the login screen.
		assertEquals("LoginActivity", name(host.press(R.id.default_btn_cancel)));
		return logIn("tester", false);
	}

	/** Push on, logged in on mobile data, the token is with the cloud server. */
	void registered() {
		AppPreferences.init(host.app);
		// Push has to be enabled before login so that home registers on arrival.
		AppPreferences.setPushEnable(true);
		logInOnMobileData();
		// Registration reaches the server asynchronously, hence the wait for its first device.
		assertTrue(until(() -> !server.pushDevices.isEmpty()));
	}

	@Test
	public void homeRegistersForPushAndSendsTheTokenToTheServer() {
		registered();
		// The token saved in preferences is the same one the server received.
		assertEquals(AppPreferences.getPushRegId(), server.pushDevices.get(0));
		// An update of the app (removed, then replaced) keeps its registration with the library.
		String appId = DbAppInfo.queryAppIdFromPkgName(host.app, host.app.getPackageName());
		// A removal flagged EXTRA_REPLACING is what an update sends, and the app id afterwards
		// must equal the one read before.
		host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + host.app.getPackageName()))
				.setClass(host.app, DeviceEventReceiver.class).putExtra(Intent.EXTRA_REPLACING, true));
		host.settle();
		assertEquals(appId, DbAppInfo.queryAppIdFromPkgName(host.app, host.app.getPackageName()));
	}

	/** The user drags a settings switch to the other side. */
	void drag(int switchId, boolean on) {
		View view = host.front().findViewById(switchId);
		// For on, the finger moves from x 0 to x 200 (from 200 to 0 for off), at y 1.
		float from = on ? 0 : 200, to = on ? 200 : 0;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 1, 0));
		// The device draws frames while the switch slides (the host draws none by itself).
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			view.draw(new Canvas(frame));
		}
		host.settle();
	}

	@Test
	public void aPushIsAcknowledgedShownAndOpensItsAddressAndKeepAliveKeepsTheLink() throws Exception {
		registered();
		// The payload carries both the alert text shown to the user and the address opened from
		// it.
		assertTrue(push.push(AppPreferences.getPushRegId(), "data.alert=New photos are shared&data.url=http://127.0.0.1/share"));
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(until(() -> shadowOf(notifications).getNotification(1001) != null));
		assertTrue(until(() -> push.acks.size() == 1));
		// This checks that the single ack starts with the app id and ends with " 0".
		assertTrue(push.acks.get(0).startsWith("YOUR_APPID ") && push.acks.get(0).endsWith(" 0"));
		assertEquals(1, DbPushMsg.query(host.app, 2).length);

		// Sending the notification's content intent stands for the user tapping it.
		shadowOf(notifications).getNotification(1001).contentIntent.send();
		assertEquals("PushPopupActivity", name(host.settle()));
		assertTrue(dialogText().contains("New photos are shared"));
		host.dialog().findViewById(android.R.id.button1).performClick();
		// Idling runs the click's queued work, so the started activity can be peeked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/share", shadowOf(host.app).peekNextStartedActivity().getDataString());

		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		// The alarm clock is never advanced, so the keep-alive alarm is found by its action and
		// its operation is sent directly.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if ("com.kpns.pa.action.KEEP_ALIVE".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				alarm.operation.send();
			}
		}
		// The server must count exactly one keep-alive after that send.
		assertTrue(until(() -> push.keepAlives == 1));
	}

	@Test
	public void pushSwitchInSettingsRegistersAndTurningItOffStopsTheClient() {
		logInOnMobileData();
		assertEquals("UCloudSettingActivity", name(host.click(R.id.item_setting)));
		drag(R.id.push_switch, true);
		assertTrue(AppPreferences.isPushEnable());
		assertTrue(until(() -> !server.pushDevices.isEmpty()));
		drag(R.id.push_switch, false);
		assertTrue(!AppPreferences.isPushEnable());
		// Turning push off must also remove the client service from the host's running services.
		assertTrue(!host.services.containsKey(PushClientService.class.getName()));
	}

	@Test
	public void aNoticeFromThePushServerOpensTheLibrarysPopup() throws Exception {
		registered();
		// This push goes to the client id with a different app id and a popup payload, not to the
		// registration token.
		assertTrue(push.push(Prefs.getClientId(host.app), "0000000000",
				"data.noti_type=popup&data.title=Service notice&data.type=text/plain&data.content=Maintenance tonight"));
		assertTrue(until(() -> host.front() instanceof PopupActivity));
		assertEquals("Service notice", ((TextView) host.front().findViewById(R.id.notice_title)).getText().toString());
		// The expected ack is built from the app id that was sent, the server's last transaction
		// id and " 0".
		assertTrue(until(() -> push.acks.contains("0000000000 " + push.lastTransactionId + " 0")));
		assertEquals("UCloudHomeActivity", name(host.click(R.id.ok_button)));
	}

	@Test
	public void aPushForAnAppNotRegisteredHereIsRefusedAndShowsNothing() throws Exception {
		registered();
		assertTrue(push.push(Prefs.getClientId(host.app), "0000000099", "data.alert=Not for this app"));
		// For an app id not registered here, the ack ends in " 50" instead of the " 0" of accepted
		// pushes.
		assertTrue(until(() -> push.acks.contains("0000000099 " + push.lastTransactionId + " 50")));
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void withoutThePhonePermissionTheLibraryAsksForItAndThenStartsItsClient() {
		logInOnMobileData();
		// While away, the user withdraws the phone permission in the system settings.
		host.leaveAndReturn(() -> shadowOf(host.app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE));
		host.click(R.id.item_setting);
		drag(R.id.push_switch, true);
		assertTrue(until(() -> host.front() instanceof GrantedPermission));
		assertTrue(StartHost.texts(host.front().getWindow().getDecorView()).toString().contains(host.app.getString(R.string.request_permission_3rd_call)));
		// After the user answers the request, control comes back to settings, and the client
		// service has to start then.
		assertEquals("UCloudSettingActivity", name(host.click(R.id.request_btn)));
		assertTrue(until(() -> host.services.containsKey(PushClientService.class.getName())));
	}

	@Test
	public void theLibraryDownloadsItsNetworkPolicyWhenPointedAtThePolicyServer() throws Exception {
		// The policy server lives only for this test. The finally block stops it and removes the
		// library's overrides even when an assertion fails.
		StandInPolicyServer policy = new StandInPolicyServer();
		int port = policy.start(0);
		try {
			logInOnMobileData();
			// The library's own override (its verification tool's intent) points it at this machine.
			host.app.sendBroadcast(new Intent("KPOD_SERVER_INFO_CHANGE").setClass(host.app, DeviceEventReceiver.class)
					.putExtra("IP_VALUE", "http://127.0.0.1").putExtra("PORT_VALUE", port));
			assertTrue(until(() -> policy.acks.size() == 1));
			// The library must report back exactly this acknowledgement string once.
			assertEquals("result=1&sid=&nsrm=off", policy.acks.get(0));
			assertTrue(new File(host.app.getFilesDir(), "NsrmConfiguration.xml").exists());
			// The policy version read from the downloaded configuration must be 2.1, within 0.001.
			assertEquals(2.1f, NsrmApi.getPolicyVer(host.app), 0.001f);
		} finally {
			policy.stop();
			KPODHttpClient.removeForceKpodIp();
			KPODHttpClient.removeForceKpodPort();
		}
	}
}
