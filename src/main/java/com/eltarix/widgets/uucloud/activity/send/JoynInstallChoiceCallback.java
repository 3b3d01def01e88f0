/*
 * Acts on the user's pick from a two-way install choice. Index 0 opens the first store address and
 * any other index opens the second, each after a toast naming the choice. The address is opened
 * through a view intent, and the current screen is then closed.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.content.Intent;
import android.net.Uri;

import com.eltarix.widgets.uucloud.common.IndexListener;
import com.eltarix.widgets.uucloud.office.R;

class JoynInstallChoiceCallback implements IndexListener {
        final JoynUploadActivity joynActivity;
        private final String carrierStoreUrl;
        private final String googleUrl;
        
        JoynInstallChoiceCallback(JoynUploadActivity activity, String carrierStore, String google) {
                joynActivity = activity;
                carrierStoreUrl = carrierStore;
                googleUrl = google;
        }
        
        @Override public void onIndexChanged(int oIndex) {
            Intent intent;
            // Only 0 is tested, so index 1 or any unexpected value takes the second address.
            if (oIndex == 0) {
                joynActivity.showToast(joynActivity.getString(R.string.APP_INSTALL_GO_OLLEH));
                String url = carrierStoreUrl;
                intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            } else {
                joynActivity.showToast(joynActivity.getString(R.string.APP_INSTALL_GO_GOOGLE));
                String url = googleUrl;
                intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            }
            joynActivity.startActivity(intent);
            // Finishes after starting the store so that coming back does not return to this
            // screen.
            joynActivity.finish();
        }
    }
