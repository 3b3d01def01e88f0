package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * Stand-in for the cloud-messaging client helper (GCMRegistrar), which no registry serves. It has
 * only the members the push library calls. Requests go to the messaging framework's package, and
 * the registration ID is kept in this app's preferences; without that framework, no ID is ever
 * set.
 */
public final class GCMRegistrar {
    private static final String FRAMEWORK_PACKAGE = "com.google.android.gsf";
    private static final String PREFS = "gcm_registrar";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("API level " + Build.VERSION.SDK_INT + " is below 8");
        }
    }

    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("package not found: " + context.getPackageName());
        }
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = request(context, "com.google.android.c2dm.intent.REGISTER");
        intent.putExtra("sender", TextUtils.join(",", senderIds));
        context.startService(intent);
    }

    public static void unregister(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).apply();
        context.startService(request(context, "com.google.android.c2dm.intent.UNREGISTER"));
    }

    private static Intent request(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(FRAMEWORK_PACKAGE);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
