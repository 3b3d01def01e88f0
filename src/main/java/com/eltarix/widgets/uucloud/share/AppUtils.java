package com.eltarix.widgets.uucloud.share;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App-level checks and helpers: version, install source, installed apps, runtime permissions,
 * running services and tasks.
 */
public class AppUtils {

	private static final String STOREFRONT_PACKAGE = "com.kt.olleh.storefront";
	/**
	 * Simple class names under the service package; stopBackgroundServices joins them, so they
	 * must stay in step with the services.
	 */
	private static final String[] BACKGROUND_SERVICES = { "UploadAlbumService", "UploadService", "DownloadService", "MusicService", "ImageDataService" };
	private static final String FORCE_DOWNLOAD_ACTION = "com.kt.olleh.intent.action.FORCE_DOWNLOAD_RECEIVED";

	public static String getCurrentVersionName() {
		return DeviceInfo2.getAppVersionName(UCloudApplication.getAppContext());
	}

	/** True when the app was installed from the Play market; market links are used then. */
	public static boolean isFeatureEnabled(Context context) {
		// The installer name is null for sideloaded installs; the constant comes first so null
		// gives false.
		return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
	}

	public static boolean isStorefrontInstalled(Context context) {
		try {
			// Flag 0 asks only whether the package exists; the thrown exception is the
			// not-installed answer.
			context.getPackageManager().getPackageInfo(STOREFRONT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True when the installed store takes the forced-download broadcast. */
	public static boolean isStorefrontUpToDate(Context context) {
		Intent intent = new Intent(FORCE_DOWNLOAD_ACTION).setPackage(STOREFRONT_PACKAGE);
		// A store build with no receiver for this action counts as out of date.
		return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
	}

	/** The installed apps that can open the file at path with the given MIME type. */
	public static ArrayList<ShareItem> getShareTargets(Context context, String mimeType, String path) {
		PackageManager pm = context.getPackageManager();
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		ArrayList<ShareItem> items = new ArrayList<ShareItem>();
		for (ResolveInfo info : pm.queryIntentActivities(view, 0)) {
			ShareItem item = new ShareItem();
			item.icon = info.loadIcon(pm);
			item.label = info.loadLabel(pm).toString();
			// Each intent is copied from view and pinned to one activity, so starting it skips the
			// chooser.
			item.intent = new Intent(view).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			items.add(item);
		}
		return items;
	}

	/** The storage permissions not granted yet, or null when all are. */
	public static ArrayList<String> getStoragePermissions(Context context) {
		return getMissing(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The SMS permission if not granted yet, or null. */
	public static ArrayList<String> getSmsPermissions(Context context) {
		return getMissing(context, Manifest.permission.SEND_SMS);
	}

	private static ArrayList<String> getMissing(Context context, String... permissions) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			// Checked for this process's pid and uid, so the answer is about the app itself.
			if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// Callers test for null, not for an empty list, to see that all are granted.
		return missing.isEmpty() ? null : missing;
	}

	public static void requestPermissions(Activity activity, ArrayList<String> permissions, int requestCode) {
		// Activity.requestPermissions exists only from API 23.
		activity.requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
	}

	/** True when the activity on top of the current task is one of the named classes. */
	public static boolean isTopActivityMatching(Context context, String... classNames) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// On newer Android only the caller's own tasks are returned, so other apps' activities
		// never match.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		String top = tasks.get(0).topActivity.getClassName();
		for (String name : classNames) {
			// Full class names, compared exactly.
			if (top.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Same check as ServiceConnector.isServiceRunning, without binding to the service. */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** Stops the services that ActivityReceiver stops when the app finishes (named, so this class needs none of them to build). */
	public static void stopBackgroundServices(Context context) {
		for (String name : BACKGROUND_SERVICES) {
			context.stopService(new Intent().setClassName(context, "com.eltarix.widgets.uucloud.service." + name));
		}
	}
}
