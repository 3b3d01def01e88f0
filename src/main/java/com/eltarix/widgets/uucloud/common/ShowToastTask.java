/*
 * Runnable that shows a Toast built from the stored activity, message and duration each time run
 * is called.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.widget.Toast;

class ShowToastTask implements Runnable {
    private final Activity activity;
    private final int duration;
    private final String message;

    ShowToastTask(Activity context, String msg, int time) {
        this.activity = context;
        this.message = msg;
        this.duration = time;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.message, this.duration).show();
    }
}
