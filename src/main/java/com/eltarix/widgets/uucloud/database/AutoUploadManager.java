/*
 * Finds media files that MediaStore lists as added after a stored cutoff time and queues them in
 * the upload database held by AutoUploadManager2. It also starts and stops AutoUploadService.
 * startAutoUpload runs ScanTask, which calls insertNewFiles in the background. insertNewFiles
 * picks MediaStore URIs from the configured target, collects new items per URI with getNewFiles
 * and inserts them in one call. Both start methods return early when no auto or simple login is
 * saved.
 */
package com.eltarix.widgets.uucloud.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.service.AutoUploadService;
import com.eltarix.widgets.uucloud.service.ServiceConnector;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.util.ArrayList;

public class AutoUploadManager {
    Context context;
    AutoUploadManager2 uploader;

    public AutoUploadManager(Context context) {
        this.context = context;
        this.uploader = new AutoUploadManager2(this.context);
    }

    /**
     * Target 0 gives images and video, 1 images only, 2 video only, and any other value an empty
     * list.
     */
    public static ArrayList<String> getMediaFolders(int targetType) {
        ArrayList<String> itemList = new ArrayList<String>();
        switch (targetType) {
            case 0:
                itemList.add(Images.Media.EXTERNAL_CONTENT_URI.toString());
                itemList.add(Video.Media.EXTERNAL_CONTENT_URI.toString());
                break;
            case 1:
                itemList.add(Images.Media.EXTERNAL_CONTENT_URI.toString());
                break;
            case 2:
                itemList.add(Video.Media.EXTERNAL_CONTENT_URI.toString());
                break;
            default:
                break;
        }
        return itemList;
    }

    //  Insert the new media files into the pending queue on DB
    final void insertNewFiles() {
        Logger2.log("insertNewfile()");
        // An unknown target yields no folders, so insertFiles gets an empty list.
        ArrayList<String> folders = getMediaFolders(UCloudPreferences.getAutoUploadTarget());
        ArrayList<UploadItem> addFiles = new ArrayList<UploadItem>();

        for (String path : folders) {
            ArrayList<UploadItem> newFiles = getNewFiles(path);
            addFiles.addAll(newFiles);
        }
        uploader.insertFiles(addFiles);
    }

