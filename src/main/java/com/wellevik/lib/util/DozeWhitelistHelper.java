/*
 * Calls UsageStatsManager's whitelistAppTemporarily through reflection to whitelist a package for
 * a duration and user. The manager and the looked-up Method are cached in static fields after the
 * first successful lookup, so later calls skip both lookups. Every failure path returns false
 * instead of throwing.
 */
package com.wellevik.lib.util;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DozeWhitelistHelper {

    private static final String TAG = DozeWhitelistHelper.class.getSimpleName();
    private static UsageStatsManager sUsageStatsManager = null;
    private static Method sMethodWhitelist = null;

    /**
     * 
     * @param context
     * @param packageName 앱이 설치된 단말 내의 패키지 이름
     * @param duration 지정한 패키지를 화이트리스트에 추가하는 시간
     * @param user 대상 사용자
     */
    public static boolean whitelistAppTemporarily(Context context
            ,String packageName, long duration, UserHandle user){

        // The first Context supplied provides the cached manager; later calls reuse it whatever
        // context they pass.
        if( sUsageStatsManager == null ){
            sUsageStatsManager = (UsageStatsManager)context
                    .getSystemService(Context.USAGE_STATS_SERVICE);
        }

        if( sMethodWhitelist == null ){
            try {
                sMethodWhitelist =  UsageStatsManager.class
                        .getDeclaredMethod("whitelistAppTemporarily",
                                String.class, long.class, UserHandle.class);
            } catch ( NoSuchMethodException ex) {
                Log.e(TAG, "Cannot load and call 'whitelistAppTemporarily' method from your android version");
                Log.e(TAG, ex.toString());
                // Returns without caching anything, so the lookup is tried again on the next call.
                return false;
            }
        }

        try {
            sMethodWhitelist.invoke(sUsageStatsManager, packageName, duration, user);
            return true;
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
            return false;
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
