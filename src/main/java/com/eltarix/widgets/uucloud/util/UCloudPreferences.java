/*
 * Persists account, session, upload, sort, search-history, recent-video and error-report values in
 * the SharedPreferences file "UCloudPref". init opens the file and attaches a
 * PreferenceChangeListener that turns writes to the package-visible keys into a broadcast; it must
 * precede every other call, since all accessors go through the static preferences field. Typed
 * getters and setters each pair a fixed key with a default and delegate to the helpers at the end,
 * where readString and writeString pass values through CryptoUtil and the Raw variants store them
 * unchanged. Lists live in numbered slot keys (20 search words, 10 recent videos), and
 * resetAndRestore wipes the file while carrying a few values across.
 */
package com.eltarix.widgets.uucloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.service.MusicInfo;

import java.util.ArrayList;

public class UCloudPreferences {

	/**
	 * Keys for per-view sort orders; each getter below supplies its own default code when the key
	 * is unset.
	 */
	private static final String PREF_KEY_PHOTO_FOLDER_SORT = "ucloudcontent.photo.folder";
	private static final String PREF_KEY_PHOTO_ALL_SORT = "ucloudcontent.photo.all";
	private static final String PREF_KEY_PHOTO_TAG_SORT = "ucloudcontent.photo.tag";
	private static final String PREF_KEY_MUSIC_FOLDER_SORT = "ucloudcontent.music.folder";
	private static final String PREF_KEY_MUSIC_ALL_SORT = "ucloudcontent.music.all";
	private static final String PREF_KEY_MUSIC_TAG_SORT = "ucloudcontent.music.tag";
	private static final String PREF_KEY_MOVIE_FOLDER_SORT = "ucloudcontent.movie.folder";
	private static final String PREF_KEY_MOVIE_ALL_SORT = "ucloudcontent.movie.all";
	private static final String PREF_KEY_MOVIE_TAG_SORT = "ucloudcontent.movie.tag";
	private static final String PREF_KEY_DOC_FOLDER_SORT = "ucloudcontent.doc.folder";
	private static final String PREF_KEY_DOC_ALL_SORT = "ucloudcontent.doc.all";
	private static final String PREF_KEY_DOC_TAG_SORT = "ucloudcontent.doc.tag";
	private static final String PREF_KEY_FILE_MANAGER_SORT = "filemanager.sorttype";
	private static final String PREF_KEY_FILE_BOX_SORT = "filebox.sorttype";
	private static final String PREF_KEY_PREF_CODE = "PREF_CODE";
	private static final String EVENT_NO = "event_no";
	private static final String EVENT_DATE = "eventdate";
	/** Indicates the type of a login. */
	private static final String PREF_KEY_LOGIN_TYPE = "loginType";
	private static final String PREF_KEY_IAP = "PREF_KEY_IAP";

	/** File limit */
	private static final String QUOTA_LIMIT = "quota_limit";
	/** File usage */
	private static final String QUOTA_USAGE = "quota_usage";
	private static final String QUOTA_TRASH = "quota_trash";
	private static final String BACKUP_STATUS = "backup.status";
	/** If it's true, it can be overwritten even if a file with the same filename already exists. */
	private static final String PREF_KEY_OVERWRITE_FILE = "settting.overwrite.file";
	private static final String PREF_KEY_EMAIL = "email";
	/**
	 * Package-visible, like the other non-private keys here, so PreferenceChangeListener can
	 * compare changed keys against them.
	 */
	static final String PREF_KEY_COPY_TO_GALLERY = "PREF_KEY_COPY_TO_GALLERY";
	static final String IS_PRESS_HOME_KEY = "IS_PRESS_HOME_KEY";
	private static final String PREF_KEY_USER_ID = "userId";
	private static final String PREF_KEY_PASSWORD = "userPassword";
	private static final String PREF_KEY_USER_TOKEN_KEY = "userTokenKey";
	private static final String PREF_KEY_USER_KEY = "userKey";
	private static final String PREF_KEY_NAME = "name";
	/** Facebook Session KEY */
	private static final String PREF_KEY_FACEBOOK_KEY = "flacebookkey";
	private static final String PREF_KEY_FACEBOOK_NAME = "flacebookname";
	/** Facebook Session EXPIRES */
	private static final String PREF_KEY_FACEBOOK_EXPIRES = "flacebookexpires";
	private static final String PREF_KEY_WEB_FOLDER_FOLDER_KEY = "folder.web";

	private static final String PREF_KEY_LOGIN_TIMESTAMP = "PREF_KEY_LOGIN_TIMESTAMP";
	private static final String PREF_KEY_CHECKED_AUTO_LOGIN = "PREF_KEY_CHECKED_AUTO_LOGIN";
	private static final String PREF_KEY_CHECKED_SIMPLE_LOGIN = "PREF_KEY_CHECKED_SIMPLE_LOGIN";

	private static final String PREF_KEY_AUTO_LOGIN = "autoLogin";
	private static final String PREF_KEY_SIMPLE_LOGIN = "simpleLogin";

	// video resume
	private static final String PREF_KEY_VIDEO_ID = "PREF_KEY_VIDEO_ID";
	private static final String PREF_KEY_VIDEO_POSITION = "PREF_KEY_VIDEO_POSITION";

	// Search
	private static final String PREF_KEY_SEARCH_WORD = "pref_key_search_word";
	private static final String PREF_KEY_SEARCH_WORD_FILEBOX = "pref_key_search_word_filebox";

