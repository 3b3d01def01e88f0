/*
 * Handles replies from the download service connection on behalf of DownloadHelper. When the
 * service confirms client registration, pending tasks are sent as a cloned snapshot, the
 * connection is closed and cleared, the pending list emptied, and the download list opened if a UI
 * callback is set; other messages are only logged.
 */
package com.eltarix.widgets.uucloud.common;

import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.Serializable;

class DownloadServiceHandler extends Handler {
    final DownloadHelper owner;

    DownloadServiceHandler(DownloadHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 9992:
                Logger2.log(new Object[]{"DownloadService.MSG_REGISTERED_CLIENT"});
                if(this.owner.pendingTasks != null) {
                    // The clone is sent, so the clear() further down does not empty the list
                    // handed to the service.
                    this.owner.downloadService.sendData(9998, (Serializable)this.owner.pendingTasks.clone());
                }

                Logger2.log(new Object[]{"m_downloadService.unbind()"});
                this.owner.downloadService.disconnect();
                this.owner.downloadService = null;
                this.owner.pendingTasks.clear();
                if(this.owner.uiCallback != null) {
                    this.owner.openDownloadList();
                }
                break;
            default:
                Logger2.log(new Object[]{"msg : " + msg});
        }

    }
}
