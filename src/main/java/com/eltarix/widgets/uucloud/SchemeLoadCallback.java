/*
 * Accept path of an album invite: shows loading, clears the stored TV album key, then asks the
 * network manager to accept the invite with the scheme's auth key.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class SchemeLoadCallback implements ActionCallback {
    final ucloudscheme scheme;
    SchemeLoadCallback(final ucloudscheme s) { this.scheme = s; }

    @Override
    public void invoke() {
        scheme.showLoading(true);
        UCloudPreferences.setTvAlbumKey(null);
        scheme.m_netManager.acceptTvAlbumInvite("", scheme.authKey, true);
    }
}