	// Mobile MyUCloud Upload
	private static final String PREF_KEY_UPLOAD_PATH = "pref_key_upload_path";
	private static final String PREF_KEY_UPLOAD_ID = "pref_key_upload_id";
	private static final String PREF_KEY_UPLOAD_PARENT_ID = "PREF_KEY_UPLOAD_PARENT_ID";
	private static final String PREF_KEY_UPLOAD_DEVICE_ID = "PREF_KEY_UPLOAD_DEVICE_ID";
	private static final String PREF_KEY_UPLOAD_GUEST_ID = "PREF_KEY_UPLOAD_GUEST_ID";

	// Auto Upload
	private static final String PREF_KEY_AUTO_UPLOAD_LAST_UPDATE_TIME_IMAGE = "PREF_KEY_AUTO_UPLOAD_LAST_UPDATE_TIME_IMAGE";
	static final String PREF_KEY_AUTO_UPLOAD_LAST_UPDATE_TIME_VIDEO = "PREF_KEY_AUTO_UPLOAD_LAST_UPDATE_TIME_VIDEO";
	static final String PREF_KEY_AUTO_UPLOAD_CURRENT_TIME = "PREF_KEY_AUTO_UPLOAD_CURRENT_TIME";

	/** Hidden upload */
	private static final String PREF_HIDDEN_UPLOAD = "PREF_HIDDEN_UPLOAD";
	private static final String PREF_KEY_IMAGE_COUNT = "PREF_KEY_IMAGE_COUNT";
	private static final String PREF_KEY_AUDIO_COUNT = "PREF_KEY_AUDIO_COUNT";
	private static final String PREF_KEY_MOVIE_COUNT = "PREF_KEY_MOVIE_COUNT";
	private static final String PREF_KEY_DOC_COUNT = "PREF_KEY_DOC_COUNT";

	private static final String PREF_KEY_TOTAL_FILE_COUNT = "PREF_KEY_TOTAL_FILE_COUNT";

	private static final String NOTI_VERSION = "notiversion";

	private static final String PREF_ALLOW_EXTERNAL_MEMORY = "PREF_ALLOW_EXTERNAL_MEMORY";

	/**
	 * Both network keys are watched by PreferenceChangeListener, so changing either sends the
	 * change broadcast.
	 */
	static final String PREF_KEY_NET = "netcheck";
	static final String PREF_KEY_NET3G = "net3gchekc";

	// Privacy
	static final String PREF_SCREEN_OFF = "PREF_SCREEN_OFF";
	private static final String USIM_SERIAL = "usim_serial";

	private static final String PREF_KEY_IMAGE_SIZE = "imagesize";
	static final String PREF_KEY_AUTO_UPLOAD_FLAG = "ucolud.autoupload.check";
	static final String PREF_KEY_AUTO_UPLOAD_TARGET = "ucolud.autoupload.target";
	private static final String AUTO_UPLOAD_TIME_TYPE = "settting.auto.upload.time.type";

	private static final String PREF_KEY_FILE_BOX_NEW = "PREF_KEY_FILE_BOX_NEW";

	// LTE pack
	private static final String PREF_KEY_LTE_PACK_LOGIN_TYPE = "lte.pack.login.type";
	private static final String PREF_KEY_LTE_PACK_LOGIN_ID = "lte.pack.login.id";

	private static final String PREF_KEY_DELETED_FOLDER = "folder.deleted";

	// latest video
	private static final String PREF_KEY_VIDEO_LATEST_ID = "video.thelastest.id";
	private static final String PREF_KEY_VIDEO_LATEST_NAME = "video.thelastest.name";
	private static final String PREF_KEY_VIDEO_LATEST_DATE = "video.thelastest.date";
	private static final String PREF_KEY_VIDEO_LATEST_TIME = "video.thelastest.time";
	private static final String PREF_KEY_VIDEO_LATEST_SIZE = "video.thelastest.size";

	private static final String ONLY_SYSTEM_MIGRATION = "only_system_migration";

	private static final String PREF_KEY_MOBILEBACKUP_FOLDER_KEY = "folder.mobilebackupfolder";
	private static final String LOGIN_COOKIE = "login.cookie";
	private static final String PREF_KEY_STORED_1 = "201501261341";
	private static final String PREF_KEY_STORED_2 = "201501261342";

	private static final String PREF_KEY_ERROR_USER_ID = "error.userId";
	private static final String PREF_KEY_ERROR_CRASH_DATE = "error.crashDate";
	private static final String PREF_KEY_ERROR_SERVICE_CODE = "error.serviceCode";
	private static final String PREF_KEY_ERROR_APP_NAME = "error.appName";
	private static final String PREF_KEY_ERROR_APP_VERSION = "error.appVersion";
	private static final String PREF_KEY_ERROR_DEVICE_VERSION = "error.deviceVersion";
	private static final String PREF_KEY_ERROR_OS_VERSION = "error.osVersion";

	private static final String PREF_KEY_DETECTED_ERROR = "PREF_KEY_DETECTED_ERROR";
	private static final String PREF_KEY_INVALID_PASSWD_TIME = "PREF_KEY_INVALID_PASSWD_TIME";
	private static final String PREF_KEY_INVALID_PASSWD_CNT = "PREF_KEY_INVALID_PASSWD_CNT";

	private static final String PREF_KEY_UPDATE_VERSION = "ucolud.update.version";

	/**
	 * null until init; every read and write helper dereferences it.
	 */
	private static SharedPreferences preferences = null;
	/**
	 * Kept in a static field because SharedPreferences holds registered listeners only through
	 * weak references; without this strong reference the listener could be collected and
	 * broadcasts would stop.
	 */
	private static SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = null;

	// For TV Album
	private static final String PREF_KEY_TV_ALBUM_KEY = "key.tvalbum";

