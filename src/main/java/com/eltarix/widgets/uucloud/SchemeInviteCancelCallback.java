/*
 * Cancel path of an album invite: clears the stored TV album key, shows a toast that the invite
 * was cancelled, and closes the scheme activity.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class SchemeInviteCancelCallback implements ActionCallback {
    final ucloudscheme scheme;
    SchemeInviteCancelCallback(final ucloudscheme s) { this.scheme = s; }

    @Override
    public void invoke() {
        UCloudPreferences.setTvAlbumKey(null);
        scheme.showToast(R.string.TV_ALBUM_INVITE_CANCELED);
        scheme.finish();
    }
}
