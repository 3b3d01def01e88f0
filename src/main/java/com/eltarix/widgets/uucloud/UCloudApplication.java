/*
 * Application object holding process-wide static state: a key/value cache, the music service
 * reference, lifecycle flags, the app context and a main-thread handler. Its constructor installs
 * CrashHandler for uncaught exceptions before onCreate runs. onCreate initializes both preference
 * stores and, in the main process, marks the screen as off. checkPasswordLock and shouldShowLogin
 * each take an activity. The first may start the pin screen; the second compares the stored login
 * timestamp with a timeout to decide whether login is needed.
 */
package com.eltarix.widgets.uucloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.eltarix.widgets.uucloud.common.PasswordPattern;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.service.MusicInfo;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.HashMap;
import java.util.List;

public class UCloudApplication extends Application {
	private static Context appContext;
	private static MusicInfo service;
	private static boolean flag = false;
    /**
     * Field initializers run before the constructor body, so this holds whatever default handler
     * was set before CrashHandler replaced it.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private static Handler mainHandler;
	public static boolean screenOff = false;
	public static boolean firstRun= true;
	public static boolean pressHome = false;
	public static boolean resumed = false;
	public static boolean finishOnResume = false;
    /**
     * Static map shared by the whole process; values are untyped, so callers cast what getCache
     * returns.
     */
    private static HashMap<String, Object> cache = new HashMap<String, Object>();
	
	public UCloudApplication() {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	}
	
	public static void clearCache( ) {
		cache.clear();
	}

	private static int counter = 0;
	
	/*
	 * Shows the pin lock screen when a pin is set and the app was left
	 * with the home key or the screen was turned off.
	 */
	public static void checkPasswordLock( Activity activity ) {
		// This only asks for a finish; the lock check below still runs for this activity.
		if( finishOnResume ) {
			activity.finish();
		}
		UCloudPreferences.init(activity);
		Logger2.debug("PreferencesManager.isScreenOff() = " + UCloudPreferences.isScreenOff());
		Logger2.debug("PreferencesManager.isPressHomeKey() = " + UCloudPreferences.isPressHomeKey());
		
		// The pin screen's result comes back to this activity under request code 10004;
		// REORDER_TO_FRONT brings a pin screen already in the task forward instead of stacking
		// another one.
		if(!PasswordPattern.getStoredPin(activity).equals( "" )) {
			if (UCloudPreferences.isScreenOff() || UCloudPreferences.isPressHomeKey()) {
				Logger2.debug("start PasswordPattern");
				Intent i = new Intent(activity, PasswordPattern.class);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivityForResult(i, 10004);
			}
		}
		// Both markers are cleared whether or not the pin screen opened, so a later call locks
		// again only after a new home press or screen-off is recorded.
		resumed = false;
		flag=false;
		UCloudPreferences.setPressHomeKey( false );
		UCloudPreferences.setScreenOff( false );
	}

	public static void setService( MusicInfo s ) {
		UCloudApplication.service = s;
	}

	public static void removeCache( String key ) {
		cache.remove( key );
	}

	public static void putCache( String ekey, Object value ) {
		cache.put( ekey, value );
	}

	public static void setFlag( boolean flag ) {
		UCloudApplication.flag = flag;
	}

	public static MusicInfo getService( ) {
		return service;
	}

	public static Object getCache( String key ) {
		return cache.get( key );
	}

	public static boolean shouldShowLogin(Activity activity) {
		boolean result = true;
		long previous, timeout;

		// Simple login skips the timeout check entirely.
		if (UCloudPreferences.isSimpleLogin())
			return false;

		String packageName = activity.getApplicationContext().getPackageName();
		ActivityManager am = (ActivityManager) activity.getSystemService( Context.ACTIVITY_SERVICE );

		// Only the top activity of the most recent task is inspected.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks( 1);
		String topActivity = taskList.get(0).topActivity.getClassName();
		// With a package-qualified class name the match lies past index 0, so for the login or
		// launcher screen this test fails and the method returns false without touching the
		// timestamp.
		if(topActivity.indexOf("LoginActivity") <= 0&&topActivity.indexOf("LauncherActivity") <= 0) {
			// 로그인이나 런쳐액티비티가 아닐경우 (로그인이나 런쳐액티비티가 아닌 다른곳이 나왔을떄 )
			previous = UCloudPreferences.getLoginTimestamp();
			// 14 days with auto login, otherwise 2 hours
			timeout = UCloudPreferences.isAutoLogin() ? 1209600000L : 7200000L ;

			// Example without auto login: a timestamp 3 hours old gives 10,800,000 ms >= 7,200,000
			// ms, so login is required and the timestamp stays as it was.
			if( System.currentTimeMillis() - previous >= timeout ) {
				result = true;
			} else {
				// Inside the window the session slides forward: each check restarts the timeout
				// from now.
				UCloudPreferences.setLoginTimestamp(System.currentTimeMillis());
				result = false;
			}
		}else{
			Logger2.debug("Skip Class Name");
			result = false;
		}

		return result;
	}
	
	public static Context getAppContext() {
		return appContext;
	}

	public static void updateLastActiveTime() {
		UCloudPreferences.setLoginTimestamp(System.currentTimeMillis());
	}

	/**
	 * Is the current process the main process (the process named like the package).
	 * 
	 * @return true is the current process is main process.
	 */
	private boolean isMainProcess( ) {
		// If no process name is found, equals(null) is false and the process counts as not the
		// main one.
		return getPackageName( ).equals( getCurrentProcessName( ) );
	}

	/**
	 * Get the process name.
	 * 
	 * @return the process name. Returns null if the process name is not found.
	 */
	private String getCurrentProcessName( ) {
		final int processId = android.os.Process.myPid( );
		final ActivityManager manager = (ActivityManager) getSystemService( ACTIVITY_SERVICE );
		for( final ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses( ) ) {
			if( info.pid == processId ) {
				return info.processName;
			}
		}
		return null;
	}

	@Override
	public void onCreate( ) {
		Logger2.info( "onCreate()" );
		super.onCreate( );
		Logger2.debugValue(Boolean.valueOf(CloudPaths.offlineMode));
		UCloudPreferences.init(getApplicationContext());
		AppPreferences.init( getApplicationContext() );
		UCloudPreferences.setPressHomeKey( false );
		// Marking the screen off makes the first checkPasswordLock after a fresh start show the
		// pin screen when a pin is stored; the app's other processes skip this.
		if( isMainProcess( ) ) {
			UCloudPreferences.setScreenOff( true );
		}
		Logger2.debug( "UClouldApplication:OnCreate" );

		// getAppContext returns null until this assignment has run.
		appContext = getApplicationContext( );
		mainHandler = new Handler();
	}
	@Override
	public void onTerminate() {
		Logger2.info("onTerminate ~~~~~~~~~~~~~~~~~~~~");
		SamMenuManager.release();
		super.onTerminate();
	}
}
