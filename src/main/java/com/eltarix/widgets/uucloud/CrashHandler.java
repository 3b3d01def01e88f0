/*
 * Uncaught-exception handler for the whole process. On a crash it may save an error report with
 * the app's version name and label, then logs the throwable and writes its stack text to a crash
 * log. It then flags the crash in preferences and ends the process. getStackTraceText builds that
 * text by printing each throwable of the cause chain into one string.
 */
package com.eltarix.widgets.uucloud;

import android.content.pm.PackageInfo;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.util.CrashLogger;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    final UCloudApplication app;
    CrashHandler(final UCloudApplication _app) { this.app = _app; }

    public String getStackTraceText(Throwable t) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);

        while (t != null) {
            t.printStackTrace(pw);
            t = t.getCause();
        }

        final String result = sw.toString();
        pw.close();

        return result;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        try {
            if (CloudPaths.logEnabled) {
                PackageInfo packageInfo = app.getPackageManager().getPackageInfo(
                        app.getPackageName(), 0);
                UCloudPreferences.saveErrorReport(packageInfo.versionName, app
                        .getString(packageInfo.applicationInfo.labelRes));
            }
            Logger2.error( e);
            CrashLogger.writeCrashLog(app.getApplicationContext(), getStackTraceText(e));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        UCloudPreferences.setDetectedError(true);
        // Exit status 2; the process ends here, so no other handler sees the exception.
        System.exit(2);
    }
}
