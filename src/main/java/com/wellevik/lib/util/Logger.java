/*
 * Writes tagged Android log lines only when a shared numeric threshold allows the requested
 * priority. Each level has three overloads: a message, a message plus throwable, or a throwable
 * alone. Each of them asks isLevelEnabled first, then prefixes the text with the caller's class,
 * method and line, found by walking the current thread's stack. The stackTrace methods use the
 * same gate and prefix to dump the whole current call stack at a chosen priority.
 */
package com.wellevik.lib.util;

import android.util.Log;

/** Logger 유틸리티 */
public class Logger {
    /**
     * Every line written by this class uses this single tag, whichever class is passed in.
     */
    public static final String TAG      = "KPNS-Client";    // 태그
    /**
     * Threshold shared by all callers and assignable from anywhere; the starting value 0 is below
     * Log.VERBOSE (2), so nothing is written until it is set to a value from 2 to 7.
     */
    public static int          mLogLevel  = 0;         // 로그 레벨

    /**
     * Returns what Log.println returns, or 0 when debug output is off.
     */
    public static int d(Class clazz, String msg) {
        int ret = 0;
        // The gate is checked before building the prefix, so a suppressed call never pays for the
        // stack walk.
        if (Logger.isDebugEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.DEBUG, TAG, pre + " - " + msg);
        }
        return ret;
    }

    public static int d(Class clazz, String msg, Throwable t) {
        int ret = 0;
        if (Logger.isDebugEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            // The message and the throwable's stack text are joined by a newline, so both go out
            // as one log entry.
            ret = Log.println(Log.DEBUG, TAG, pre + " - " + msg + '\n' + Log.getStackTraceString(t));
        }
        return ret;
    }

    public static int d(Class clazz, Throwable t) {
        int ret = 0;
        if (Logger.isDebugEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.DEBUG, TAG, pre + " - " + Log.getStackTraceString(t));
        }
        return ret;
    }

    /**
     * 오류 로그 기록
     * @param clazz
     * @param msg 로그 메세지
     * @return int (sdk 소스 참고 필요)
     * <br>#Tag    메세지의 구분 TAG 이며, 예를들어 패키지명
     * <br>#Msg    출력하거고자 하는 text message.
     */
    public static int e(Class clazz, String msg) {
        int ret = 0;
        if (Logger.isErrorEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.ERROR, TAG, pre + " - " + msg);
        }
        return ret;
    }

    /**
     * 오류 로그 기록
     * @param clazz
     * @param msg 로그 메세지
     * @param t Throwable
     * @return int (sdk 소스 참고 필요)
     * <br>#Tag    메세지의 구분 TAG 이며, 예를들어 패키지명
     * <br>#Msg    출력하거고자 하는 text message.
     */
    public static int e(Class clazz, String msg, Throwable t) {
        int ret = 0;
        if (Logger.isErrorEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.ERROR, TAG, pre + " - " + msg + '\n' + Log.getStackTraceString(t));
        }
        return ret;
    }

    /**
     * 오류 로그 기록
     * @param clazz
     * @param t Throwable
     * @return int (sdk 소스 참고 필요)
     * <br>#Tag    메세지의 구분 TAG 이며, 예를들어 패키지명
     * <br>#Msg    출력하거고자 하는 text message.
     */
    public static int e(Class clazz, Throwable t) {
        int ret = 0;
        if (Logger.isErrorEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.ERROR, TAG, pre + " - " + Log.getStackTraceString(t));
        }
        return ret;
    }

    /**
     * Scans the stack from the innermost frame outward and uses the first frame whose class name
     * equals clazz's full or simple name, giving for example "Foo.run() L42". A frame of a nested
     * class such as Foo$1 does not match Foo.
     */
    private static String getClassLineNumber(Class clazz) {
        if (clazz != null) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements != null) {
                for (StackTraceElement e : elements) {
                    if (clazz.getName().equals(e.getClassName()) || clazz.getSimpleName().equals(e.getClassName())) {
                        StringBuilder sb = new StringBuilder().append(clazz.getSimpleName()).append(".").append(e.getMethodName()).append("() L").append(e.getLineNumber());
                        return sb.toString();
                    }
                }
            }
        }
        // Reached when clazz is null or no frame matches; the log line then starts with " - ".
        return "";
    }

    /**
     * Behaves like the debug overloads but is gated by isInfoEnabled and written at INFO priority.
     */
    public static int i(Class clazz, String msg) {
        int ret = 0;
        if (Logger.isInfoEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.INFO, TAG, pre + " - " + msg);
        }
        return ret;
    }

    public static int i(Class clazz, String msg, Throwable t) {
        int ret = 0;
        if (Logger.isInfoEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.INFO, TAG, pre + " - " + msg + '\n' + Log.getStackTraceString(t));
        }
        return ret;
    }

    public static int i(Class clazz, Throwable t) {
        int ret = 0;
        if (Logger.isInfoEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.INFO, TAG, pre + " - " + Log.getStackTraceString(t));
        }
        return ret;
    }

    /**
     * True for any threshold from 2 to 7, because ASSERT is the highest priority.
     */
    public static final boolean isAssertEnabled() {
        return Logger.isLevelEnabled(Log.ASSERT);
    }

    public static final boolean isDebugEnabled() {
        return Logger.isLevelEnabled(Log.DEBUG);
    }

    public static final boolean isErrorEnabled() {
        return Logger.isLevelEnabled(Log.ERROR);
    }

    public static final boolean isInfoEnabled() {
        return Logger.isLevelEnabled(Log.INFO);
    }

    /**
     * Writes a priority when the threshold lies from VERBOSE (2) to ASSERT (7) and does not exceed
     * that priority. With mLogLevel = 4 (INFO), DEBUG (3) fails 4 < 4 but ERROR (6) passes 4 < 7;
     * values such as 0 or 8 turn everything off.
     */
    public static final boolean isLevelEnabled(int logLevel) {
        // 설정된 로그 레벨이 VERBOSE ~ ASSERT 범위이고 요청한 레벨 이하일 때만 출력함
        return mLogLevel >= Log.VERBOSE && mLogLevel < (logLevel + 1) && mLogLevel <= Log.ASSERT;
    }

    /**
     * Only a threshold of exactly 2 passes this check.
     */
    public static final boolean isVerboseEnabled() {
        return Logger.isLevelEnabled(Log.VERBOSE);
    }

    public static final boolean isWarnEnabled() {
        return Logger.isLevelEnabled(Log.WARN);
    }

    /**
     * Stack Trace 를 출력한다.
     * @param logLevel Log Level
     * @param clazz Stack Trace 를 출력할 Class Type
     * @param append 추가로 기록할 문자열
     */
    public static final void stackTrace(int logLevel, Class clazz, String append) {
        // Uses the caller-supplied priority for both the gate and the output.
        if (Logger.isLevelEnabled(logLevel)) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(append).append('\n');
            for (StackTraceElement e : elements) {
                // Drops frames for the stack capture itself and for the stackTrace methods, so the
                // dump begins near the caller.
                if ("getStackTrace".equals(e.getMethodName()) || "stackTrace".equals(e.getMethodName())) {
                    continue;
                }
                sb.append("\tat ").append(e.toString()).append('\n');
            }
            // Unlike the level methods, the byte count from Log.println is discarded here.
            Log.println(logLevel, TAG, Logger.getClassLineNumber(clazz) + " - " + sb.toString());
        }
    }

    public static final void stackTrace(Class clazz, String msg) {
        // The prefix is added here and again by the overload it calls, so it appears at the start
        // of the line and again before msg.
        Logger.stackTrace(Log.INFO, clazz, Logger.getClassLineNumber(clazz) + " - " + msg);
    }


    /**
     * Behaves like the debug overloads, gated by isVerboseEnabled at VERBOSE priority.
     */
    public static int v(Class clazz, String msg) {
        int ret = 0;
        if (Logger.isVerboseEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.VERBOSE, TAG, pre + " - " + msg);
        }
        return ret;
    }

    public static int v(Class clazz, String msg, Throwable t) {
        int ret = 0;
        if (Logger.isVerboseEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.VERBOSE, TAG, pre + " - " + msg + '\n' + Log.getStackTraceString(t));
        }
        return ret;
    }

    public static int v(Class clazz, Throwable t) {
        int ret = 0;
        if (Logger.isVerboseEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.VERBOSE, TAG, pre + " - " + Log.getStackTraceString(t));
        }
        return ret;
    }

    /**
     * Behaves like the debug overloads, gated by isWarnEnabled at WARN priority.
     */
    public static int w(Class clazz, String msg) {
        int ret = 0;
        if (Logger.isWarnEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.WARN, TAG, pre + " - " + msg);
        }
        return ret;
    }

    public static int w(Class clazz, String msg, Throwable t) {
        int ret = 0;
        if (Logger.isWarnEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.WARN, TAG, pre + " - " + msg + '\n' + Log.getStackTraceString(t));
        }
        return ret;
    }

    public static int w(Class clazz, Throwable t) {
        int ret = 0;
        if (Logger.isWarnEnabled()) {
            String pre = Logger.getClassLineNumber(clazz);
            ret = Log.println(Log.WARN, TAG, pre + " - " + Log.getStackTraceString(t));
        }
        return ret;
    }
}