    //  Query file from local database on target type
    public ArrayList<UploadItem> getNewFiles(String folderInfo) {
        Logger2.log("getNewFile() folderInfo : " + folderInfo);
        int type = 0;

        ArrayList<UploadItem> addFiles = null;

        if (folderInfo.equals(Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            // The type only selects which stored last-upload time to read: 1 for images, 3 for
            // video.
            type = 1;
        } else if (folderInfo.equals(Video.Media.EXTERNAL_CONTENT_URI.toString())) {
            type = 3;
        } else
            return null;

        // Preferences are initialized with this context before any value is read from them.
        UCloudPreferences.init(context);

        int nUploadTimeType = UCloudPreferences.getAutoUploadTimeType();

        long lLastUploadTime = UCloudPreferences.getAutoUploadLastUpdateTime(type);
        Logger2.log("lLastUploadTime = " + lLastUploadTime);
        Logger2.log("lLastUploadTime = " + FormatUtil.format(lLastUploadTime));

        // When the time type is 0, the cutoff is raised to the stored current time if that one is
        // later.
        if (nUploadTimeType == 0 && lLastUploadTime < UCloudPreferences.getAutoUploadCurrentTime()) {
            lLastUploadTime = UCloudPreferences.getAutoUploadCurrentTime();
        }

        Logger2.log("nUploadTimeType = " + nUploadTimeType);
        Logger2.log("lLastUploadTime = " + lLastUploadTime);
        Logger2.log("lLastUploadTime = " + FormatUtil.format(lLastUploadTime));

        // DATE_ADDED is kept in seconds, so the millisecond cutoff is divided: 5000 ms becomes 5.
        long ltmpLastUploadTime = (lLastUploadTime / 1000);


        addFiles = new ArrayList<UploadItem>();
        // Items already pending are skipped; the contains check depends on UploadItem's equals.
        ArrayList<UploadItem> previosFiles = uploader.getPendingFiles();

        Cursor localCursor = null;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE};
        ContentResolver contentResolver2 = context.getContentResolver();

        Uri rootUri = Uri.parse(folderInfo);
        // The comparison is strict, so a file added in exactly the cutoff second is not picked up;
        // the results come oldest first.
        String strWhere = MediaStore.MediaColumns.DATE_ADDED + " > " + ltmpLastUploadTime;
        String order = MediaStore.Images.Media.DATE_ADDED + " ASC";
        localCursor = contentResolver2.query(rootUri, projection, strWhere, null, order);

        if (localCursor != null) {
            Logger2.log("cursor.getCount() = " + localCursor.getCount());
            if (localCursor.getCount() > 0) {
                localCursor.moveToFirst();

                do {
                    try {
                        UploadItem file = new UploadItem();

                        long lAdded = localCursor.getLong(localCursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
                        file.fileSize = localCursor.getLong(localCursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                        String path_name = localCursor.getString(localCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        file.fileName = FileUtils.getFileName(path_name);
                        file.folderPath = FileUtils.getParentPath(path_name);
                        // Seconds go back to milliseconds for the formatted label.
                        lAdded = lAdded * 1000;

                        file.label = FormatUtil.format(lAdded);

                        Logger2.log("lAdded = " + lAdded);
                        Logger2.log("strModifyDate = " + file.label);

                        // Files whose full path contains the office download directory, in any
                        // letter case, are never queued.
                        if (!(file.getFullPath().toLowerCase().contains(CloudPaths.getOfficeDownloadDir().toLowerCase()))) {
                            if (!previosFiles.contains(file)) {
                                // Only sizes from 1 byte up to just under 4 GiB (4294967296 bytes)
                                // are queued; empty files and larger ones are skipped.
                                if (file.fileSize > 0 && file.fileSize < (1024L * 1024 * 1024 * 4)) {
                                    Logger2.logError("ADD");
                                    addFiles.add(file);
                                }
                            }
                        }
                    } catch (Exception e1) {
                        // A failing row is logged and skipped, and the loop goes on with the next
                        // one.
                        Logger2.logError(e1.getMessage());
                    }

                } while (localCursor.moveToNext());
            }
            localCursor.close();
        }

        return addFiles;
    }

    /**
     * Only closes the AutoUploadManager2 instance, if there is one.
     */
    public void flushNewFiles() {
        if (this.uploader != null) {
            this.uploader.close();
        }
    }

    //  Start Scanner
    public void startAutoUpload(final ScanCallback callback) {
        if (!UCloudPreferences.isAutoLogin() && !UCloudPreferences.isSimpleLogin()) {
            // 자동업로드 로그인정보가 없다면 종료
            if (callback != null) {
                callback.onScanFinished();
            }
            return;
        }

        Logger2.log("start()");
        new ScanTask(this, callback).execute();
    }

    //  Start Service
    public void startService() {
        if (!UCloudPreferences.isAutoLogin() && !UCloudPreferences.isSimpleLogin()) {
            // 자동업로드 로그인정보가 없다면 종료
            return;
        }

        ServiceConnector.startService(context, AutoUploadService.class);
    }

    /**
     * Scans a single MediaStore URI, inserts only when something new was found, and returns
     * whether anything was queued.
     */
    public boolean scanNewFile2(String folderInfo) {
        Logger2.log("scanNewFile()");
        ArrayList<UploadItem> files = new ArrayList<UploadItem>();

        files.addAll(getNewFiles(folderInfo));

        if (files.size() > 0) {
            uploader.insertFiles(files);
        }

        return files.size() > 0;
    }

    public void stopService() {
        Logger2.log("serviceStop()");
        ServiceConnector.stopService(context, AutoUploadService.class);
    }

    /**
     * The pending queue is cleared before the service is stopped.
     */
    public void stopAll() {
        Logger2.log("stop()");
        // db clear
        uploader.clearAll();

        stopService();
    }
}
