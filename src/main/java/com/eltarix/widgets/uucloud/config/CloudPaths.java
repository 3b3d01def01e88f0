package com.eltarix.widgets.uucloud.config;

import android.content.Context;
import android.os.Environment;

import com.eltarix.widgets.uucloud.UCloudApplication;

import java.io.File;

/**
 * 프로세스가 공통으로 사용해야 할 서버 분리정보와 변경되는 설정값을 가지는 클래스
 */
public class CloudPaths {
	static public boolean musicPlayerFromHome = false;
	static public boolean offlineMode = false;
	static public boolean syncEnabled = true;
	static public boolean logEnabled = false;
	static public ServerEnv serverMode = ServerEnv.REAL;		// target server : real or test
	static public final AccountType accountType = AccountType.OFFICE;
	static public boolean wifiOnly = true;
	static public int pendingCount = -1;
	/**
	 * Cache lifetime in milliseconds; 600000 ms is 10 minutes.
	 */
	static public int cacheExpiryMillis = 600000;	// 10분
	
	/**
	 * Every derived path appends names directly, so this root keeps its trailing separator.
	 */
	static public final String externalRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;
	
	private static final String cloudDirPath = externalRoot + "ucloud";
	private static final String officeDirPath = externalRoot + "ucloudOffice";
	private static final String officeDownloadDirPath = externalRoot + "ucloudOfficeDownload";
	private static final String previewDirName = ".ucloudTmp" + File.separator + "preview";
	private static final String thumbDirName = ".ucloudTmp" + File.separator + "thumb";
	private static final String tmpAudioDirName = ".ucloudTmp" + File.separator + "tmpAudio";
	private static final String tmpOpenDirName = ".ucloudTmp" + File.separator + "tmpOpen";
	
	/**
	 * Evaluated once at class load, so changing serverMode later does not switch this URL.
	 */
	public static final String findPasswordUrl = (serverMode == ServerEnv.REAL ? "https://www.storage.example/svc/auth/findpasswdViewApp.kt" : "http://203.0.113.10:8080/svc/auth/findpasswdViewApp.kt");
	
	public static String sessionKey = "";

	/** Signature header names Google OAuth as the sign-in provider when set. */
	static public boolean USE_GOOGLE_OAUTH = false;

	/**
	 * Server addresses. All of them come from one setting, serverUrl: the system property
	 * "uucloud.server" (default http://127.0.0.1:18080, the stand-in server on this machine);
	 * tests may also set the field. The real hosts in ServerEnv are not used.
	 */
	public static class UrlConfig {
		public static String serverUrl = System.getProperty("uucloud.server", "http://127.0.0.1:18080");

		public static String getBaseUrl() { return serverUrl; }
		public static String getApiBaseUrl() { return getBaseUrl(); }
		public static String getLoginBaseUrl() { return getBaseUrl(); }
		public static String getUpdateBaseUrl() { return getBaseUrl(); }
		/** The support web pages (notices, forum, FAQ, questions, terms, privacy, find password). */
		public static String getSupportUrl() { return getBaseUrl(); }
		/** Full URL of the push registration; answered as key=value text, not JSON. */
		public static String getPushServiceUrl() { return getBaseUrl() + "/push/register"; }
		public static String getChangeHwpUrl() { return getBaseUrl() + "/hwp"; }
		public static String getSuperlinkPolicyUrl() { return getBaseUrl() + "/policy/create/uma"; }
		/** Keeps a %s placeholder for the link path (joyn/id or uma/id). */
		public static String getSuperlinkUrl() { return getBaseUrl() + "/superlink/%s"; }
		public static String getSuperlinkFormat() { return getSuperlinkUrl(); }
	}

	/**
	 * SD카드 루트/ucloud 폴더에 대한 절대경로를 반환한다.
	 * <br>MediaScanner가 탐색을 skip하도록 .nomedia 폴더를 만들어 놓는다.
	 * </br>
	 * @return
	 */
	public static String getCloudDir()
	{
		File file = new File(cloudDirPath);
		if (file.exists() == false)
			file.mkdirs();

		// 미디어스캐너 탐색 skip되도록 하기 위해서 생성
		file = new File(cloudDirPath + "/.nomedia");
		if (file.exists() == false)
			file.mkdir();
		
		return cloudDirPath;
	}
	
	/**
	 * SD카드 루트/ucloudOffice 폴더에 대한 절대경로를 반환한다.
	 * <br>MediaScanner가 탐색을 skip하도록 .nomedia 폴더를 만들어 놓는다.
	 * </br>
	 * @return
	 */
	public static String getOfficeDir()
	{
		File file = new File(officeDirPath);
		if (file.exists() == false)
			file.mkdirs();

		// 미디어스캐너 탐색 skip되도록 하기 위해서 생성
		file = new File(officeDirPath + "/.nomedia");
		if (file.exists() == false)
			file.mkdir();
		
		return officeDirPath;
	}
	
	/**
	 * ucloudOfficeDownload
	 * @return
	 */
	public static String getOfficeDownloadDir()
	{
		// Unlike the other folders, no .nomedia entry is created here.
		String path = officeDownloadDirPath; 
		File file = new File(path);
		if (file.exists() == false)
			file.mkdirs();

		return path;
	}
	
	/**
	 * 임시 파일들이 저장될 경로를 생성하여 반환한다.
	 * <br>외부 캐시 디렉토리/.ucloudTmp
	 * @return 
	 */
	public static String getTmpDir() {
		
		// getCacheRoot already ends with a separator, so no separator is added before the folder
		// name.
		String path = getCacheRoot() + ".ucloudTmp";
		File dir = new File(path);
		if (dir.exists() == false)
			dir.mkdirs();

		return path;
	}
	
	public static String getThumbDir() {
		String path = getCacheRoot() + thumbDirName;
		File dir = new File(path);
		if (dir.exists() == false)
			dir.mkdirs();

		return path;
	}
	
	public static String getTmpAudioDir() {
		String path = getCacheRoot() + tmpAudioDirName;
		File dir = new File(path);
		if (dir.exists() == false)
			dir.mkdirs();

		return path;
	}

	/**
	 * Depends on the application context being set; the result ends with a separator so callers
	 * can append names directly.
	 */
	public static String getCacheRoot() {
		Context context = UCloudApplication.getAppContext();
		return context.getExternalCacheDir() + File.separator;
	}

	public static String getPreviewDir() {
		String path = getCacheRoot() + previewDirName;
		File dir = new File(path);
		if (dir.exists() == false)
			dir.mkdirs();
		
		return path;
	}
	
	/**
	 * Always returns "office" because the switch value is the constant 5; the other cases never
	 * run.
	 */
	public static String getAccountTypeName()
	{
		String name;
		// 고정된 값(5)으로 분기하므로 항상 "office"를 반환한다.
		switch (5)
		{
		case 5 :
			name = "office";
			break;
		case 6 :
			name = "dlp";
			break;
		default :
			name = "personal";
			break;
		}
		
		return name;
	}
}
