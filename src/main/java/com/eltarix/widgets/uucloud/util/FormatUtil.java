package com.eltarix.widgets.uucloud.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formatting helpers for dates, sizes and names. Server dates travel in the compact UTC form
 * yyyyMMdd'T'HHmmss'Z' (DATE_FORMAT), which sorts as text in time order.
 */
public class FormatUtil {

	/**
	 * One shared instance; SimpleDateFormat is not thread-safe, so every use locks on it.
	 */
	public static final DateFormat DATE_FORMAT = utc("yyyyMMdd'T'HHmmss'Z'");

	/**
	 * The 19 initial consonants in Unicode order, indexed by syllable offset / 588.
	 */
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	private static DateFormat utc(String pattern) {
		// Locale.US keeps the digits ASCII whatever the device locale.
		DateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// The Z is a literal in the pattern, so UTC must be set here.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/** Hidden strings stay hidden: the argument is handed back as it is. */
	public static String decode(String value) {
		return value;
	}

	/** Hands the argument back as it is, like decode. */
	public static String encode(String value) {
		return value;
	}

	// ---- times in the server form ----

	public static String formatTime(long millis) {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(millis);
		}
	}

	/** Parses a server-form date into milliseconds; 0 when it is not one. */
	public static long parseTime(String date) {
		// null and unparsable input both give 0, the same value as the epoch itself.
		if (date == null) return 0;
		try {
			synchronized (DATE_FORMAT) {
				// parse reads from the start and ignores trailing text after a valid date.
				return DATE_FORMAT.parse(date).getTime();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static String format(long millis) { return formatTime(millis); }
	public static String formatDate(long millis) { return formatTime(millis); }
	public static String formatMillis(long millis) { return formatTime(millis); }
	public static String formatTimestamp(long millis) { return formatTime(millis); }
	public static String toDateString(long millis) { return formatTime(millis); }
	public static String currentTime() { return formatTime(System.currentTimeMillis()); }
	public static String getTimeString() { return currentTime(); }
	public static long parse(String date) { return parseTime(date); }
	public static long parseDate(String date) { return parseTime(date); }
	public static long toCompactDate(String date) { return parseTime(date); }

	/** Parses a "yyyy-MM-dd HH:mm:ss" date (local time) into milliseconds; 0 when it is not one. */
	public static long toFullDate(String date) {
		try {
			// Device time zone; a new instance per call needs no lock.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The current local time in the given pattern. */
	public static String formatNow(String pattern) {
		// Default locale and time zone, so digits and names follow the device.
		return new SimpleDateFormat(pattern).format(System.currentTimeMillis());
	}

	public static String getCurrentTime(String pattern) { return formatNow(pattern); }

	/** Rewrites a server-form date in the given pattern (local time); the input when it is not one. */
	public static String formatDate(String date, String pattern) {
		long millis = parseTime(date);
		// 0 is the failure signal, so the input string comes back unchanged.
		if (millis == 0) return date;
		return new SimpleDateFormat(pattern).format(millis);
	}

	public static String formatTime(String date, String pattern) { return formatDate(date, pattern); }
	public static String formatRemoteDate(String date, String pattern) { return formatDate(date, pattern); }
	public static String formatModifyDate(String date, String pattern) { return formatDate(date, pattern); }
	public static String formatTimestamp(String date, String pattern) { return formatDate(date, pattern); }
	public static String formatWithPattern(String date, String pattern) { return formatDate(date, pattern); }

	/** A section title (yyyy.MM.dd) for a time given as a string of milliseconds. */
	public static String formatModifyDate(String millis) {
		try {
			// Local time zone; null or non-numeric input gives an empty title.
			return new SimpleDateFormat("yyyy.MM.dd").format(Long.parseLong(millis));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	public static String formatCaptureDate(String millis) { return formatModifyDate(millis); }

	/** 0: today, 1: within the last seven days, 2: older. */
	public static int getDatePeriod(long millis) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Today starts at local midnight; future times also count as today.
		if (millis >= today.getTimeInMillis()) return 0;
		// Period 1 is the seven days before today's midnight.
		today.add(Calendar.DAY_OF_MONTH, -7);
		return millis >= today.getTimeInMillis() ? 1 : 2;
	}

	public static String getDateSectionTitle(String[] titles, int period) {
		// Clamped, so with two titles period 2 maps to the last one; titles must not be empty.
		return titles[Math.min(period, titles.length - 1)];
	}

	public static String getDateSection(String[] titles, long millis) {
		return getDateSectionTitle(titles, getDatePeriod(millis));
	}

	/**
	 * True when today (yyyyMMdd) lies between the start and end dates; on the end date itself
	 * only up to endTime (HHmm).
	 */
	public static boolean isWithinPeriod(int startDate, int endDate, int currentDate, int endTime) {
		// yyyyMMdd integers order like the dates themselves, so plain comparisons work.
		if (currentDate < startDate || currentDate > endDate) return false;
		if (currentDate < endDate) return true;
		// HHmm compared as a number: 9:05 is 905, so endTime 2359 admits the whole end date.
		return Integer.parseInt(new SimpleDateFormat("HHmm").format(System.currentTimeMillis())) <= endTime;
	}

	/** Play time in milliseconds as m:ss, or h:mm:ss from one hour on. */
	public static String formatPlaytime(long millis) {
		// Fractions of a second are dropped: 3725000 gives 1:02:05, 65000 gives 1:05.
		long seconds = millis / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	// ---- sizes ----

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	/** Bytes as B, KB, MB, GB or TB with up to two decimals, e.g. 1.5MB. */
	public static String formatSize(double bytes) {
		return formatSize(bytes, "#,##0.##");
	}

	public static String formatSize(String bytes) {
		try {
			return formatSize(Double.parseDouble(bytes));
		} catch (Exception e) {
			// Unparsable input shows as 0B.
			return formatSize(0);
		}
	}

	/** A capacity (quota) in whole units, e.g. 50GB. */
	public static String formatCapacity(double bytes) {
		return formatSize(bytes, "#,##0");
	}

	private static String formatSize(double bytes, String pattern) {
		int unit = 0;
		// Divides while 1024 or more remain, stopping at TB: 1536 gives 1.5KB, and 2048 TB stays
		// in TB.
		while (bytes >= 1024 && unit < UNITS.length - 1) {
			bytes /= 1024;
			unit++;
		}
		// DecimalFormat rounds half-even and uses the default locale's separators.
		return new DecimalFormat(pattern).format(bytes) + UNITS[unit];
	}

	// ---- names ----

	/** The extension after the last dot of the name, or "" when there is none. */
	public static String getExtension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		// A dot before the last slash belongs to a directory, so "a.b/c" gives ""; null gives ""
		// too.
		return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot + 1);
	}

	public static String getFileExtension(String fileName) { return getExtension(fileName); }

	/** Character type of the first character: 0 digit, 1 Latin letter, 2 Hangul syllable, -1 other. */
	private static int charType(char c) {
		if (c >= '0' && c <= '9') return 0;
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) return 1;
		// The precomposed Hangul syllable block; lone jamo are type -1.
		if (c >= 0xAC00 && c <= 0xD7A3) return 2;
		return -1;
	}

	public static boolean isCharType(int type, String text) {
		return text != null && text.length() > 0 && charType(text.charAt(0)) == type;
	}

	/** The initial consonant of a leading Hangul syllable; other text is handed back as it is. */
	public static String toSectionInitial(String text) {
		if (!isCharType(2, text)) return text;
		// Each initial covers 588 syllables (21 vowels × 28 finals): 나 is 1176 past 가, 1176 / 588
		// = 2, giving ㄴ.
		return String.valueOf(INITIALS.charAt((text.charAt(0) - 0xAC00) / 588));
	}

	/** The section initial of a name: the Hangul initial consonant or the upper-cased first letter. */
	public static String getInitial(String name) {
		if (name == null || name.length() == 0) return "";
		// Only the first char is upper-cased and classified; Hangul is unaffected by toUpperCase.
		return toSectionInitial(name.substring(0, 1).toUpperCase(Locale.US));
	}
}
