/*
 * Receives download events for a StreamPlayer and turns them into player actions and listener
 * calls. onFinished resets the owner's position state and decides whether the file is FLAC.
 * queryStatus records how many bytes have arrived, reports percentage changes and can veto a FLAC
 * file that fails a one-time playability test. updateStatus starts playback of the temp file on
 * success. The cancelled flag, set by the owner when it replaces its network client, makes every
 * method a no-op so that a stale download cannot touch the current item.
 */
package com.eltarix.widgets.uucloud.d;

import com.eltarix.widgets.uucloud.network.ServiceCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

class DownloadCallback implements ServiceCallback {
    // 데이터를 제공하는 객체에 대한 참조
    final StreamPlayer owner;

    boolean cancelled;
    boolean partialChecked;
    boolean isFlac;
    boolean playableChecked;

    DownloadCallback(StreamPlayer pOwner) {
        owner = pOwner;
        cancelled = false;
        partialChecked = false;
        isFlac = false;
        playableChecked = false;
    }

    @Override
    public int queryStatus(UploadItem uploadItem) {

        // Zero means carry on; nonzero codes are handed back to the caller of queryStatus.
        int result = 0;

        if (!cancelled) {
            owner.currentItem.totalSize = uploadItem.uploadedSize;

            // For example, 262144 of 1048576 bytes gives 25. The listener is told only when the
            // whole-percent value changes, not on every call.
            final int progress = (int) (uploadItem.uploadedSize * 100 / uploadItem.fileSize);
            if (progress != uploadItem.progress) {
                if (owner.listener != null) {
                    owner.listener.onProgress(owner.currentItem);
                }
            }
            uploadItem.progress = progress;
            // FLAC files are checked once for playability after the first 512 KB
            if (!cancelled && !partialChecked && !playableChecked && (uploadItem.uploadedSize >= (512 * 1024))
                    && isFlac) {

                playableChecked = true;
                if (owner.isPlayable2(owner.tempFile.getAbsolutePath()) == false) {
                    result = 20008; // Error for ReadableTest
                }
            }
        } else {
            result = 2;// Cancelled
        }
        return result;
    }

    @Override
    public void updateStatus(UploadItem uploadItem, int resultCode) {
        if (!cancelled) {
            if (resultCode == 0) {
                // The download succeeded, so the player is rebuilt from the complete temp file,
                // and the duration is read from that file before onReady is sent.
                owner.playTempFile();
                if (owner.listener != null) {
                    owner.readDuration(owner.tempFile.getAbsolutePath());
                    owner.listener.onReady(owner.currentItem);
                }
            } else {
                Logger2.info("Download Error nResult = " + resultCode);
                owner.listener.onError(resultCode);
            }
        }
    }

    @Override
    public void onFinished(UploadItem uploadItem) {
        if (!cancelled) {
            // kind holds the track duration in milliseconds elsewhere, so it is cleared here until
            // it is read again.
            owner.currentItem.kind = 0;
            owner.currentItem.position = 0;

            owner.resumeOffset = 0;
            partialChecked = false;
            playableChecked = false;

            Logger2.debug("downloadItem = " + uploadItem);
            Logger2.debug("m_playInfo = " + owner.currentItem);
            if (owner.listener != null) {
                owner.listener.onDownloadStart(owner.currentItem);
            }

            // Only the extension decides this, compared case-insensitively, so "Song.FLAC" counts.
            isFlac = FileUtils.getExtension(owner.currentItem.fileName).toLowerCase().equals("flac");
        }
    }
}
