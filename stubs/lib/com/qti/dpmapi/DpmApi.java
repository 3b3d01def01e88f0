package com.qti.dpmapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the chipset vendor's data-path-manager API (DpmApi), which no registry serves and
 * which only exists on some devices. It has only the members the push library calls. The policy
 * versions live in this app's preferences, so a version is known only after updatePolicy stored it;
 * no feature is switched on, as on a device without the vendor's service.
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
        return prefs.getString("policy_" + policyType, null);
    }

    public void updatePolicy(int policyType, String version) throws DpmApiException {
        prefs.edit().putString("policy_" + policyType, version).apply();
    }
}
