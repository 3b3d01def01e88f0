/*
 * Checks the network and the file size before sending upload items to UploadService. upload
 * chooses between a mobile-data warning, a no-network message, a size warning and starting the
 * upload. startUploadService either queues the items and restarts a new connector, leaving
 * UploadHandler to deliver them once the service registers, or sends them at once to a running
 * service. Both paths release the connector after delivery.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.content.Context;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.ServiceConnector;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.service.UploadService;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;

public class UploadManager {
    UploadStartedListener callback;
    ArrayList<UploadItem> pendingItems = new ArrayList<>();
    LoadingToastView toaster;
    ServiceConnector uploadService;

    /**
     * A null or empty list does nothing.
     */
    private void startUploadService(Context context, ArrayList<UploadItem> checked, LoadingToastView toaster) {
        if (checked != null && checked.size() > 0) {
            if (this.uploadService == null || !this.uploadService.isServiceRunning()) {
                this.pendingItems.addAll(checked);
                this.uploadService = new ServiceConnector<>(context, UploadService.class, new UploadHandler(this));
                this.uploadService.restart();
                return;
            }
            Logger2.debug("m_uploadService.isRunning()");
            this.uploadService.sendData(9998, checked);
            toaster.showToast(R.string.UPLOAD_START);
            if (this.callback != null) {
                this.callback.onUploadStarted();
            }
            this.uploadService.disconnect();
            this.uploadService = null;
        }
    }

    /**
     * Wraps the single item in a new list so it goes through the same checks as a batch.
     */
    public void uploadSingle(Activity caller, LoadingToastView toaster, UploadStartedListener listener, UploadItem item) {
        ArrayList<UploadItem> checks = new ArrayList<>();
        checks.add(item);
        upload(caller, toaster, listener, checks);
    }

    public void upload(Activity caller, LoadingToastView toaster, UploadStartedListener callback, ArrayList<UploadItem> checked) {
        // checked must not be null, because its size is read before any check.
        Logger2.debug("checked size = " + checked.size());
        this.toaster = toaster;
        this.callback = callback;
        this.pendingItems.clear();
        // The mobile-data warning appears when the 3G preference is off and a mobile or WiMAX link
        // is up. Its buttons either open settings or do nothing, so no upload starts from this
        // path.
        if (!UCloudPreferences.isNet3g() && (DeviceInfo2.isMobileConnected(caller) || DeviceInfo2.isWimaxConnected(caller))) {
            DialogUtils.showThreeButtonDialog(caller, R.string.download_3g_warning, R.string.SETTING, R.string.CONFIRM, new OpenSettingsFromDialogAction(this, caller), new UploadNetworkNoOpAction(this));
        } else if (!DeviceInfo2.isAnyNetworkConnected(caller)) {
            DialogUtils.showMessageRes(caller, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
        } else if (checked.size() != 1 || checked.get(0).fileSize < 4294967296L) {
            // a single file of 4 GB or more only gets a warning
            startUploadService(caller, checked, toaster);
        } else {
            // For example, a single 4294967296-byte file ends up here, while a 4294967295-byte
            // file or any list of two or more items is uploaded.
            DialogUtils.showMessageResWithCallback(caller, R.string.UPLOAD_SIZE_WANING, new UploadSizeNoOpAction(this));
        }
    }
}
