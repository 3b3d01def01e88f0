/*
 * Callback that clears the stored Twitter token, refreshes the Twitter auth display and shows a
 * logout-success toast. The clear must run before the refresh so that the display reflects the
 * removed token.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.office.R;

class LogoutAction implements ActionCallback {

    final UCloudSettingActivity activity;

    LogoutAction(UCloudSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.clearTwitterToken();
        activity.updateTwitterAuthState();
        activity.showToast(R.string.TWITTER_LOGOUT_SUCCESS);
    }
}
