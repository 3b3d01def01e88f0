/*
 * OK handler for the info dialog from ShowInfoTask. Rather than only closing the dialog, it resets
 * DialogUtils state and finishes the host activity with RESULT_OK.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.view.View;

class InfoOkListener implements View.OnClickListener {
    final ShowInfoTask parent;
    private final Activity activity;

    InfoOkListener(ShowInfoTask paramShowInfoTask, Activity paramActivity) {
        this.parent = paramShowInfoTask;
        this.activity = paramActivity;
    }

    public void onClick(View paramView) {
        DialogUtils.resetState();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
