/*
 * Writes Android debug logs prefixed with the cached text, [T] or [C] from LoginUtils state, the
 * level and the session value, and prints them only when the level is at or below
 * LoginUtils.getStateG().
 */
package com.kt.SimpleLogin.simplelogin_lib;

import android.util.Log;

class DebugLog {

    /**
     * 모드, 레벨, 세션 값을 앞에 붙여 설정된 레벨 이하의 로그만 출력합니다.
     */
    static void log(String c, String m, int debug) {
        String logType = LoginStorage.getInstance().getCachedText();
        if (1 == LoginUtils.getStateF()) {
            logType = logType + "[T]";
        } else {
            logType = logType + "[C]";
        }
        logType = logType + debug + " ";
        logType = logType + "[" + SessionFlags.sessionValue + "]";
        logType = logType + " ";
        if (debug <= LoginUtils.getStateG()) {
            Log.d(StringDecoder.decodeDefault(CharTables.charTable1) + c, logType + m);
        }
    }
}
