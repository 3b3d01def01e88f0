/*
 * Finishes FileOpener.downloadToCacheAndOpen. Once the server file has been downloaded into the
 * preview directory, it hides the loading view. On success it passes the original FileInfo to
 * FileOpener.downloadToCache, which starts the contacts restore; on failure, the server's result
 * code is shown.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

class ReloadFileCallback implements NetworkListener {
    private final LoadingToastView loadingView;
      private final Activity activity;
    private final FileInfo fileInfo;

    ReloadFileCallback(LoadingToastView loadingView, Activity activity, FileInfo file) {
        this.loadingView = loadingView;
        this.activity = activity;
        this.fileInfo = file;
	}
	
    @Override
    public boolean NetworkCallback(Object sender, ApiEndpoint apiEndpoint,
                                   BaseRes result) {
        Logger2.debug("res = " + result);
        if (loadingView != null) {
            loadingView.showLoading(false);
        }
        if (result.isSuccess()) {
            // downloadToCache resolves the same preview path from the file name and shows the
            // loading view again while the restore runs.
            FileOpener.downloadToCache(activity, loadingView, fileInfo);
        } else {
            ErrorMessages.showError(activity, result.getResult(), null);
        }
        return false;
    }
}
