/*
 * Holds a context and a text. run, which may execute on any thread, creates a ToastHandler on the
 * main looper and sends it message 0, so the toast is built on the main thread.
 */
package com.kt.SimpleLogin.simplelogin_lib;

import android.content.Context;
import android.os.Looper;

/**
 * Posts the toast message to the main looper.
 */
final class ToastRunnable implements Runnable {
    final Context context;
    final String message;

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        new ToastHandler(this, Looper.getMainLooper()).sendEmptyMessage(0);
    }
}
