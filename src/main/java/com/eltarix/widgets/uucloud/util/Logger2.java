/*
 * Sends messages to android.util.Log with a tag, prefix and on/off switch chosen per calling
 * source file, found by walking the current stack trace. Every public entry point resolves the
 * caller's file name and checks the enable map and level flags. logMessage then finds the caller
 * frame again, prepends its file, optional method and line, and splits long text into chunks.
 * setTag and setEnabled key their entries on the file that calls them.
 */
package com.eltarix.widgets.uucloud.util;

import android.text.TextUtils;
import android.util.Log;

import com.eltarix.widgets.uucloud.config.CloudPaths;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-source-file logging on top of android.util.Log; nothing is logged
 * unless debugEnabled is set.
 */

public class Logger2 {

	/**
	 * These bits are tested against a file's flags. allFlags leaves out verboseFlag, so a file
	 * with no flags of its own passes the debug, info, warn and error checks.
	 */
	public static int debugFlag = 1, infoFlag = 2, warnFlag = 4,
			errorFlag = 8, verboseFlag = 16;

	static final int allFlags = debugFlag | infoFlag | warnFlag | errorFlag;

	/**
	 * When this is false, every public logging method returns at once and setEnabled can store
	 * only false.
	 */
	static final boolean debugEnabled = CloudPaths.offlineMode;

	public static int defaultFlags = allFlags;
	/**
	 * This is the frame index from inside fileNameAt to the caller of a public logger method: 0 is
	 * fileNameAt, 1 is the logger method, and 2 is its caller.
	 */
	public static int stackDepth = 2;

	private static Map<String, String> messagePrefixes = new HashMap<String, String>();

	public static String currentFileName() {
		return fileNameAt(stackDepth).replace(".java", "");
	}

	public static String fileNameAt(int pos) {
		// The Exception is created here, so frame 0 is this method. A pos beyond the stack throws
		// ArrayIndexOutOfBoundsException.
		StackTraceElement[] stacktrace = new Exception().getStackTrace();
		String fileName = stacktrace[pos].getFileName();
		return TextUtils.isEmpty(fileName) ? "Unknown Source" : fileName
				.replace(".java", "");
	}

	// 0 debug, 1 info, 2 warn, 3 error, anything else verbose
	public static void logAtLevel(int logLevel, String tag, String msg) {
		switch (logLevel) {
		case 0:
			Log.d(tag, msg);
			break;
		case 2:
			Log.w(tag, msg);
			break;
		case 3:
			Log.e(tag, msg);
			break;
		case 4:
			Log.v(tag, msg);
			break;
		case 1:
			Log.i(tag, msg);
			break;
		default:
			Log.v(tag, msg);
			break;
		}
	}

	private static void logMessage(int level, Object... msg) {
		// Reached only from debug, info, warn and error. That extra frame puts the original caller
		// two frames above the three-argument logMessage, hence extra 1.
		logMessage(level, 1, msg);
	}

	private static void logMessage(int level, int extra, Object... msg) {
		// One frame deeper than stackDepth because logMessage sits between the public method and
		// its caller, plus extra frames between that caller and this method.
		String fileName = fileNameAt(3 + extra);
		// For debug(), the frames in fileNameAt are fileNameAt, logMessage, logMessage, debug and
		// caller, so 3 + 1 = 4 is the caller. Through logFromAlias they are fileNameAt,
		// logMessage, logFromAlias, d and caller, which is also index 4.
		boolean includeMethod = shouldIncludeMethodName(fileName);
		String tag = getTag(fileName);
		String prefix = getPrefix(fileName);

		Exception e = new Exception();
		String msgStr = joinMessages(msg);

		// The exception is built inside logMessage, so index 2 + extra is again the original caller.
		StackTraceElement element = e.getStackTrace()[2 + extra];

		String elementFileName = element.getFileName();
		if (TextUtils.isEmpty(elementFileName)) {
			elementFileName = "Unknown Source";
		} else
			elementFileName = elementFileName.replace(".java", "");

		// long messages are split into chunks of maxChunkLength characters
		boolean firstTime = true;
		// msgStr becomes null after the last chunk, which ends the loop, and an empty message
		// still logs once with only the header. A 5000-character message is sent as 2048, 2048 and
		// 904 characters, and only the first chunk carries the prefix and location.
		while (msgStr != null && msgStr.length() >= 0) {
			String chunk = null;
			if (msgStr.length() > maxChunkLength) {
				chunk = msgStr.substring(0, maxChunkLength);
			} else {
				chunk = msgStr;
			}
			if (firstTime) {
				logAtLevel(
						level,
						tag,
						prefix
								+ "["
								+ elementFileName
								+ ":"
								+ (includeMethod ? (element.getMethodName() + ":")
										: "") + (element.getLineNumber() + "")
								+ "]" + chunk);
			} else {
				logAtLevel(level, tag, chunk);
			}
			firstTime = false;
			msgStr = msgStr.length() > maxChunkLength ? msgStr.substring(
					maxChunkLength, msgStr.length()) : null;
		}
	}
	

	private static int maxChunkLength = 2048;
	
	private static Map<String, Integer> flagsByFile = new HashMap<String, Integer>();

	private static Map<String, Boolean> enabledByFile = new HashMap<String, Boolean>();
	private static Map<String, String> logTags = new HashMap<String, String>();

