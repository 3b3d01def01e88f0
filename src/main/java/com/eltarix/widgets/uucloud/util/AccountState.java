/*
 * Static checks on values held in the UCloudApplication cache, plus a mapping from country code to
 * index.
 */
package com.eltarix.widgets.uucloud.util;

import com.eltarix.widgets.uucloud.UCloudApplication;

import java.util.ArrayList;

public class AccountState {

	public static int countryIndex(String country) {
		// Only "SS" gives 0, while "US" and every other code give 1. A null country throws
		// NullPointerException.
		return (!country.equals("US") && country.equals("SS")) ? 0 : 1;
	}

	public static boolean isFromJoyn() {
		return UCloudApplication.getCache("ucloudfromjoyn") != null
				? ((Boolean) UCloudApplication.getCache("ucloudfromjoyn")).booleanValue() : false;
	}

	public static boolean hasUploadStorageKeys() {
		ArrayList<?> logins = (ArrayList<?>) UCloudApplication
				.getCache("upload_storage_key");
		return (logins != null && logins.size() != 0);
	}
}
