/*
 * Finishes a document download started by FileOpener.openDocument. When the network call reports
 * back, it hides the loading view. On success it hands the downloaded file to
 * FileOpener.openLocalFile so an external app can show it; on failure, ErrorMessages shows the
 * server's result code.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;

class OpenFileCallback implements NetworkListener {
    private final LoadingToastView loadingView;
	private final Activity activity;
    private final File cachedFile;

    OpenFileCallback(LoadingToastView loadingView, Activity activity, File file) {
        this.loadingView = loadingView;
        this.activity = activity;
        this.cachedFile = file;
	}
	
    @Override
    public boolean NetworkCallback(Object sender, ApiEndpoint apiEndpoint,
                                   BaseRes result) {
        Logger2.debug("res = " + result);
        if (loadingView != null) {
            loadingView.showLoading(false);
        }
        // cachedFile must be the same File the download was written to; otherwise the viewer would
        // be given a different file.
        if (result.isSuccess()) {
            FileOpener.openLocalFile(activity, cachedFile);
        } else {
            ErrorMessages.showError(activity, result.getResult(), null);
        }
        return false;
    }
}
