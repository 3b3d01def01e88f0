/*
 * Reports the outcome of a contacts restore to the user: it hides the loading indicator, then
 * shows a message dialog chosen from the integer result code.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.contacts.RestoreResultListener;
import com.eltarix.widgets.uucloud.office.R;

class ContactsRestoreListener implements RestoreResultListener {
	private final LoadingToastView loadingView;
    private final Activity hostActivity;

    ContactsRestoreListener(LoadingToastView loadingView, Activity hostActivity) {
        this.loadingView = loadingView;
        this.hostActivity = hostActivity;
	}
	
    @Override
    public void onResult(int resultCode) {
        // The loading view is optional; when it is null, only the message is shown.
        if (loadingView != null) {
            loadingView.showLoading(false);
        }

        // Only codes 1, -1 and 2 produce a message; any other code just hides the loading view.
        if (resultCode == 1) {
            DialogUtils.showMessageRes(hostActivity, R.string.CONTACTS_RESTORE_SUCCESS);
        } else if (resultCode == -1) {
            DialogUtils.showMessageRes(hostActivity, R.string.CONTACTS_RESTORE_FAIL);

        } else if (resultCode == 2) {
            DialogUtils.showMessageRes(hostActivity, R.string.CONTACTS_RESTORE_CANCEL);
        }
    }
}