	public static void init(final Context context) {
		// Detach the previous listener first, so a repeated init does not leave the old one
		// attached beside the new one on the same file object.
		if (preferenceListener != null && preferences != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		}

		// MODE_MULTI_PROCESS makes getSharedPreferences reload the file if another process has
		// changed it since it was loaded.
		preferences = context.getSharedPreferences("UCloudPref", Context.MODE_MULTI_PROCESS);
		preferenceListener = new PreferenceChangeListener(context);

		// From here on each commit made through this instance calls onSharedPreferenceChanged,
		// which filters by key.
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

	}

	public static String getNotiVersion() {
		return readRawString(NOTI_VERSION, "");
	}

	public static void setNotiVersion(String notiVersion) {
		writeRawString(NOTI_VERSION, notiVersion);
	}

	/**
	 * Returns null, not an empty string, when no path has been stored.
	 */
	public static String getUploadPath() {
		return readRawString(PREF_KEY_UPLOAD_PATH, null);
	}

	/**
	 * Auto deposit path
	 */
	public static void setUploadPath(String path) {
		writeRawString(PREF_KEY_UPLOAD_PATH, path);
	}

	public static String getUploadId() {
		// Falls back to the web-folder id, itself defaulting to the empty string; the fallback is
		// read on each call, so changing the web folder changes what an unset upload id returns.
		return readRawString(PREF_KEY_UPLOAD_ID, getWebFolder());
	}

	public static void setUploadParentId(String id) {
		writeRawString(PREF_KEY_UPLOAD_PARENT_ID, id);
	}

	public static String getUploadParentId() {
		return readRawString(PREF_KEY_UPLOAD_PARENT_ID, "");
	}

	public static void setUploadId(String id) {
		writeRawString(PREF_KEY_UPLOAD_ID, id);
	}

	public static void setUploadDeviceId(String id) {
		writeRawString(PREF_KEY_UPLOAD_DEVICE_ID, id);
	}

	public static String getUploadDeviceId() {
		return readRawString(PREF_KEY_UPLOAD_DEVICE_ID, "");
	}

	public static void setUploadGuestId(String id) {
		writeRawString(PREF_KEY_UPLOAD_GUEST_ID, id);
	}

	public static String getUploadGuestId() {
		return readRawString(PREF_KEY_UPLOAD_GUEST_ID, "");
	}

	/**
	 * Scans all 20 slots and keeps the non-empty ones in slot order, so the result holds 0 to 20
	 * entries with any empty or removed slots closed up.
	 */
	public static ArrayList<String> getSearchWords() {
		ArrayList<String> list = new ArrayList<>();

		for (int i = 0; i < 20; i++) {
			String strWord = readRawString(PREF_KEY_SEARCH_WORD + i, null);
			Logger2.debug("strWord = " + strWord);
			if (!TextUtils.isEmpty(strWord)) {
				list.add(strWord);
			}
		}

		return list;
	}

	/**
	 * Same 20-slot scan as getSearchWords over the file-box keys.
	 */
	public static ArrayList<String> getFileBoxSearchWords() {
		ArrayList<String> list = new ArrayList<>();

		for (int i = 0; i < 20; i++) {
			String strWord = readRawString(PREF_KEY_SEARCH_WORD_FILEBOX + i, null);
			Logger2.debug("strWord = " + strWord);
			if (!TextUtils.isEmpty(strWord)) {
				list.add(strWord);
			}
		}

		return list;
	}

	/**
	 * Removes each of the 20 slots with its own commit.
	 */
	public static void clearSearchWords() {
		for (int i = 0; i < 20; i++) {
			removePref(PREF_KEY_SEARCH_WORD + i);
		}

	}

	public static void clearFileBoxSearchWords() {
		for (int i = 0; i < 20; i++) {
			removePref(PREF_KEY_SEARCH_WORD_FILEBOX + i);
		}

	}

	/**
	 * Replaces the whole list: clearing first means a shorter list leaves no stale words behind,
	 * e.g. saving 3 words after 5 were stored leaves slots 0 to 2 filled and 3 to 4 empty.
	 */
	public static void saveSearchWords(ArrayList<String> words) {

		clearSearchWords();

		if (words == null || words.size() <= 0) {
			return;
		}

		int count = words.size();

		// Only the first 20 entries are kept; with 25 words, items 20 to 24 are dropped.
		if (count > 20) {
			count = 20;
		}

		for (int i = 0; i < count; i++) {
			// A null element removes its slot and an empty one is skipped on read, so either
			// vanishes from the next getSearchWords and later words shift forward.
			writeRawString(PREF_KEY_SEARCH_WORD + i, words.get(i));
		}

	}

	/**
	 * Same clear-then-write scheme as saveSearchWords, using the file-box slot keys.
	 */
	public static void saveFileBoxSearchWords(ArrayList<String> words) {

		clearFileBoxSearchWords();

		if (words == null || words.size() <= 0) {
			return;
		}

		int count = words.size();

		if (count > 20) {
			count = 20;
		}

		for (int i = 0; i < count; i++) {
			writeRawString(PREF_KEY_SEARCH_WORD_FILEBOX + i, words.get(i));
		}

	}

	public static void setIap(boolean iap) {
		writeBoolean(PREF_KEY_IAP, iap);
	}

	public static boolean isIap() {
		return readBoolean(PREF_KEY_IAP, false);
	}

	public static boolean isFileBoxNew() {
		return readBoolean(PREF_KEY_FILE_BOX_NEW, false);
	}

	public static void setFileBoxNew(boolean value) {
		writeBoolean(PREF_KEY_FILE_BOX_NEW, value);

	}

	public static boolean isScreenOff() {
		return readBoolean(PREF_SCREEN_OFF, false);
	}

	public static void setScreenOff(boolean flag) {
		writeBoolean(PREF_SCREEN_OFF, flag);
	}

