/*
 * Dialog action that starts UCloudSettingActivity with an explicit intent built from the host
 * BaseActivity2; the host itself is not finished.
 */
package com.eltarix.widgets.uucloud;

import android.content.Intent;

import com.eltarix.widgets.uucloud.activity.setting.UCloudSettingActivity;
import com.eltarix.widgets.uucloud.common.ActionCallback;

class OpenUCloudSettingCallback implements ActionCallback {
    final BaseActivity2 host;

    OpenUCloudSettingCallback(BaseActivity2 host) {
        this.host = host;
    }

    @Override
    public void invoke() {
        Intent setting = new Intent(host, UCloudSettingActivity.class);
        host.startActivity(setting);
    }
}
