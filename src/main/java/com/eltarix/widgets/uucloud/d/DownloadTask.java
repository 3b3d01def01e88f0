/*
 * Background job that downloads the owner's current item into a new temp file. Its result reaches
 * the player only through the DownloadCallback attached to the owner's ApiClient.
 */
package com.eltarix.widgets.uucloud.d;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;

class DownloadTask implements Runnable {
    final StreamPlayer owner;

    DownloadTask(StreamPlayer stream) {
        owner = stream;
    }

    @Override
    public void run() {
        // The post-incremented counter gives each run its own file name, for example audiotemp0
        // and then audiotemp1. A leftover file with the same name is deleted first.
        final String tempPath = CloudPaths.getTmpAudioDir() + File.separator + "audiotemp" + owner.tempFileCounter++;
        owner.tempFile = new File(tempPath);
        if (owner.tempFile.exists()) {
            owner.tempFile.delete();
        }

        final UploadItem downloadItem = new UploadItem();
        downloadItem.fileId = owner.currentItem.remoteId;

        // completedSize is the expected full size, and it becomes the denominator of the progress
        // percentage in DownloadCallback.
        downloadItem.fileSize = owner.currentItem.completedSize;
        Logger2.debug("m_playInfo = " + owner.currentItem);
        // downloading is true only while downloadFile is running. StreamPlayer.start2 reads it to
        // choose between rebuilding and resuming the player.
        owner.downloading = true;
        int nResult = owner.networkManager.downloadFile(null, owner.tempFile, downloadItem, -1);
        owner.downloading = false;
        Logger2.debug("nResult = " + nResult);
        return;

    }

}