	public static boolean isAllowExternalMemory() {
		return readBoolean(PREF_ALLOW_EXTERNAL_MEMORY, false);
	}

	public static void setAllowExternalMemory(boolean flag) {
		writeBoolean(PREF_ALLOW_EXTERNAL_MEMORY, flag);
	}

	public static boolean isCopyToGallery() {
		return readBoolean(PREF_KEY_COPY_TO_GALLERY, false);
	}

	public static void setCopyToGallery(boolean flag) {
		writeBoolean(PREF_KEY_COPY_TO_GALLERY, flag);
	}

	public static boolean isPressHomeKey() {
		return readBoolean(IS_PRESS_HOME_KEY, false);
	}

	public static void setPressHomeKey(boolean flag) {
		writeBoolean(IS_PRESS_HOME_KEY, flag);
	}

	public static boolean isOverwriteFile() {
		return readBoolean(PREF_KEY_OVERWRITE_FILE, false);
	}

	public static void setOverwriteFile(boolean flag) {
		writeBoolean(PREF_KEY_OVERWRITE_FILE, flag);
	}

	public static int getAutoUploadTimeType() {
		return readInt(AUTO_UPLOAD_TIME_TYPE, 0);
	}

	public static void setAutoUploadTimeType(int type) {
		writeInt(AUTO_UPLOAD_TIME_TYPE, type);
	}

	public static boolean isAutoUploadCheck() {
		return readBoolean(PREF_KEY_AUTO_UPLOAD_FLAG, false);
	}

	public static void setAutoUploadCheck(boolean flag) {
		writeBoolean(PREF_KEY_AUTO_UPLOAD_FLAG, flag);
	}

	public static int getAutoUploadTarget() {
		// Defaults to 1, not 0, when no target has been stored.
		return readInt(PREF_KEY_AUTO_UPLOAD_TARGET, 1);
	}

	public static void setAutoUploadTarget(int target) {
		writeInt(PREF_KEY_AUTO_UPLOAD_TARGET, target);
	}

	public static boolean isHiddenUpload() {
		return readBoolean(PREF_HIDDEN_UPLOAD, false);
	}

	public static void setHiddenUpload(boolean flag) {
		// Only true has a side effect; setting false leaves the auto-upload flag as it is. The two
		// writes commit separately, and the auto-upload flag write notifies
		// PreferenceChangeListener.
		writeBoolean(PREF_HIDDEN_UPLOAD, flag);

		// Hidden 일때 오토업로드 해제
		if (flag) {
			setAutoUploadCheck(false);
		}
	}

	public static String getVideoLatestId() {
		return readRawString(PREF_KEY_VIDEO_LATEST_ID, "");
	}

	public static void setVideoLatestId(String videoLatestId) {
		writeRawString(PREF_KEY_VIDEO_LATEST_ID, videoLatestId);
	}

	public static String getVideoLatestName() {
		return readRawString(PREF_KEY_VIDEO_LATEST_NAME, "");
	}

	public static void setVideoLatestName(String videoLatestName) {
		writeRawString(PREF_KEY_VIDEO_LATEST_NAME, videoLatestName);
	}

	public static String getVideoLatestDate() {
		return readRawString(PREF_KEY_VIDEO_LATEST_DATE, "");
	}

	public static void setVideoLatestDate(String videoLatestDate) {
		writeRawString(PREF_KEY_VIDEO_LATEST_DATE, videoLatestDate);
	}

	public static long getVideoLatestTime() {
		return readLong(PREF_KEY_VIDEO_LATEST_TIME, 0);
	}

	public static void setVideoLatestTime(long videoLatestTime) {
		writeLong(PREF_KEY_VIDEO_LATEST_TIME, videoLatestTime);
	}

	public static long getVideoLatestSize() {
		return readLong(PREF_KEY_VIDEO_LATEST_SIZE, 0);
	}

	public static void setVideoLatestSize(long videoLatestSize) {
		writeLong(PREF_KEY_VIDEO_LATEST_SIZE, videoLatestSize);
	}

	public static String getFileManagerSort() {
		return readRawString(PREF_KEY_FILE_MANAGER_SORT, "NA");
	}

	public static void setFileManagerSort(String value) {
		writeRawString(PREF_KEY_FILE_MANAGER_SORT, value);
	}

	public static String getFileBoxSort() {
		return readRawString(PREF_KEY_FILE_BOX_SORT, "FDD");
	}

	public static void setFileBoxSort(String value) {
		writeRawString(PREF_KEY_FILE_BOX_SORT, value);
	}

	public static void setPrefCode(String code) {
		writeRawString(PREF_KEY_PREF_CODE, code);
	}

	public static String getPrefCode() {
		return readRawString(PREF_KEY_PREF_CODE, "");
	}

	// mediaType: 1 = image, 3 = video
	public static long getAutoUploadLastUpdateTime(int mediaType) {
		if (mediaType == 1) {
			return readLong(PREF_KEY_AUTO_UPLOAD_LAST_UPDATE_TIME_IMAGE, 0);
		}
		else if (mediaType == 3) {
			return readLong(PREF_KEY_AUTO_UPLOAD_LAST_UPDATE_TIME_VIDEO, 0);
		}
		else {
			// Any other media type reads as 0, the same value as an unset time.
			return 0;
		}
	}

	/**
	 * Media types other than 1 and 3 are ignored and nothing is written.
	 */
	public static void setAutoUploadLastUpdateTime(int mediaType, long lastUpdateTime) {
		if (mediaType == 1) {
			writeLong(PREF_KEY_AUTO_UPLOAD_LAST_UPDATE_TIME_IMAGE, lastUpdateTime);
		}
		else if (mediaType == 3) {
			// The video key is package-visible and in the listener's list, so this write sends the
			// change broadcast; the image key is private and not watched.
			writeLong(PREF_KEY_AUTO_UPLOAD_LAST_UPDATE_TIME_VIDEO, lastUpdateTime);
		}
	}

