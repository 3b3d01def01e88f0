/*
 * Receives ImageDataService messages for ImageViewerLauncher: registration triggers sending the
 * batches, and a matching reply disconnects the service and starts the viewer activity.
 */
package com.eltarix.widgets.uucloud.common;

import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.util.Logger2;

class LauncherHandler extends Handler {
  final ImageViewerLauncher launcher;

  LauncherHandler(ImageViewerLauncher launcher) {
    this.launcher = launcher;
  }

  @Override
  public void handleMessage(Message msg) {
    try {
      switch (msg.what) {
      case 9992:
        Logger2.log("ImageDataService.MSG_REGISTERED_CLIENT");

        this.launcher.sendInBatches();
        break;
      case 9998:
        // Replies whose first argument differs from the kept entry count are ignored.
        if (msg.arg1 != this.launcher.dataList.size()) {
          return;
        }
        launcher.releaseService();
        if ((launcher.activity == null) || (launcher.activity.isFinishing())) {
          return;
        }
        // Request code 10000 identifies the viewer's result; a RunningResetTask is then started on
        // a new thread.
        launcher.activity.startActivityForResult(launcher.intent, 10000);

        (new Thread(new RunningResetTask(this))).start();
        break;

      default:
        Logger2.log("msg : " + msg);
        break;
      }
    } catch (Exception e) {
      Logger2.logError(e);
    }
  }
}
