/*
 * Opens a file chosen in the cloud UI by routing on the type that FileUtils.getFileType derives
 * from its name. The public entry points fill in defaults and pass through openFileIfAvailable or
 * its Checked form, which stop on null, blocked or offline-remote files. openFileByType then picks
 * a branch: images go to ImageViewerLauncher, audio and remote video set up an in-app player, and
 * local video and documents go to an external viewer. Type 6 files go to the contacts restore.
 * Remote files that need a local copy are first downloaded into the preview directory, and a
 * callback continues once the download reports back.
 */
package com.eltarix.widgets.uucloud.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.document.DocumentViewerActivity;
import com.eltarix.widgets.uucloud.activity.music.MusicPlayerActivity;
import com.eltarix.widgets.uucloud.activity.video.VideoPlayerActivity;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.contacts.ContactsRestore;
import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.media.MediaPlayerHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileOpener {
    /**
     * Maps a file name into the preview directory and returns null unless the canonical result
     * stays inside it. For example, "a.pdf" resolves under the directory, while "../a.pdf"
     * canonicalises to the parent and gives null; an IOException during canonicalisation also
     * gives null.
     */
    private static File resolvePreviewFile(String name) {
        File base = new File(CloudPaths.getPreviewDir());
        File file = new File(CloudPaths.getPreviewDir() + File.separator + name);
        try {
            // The trailing separator stops a sibling directory whose name merely starts with the
            // preview directory's name from passing the prefix test.
            String basePath = base.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            Logger2.exception(e);
        }
        return null;
    }

    /**
     * Starts a contacts restore from the preview-directory path for fileInfo's name. It is called
     * directly for local type 6 files and by ReloadFileCallback after a remote download. The
     * loading view stays shown until ContactsRestoreListener hides it.
     */
    protected static void downloadToCache(Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo) {
        File previewFile = resolvePreviewFile(fileInfo.getName());
        if (previewFile == null) {
            if (loadingToastView != null) {
                loadingToastView.showLoading(false);
            }
            DialogUtils.showOkMessage(activity, activity.getString(R.string.NOT_SUPPORT_FILE));
            return;
        }
        if (loadingToastView != null) {
            loadingToastView.showLoading(true);
        }
        
        String path = previewFile.getPath();
        ContactsRestore contactsRestore = new ContactsRestore(activity, fileInfo, path);
        contactsRestore.setResultListener(new ContactsRestoreListener(loadingToastView, activity));
        contactsRestore.showRestoreDialog();
    }
    
    /**
     * Downloads a remote type 6 file into the preview directory under its own name;
     * ReloadFileCallback then calls downloadToCache once the download succeeds.
     */
    private static void downloadToCacheAndOpen(Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo) {
        File file = resolvePreviewFile(fileInfo.getName());
        if (file == null) {
            DialogUtils.showOkMessage(activity, activity.getString(R.string.NOT_SUPPORT_FILE));
            return;
        }
        if (loadingToastView != null) {
            loadingToastView.showLoading(true);
        }
        
        // Any earlier copy with the same name is deleted before downloading; if the delete fails,
        // error 20006 is shown and no download starts.
        if (file.exists()) {
            if (file.delete() == false) {
                ErrorMessages.showError(activity, 20006, null);
                return;
            } else {
                Logger2.debug("파일 삭제 성공");
            }
        }
        
        // ApiClient gets a no-op transfer callback, so the result arrives only through the
        // listener set on the next line.
        ApiClient apiClient = new ApiClient(new EmptyTransferListener());
        apiClient.setListener(new ReloadFileCallback(loadingToastView, activity, fileInfo));
        // Only the id and size are copied from fileInfo into the download item.
        UploadItem item = new UploadItem();
        item.fileId = fileInfo.getId();
        item.fileSize = fileInfo.getSize();
        apiClient.downloadFileAsync(null, file, item, 0);
    }
    
    /**
     * Single-tap entry: list mode 0, no sort, the start index from the shared
     * CloudPaths.pendingCount, and checked forced to true.
     */
    public static void openFile(final Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo, int mode, ArrayList<? extends ADataInfo> files, ADataInfo shareInfo, ADataInfo parentShareInfo, String parentId, String filterTag, PlayerFileInfoType playerType) {
        openFileIfAvailable(activity, loadingToastView, fileInfo, files, shareInfo, parentShareInfo, parentId, 0, null, CloudPaths.pendingCount, mode, filterTag, playerType);
    }
    
    /**
     * Same as openFile, but the caller's checked flag is passed on to openFileByType.
     */
    public static void openFileChecked(final Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo, int mode, ArrayList<? extends ADataInfo> files, ADataInfo shareInfo, ADataInfo parentShareInfo, String parentId, String filterTag, PlayerFileInfoType playerType, boolean checked) {
        openFileIfAvailableChecked(activity, loadingToastView, fileInfo, files, shareInfo, parentShareInfo, parentId, 0, null, CloudPaths.pendingCount, mode, filterTag, playerType, checked);
    }

    /**
     * Used for remote documents only. Names ending in hwp (any case) open in
     * DocumentViewerActivity with request code 10001. Any other extension is downloaded into the
     * preview directory, and OpenFileCallback hands it to an external app.
     */
    private static void openDocument(Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo,
            ADataInfo parentShareInfo, String filterTag) {
        String ext = FormatUtil.getFileExtension(fileInfo.getName());
        if (ext.equalsIgnoreCase("hwp")) {
            Intent intent = new Intent(activity, DocumentViewerActivity.class);
            intent.putExtra("EXTRA_FILE", fileInfo);
            intent.putExtra("EXTRA_SHARE_INFO", parentShareInfo);
            intent.putExtra("EXTRA_PATH", filterTag);
            activity.startActivityForResult(intent, 10001);
        } else {
            File destFile = resolvePreviewFile(fileInfo.getName());
            if (destFile == null) {
                DialogUtils.showOkMessage(activity, activity.getString(R.string.NOT_SUPPORT_FILE));
                return;
            }
            if (loadingToastView != null) {
                loadingToastView.showLoading(true);
            }
            if (destFile.exists()) {
                if (destFile.delete() == false) {
                    ErrorMessages.showError(activity, 20006, null);
                    return;
                } else
                    Logger2.debug("파일 삭제 성공");
            }
            ApiClient apiClient = new ApiClient(new NullTransferListener());
            apiClient.setListener(new OpenFileCallback(loadingToastView, activity, destFile));
            UploadItem item = new UploadItem();
            item.fileId = fileInfo.getId();
            item.fileSize = fileInfo.getSize();
            apiClient.downloadFileAsync(null, destFile, item, 0);
        }
    }
    
    /**
     * Checks run in this order: a null fileInfo is logged and ignored; a remote file that
     * isBlocked rejects stops here; a remote file with no network shows the disconnected message.
     * Local files skip both the block check and the network check. checked is passed on as true.
     */
    public static void openFileIfAvailable(final Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo, ArrayList<? extends ADataInfo> files, ADataInfo shareInfo, ADataInfo parentShareInfo, String parentId, int listMode, String sortParam, int pendingCount, int mode, String filterTag, PlayerFileInfoType playerType) {
        if (fileInfo == null) {
            Logger2.error("fileInfo == null");
            return;
        }
        if (fileInfo.isLocal() == false) {
            if (isBlocked(activity, fileInfo)) {
                return;
            }
        }
        
        // Continues only if the file is local or some network is connected.
        if (!(fileInfo.isLocal() || DeviceInfo2.isAnyNetworkConnected(activity))) {
            DialogUtils.showMessageRes(activity, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
            return;
        }
        
        openFileByType(activity, loadingToastView, fileInfo, files, shareInfo, parentShareInfo, parentId, listMode, sortParam, pendingCount, mode, filterTag, playerType, true);
    }
    
    /**
     * Same checks as openFileIfAvailable, but the caller's checked flag is passed on.
     */
    public static void openFileIfAvailableChecked(final Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo, ArrayList<? extends ADataInfo> files, ADataInfo shareInfo, ADataInfo parentShareInfo, String parentId, int listMode, String sortParam, int pendingCount, int mode, String filterTag, PlayerFileInfoType playerType, boolean checked) {
        if (fileInfo == null) {
            Logger2.error("fileInfo == null");
            return;
        }
        if (fileInfo.isLocal() == false) {
            if (isBlocked(activity, fileInfo)) {
                return;
            }
        }
        
        if (!(fileInfo.isLocal() || DeviceInfo2.isAnyNetworkConnected(activity))) {
            DialogUtils.showMessageRes(activity, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
            return;
        }
        
        openFileByType(activity, loadingToastView, fileInfo, files, shareInfo, parentShareInfo, parentId, listMode, sortParam, pendingCount, mode, filterTag, playerType, checked);
    }
    
    @SuppressLint("NewApi")
    public static void openFileByType(Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo, ArrayList<? extends ADataInfo> files, ADataInfo shareInfo, ADataInfo parentShareInfo, String parentId, int listMode, String sortParam, int pendingCount, int mode, String filterTag, PlayerFileInfoType playerType, boolean checked) {
        ImageViewerLauncher luncher;
        int fileType = FileUtils.getFileType(fileInfo.getName());
        if (fileType == 1) {
            // Media playback is stopped before the image viewer opens.
            MediaPlayerHelper.stopPlayback();
            luncher = new ImageViewerLauncher();
            luncher.launchViewer(activity, shareInfo, parentShareInfo, fileInfo, mode, files, parentId, listMode, sortParam, filterTag, playerType, checked);
            
        } else if (fileType == 2) {
            // A file whose extension equals "flac" is refused here, and such files are also left
            // out of the playlist below.
            if ("flac".equals(FileUtils.getExtension(fileInfo.getName()))) {
                String message = activity.getString(R.string.NOT_SUPPORT_FILE);
                DialogUtils.showOkMessage(activity, message);
                return;
            }
            
            SamMenuManager.openMenu(203);
            Intent launchIntent = new Intent(activity, MusicPlayerActivity.class);

            // Builds the playlist from the audio entries of files, skipping duplicates and flac
            // files. pendingCount is set to the tapped file's position in that filtered list,
            // matched by full path for local files and by id for remote ones. Example: files
            // [photo, a.mp3, b.flac, c.mp3] with c.mp3 tapped gives the playlist [a.mp3, c.mp3]
            // and pendingCount 1. If files is null or empty, the existing playlist and the
            // caller's pendingCount are kept.
            if (files != null && files.isEmpty() == false) {
                ArrayList<ADataInfo> tempArray = new ArrayList<ADataInfo>();
                for (int i = 0; i < files.size(); i++) {
                    int type = FileUtils.getFileType(files.get(i).getName());
                    if (type == 2 && tempArray.contains(files.get(i)) == false) {
                        if ("flac".equals(FileUtils.getExtension(files.get(i).getName())))
                            continue;
                        tempArray.add(files.get(i));
                        if (fileInfo.isLocal() && (fileInfo.getFullPath()).equals(files.get(i).getFullPath())) {
                            pendingCount = tempArray.size() - 1;
                        } else if (!fileInfo.isLocal() && (fileInfo.getId()).equals(files.get(i).getId())) {
                            pendingCount = tempArray.size() - 1;
                        }
                    }
                }
                // A clone is stored, so later changes to tempArray do not reach the playlist.
                PlaylistManager.setPlaylist((ArrayList<FileInfo>)tempArray.clone());
            }
            
            // PlaylistManager is configured through static fields before the player activity
            // starts with request code 10002.
            PlaylistManager.playMode = playerType;
            PlaylistManager.currentIndex = pendingCount;
            PlaylistManager.playAt(pendingCount);
            // Reads the file selected by playAt, so it must come after that call.
            PlaylistManager.useFilePath = PlaylistManager.getCurrentFile().isLocal();
            PlaylistManager.sourceTag = filterTag;
            activity.startActivityForResult(launchIntent, 10002);
            
        } else if (fileType == 3) {
            if (fileInfo.isLocal()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("EXTRA_PLAY_VIEW", true);
                intent.setDataAndType(Uri.fromFile(new File(fileInfo.getFullPath())), "video/*");
                activity.startActivityForResult(intent, 10003);
                UCloudPreferences.setPressHomeKey(true);
                UCloudApplication.setFlag(true);
            } else {
                SamMenuManager.openMenu(103);
                Intent launchIntent = new Intent(activity, VideoPlayerActivity.class);
                // Remote video passes its list of type 3 entries through UCloudApplication's cache
                // rather than the intent, together with the tapped file's index matched by id;
                // unlike audio, duplicates are kept. With no list, the single FileInfo is sent
                // under EXTRA_FILE_LIST instead.
                if (files != null && files.isEmpty() == false) {
                    ArrayList<ADataInfo> mediaCache = new ArrayList<ADataInfo>();
                    for (int i = 0; i < files.size(); i++) {
                        int type = FileUtils.getFileType(files.get(i).getName());
                        if (type == 3) {
                            mediaCache.add(files.get(i));
                            if ((fileInfo.getId()).equals(files.get(i).getId())) {
                                pendingCount = mediaCache.size() - 1;
                            }
                        }
                    }
                    UCloudApplication.putCache("EXTRA_FILE_LIST", mediaCache.clone());
                    launchIntent.putExtra("EXTRA_PATH", filterTag);
                    launchIntent.putExtra("TAG_FILE_LIST_INDEX", pendingCount);
                } else {
                    launchIntent.putExtra("EXTRA_FILE_LIST", fileInfo);
                }
                
                launchIntent.putExtra("TAG_PLAYER_TYPE", playerType);
                activity.startActivityForResult(launchIntent, 10003);
            }
            
        } else if (fileType == 4) {
            // A local document must exist and not be a directory, otherwise nothing happens;
            // remote documents go through openDocument.
            SamMenuManager.openMenu(153);
            if (fileInfo.isLocal()) {
                try {
                    File file = new File(fileInfo.getFullPath());
                    if (file == null || file.exists() == false || file.isDirectory()) {
                        return;
                    }
                    openLocalFile(activity, file);
                } catch (Exception e) {
                    Logger2.exception(e);
                }
            } else {
                openDocument(activity, loadingToastView, fileInfo, parentShareInfo, filterTag);
            }
        } else if (fileType == 6) {
            // A local type 6 file is restored from its preview-directory path directly, while a
            // remote one is downloaded there first.
            if (fileInfo.isLocal()) {
                downloadToCache(activity, loadingToastView, fileInfo);
            } else {
                downloadToCacheAndOpen(activity, loadingToastView, fileInfo);
            }
        } else {
            String message = activity.getString(R.string.NOT_SUPPORT_FILE);
            DialogUtils.showOkMessage(activity, message);
        }
    }
    
    /**
     * Returns true when showIfNotPositive flags the size, or, only if that check passed,
     * showIfFlagFalse flags presentOnServer; because of ||, the second check never runs once the
     * first is true.
     */
    private static boolean isBlocked(Activity activity, FileInfo fileInfo) {
        return ErrorMessages.showIfNotPositive(activity, fileInfo.getSize()) || ErrorMessages.showIfFlagFalse(activity, fileInfo.presentOnServer);
    }

    /**
     * List entry point with no parent share info and no filter tag; checked is forced to true.
     */
    public static void openFileInList(Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo, ArrayList<? extends ADataInfo> files, ADataInfo shareInfo, String parentId, int listMode, String sortParam, int pendingCount, int mode, PlayerFileInfoType playerType) {
        openFileIfAvailable(activity, loadingToastView, fileInfo, files, shareInfo, null, parentId, listMode, sortParam, pendingCount, mode, null, playerType);
    }

    /**
     * Same as openFileInList, but the caller's checked flag is passed on.
     */
    public static void openFileInListChecked(Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo, ArrayList<? extends ADataInfo> files, ADataInfo shareInfo, String parentId, int listMode, String sortParam, int pendingCount, int mode, PlayerFileInfoType playerType, boolean checked) {
        openFileIfAvailableChecked(activity, loadingToastView, fileInfo, files, shareInfo, null, parentId, listMode, sortParam, pendingCount, mode, null, playerType, checked);
    }

    /**
     * Like openFileInList, but the start index comes from CloudPaths.pendingCount and mode is 0.
     */
    public static void openFileInListSimple(Activity activity, LoadingToastView loadingToastView, FileInfo fileInfo, ArrayList<? extends ADataInfo> files, ADataInfo shareInfo, String parentId, int listMode, String sortParam, PlayerFileInfoType playerType) {
        openFileIfAvailable(activity, loadingToastView, fileInfo, files, shareInfo, null, parentId, listMode, sortParam, CloudPaths.pendingCount, 0, null, playerType);
    }
    
    // Only for local
    static void openLocalFile(Activity activity, File file) {
        // Gets the MIME type from the extension through MimeTypeMap; when none is found, the
        // result of FileUtils.getFileName is used as the type. Any exception, such as no activity
        // handling the intent, is caught and shown as the not-supported message.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String ext = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FormatUtil.getFileExtension(file.getAbsolutePath()));
            if (TextUtils.isEmpty(ext)) {
                ext = FileUtils.getFileName(file.getAbsolutePath());
            }
            intent.setDataAndType(Uri.fromFile(file), ext);
            intent.putExtra("EXTRA_PLAY_VIEW", true);
            activity.startActivity(intent);
            UCloudPreferences.setPressHomeKey(true);

        } catch (Exception e) {
            String message = activity.getString(R.string.NOT_SUPPORT_FILE);
            DialogUtils.showOkMessage(activity, message);
        }
    }
}