	public static long getAutoUploadCurrentTime() {
		// With no stored value the current clock is returned, so calls before the first set each
		// give a different value.
		return readLong(PREF_KEY_AUTO_UPLOAD_CURRENT_TIME, System.currentTimeMillis());
	}

	public static void setAutoUploadCurrentTime(long currentTime) {
		writeLong(PREF_KEY_AUTO_UPLOAD_CURRENT_TIME, currentTime);
	}

	public static String getPhotoFolderSort() {
		return readRawString(PREF_KEY_PHOTO_FOLDER_SORT, "NA");
	}

	public static void setPhotoFolderSort(String value) {
		writeRawString(PREF_KEY_PHOTO_FOLDER_SORT, value);
	}

	public static String getPhotoAllSort() {
		return readRawString(PREF_KEY_PHOTO_ALL_SORT, "DD");
	}

	public static void setPhotoAllSort(String value) {
		writeRawString(PREF_KEY_PHOTO_ALL_SORT, value);
	}

	public static String getPhotoTagSort() {
		return readRawString(PREF_KEY_PHOTO_TAG_SORT, "ASC");
	}

	public static void setPhotoTagSort(String value) {
		writeRawString(PREF_KEY_PHOTO_TAG_SORT, value);
	}

	public static String getMusicFolderSort() {
		return readRawString(PREF_KEY_MUSIC_FOLDER_SORT, "NA");
	}

	public static void setMusicFolderSort(String value) {
		writeRawString(PREF_KEY_MUSIC_FOLDER_SORT, value);
	}

	public static String getMusicAllSort() {
		return readRawString(PREF_KEY_MUSIC_ALL_SORT, "DD");
	}

	public static void setMusicAllSort(String value) {
		writeRawString(PREF_KEY_MUSIC_ALL_SORT, value);
	}

	public static String getMusicTagSort() {
		return readRawString(PREF_KEY_MUSIC_TAG_SORT, "ASC");
	}

	public static void setMusicTagSort(String value) {
		writeRawString(PREF_KEY_MUSIC_TAG_SORT, value);
	}

	public static String getMovieFolderSort() {
		return readRawString(PREF_KEY_MOVIE_FOLDER_SORT, "NA");
	}

	public static void setMovieFolderSort(String value) {
		writeRawString(PREF_KEY_MOVIE_FOLDER_SORT, value);
	}

	public static String getMovieAllSort() {
		return readRawString(PREF_KEY_MOVIE_ALL_SORT, "DD");
	}

	public static void setMovieAllSort(String value) {
		writeRawString(PREF_KEY_MOVIE_ALL_SORT, value);
	}

	public static String getMovieTagSort() {
		return readRawString(PREF_KEY_MOVIE_TAG_SORT, "ASC");
	}

	public static void setMovieTagSort(String value) {
		writeRawString(PREF_KEY_MOVIE_TAG_SORT, value);
	}

	public static String getDocFolderSort() {
		return readRawString(PREF_KEY_DOC_FOLDER_SORT, "NA");
	}

	public static void setDocFolderSort(String value) {
		writeRawString(PREF_KEY_DOC_FOLDER_SORT, value);
	}

	public static String getDocAllSort() {
		return readRawString(PREF_KEY_DOC_ALL_SORT, "DD");
	}

	public static void setDocAllSort(String value) {
		writeRawString(PREF_KEY_DOC_ALL_SORT, value);
	}

	public static String getDocTagSort() {
		return readRawString(PREF_KEY_DOC_TAG_SORT, "ASC");
	}

	public static void setDocTagSort(String value) {
		writeRawString(PREF_KEY_DOC_TAG_SORT, value);
	}

	public static int getLoginType() {
		// Defaults to 4 when no type is stored; the value read is logged at info level.
		int type = readInt(PREF_KEY_LOGIN_TYPE, 4);
		Logger2.info("getLoginType:" + type);
		return type;
	}

	public static int getAudioCount() {
		return readInt(PREF_KEY_AUDIO_COUNT, 0);
	}

	public static int getImageCount() {
		return readInt(PREF_KEY_IMAGE_COUNT, 0);
	}

	public static int getImageSize() {
		return readInt(PREF_KEY_IMAGE_SIZE, 0);
	}

	public static int getMovieCount() {
		return readInt(PREF_KEY_MOVIE_COUNT, 0);
	}

	public static int getDocCount() {
		return readInt(PREF_KEY_DOC_COUNT, 0);
	}

	public static int getTotalFileCount() {
		return readInt(PREF_KEY_TOTAL_FILE_COUNT, 0);
	}

	public static void setAudioCount(int count) {
		writeInt(PREF_KEY_AUDIO_COUNT, count);
	}

	public static void setImageCount(int count) {
		writeInt(PREF_KEY_IMAGE_COUNT, count);
	}

	public static void setMovieCount(int count) {
		writeInt(PREF_KEY_MOVIE_COUNT, count);
	}

	public static void setDocCount(int count) {
		writeInt(PREF_KEY_DOC_COUNT, count);
	}

	public static void setTotalFileCount(int count) {
		writeInt(PREF_KEY_TOTAL_FILE_COUNT, count);
	}

	public static boolean isSimpleLogin() {
		return readBoolean(PREF_KEY_SIMPLE_LOGIN, false);
	}

	public static void setSimpleLogin(boolean simpleLogin) {
		writeBoolean(PREF_KEY_SIMPLE_LOGIN, simpleLogin);
	}

	public static boolean isAutoLogin() {
		return readBoolean(PREF_KEY_AUTO_LOGIN, false);
	}

