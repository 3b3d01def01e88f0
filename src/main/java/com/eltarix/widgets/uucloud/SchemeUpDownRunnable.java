/*
 * Clears the application cache, opens the up/down list on tab 1 with CLEAR_TOP so an existing
 * instance comes forward with everything above it closed, then finishes the scheme activity.
 */
package com.eltarix.widgets.uucloud;

import android.content.Intent;

import com.eltarix.widgets.uucloud.activity.updownlist.UpDownListActivity;

class SchemeUpDownRunnable implements Runnable {
    final ucloudscheme scheme;
    SchemeUpDownRunnable(final ucloudscheme s) { this.scheme = s; }

    @Override
    public void run() {
        UCloudApplication.clearCache();
        scheme.startActivity(new Intent(scheme, UpDownListActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("EXTRA_TAB_TYPE", 1));
        scheme.finish();
    }
}
