/*
 * Persists a fixed set of boolean flags and one string in the private SharedPreferences file
 * "UCloudPrefApp", apart from the file UCloudPreferences uses. Each typed setter and getter pairs
 * one fixed key with a false or empty default and delegates to the four read/write helpers at the
 * bottom. init must run before any other call, because the static preferences field stays null
 * until then and every helper dereferences it.
 */
package com.eltarix.widgets.uucloud.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	/**
	 * Shared by every accessor; null until init assigns it.
	 */
	private static SharedPreferences preferences;

	public static void init(final Context context) {
		// A repeated init just reassigns the field to the instance the platform returns for this
		// file name; MODE_PRIVATE keeps the file to this app's own uid.
		preferences = context.getSharedPreferences("UCloudPrefApp", Context.MODE_PRIVATE);
	}

	public static void setPushCheck(boolean flag) {
		writeBoolean("ucloud.push.check", flag);
	}

	public static boolean isPushCheck() {
		// A key never written reads as false, so on a fresh install every flag here reports off.
		return readBoolean("ucloud.push.check", false);
	}

	public static void setPushEnable(boolean flag) {
		writeBoolean("ucloud.push.enable", flag);
	}

	public static boolean isPushEnable() {
		return readBoolean("ucloud.push.enable", false);
	}

	public static void setPushRegId(String value) {
		writeString("ucloud.push.reg.id", value);
	}

	public static String getPushRegId() {
		// Returns the empty string, not null, when no id has been stored.
		return readString("ucloud.push.reg.id", "");
	}

	public static void setPushDataReg(boolean flag) {
		writeBoolean("ucloud.push.data.reg", flag);
	}

	public static void setTutorialNoView(boolean flag) {
		writeBoolean("tutorial.noview", flag);
	}

	public static boolean isTutorialNoView() {
		return readBoolean("tutorial.noview", false);
	}

	public static void setCoachmarkHomeNoView(boolean flag) {
		writeBoolean("coachmark.noview.home", flag);
	}

	public static boolean isCoachmarkHomeNoView() {
		return readBoolean("coachmark.noview.home", false);
	}

	public static void setCoachmarkFileManagerNoView(boolean flag) {
		writeBoolean("coachmark.noview.filemanager", flag);
	}

	public static boolean isCoachmarkFileManagerNoView() {
		return readBoolean("coachmark.noview.filemanager", false);
	}

	public static void setCoachmarkShareboxNoView(boolean flag) {
		writeBoolean("coachmark.noview.sharebox", flag);
	}

	public static boolean isCoachmarkShareboxNoView() {
		return readBoolean("coachmark.noview.sharebox", false);
	}

	public static void setCoachmarkSaveboxNoView(boolean flag) {
		writeBoolean("coachmark.noview.savebox", flag);
	}

	public static boolean isCoachmarkSaveboxNoView() {
		return readBoolean("coachmark.noview.savebox", false);
	}

	public static void setCoachmarkTvAlbumNoView(boolean flag) {
		writeBoolean("coachmark.noview.tvalbum", flag);
	}

	public static boolean isCoachmarkTvAlbumNoView() {
		return readBoolean("coachmark.noview.tvalbum", false);
	}

	public static void setUpdateNoti(boolean flag) {
		writeBoolean("ucloud.update.noti", flag);
	}

	public static boolean isUpdateNoti() {
		return readBoolean("ucloud.update.noti", false);
	}

	// 카메라 접근 권한
	public static void setPermissionCamera(boolean flag) {
		writeBoolean("PREF_KEY_PERMISSION_CAMERA", flag);
	}

	public static boolean isPermissionCamera() {
		return readBoolean("PREF_KEY_PERMISSION_CAMERA", false);
	}

	// 문자 접근 권한
	public static void setPermissionSms(boolean flag) {
		writeBoolean("PREF_KEY_PERMISSION_SMS", flag);
	}

	public static boolean isPermissionSms() {
		return readBoolean("PREF_KEY_PERMISSION_SMS", false);
	}

	// 앱 목록 접근 권한
	public static void setPermissionAppList(boolean flag) {
		Logger2.debug("[PreferencesManager]setPrefKeyPermissionApplist(PREF_KEY_PERMISSION_APPLIST, " + flag + ")");
		writeBoolean("PREF_KEY_PERMISSION_APPLIST", flag);
	}

	public static boolean isPermissionAppList() {
		return readBoolean("PREF_KEY_PERMISSION_APPLIST", false);
	}

	// 주소록 접근 권한
	public static void setPermissionContact(boolean flag) {
		writeBoolean("PREF_KEY_PERMISSION_CONTACT", flag);
	}

	public static boolean isPermissionContact() {
		return readBoolean("PREF_KEY_PERMISSION_CONTACT", false);
	}

	// 주요기능의 유용한 접근 권한
	public static void setPermissionEssential(boolean flag) {
		writeBoolean("PREF_KEY_PERMISSION_ESSENTIAL", flag);
	}

	public static boolean isPermissionEssential() {
		return readBoolean("PREF_KEY_PERMISSION_ESSENTIAL", false);
	}

	/* ===========================================
	 *
	 * READ / WRITE
	 *
	 ============================================*/

	public static boolean readBoolean(String key, boolean defaultValue) {
		// Reads the in-memory copy: the default comes back only when the key is absent, and a key
		// stored under another type makes SharedPreferences throw ClassCastException.
		return preferences.getBoolean(key, defaultValue);
	}

	public static void writeBoolean(String key, boolean value) {
		// Each write opens its own editor and commits synchronously, so the value is on disk when
		// the call returns and the calling thread waits for the file write.
		preferences.edit().putBoolean(key, value).commit();
	}

	public static String readString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public static void writeString(String key, String value) {
		// Passing null removes the key, so a following getPushRegId returns the empty default
		// again.
		preferences.edit().putString(key, value).commit();
	}

}
