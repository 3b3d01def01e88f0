/*
 * Static helpers that keep three values in step between local storage (LoginStorage) and a content
 * provider reached through ContentResolver.insert: a device identifier, a registry id and the
 * device line number. Each provider URI is built from the decoded prefix, authority and path, with
 * a "2" added after the authority when SessionFlags.useAltEndpoint is set. Values are sent as
 * trailing path segments, and results are read from the second path segment of the URI that insert
 * returns. The reconcile methods first fetch the remote value, then read the stored one, then copy
 * whichever side is present to the other. Other helpers format timestamps, check installed
 * packages and network state, and show a version toast on the main thread.
 */
package com.kt.SimpleLogin.simplelogin_lib;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class LoginUtils {

	static String cachedValue = "";
	static boolean initialized = false;

	/** Library version shown in the version toast. */
	static String getVersion() {
		return "1.2.1";
	}

	/** Replaces the first two of the last six characters with a fixed mask. */
	static String enterPin(String input) {
		// Precondition: input has at least six characters, otherwise substring throws. Example:
		// "ABCDEFGHIJ" splits into head "ABCD" and tail "EFGHIJ". The tail's first two characters
		// "EF" are replaced by the mask, giving "ABCD" + mask + "GHIJ".
		String uidsStr6 = input.substring(input.length() - 6);
		StringBuffer uids_res = new StringBuffer(uidsStr6);
		String uids6 = input.substring(0, input.length() - 6);
		uids_res.replace(0, 2, StringDecoder.decodeAlt(CharTables.pinMaskChars));
		return uids6 + uids_res.toString();
	}

	/**
	 * The passed Date is overwritten with the current time, so its earlier value is ignored and
	 * the caller sees the shifted time afterwards. That time is formatted with the default locale.
	 * A 14-digit result is returned as is; anything else is reformatted in GMT by
	 * formatGmtTimestamp from the same shifted Date.
	 */
	static String formatDeviceTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decodeDefault(CharTables.timestampPattern));
		Calendar calendar = Calendar.getInstance();
		long timeInMillis = calendar.getTimeInMillis();
		TimeZone timeZone = calendar.getTimeZone();
		int rawOffset = timeZone.getRawOffset();

		// DST is judged for the present moment, matching the time read from the calendar above.
		// Example: in a +1h zone during a 1h DST period, rawOffset becomes 3,600,000 + 3,600,000 =
		// 7,200,000 ms.
		if (timeZone.inDaylightTime(new Date())) {
			rawOffset += timeZone.getDSTSavings();
		}
		// Shift the current time back by the local zone offset
		date.setTime(timeInMillis - (long) rawOffset + (long) 0);
		String formatted = format.format(date);
		String out;
		// Only ASCII digits match [0-9]+, so output with other digit characters, or of any length
		// but 14, goes to the GMT path.
		if (formatted.matches("[0-9]+") && formatted.length() == 14) {
			DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag), "gt1 : " + formatted, 1);
			out = formatted;
		} else {
			out = formatGmtTimestamp(date);
		}

		return out;
	}

	/**
	 * Stores the value locally under the registry id key first, then pushes it to the provider. A
	 * provider failure is swallowed and leaves the local write in place.
	 */
	static void saveIdentifier(Context context, String value) {
		LoginStorage.getInstance();
		LoginStorage.writeValue(StringDecoder.decodeDefault(CharTables.registryIdKey), value);
		sendIdToRegistry(context, value);
	}

	/**
	 * Compares three line numbers: the one the provider returns, the one stored locally, and the
	 * one read from the device. Null remote or stored values are turned into "" before any
	 * comparison.
	 */
	static boolean hasValidIdentity(Context context) {
		String remoteNumber = queryRemoteId(context);
		LoginStorage.getInstance();
		String storedNumber = LoginStorage.readValue(StringDecoder.decodeDefault(CharTables.lineNumberKey));
		String lineNumber = getLine1Number2(context);
		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag),
				StringDecoder.decodeDefault(CharTables.remoteIdLogPrefix) + remoteNumber, 2);
		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag),
				StringDecoder.decodeDefault(CharTables.storedLineLogPrefix) + storedNumber, 2);
		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag),
				StringDecoder.decodeDefault(CharTables.lineNumberLogPrefix) + lineNumber, 2);
		if (remoteNumber == null) {
			remoteNumber = "";
		}
		if (storedNumber == null) {
			storedNumber = "";
		}

		boolean result;
		// By Java precedence this reads as (remote and stored both non-empty and not the empty
		// marker) || (device number neither the fallback nor the empty marker). When neither side
		// holds, the result is false.
		if (!remoteNumber.equalsIgnoreCase(StringDecoder.decodeAlt(CharTables.emptyMarker))
				&& !remoteNumber.equalsIgnoreCase("")
				&& remoteNumber != null
				&& !storedNumber.equalsIgnoreCase(StringDecoder.decodeAlt(CharTables.emptyMarker))
				&& !storedNumber.equalsIgnoreCase("")
				&& storedNumber != null
				|| !lineNumber.equalsIgnoreCase(StringDecoder.decodeDefault(CharTables.lineNumberFallback))
				&& !lineNumber.equalsIgnoreCase(StringDecoder.decodeAlt(CharTables.emptyMarker))
				&& lineNumber != null) {
			// getLine1Number2 never returns "", so the !lineNumber.equalsIgnoreCase("") term makes
			// the bracketed group true. This branch is therefore taken whenever remoteNumber is
			// not the empty marker; otherwise the result is true.
			if (!remoteNumber.equalsIgnoreCase(StringDecoder.decodeAlt(CharTables.emptyMarker))
					&& (!storedNumber.equalsIgnoreCase(StringDecoder.decodeAlt(CharTables.emptyMarker))
					|| lineNumber.equalsIgnoreCase(StringDecoder.decodeAlt(CharTables.emptyMarker))
					|| !lineNumber.equalsIgnoreCase("")
					|| lineNumber == null)) {
				// A device number matching neither the stored nor the remote value gives true.
				// Example: remote "A", stored "A", device "B" returns true. With device "A" the
				// else branch runs; since remote is not the marker there, the result is true only
				// when the device number is the marker or the fallback, so here it is false.
				if (!lineNumber.equalsIgnoreCase(storedNumber) && !lineNumber.equalsIgnoreCase(remoteNumber)) {
					result = true;
				} else {
					result = (!remoteNumber.equalsIgnoreCase(StringDecoder.decodeAlt(CharTables.emptyMarker))
							|| !storedNumber.equalsIgnoreCase(""))
							&& (lineNumber.equalsIgnoreCase(StringDecoder.decodeAlt(CharTables.emptyMarker))
							|| lineNumber.equalsIgnoreCase(StringDecoder.decodeDefault(CharTables.lineNumberFallback)));
				}
			} else {
				result = true;
			}
		} else {
			result = false;
		}

		return result;
	}

	/** Formats in GMT and trims or pads the result to 14 digits. */
	private static String formatGmtTimestamp(Date date) {
		// Formatting uses Locale.US in GMT, so digits are ASCII. The result stays "" when neither
		// rule below yields a value.
		String result = "";
		SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decodeDefault(CharTables.timestampPattern), Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String formatted = format.format(date);
		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag), "gt2 : " + formatted, 2);
		// For non-digit output, the first eight characters are kept if they are all digits and the
		// fixed time suffix is appended; otherwise "" is returned. The output needs at least eight
		// characters or substring throws.
		if (!formatted.matches("[0-9]+")) {
			String datePart = formatted.substring(0, 8);
			if (datePart.matches("[0-9]+")) {
				result = datePart + StringDecoder.decodeDefault(CharTables.timeSuffix);
			}
		} else if (formatted.length() != 14) {
			// Example: a 16-digit result is cut to its first 14 digits. "123456789012" (12 digits)
			// gets two zeros appended, giving "12345678901200".
			if (formatted.length() > 14) {
				result = formatted.substring(0, 14);
			} else {
				int missing = 14 - formatted.length();
				result = formatted;
				for (int ix = 0; ix < missing; ix++) {
					result = result + "0";
				}
			}
		} else {
			result = formatted;
		}

		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag), "gt2 : " + result, 2);
		return result;
	}

	/**
	 * Stores the device line number, or the empty marker when there is none, locally, then sends
	 * it to the provider. syncLine1Number reads the number from TelephonyManager again rather than
	 * reusing the stored value.
	 */
	static void storeNumberAndSync(Context context) {
		LoginStorage.getInstance();
		LoginStorage.writeValue(StringDecoder.decodeDefault(CharTables.lineNumberKey), getLine1Number2(context));
		syncLine1Number(context);
	}

	/** Whether this app's package name is one of the two listed packages. */
	static boolean isBlockedPackage() {
		// The comparison ignores case. getOwnPackageName yields "" when its lookup fails.
		String packageName = getOwnPackageName(LoginStorage.getInstance().getContext());
		boolean blocked;
		if (!StringDecoder.decodeAlt(SimpleLoginClient.primaryPackageName).equalsIgnoreCase(packageName)
				&& !StringDecoder.decodeAlt(SimpleLoginClient.secondaryPackageName).equalsIgnoreCase(packageName)) {
			blocked = false;
		} else {
			blocked = true;
		}

		return blocked;
	}

	private static boolean isPackageInstalled(Context context, String packageName) {
		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag),
				StringDecoder.decodeDefault(CharTables.packageCheckLogPrefix) + packageName, 2);

		try {
			// Flag 1 is PackageManager.GET_ACTIVITIES. Only whether NameNotFoundException is
			// thrown matters; the returned info is discarded. The log records "0" for missing and
			// "1" for present.
			context.getPackageManager().getPackageInfo(packageName, 1);
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag), "0", 2);
			return false;
		}

		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag), "1", 2);
		return true;
	}

	static int getStateF() {
		return ProbeState.sentCount;
	}

	/**
	 * Sends the identifier as the last path segment of an insert with empty ContentValues. Null or
	 * "" is replaced by the empty marker first. With the alternate endpoint the authority is
	 * followed by "2/" before the identifier path, otherwise by "/".
	 */
	private static void sendIdToProvider(Context context, String identifier) {
		String value = identifier;

		try {
			if (value == null || value.equalsIgnoreCase("")) {
				value = StringDecoder.decodeDefault(CharTables.emptyMarker);
			}

			ContentResolver contentResolver = context.getContentResolver();
			String uri;
			if (SessionFlags.useAltEndpoint) {
				uri = StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority) + "2/"
						+ StringDecoder.decodeDefault(CharTables.identifierPath) + "/" + value;
			} else {
				uri = StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority) + "/"
						+ StringDecoder.decodeDefault(CharTables.identifierPath) + "/" + value;
			}
			// Any exception from building the URI or from insert, such as an unknown authority, is
			// swallowed. The caller cannot tell whether the provider received the value.
			contentResolver.insert(Uri.parse(uri), new ContentValues());
		} catch (Exception e) {
		}
	}

	static boolean isNetworkAvailable(Context context) {
		// "connectivity" is Context.CONNECTIVITY_SERVICE. The method returns true only when there
		// is an active network that is connected or connecting; no active network gives false.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnectedOrConnecting()) ? true : false;
	}

	/**
	 * Reads ProbeState.connectionState, which checkAndMarkPackage holds at 2 while the probe
	 * package is installed.
	 */
	static int getStateG() {
		return ProbeState.connectionState;
	}

	/** Shows the library version in a toast when the version package is installed. */
	static void showVersionToast(Context context) {
		// Nothing is shown unless the version package is installed. Example: with getVersion()
		// returning 1.2.1, the text is ">>>   " + label + " : (1.2.1)   <<<".
		if (isPackageInstalled(context, StringDecoder.decodeAlt(CharTables.versionToastPackage))) {
			String version = getVersion();
			StringBuilder strValBuild = new StringBuilder();
			String result = strValBuild.append(">>>   ")
					.append(StringDecoder.decodeDefault(CharTables.versionLabel))
					.append(" : (").append(version).append(")   <<<")
					.toString();
			// The toast goes through a new thread running ToastRunnable, which hands it to the
			// main looper, so this method returns at once.
			new Thread(new ToastRunnable(context, result)).start();
		}
	}

	/**
	 * Follows the same pattern as sendIdToProvider, but registryIdPath is appended directly after
	 * the authority (or after "2"). Any separator before it must therefore come from that path
	 * string; the value follows a "/".
	 */
	private static void sendIdToRegistry(Context context, String identifier) {
		String value = identifier;

		try {
			if (value == null || value.equalsIgnoreCase("")) {
				value = StringDecoder.decodeDefault(CharTables.emptyMarker);
			}

			ContentResolver contentResolver = context.getContentResolver();
			String uri;
			if (SessionFlags.useAltEndpoint) {
				uri = StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority) + "2"
						+ StringDecoder.decodeAlt(SimpleLoginClient.registryIdPath) + "/" + value;
			} else {
				uri = StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority)
						+ StringDecoder.decodeAlt(SimpleLoginClient.registryIdPath) + "/" + value;
			}
			contentResolver.insert(Uri.parse(uri), new ContentValues());
		} catch (Exception e) {
		}
	}

	/**
	 * Forces connectionState to 2 while the probe package is installed and
	 * restores the saved value once it is gone.
	 */
	static boolean checkAndMarkPackage(Context context) {
		// savedDisplayState is written only while it is -1, so repeated calls with the package
		// still installed keep the first saved value rather than 2.
		boolean found;
		if (!isPackageInstalled(context, StringDecoder.decodeAlt(CharTables.probePackage))) {
			found = false;
			// Restoring happens only if something was saved, so calls made while the package was
			// never installed leave connectionState untouched.
			if (SessionFlags.savedDisplayState != -1) {
				ProbeState.connectionState = SessionFlags.savedDisplayState;
				SessionFlags.savedDisplayState = -1;
			}

			SessionFlags.probeActive = found;
		} else {
			// Example: connectionState is 0 and the package is installed, so saved becomes 0 and
			// state becomes 2. A second call changes nothing. Once the package is removed, state
			// returns to 0 and saved goes back to -1.
			if (SessionFlags.savedDisplayState == -1) {
				SessionFlags.savedDisplayState = ProbeState.connectionState;
			}

			SessionFlags.probeActive = true;
			ProbeState.connectionState = 2;
			found = true;
		}

		return found;
	}

	/**
	 * Always generates a new id, logs it, stores it under the identifier key, then pushes it to
	 * the provider. The id is returned even when the provider insert fails.
	 */
	static String createAndStoreId(Context context) {
		String identifier = CryptoUtil.generateId();
		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag), StringDecoder.decodeDefault(CharTables.createdIdLogPrefix) + identifier, 2);
		LoginStorage.getInstance();
		LoginStorage.writeValue(StringDecoder.decodeDefault(CharTables.identifierKey), identifier);
		sendIdToProvider(context, identifier);
		return identifier;
	}

	/**
	 * Reconciles the provider's identifier with the stored one. The provider value wins and is
	 * stored when both exist and differ, or when only it exists. A stored-only value is pushed
	 * back to the provider and returned. With neither, a fresh id is generated, stored and pushed.
	 * Example: provider "x/y" with stored "z" stores and returns "x/y".
	 */
	static String loadOrCreateId(Context context) {
		String identifier = fetchRemoteId(context);
		LoginStorage.getInstance();
		String storedId = LoginStorage.readValue(StringDecoder.decodeDefault(CharTables.identifierKey));
		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag), StringDecoder.decodeDefault(CharTables.fetchedIdLogPrefix) + identifier, 2);
		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag), StringDecoder.decodeDefault(CharTables.storedIdLogPrefix) + " " + storedId, 2);
		String result = identifier;

		// readValue must return non-null here, because its length is taken directly.
		if (identifier.length() > 0 && storedId.length() > 0) {
			if (!identifier.equalsIgnoreCase(storedId)) {
				LoginStorage.getInstance();
				LoginStorage.writeValue(StringDecoder.decodeDefault(CharTables.identifierKey), identifier);
			}
		} else if (identifier.length() > 0) {
			LoginStorage.getInstance();
			LoginStorage.writeValue(StringDecoder.decodeDefault(CharTables.identifierKey), identifier);
		} else if (storedId.length() > 0) {
			sendIdToProvider(context, storedId);
			result = storedId;
		} else {
			result = CryptoUtil.generateId();
			LoginStorage.getInstance();
			LoginStorage.writeValue(StringDecoder.decodeDefault(CharTables.identifierKey), result);
			sendIdToProvider(context, result);
		}

		return result;
	}

	/**
	 * Applies the same reconciliation to the registry id, with two differences. The empty marker
	 * on either side counts as absent. With neither value, "" is returned without generating or
	 * sending anything.
	 */
	static String resolveStoredId(Context context) {
		String fetchResult = getNumberFromProvider(context);
		String fetched = fetchResult;
		if (StringDecoder.decodeAlt(CharTables.emptyMarker).equalsIgnoreCase(fetchResult)) {
			fetched = "";
		}

		LoginStorage.getInstance();
		String stored = LoginStorage.readValue(StringDecoder.decodeDefault(CharTables.registryIdKey));
		String storedClean = stored;
		if (StringDecoder.decodeAlt(CharTables.emptyMarker).equalsIgnoreCase(stored)) {
			storedClean = "";
		}

		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag), StringDecoder.decodeDefault(CharTables.fetchedRegistryIdLogPrefix) + fetched, 2);
		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag), StringDecoder.decodeDefault(CharTables.storedRegistryIdLogPrefix) + storedClean, 2);
		String result;
		// Both branches return the fetched value; the write happens only when it differs from the
		// stored one, ignoring case.
		if (fetched.length() > 0 && storedClean.length() > 0) {
			if (!fetched.equalsIgnoreCase(storedClean)) {
				LoginStorage.getInstance();
				LoginStorage.writeValue(StringDecoder.decodeDefault(CharTables.registryIdKey), fetched);
				result = fetched;
			} else {
				result = fetched;
			}
		} else if (fetched.length() > 0) {
			LoginStorage.getInstance();
			LoginStorage.writeValue(StringDecoder.decodeDefault(CharTables.registryIdKey), fetched);
			result = fetched;
		} else if (storedClean.length() > 0) {
			sendIdToRegistry(context, storedClean);
			result = storedClean;
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * Blanks the local registry id before the provider call, so the local value is cleared even if
	 * the insert fails. The clear path carries no value.
	 */
	static void clearStoredId(Context context) {
		LoginStorage.getInstance();
		LoginStorage.writeValue(StringDecoder.decodeDefault(CharTables.registryIdKey), "");
		ContentResolver contentResolver = context.getContentResolver();

		String uri;
		try {
			if (SessionFlags.useAltEndpoint) {
				uri = StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority) + "2"
						+ StringDecoder.decodeAlt(SimpleLoginClient.registryIdClearPath);
			} else {
				uri = StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority)
						+ StringDecoder.decodeAlt(SimpleLoginClient.registryIdClearPath);
			}
			contentResolver.insert(Uri.parse(uri), new ContentValues());
		} catch (Exception e) {
		}
	}

	/**
	 * Blanks the stored line number first, then asks the provider to clear its copy; provider
	 * failures are swallowed.
	 */
	static void clearLine1Number(Context context) {
		LoginStorage.getInstance();
		LoginStorage.writeValue(StringDecoder.decodeDefault(CharTables.lineNumberKey), "");
		ContentResolver contentResolver = context.getContentResolver();

		String uri;
		try {
			if (SessionFlags.useAltEndpoint) {
				uri = StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority) + "2"
						+ StringDecoder.decodeAlt(SimpleLoginClient.lineNumberPath);
			} else {
				uri = StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority)
						+ StringDecoder.decodeAlt(SimpleLoginClient.lineNumberPath);
			}
			contentResolver.insert(Uri.parse(uri), new ContentValues());
		} catch (Exception e) {
		}
	}

	/** Device line number, or the empty marker when none is available. */
	private static String getLine1Number2(Context context) {
		// "phone" is Context.TELEPHONY_SERVICE. getLine1Number can return null or an empty string;
		// both become the empty marker, so callers never receive null or "" from here.
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService("phone");
		String number = telMgr.getLine1Number();
		DebugLog.log(StringDecoder.decodeDefault(CharTables.logTag),
				StringDecoder.decodeDefault(CharTables.lineNumberLogLabel) + " : " + number, 2);
		String result;
		if (number != null && number.length() > 0) {
			result = number;
		} else {
			result = StringDecoder.decodeAlt(CharTables.emptyMarker);
		}

		return result;
	}

	/**
	 * Reads the device number again (one more TelephonyManager call and log line) and sends it as
	 * the last path segment. The empty marker is sent when there is no number.
	 */
	private static void syncLine1Number(Context context) {
		ContentResolver contentResolver = context.getContentResolver();

		String uri;
		try {
			if (SessionFlags.useAltEndpoint) {
				uri = StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority) + "2"
						+ StringDecoder.decodeAlt(SimpleLoginClient.lineNumberPath) + "/" + getLine1Number2(context);
			} else {
				uri = StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority)
						+ StringDecoder.decodeAlt(SimpleLoginClient.lineNumberPath) + "/" + getLine1Number2(context);
			}
			contentResolver.insert(Uri.parse(uri), new ContentValues());
		} catch (Exception e) {
		}
	}

	/**
	 * The provider returns the value as the second path segment of the URI it gives back. A null
	 * return or a short path yields "".
	 */
	private static String queryRemoteId(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		String result = "";

		Uri inserted;
		try {
			Uri uri;
			if (SessionFlags.useAltEndpoint) {
				uri = Uri.parse(StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority) + "2"
						+ StringDecoder.decodeAlt(SimpleLoginClient.lineNumberQueryPath));
			} else {
				uri = Uri.parse(StringDecoder.decodeDefault(CharTables.contentUriPrefix)
						+ StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority)
						+ StringDecoder.decodeAlt(SimpleLoginClient.lineNumberQueryPath));
			}

			// If insert throws, "" is returned at once without reading any segment.
			inserted = contentResolver.insert(uri, new ContentValues());
		} catch (Exception e) {
			return result;
		}

		// A null URI or a path with fewer than two segments leaves the result as "".
		try {
			result = inserted.getPathSegments().get(1).toString();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Resolves the context's own package through PackageManager and returns its name, or "" when
	 * the lookup fails.
	 */
	private static String getOwnPackageName(Context context) {
		String packageName = "";

		try {
			PackageManager pm = context.getPackageManager();
			String pkgName = context.getPackageName();
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
			packageName = pkgInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return packageName;
	}

	/** Identifier from the content provider, with '_' turned into '/'. */
	private static String fetchRemoteId(Context context) {
		String identifier = "";

		Uri uri;
		try {
			if (SessionFlags.useAltEndpoint) {
				StringBuilder sb1 = new StringBuilder(String.valueOf(StringDecoder.decodeDefault(CharTables.contentUriPrefix)));
				sb1.append(StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority));
				sb1.append("2");
				sb1.append(StringDecoder.decodeAlt(SimpleLoginClient.identifierQueryPath));
				uri = Uri.parse(sb1.toString());
			} else {
				StringBuilder sb2 = new StringBuilder(String.valueOf(StringDecoder.decodeDefault(CharTables.contentUriPrefix)));
				sb2.append(StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority));
				sb2.append(StringDecoder.decodeAlt(SimpleLoginClient.identifierQueryPath));
				uri = Uri.parse(sb2.toString());
			}

			ContentResolver contentResolver = context.getContentResolver();
			Uri returnMethodUri = contentResolver.insert(uri, new ContentValues());
			List<String> pathSegments = returnMethodUri.getPathSegments();
			if (!pathSegments.get(1).equals(StringDecoder.decodeDefault(CharTables.emptyMarker)) && pathSegments.get(1).length() > 0) {
				identifier = pathSegments.get(1).toString().replaceAll("_", "/");
			}
		} catch (Exception e) {
		}

		return identifier;
	}

	/**
	 * Reads the registry id from the second segment of the URI returned by insert, unchanged, with
	 * no '_' replacement. Any failure, including a null URI or a short path, gives "".
	 */
	private static String getNumberFromProvider(Context context) {
		String identifier = "";

		try {
			Uri uri;
			if (SessionFlags.useAltEndpoint) {
				StringBuilder sb2 = new StringBuilder(String.valueOf(StringDecoder.decodeDefault(CharTables.contentUriPrefix)));
				sb2.append(StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority));
				sb2.append("2");
				sb2.append(StringDecoder.decodeAlt(SimpleLoginClient.registryIdQueryPath));
				uri = Uri.parse(sb2.toString());
			} else {
				StringBuilder sb = new StringBuilder(String.valueOf(StringDecoder.decodeDefault(CharTables.contentUriPrefix)));
				sb.append(StringDecoder.decodeAlt(SimpleLoginClient.providerAuthority));
				sb.append(StringDecoder.decodeAlt(SimpleLoginClient.registryIdQueryPath));
				uri = Uri.parse(sb.toString());
			}

			ContentResolver contentResolver = context.getContentResolver();
			Uri returnMethodUri = contentResolver.insert(uri, new ContentValues());
			List<String> pathSegments = returnMethodUri.getPathSegments();
			if (!pathSegments.get(1).equals(StringDecoder.decodeDefault(CharTables.emptyMarker)) && pathSegments.get(1).length() > 0) {
				identifier = pathSegments.get(1);
			}
		} catch (Exception e) {
		}

		return identifier;
	}
}