	public static void setAutoLogin(boolean autoLogin) {
		writeBoolean(PREF_KEY_AUTO_LOGIN, autoLogin);
	}

	public static boolean isCheckedSimpleLogin() {
		// Both checked-login flags default to true, unlike the other login flags, so they read as
		// true until explicitly set false.
		return readBoolean(PREF_KEY_CHECKED_SIMPLE_LOGIN, true);
	}

	public static void setCheckedSimpleLogin(boolean simpleLogin) {
		writeBoolean(PREF_KEY_CHECKED_SIMPLE_LOGIN, simpleLogin);
	}

	public static boolean isCheckedAutoLogin() {
		return readBoolean(PREF_KEY_CHECKED_AUTO_LOGIN, true);
	}

	public static void setCheckedAutoLogin(boolean autoLogin) {
		writeBoolean(PREF_KEY_CHECKED_AUTO_LOGIN, autoLogin);
	}

	public static int getInvalidPasswordCount() {
		// Stored independently of getInvalidPasswordTime; nothing here updates or resets one
		// together with the other.
		return readInt(PREF_KEY_INVALID_PASSWD_CNT, 0);
	}

	public static void setInvalidPasswordCount(int invalidPasswordCount) {
		writeInt(PREF_KEY_INVALID_PASSWD_CNT, invalidPasswordCount);
	}

	public static long getInvalidPasswordTime() {
		return readLong(PREF_KEY_INVALID_PASSWD_TIME, 0L);
	}

	public static void setInvalidPasswordTime(long invalidPasswordTime) {
		writeLong(PREF_KEY_INVALID_PASSWD_TIME, invalidPasswordTime);
	}

	public static boolean isDetectedError() {
		return readBoolean(PREF_KEY_DETECTED_ERROR, false);
	}

	public static void setDetectedError(boolean detectedError) {
		writeBoolean(PREF_KEY_DETECTED_ERROR, detectedError);
	}

	public static void setLoginTimestamp(long timestamp) {
		writeLong(PREF_KEY_LOGIN_TIMESTAMP, timestamp);
	}

	public static long getLoginTimestamp() {
		// Without a stored timestamp the current time is returned, so the time elapsed since login
		// computes as about zero.
		return readLong(PREF_KEY_LOGIN_TIMESTAMP, System.currentTimeMillis());
	}

	/**
	 * Uses the readString/writeString pair, so non-empty text goes through CryptoUtil; a key must
	 * be read with the same pair it was written with, since readRawString on such a key returns
	 * the encoded text.
	 */
	public static String getEmail() {
		return readString(PREF_KEY_EMAIL, "");
	}

	public static void setEmail(String value) {
		writeString(PREF_KEY_EMAIL, value);
	}

	public static String getUserId() {
		return readString(PREF_KEY_USER_ID, "");
	}

	public static void setUserId(String strUserId) {
		writeString(PREF_KEY_USER_ID, strUserId);
	}

	public static String getUserPassword() {
		return readString(PREF_KEY_PASSWORD, "");
	}

	public static void setUserPassword(String userPassword) {
		writeString(PREF_KEY_PASSWORD, userPassword);
	}

	public static String getUserKey() {
		// Read and written raw, without the CryptoUtil step used for the user id and password.
		return readRawString(PREF_KEY_USER_KEY, "");
	}

	public static void setUserKey(String userKey) {
		writeRawString(PREF_KEY_USER_KEY, userKey);
	}

	public static String getUserTokenKey() {
		return readRawString(PREF_KEY_USER_TOKEN_KEY, "");
	}

	public static void setUserTokenKey(String userTokenKey) {
		// Only a masked marker or null is logged, not the token text itself.
		Logger2.debug("userTokenKey = " + (userTokenKey == null ? null : "****"));
		writeRawString(PREF_KEY_USER_TOKEN_KEY, userTokenKey);
	}

	public static String getUpdateVersion() {
		// When nothing is stored, the installed app's version name from AppUtils is returned.
		return readRawString(PREF_KEY_UPDATE_VERSION, AppUtils.getCurrentVersionName());
	}

	public static void setUpdateVersion(String value) {
		writeRawString(PREF_KEY_UPDATE_VERSION, value);
	}

	public static String getWebFolder() {
		return readRawString(PREF_KEY_WEB_FOLDER_FOLDER_KEY, "");
	}

	public static void setWebFolder(String webFolder) {
		writeRawString(PREF_KEY_WEB_FOLDER_FOLDER_KEY, webFolder);
	}

	public static String getTvAlbumKey() {
		// null when unset; resetAndRestore writes that null back, which leaves the key absent
		// after a reset.
		return readRawString(PREF_KEY_TV_ALBUM_KEY, null);
	}

	public static void setTvAlbumKey(String value) {
		writeRawString(PREF_KEY_TV_ALBUM_KEY, value);
	}

	public static String getName() {
		return readString(PREF_KEY_NAME, "");
	}

	public static void setName(String name) {
		writeString(PREF_KEY_NAME, name);
	}

	public static boolean isNet3g() {
		return readBoolean(PREF_KEY_NET3G, false);
	}

	/**
	 * Writes the key that isNet3g reads, not the one isNetCheck reads.
	 */
	public static void setNetworkState(boolean isNetwork) {
		Logger2.debug("isNetwork = " + isNetwork);
		writeBoolean(PREF_KEY_NET3G, isNetwork);
	}

	public static boolean isNetCheck() {
		return readBoolean(PREF_KEY_NET, false);
	}

	public static void setNetCheck(boolean isNetCheck) {
		writeBoolean(PREF_KEY_NET, isNetCheck);
	}

	public static String getUsimSerial() {
		return readString(USIM_SERIAL, "");
	}

