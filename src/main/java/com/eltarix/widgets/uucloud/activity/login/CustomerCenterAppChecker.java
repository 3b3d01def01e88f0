/*
 * Reports whether one fixed package name appears among the applications the package manager lists
 * as installed. It scans that list and stops at the first match.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class CustomerCenterAppChecker {
	public static boolean isCustomerCenterAppInstalled(Context context) {
		boolean result = false;
		PackageManager pmanager = context.getPackageManager();
		List<ApplicationInfo> list = pmanager.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo info : list) {
			if (info.packageName.equals("com.ktshow.cs")) {
				result = true;
				break;
			}
		}
		return result;
	}
}
