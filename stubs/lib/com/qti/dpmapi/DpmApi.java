package com.qti.dpmapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the chipset vendor's data-path-manager API (DpmApi), which no registry serves and
 * which only exists on some devices. It has only the members the push library calls: a device with
 * the vendor's service, its network policy at version 2.0 until updatePolicy applies a policy file
 * (the version written in the file is kept in this app's preferences); no feature is switched on.
 */
public class DpmApi {
    public enum NSRMFeatureGetType {
        SYNC_CONNECT_DNS
    }

    private final SharedPreferences prefs;

    public DpmApi(Context context) throws DpmApiException {
        prefs = context.getSharedPreferences("dpm_api", Context.MODE_PRIVATE);
    }

    public boolean getNSRMEnabled(NSRMFeatureGetType type) throws DpmApiException {
        return prefs.getBoolean("feature_" + type.name(), false);
    }

    public String getPolicyVersion(int policyType) throws DpmApiException {
        return prefs.getString("policy_" + policyType, "2.0");
    }

    public void updatePolicy(int policyType, String version) throws DpmApiException {
        try {
            // The library passes the policy file's path; the file names its version.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("version=\"([^\"]+)\"")
                    .matcher(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(version)), "UTF-8"));
            version = m.find() ? m.group(1) : version;
        } catch (java.io.IOException | RuntimeException e) {
            throw new DpmApiException(e.toString());
        }
        prefs.edit().putString("policy_" + policyType, version).apply();
    }
}