	public static void setUsimSerial(String value) {
		writeString(USIM_SERIAL, value);
	}

	public static String getFacebookKey() {
		return readRawString(PREF_KEY_FACEBOOK_KEY, "");
	}

	public static void setFacebookKey(String value) {
		writeRawString(PREF_KEY_FACEBOOK_KEY, value);
	}

	public static void setFacebookExpires(long timestamp) {
		writeLong(PREF_KEY_FACEBOOK_EXPIRES, timestamp);
	}

	public static void setFacebookName(String idx) {
		writeString(PREF_KEY_FACEBOOK_NAME, idx);
	}

	/**
	 * Stores empty values instead of removing the keys; writeString keeps an empty name as plain
	 * empty text, which readString returns without decoding.
	 */
	public static void clearSession() {
		setFacebookKey("");
		setFacebookExpires(0);
		setFacebookName("");
	}

	// twitter

	public static String getTwitterKey() {
		return readRawString("twitterkey", "");
	}

	public static void setTwitterKey(String value) {
		writeRawString("twitterkey", value);
	}

	public static String getTwitterSecret() {
		return readRawString("twittersecret", "");
	}

	public static void setTwitterSecret(String value) {
		writeRawString("twittersecret", value);
	}

	public static void setTwitterName(String value) {
		// The name goes through writeString while the key and secret above are stored raw.
		writeString("twittername", value);
	}

	public static int getEventNo() {
		return readInt(EVENT_NO, 0);
	}

	public static void setEventNo(int value) {
		writeInt(EVENT_NO, value);
	}

	public static int getEventDate() {
		return readInt(EVENT_DATE, 0);
	}

	public static void setEventDate(int value) {
		writeInt(EVENT_DATE, value);
	}

	/**
	 * Rebuilds up to 10 entries from paired slots: the id from the video-id key and the position
	 * from the video-position key with the same index, position defaulting to 0.
	 */
	public static ArrayList<MusicInfo> getRecentVideos() {

		ArrayList<MusicInfo> musicList = new ArrayList<>();

		for (int i = 0; i < 10; i++) {
			MusicInfo playInfo = new MusicInfo();
			playInfo.remoteId = readRawString(PREF_KEY_VIDEO_ID + i, null);
			playInfo.position = readInt(PREF_KEY_VIDEO_POSITION + i, 0);

			Logger2.debug("playInfo.strFileId = " + playInfo.remoteId);
			Logger2.debug("playInfo.nPosition = " + playInfo.position);

			// Slots without an id are dropped even when a position is stored, so the list keeps
			// slot order without gaps.
			if (!TextUtils.isEmpty(playInfo.remoteId)) {
				musicList.add(playInfo);
			}

		}

		return musicList;
	}

	public static void clearRecentVideos() {
		for (int i = 0; i < 10; i++) {
			removePref(PREF_KEY_VIDEO_ID + i);
			removePref(PREF_KEY_VIDEO_POSITION + i);
		}

	}

	/**
	 * Clears all 10 slot pairs before writing, so entries beyond the new list's length do not
	 * survive; a null or empty list leaves every slot cleared.
	 */
	public static void saveRecentVideos(ArrayList<MusicInfo> videosList) {

		clearRecentVideos();

		if (videosList == null || videosList.size() <= 0) {
			return;
		}

		int count = videosList.size();

		// Only the first 10 videos are kept; with 12, items 10 and 11 are dropped.
		if (count > 10) {
			count = 10;
		}

		for (int i = 0; i < count; i++) {
			// Id and position are two separate commits per entry; a null remoteId removes the id
			// key, so that entry is skipped on the next read.
			writeRawString(PREF_KEY_VIDEO_ID + i, videosList.get(i).remoteId);
			writeInt(PREF_KEY_VIDEO_POSITION + i, videosList.get(i).position);
		}

	}

	/**********************************************************
	 * 
	 * STORE
	 * 
	 **********************************************************/

	public static void setQuotaLimit(long quotaLimit) {
		writeLong(QUOTA_LIMIT, quotaLimit);
	}

	public static void setQuotaUsage(long quotaUsage) {
		writeLong(QUOTA_USAGE, quotaUsage);
	}

	public static void setQuotaTrash(long quotaTrash) {
		writeLong(QUOTA_TRASH, quotaTrash);
	}

	public static void setBackupStatus(int status) {
		writeInt(BACKUP_STATUS, status);
	}

	public static void setDeletedFolder(String id) {
		writeRawString(PREF_KEY_DELETED_FOLDER, id);
	}

	public static void setLtePackLoginType(String value) {
		writeRawString(PREF_KEY_LTE_PACK_LOGIN_TYPE, value);
	}

	public static void setLtePackLoginId(String value) {
		writeRawString(PREF_KEY_LTE_PACK_LOGIN_ID, value);
	}

	public static void setOnlySystemMigration(int index) {
		writeInt(ONLY_SYSTEM_MIGRATION, index);
	}

	/**
	 * Readers for the snapshot written by saveErrorReport; each returns 0 or the empty string
	 * until a report has been saved.
	 */
	public static long getErrorCrashDate() {
		return readLong(PREF_KEY_ERROR_CRASH_DATE, 0);
	}

	public static String getErrorServiceCode() {
		return readRawString(PREF_KEY_ERROR_SERVICE_CODE, "");
	}

	public static String getErrorAppName() {
		return readRawString(PREF_KEY_ERROR_APP_NAME, "");
	}

	public static String getErrorAppVersion() {
		return readRawString(PREF_KEY_ERROR_APP_VERSION, "");
	}

	public static String getErrorDeviceVersion() {
		return readRawString(PREF_KEY_ERROR_DEVICE_VERSION, "");
	}

