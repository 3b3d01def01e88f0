/*
 * Runnable that shows a single-button, non-cancelable info dialog for an activity. It shows
 * nothing if the activity is finishing or if DialogUtils reports the same activity and message as
 * last shown. The OK button finishes the activity.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

import com.eltarix.widgets.uucloud.office.R;

class ShowInfoTask implements Runnable {

    private final Activity activity;
    private final String message;
    private final String title;

    ShowInfoTask(Activity paramActivity, String paramString1, String paramString2) {
        this.activity = paramActivity;
        this.message = paramString1;
        this.title = paramString2;
    }

    public void run() {
        // The finishing check comes first, so nothing is recorded for an activity that is closing.
        if (this.activity.isFinishing()) {
            return;
        }
        int whichActivity = this.activity.hashCode();
        if (!DialogUtils.isSameDialog(whichActivity, this.message)) {
            DialogUtils.lastHashCode = whichActivity;
            DialogUtils.lastMessage = this.message;
            MessageDialog infoDalog = new MessageDialog(this.activity);
            infoDalog.setTitleText(this.title);
            infoDalog.setMessage(this.message);
            infoDalog.setOkButton(this.activity.getString(R.string.OK), new InfoOkListener(this,this.activity));
            // Not cancelable, so the back key cannot close it and OK is the only exit.
            infoDalog.setCancelable(false);
            infoDalog.setButtonFlags(2);
            infoDalog.show();
        }
    }
}
