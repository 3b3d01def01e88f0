package com.net.relay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/** Stand-in for the analytics SDK's device reader, built on android.os.Build and the package manager. */
class DeviceInfo2 {
	private static Context context;

	static void init(Context c) {
		context = c;
	}

	static void refresh() {
	}

	static String getModel() {
		return Build.MODEL;
	}

	static String getDeviceName() {
		return Build.DEVICE;
	}

	static String readDeviceState() {
		return Build.VERSION.RELEASE;
	}

	static String buildDeviceId(Context c, String userId) {
		return Build.MANUFACTURER + "-" + Build.MODEL + "-" + userId;
	}

	static String readAppInfo(Context c) {
		try {
			PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			return c.getPackageName() + "|" + info.versionName;
		} catch (Exception e) {
			return c.getPackageName();
		}
	}
}