	public static String getErrorOsVersion() {
		return readRawString(PREF_KEY_ERROR_OS_VERSION, "");
	}

	public static void saveErrorReport(String appVersion, String appName) {
		// Records a snapshot with one commit per field: the current clock, the user id as decoded
		// by getUserId, the account type code, the given name and version, the device model and
		// Build.VERSION.SDK, the API level as a string. All fields use the Raw writers.
		writeLong(PREF_KEY_ERROR_CRASH_DATE, System.currentTimeMillis());
		writeRawString(PREF_KEY_ERROR_USER_ID, getUserId());
		// CloudPaths.accountType must be non-null here, since getCode is called on it directly.
		writeRawString(PREF_KEY_ERROR_SERVICE_CODE, CloudPaths.accountType.getCode());
		writeRawString(PREF_KEY_ERROR_APP_NAME, appName);
		writeRawString(PREF_KEY_ERROR_APP_VERSION, appVersion);
		writeRawString(PREF_KEY_ERROR_DEVICE_VERSION, Build.MODEL);
		writeRawString(PREF_KEY_ERROR_OS_VERSION, Build.VERSION.SDK);
	}

	public static String getMobileBackupFolder() {
		return readRawString(PREF_KEY_MOBILEBACKUP_FOLDER_KEY, "");
	}

	public static void setMobileBackupFolder(final String mobileBackupFolder) {
		writeRawString(PREF_KEY_MOBILEBACKUP_FOLDER_KEY, mobileBackupFolder);
	}

	public static String getLoginCookie() {
		return readRawString(LOGIN_COOKIE, "");
	}

	public static void setLoginCookie(String value) {
		writeRawString(LOGIN_COOKIE, value);
	}

	/**
	 * Stored through writeString, so a non-empty value goes through CryptoUtil and must be read
	 * back with getStoredValue1.
	 */
	public static void setStoredValue1(String value) {
		writeString(PREF_KEY_STORED_1, value);
	}

	public static String getStoredValue1() {
		return readString(PREF_KEY_STORED_1, "");
	}

	public static void setStoredValue2(String value) {
		writeString(PREF_KEY_STORED_2, value);
	}

	public static String getStoredValue2() {
		return readString(PREF_KEY_STORED_2, "");
	}

	// Clears all preferences but keeps the TV album key and the auto upload settings
	public static void resetAndRestore() {
		// Every preserved value is read before the clear; reading after it would return only
		// defaults.
		String key = getTvAlbumKey();
		int auto = getAutoUploadTarget();
		int time = getAutoUploadTimeType();
		boolean check = isAutoUploadCheck();
		boolean isNetCheck = isNetCheck();
		// If this key was never set, the getter returns the clock, so after the reset the key
		// holds that time instead of being absent; the same happens with the target default of 1
		// and the other defaults, which all become stored values.
		long uploadCurrentTime = getAutoUploadCurrentTime();
		long uploadLastTimeImage = getAutoUploadLastUpdateTime(1);
		long uploadLastTimeVideo = getAutoUploadLastUpdateTime(3);
		boolean hiddenUpload = isHiddenUpload();

		// Wipes every key in the file, including login, session and search data, in one commit.
		preferences.edit().clear().commit();

		// A null key is written as null, which SharedPreferences.Editor treats as a removal, so an
		// unset TV album key stays unset.
		setTvAlbumKey(key);
		setAutoUploadTarget(auto);
		setAutoUploadTimeType(time);
		setAutoUploadCheck(check);
		setNetCheck(isNetCheck);
		setAutoUploadCurrentTime(uploadCurrentTime);
		setAutoUploadLastUpdateTime(1, uploadLastTimeImage);
		setAutoUploadLastUpdateTime(3, uploadLastTimeVideo);
		// Restored last: if hidden upload was on, setHiddenUpload forces the auto-upload flag to
		// false, overriding the value restored just above.
		setHiddenUpload(hiddenUpload);
	}

	/**
	 * Typed readers: an absent key returns the given default, and a key stored under another type
	 * makes SharedPreferences throw ClassCastException.
	 */
	public static int readInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public static long readLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public static boolean readBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public static String readRawString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Each writer opens its own editor and commits synchronously, so a multi-value update such as
	 * saveSearchWords is many separate disk writes, each notifying the change listener.
	 */
	public static void writeInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public static void writeLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public static void writeBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * A null value removes the key rather than storing null.
	 */
	public static void writeRawString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	// Reads an encrypted value; falls back to the stored raw value if decryption fails
	public static String readString(String key, String defaultValue) {
		String str = "";
		try {
			// With a missing key the default itself is what gets tested and decoded; with a null
			// default, equals throws and the catch returns null. Every getter here passes "",
			// which returns "" at once.
			if (preferences.getString(key, defaultValue).equals(""))
				return "";
			else
				str = CryptoUtil.decrypt(preferences.getString(key, defaultValue).toString());
		} catch (Exception e) {
			str = preferences.getString(key, defaultValue);
		}
		return str;
	}

	// Stores a non-empty value encrypted; stores the raw value if encryption fails
	public static void writeString(String key, String value) {
		// Null and empty values are stored as given, so readString's empty check can return them
		// without decoding; a null value removes the key.
		try {
			if (value == null || value.equals(""))
				preferences.edit().putString(key, value).commit();
			else
				preferences.edit().putString(key, CryptoUtil.encrypt(value).toString()).commit();
		} catch (Exception e) {
			// If CryptoUtil.encrypt throws, the plain value is stored, and readString returns it
			// through its own fallback if decoding it throws.
			preferences.edit().putString(key, value).commit();
		}
	}

	/**
	 * Used by the slot-clearing methods; each call is its own commit.
	 */
	public static void removePref(String key) {
		preferences.edit().remove(key).commit();
	}

}
