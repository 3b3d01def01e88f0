/*
 * Writes crash text to one file, crash_log.txt, in a directory under external storage, and only
 * when CloudPaths.logEnabled is set. Errors while writing are passed to Logger2 and are not thrown
 * to the caller.
 */
package com.eltarix.widgets.uucloud.util;

import android.content.Context;
import android.os.Environment;

import com.eltarix.widgets.uucloud.config.CloudPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class CrashLogger {

	/**
	 * This is resolved once, when the class loads.
	 */
	public static final String logDirectory = Environment.getExternalStorageDirectory() + "/.ucloudTemp/";

	public static File getCrashLogFile(Context context) throws IOException {
		File crashLog = new File(logDirectory, "crash_log.txt");
		// Only the file is created here, not the directory, so createNewFile throws IOException if
		// the directory is missing.
		if (!crashLog.exists()) {
			crashLog.createNewFile();
		}
		return crashLog;
	}

	public static void writeCrashLog(Context context, String log) {
		if(!CloudPaths.logEnabled) {
			return;
		}
		
		FileOutputStream os = null;
		OutputStreamWriter w = null;
		try {
			File dir = new File(logDirectory);
		    if(!dir.exists()) {
		    	dir.mkdirs();
		    }
		    File crashLog = new File(dir, "crash_log.txt");
		    if(!crashLog.exists()) {
		    	crashLog.createNewFile();
		    }
		    
		    // The stream opens without append, so each call replaces what an earlier call wrote.
		    os = new FileOutputStream(crashLog);
			w = new OutputStreamWriter(os);
			// A null log still truncates the file to empty.
			w.write(log == null ? "" : log);
			w.flush();
		} catch (Exception e) {
			Logger2.error(e);
		} finally {
			try {
				if(w != null) {
					w.close();
				}
				if(os != null) {
					os.close();
				}
			} catch (Exception e2) {
				Logger2.error(e2);
			}
		}
	}
}