	private static String getTag(String fileName) {
		String tag = logTags.get(fileName);
		if (tag == null) {
			tag = "UCloudLog";
		}
		return tag;
	}

	private static Map<String, Boolean> includeMethodNameByFile = new HashMap<String, Boolean>();

	private static boolean shouldIncludeMethodName(String fileName) {
		Boolean includeMethod = includeMethodNameByFile.get(fileName);
		return includeMethod == null ? false : includeMethod.booleanValue();
	}

	private static String getPrefix(String fileName) {
		String prefix = messagePrefixes.get(fileName);
		if (prefix == null) {
			prefix = "";
		}
		return prefix;
	}

	private static int getFlags(String fileName) {
		Integer flags = flagsByFile.get(fileName);
		return flags == null ? allFlags : flags.intValue();
	}

	public static boolean isEnabled(String fileName) {
		Boolean enabled = enabledByFile.get(fileName);
		// An entry stored by setEnabled wins; files without one follow debugEnabled.
		return enabled == null ? debugEnabled : enabled.booleanValue();
	}

	private static String joinMessages(Object... msg) {
		String msgStr = "";

		// Parts are joined with no separator. A Throwable adds its full stack trace text, and null
		// adds nothing.
		for (Object o : msg) {
			if (o instanceof Throwable) {
				msgStr += Log.getStackTraceString((Throwable) o);
			} else if (o == null) {
				msgStr += "";
			} else {
				msgStr += o.toString();
			}
		}
		return msgStr;
	}

	public static void setTag(String tag) {
		// stackDepth 2 keys the tag on the file that called setTag.
		String fileName = fileNameAt(stackDepth);
		logTags.put(fileName, tag);
	}

	public static void setEnabled(Boolean enable) {
		// enable is unboxed only when debugEnabled is true, so a null argument throws
		// NullPointerException only in that case.
		if (debugEnabled && enable) {
			enabledByFile.put(Logger2.fileNameAt(stackDepth), true);
		} else {
			enabledByFile.put(Logger2.fileNameAt(stackDepth), false);
		}
	}

	public static void debug(Object... msg) {
		if (!debugEnabled) {
			return;
		}
		String fileName = fileNameAt(stackDepth);
		if (isEnabled(fileName)
				&& (getFlags(fileName) & debugFlag) == debugFlag) {
			logMessage(0, msg);
		}
	}

	public static void error(Object... msg) {
		if (!debugEnabled) {
			return;
		}
		String fileName = fileNameAt(stackDepth);
		if (isEnabled(fileName)
				&& (getFlags(fileName) & errorFlag) == errorFlag) {
			logMessage(3, msg);
		}
	}

	public static void warn(Object... msg) {
		if (!debugEnabled) {
			return;
		}
		String fileName = fileNameAt(stackDepth);
		if (isEnabled(fileName)
				&& (getFlags(fileName) & warnFlag) == warnFlag) {
			logMessage(2, msg);
		}
	}

	public static void info(Object... msg) {
		if (!debugEnabled) {
			return;
		}
		String fileName = fileNameAt(stackDepth);
		if (isEnabled(fileName)
				&& (getFlags(fileName) & infoFlag) == infoFlag) {
			logMessage(1, msg);
		}
	}

	private static void logFromAlias(int level, int flag, Object... msg) {
		if (!debugEnabled) {
			return;
		}
		// Uses one more frame than the direct methods because the alias method sits between the
		// caller and this one.
		String fileName = fileNameAt(stackDepth + 1);
		if (isEnabled(fileName) && (getFlags(fileName) & flag) == flag) {
			logMessage(level, 1, msg);
		}
	}

	// Names the callers use for the levels above.
	public static void log(Object... msg) { logFromAlias(0, debugFlag, msg); }
	/**
	 * Each alias forwards to logFromAlias, so they all share the same frame depth. verbose and
	 * logValues log at debug level under debugFlag, while b and the exception-style names log at
	 * error level.
	 */
	public static void d(Object... msg) { logFromAlias(0, debugFlag, msg); }
	public static void a(Object... msg) { logFromAlias(0, debugFlag, msg); }
	public static void verbose(Object... msg) { logFromAlias(0, debugFlag, msg); }
	public static void logValues(Object... msg) { logFromAlias(0, debugFlag, msg); }
	public static void logDetails(Object... msg) { logFromAlias(0, debugFlag, msg); }
	public static void logDebug(Object... msg) { logFromAlias(0, debugFlag, msg); }
	public static void debugValue(Object... msg) { logFromAlias(0, debugFlag, msg); }
	public static void logMessage(String msg) { logFromAlias(0, debugFlag, msg); }
	public static void logInfo(Object... msg) { logFromAlias(1, infoFlag, msg); }
	public static void b(Object... msg) { logFromAlias(3, errorFlag, msg); }
	public static void report(Object... msg) { logFromAlias(3, errorFlag, msg); }
	public static void logError(Object... msg) { logFromAlias(3, errorFlag, msg); }
	public static void logException(Object... msg) { logFromAlias(3, errorFlag, msg); }
	public static void exception(Object... msg) { logFromAlias(3, errorFlag, msg); }
	public static void printException(Object... msg) { logFromAlias(3, errorFlag, msg); }
	public static void trace(Object... msg) { logFromAlias(3, errorFlag, msg); }

	public static String getMethodName() {
		// Frame 0 is getMethodName itself, so index 1 names the method that called it.
		return new Exception().getStackTrace()[1].getMethodName();
	}

}
