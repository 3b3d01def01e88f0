/*
 * Runs automatic uploads of media files. Content observers watch the selected media folders, and
 * each item enters the queue through addUploadItem with this service as its Callback, so onResult
 * does the upload. onResult checks pending cancel or pause requests, the network, storage
 * permission and whether the file exists. It then makes sure the server backup folder and a
 * subfolder named after the item's local folder exist, uploads, and turns the result code into a
 * stored status. The lists and queue are shared with handleServiceMessage, mostly under the
 * service lock. networkClient is created only in startWork, so uploads depend on that having run.
 */
package com.eltarix.widgets.uucloud.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltarix.widgets.uucloud.common.NetworkStatusListener;
import com.eltarix.widgets.uucloud.database.AutoUploadManager;
import com.eltarix.widgets.uucloud.database.AutoUploadManager2;
import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.CheckNameRes;
import com.eltarix.widgets.uucloud.network.response.CreateFolderRes;
import com.eltarix.widgets.uucloud.network.response.InitWorkRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 자동업로드 서비스
 */
public class AutoUploadService extends UploadNotifyService implements NetworkStatusListener, Callback {

    /**
     * Kept so stopWatching2 unregisters the observers from the same resolver they were registered
     * with.
     */
    private ContentResolver contentResolver;
    /**
     * One holder per watched media folder. It is null until the first startWatching, which is why
     * stopWatching2 checks for null.
     */
    private ArrayList<MediaObserverHolder> contentObservers;

    /**
     * Created only in startWork when auto upload is enabled; onResult uses it for every server
     * call.
     */
    ApiClient networkClient;
    /**
     * Database manager for upload records. Many methods do nothing while it is null, as it is
     * before startWork and after stopWork.
     */
    AutoUploadManager2 uploadManager;

    private int pendingCount = 0;
    /**
     * Total used by the progress notification: set to uploadList's size on each add and reset to 0
     * when the list empties in onResult.
     */
    private int uploadCount = 0;

    /**
     * Items whose cancel was requested after they left the queue; resolveItemState consumes an
     * entry and reports code 2.
     */
    ArrayList<UploadItem> cancelList = new ArrayList<UploadItem>();
    /**
     * Items whose pause was requested after they left the queue; resolveItemState consumes an
     * entry and reports code 3.
     */
    ArrayList<UploadItem> pauseList = new ArrayList<UploadItem>();
    /**
     * Items added and not yet finished. When addUploadItem inserts by index, positions here match
     * those in threadPool.
     */
    ArrayList<UploadItem> uploadList = new ArrayList<UploadItem>();

    /**
     * 업로드 쓰레드 풀
     */
    TaskQueue threadPool = new TaskQueue();

    /**
     * True once the top backup folder's id is stored in preferences. Result 24404 resets it so
     * ensureFolder looks the folder up again.
     */
    Boolean folderReady = false;
    /**
     * Server id of the subfolder for lastFolderName; onResult copies it into each item's
     * contentHash.
     */
    String folderId;
    String lastFolderName;

    /**
     * 모두 취소했는지
     */
    boolean allCancelled = false;

    /**
     * Shows user-facing notices such as permission denied and retry time over; each message uses a
     * string resource id as its code.
     */
    Handler handler3 = new AutoUploadMessageHandler(this);

    /**
     * 업로드 진행중인 항목 목록.
     * 중복 업로드 방지용.
     */
    ArrayList<UploadItem> checkingList = new ArrayList<UploadItem>();

    /**
     * 자동업로드 리시버.
     * 알림을 눌렀을 때 전달되는 방송을 받는다.
     */
    private BroadcastReceiver autoUploadReceiver = new AutoUploadReceiver(this);

    DatabaseCheckHandler helper = new DatabaseCheckHandler(this);

    /**
     * Set when an upload ends with 20000, meaning the file is already on the server. It is read
     * and cleared when uploadList empties, so the notice appears once per batch.
     */
    private boolean needsNotifyDone = false;

    /**
     * Used for the file-name check before an upload. It differs from checkName only in passing
     * false instead of true as the third argument.
     */
    private CheckNameRes checkFolderName(String parentId, String folderName) {
        BaseRes res = networkClient.checkNameSync(null, parentId, false, folderName);
        return (CheckNameRes)BaseRes.parse(CheckNameRes.class, res);
    }

    /**
     * Synchronized so the list and the queue change together. A non-negative index inserts at that
     * position in both; handleServiceMessage passes 0 to put a resumed item first. A negative
     * index appends. Does nothing while uploadManager is null.
     */
    synchronized void addUploadItem(int nIndex, UploadItem item) {
        if (uploadManager != null) {
            if (nIndex >= 0) {
                uploadList.add(nIndex, item);
                threadPool.insert(nIndex, new QueueEntry(item, this));
            } else {
                uploadList.add(item);
                threadPool.add(new QueueEntry(item, this));
            }
            uploadCount = uploadList.size();
        }
    }

    /**
     * Makes sure the server path for an upload exists and sets folderId and lastFolderName. It
     * fetches the root ids if they are not stored, finds or creates the auto-upload folder once,
     * then finds or creates folderName under it. Returns the first failing response, or the last
     * response, with result 0, on success.
     */
    private BaseRes ensureFolder(String folderName) {

        Logger2.info("strFolderName = " + folderName);

        BaseRes res;

        // The root folder id is cached in preferences, so initWork runs only while it is empty.
        if (TextUtils.isEmpty(UCloudPreferences.getWebFolder())) {

            InitWorkRes initRes = networkClient.initWorkParsed(null);
            res = initRes;
            if (res.isSuccess() == false) {
                return res;
            }

            UCloudPreferences.setWebFolder(initRes.webArchive);
            UCloudPreferences.setDeletedFolder(initRes.deleted);
        }

        CheckNameRes nameRes;

        // Checked again inside the lock so that only one caller looks up or creates the top
        // folder.
        if (folderReady == false) {

            synchronized (folderReady) {

                if (folderReady == false) {

                    nameRes = checkName(UCloudPreferences.getWebFolder(), getString(R.string.auto_upload_folder_name));
                    res = nameRes;
                    if (res.getResult() != 0) {
                        return res;
                    }

                    if (nameRes.isHave == true) {
                        UCloudPreferences.setMobileBackupFolder(nameRes.id);
                        folderReady = true;
                    } else {
                        CreateFolderRes folderRes = createFolder(UCloudPreferences.getWebFolder(), getString(R.string.auto_upload_folder_name));
                        res = folderRes;
                        if (res.getResult() != 0) {
                            return res;
                        }

                        UCloudPreferences.setMobileBackupFolder(folderRes.folderId);
                        folderReady = true;
                    }
                }
            }
        }

        // The subfolder is checked on every call; onResult calls this only when the item's folder
        // name differs from lastFolderName.
        nameRes = checkName(UCloudPreferences.getMobileBackupFolder(), folderName);
        res = nameRes;
        if (res.getResult() != 0) {
            return res;
        }

        if (nameRes.isHave == false) {
            CreateFolderRes folderRes = createFolder(UCloudPreferences.getMobileBackupFolder(), folderName);
            res = folderRes;
            if (res.getResult() != 0) {
                return res;
            }

            folderId = folderRes.folderId;
            lastFolderName = folderName;
        } else {
            folderId = nameRes.id;
            lastFolderName = folderName;
        }

        return res;
    }

    /**
     * Creates folderName under parentId and parses the reply as a CreateFolderRes.
     */
    private CreateFolderRes createFolder(String parentId, String folderName) {
        BaseRes res = networkClient.createFolderSync(null, parentId, folderName, null);
        return (CreateFolderRes)res.parse(CreateFolderRes.class);
    }

    /**
     * Used after a successful upload. Deletes the item's record and takes it out of uploadList and
     * the queue. If the item could not be removed from the queue, it is added to cancelList
     * instead.
     */
    private void removeItem(Object param) {
        if (param instanceof UploadItem) {

            Logger2.info("m_arUpList.size() = " + uploadList.size());

            deleteFile((UploadItem)param);

            uploadList.remove(param);
            if (threadPool.remove(new QueueEntry(param, null)) == false) {
                cancelList.add((UploadItem)param);
            }

            Logger2.info("m_arUpList.size() = " + uploadList.size());
            Logger2.info("m_arCancelList.size() = " + cancelList.size());
        }
    }

    /**
     * Returns the first recent task whose base intent belongs to packageName. Returns null when
     * none matches or when a NullPointerException occurs, for example for a task without a
     * component.
     */
    private ActivityManager.RecentTaskInfo findRecentTask(String packageName) {

        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

        try {
            List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(Integer.MAX_VALUE, 0);
            for (ActivityManager.RecentTaskInfo info : list) {
                if (info.baseIntent.getComponent().getPackageName().equals(packageName)) {
                    return info;
                }
            }
        } catch (NullPointerException e) {
            return null;
        }

        return null;
    }

    /**
     * Lookup used for the folder steps in ensureFolder.
     */
    private CheckNameRes checkName(String parentId, String folderName) {
        BaseRes res = networkClient.checkNameSync(null, parentId, true, folderName);
        return (CheckNameRes)BaseRes.parse(CheckNameRes.class, res);
    }

    /**
     * Acts only on items still in uploadList. If the item was still queued, or a pause was already
     * requested, its status becomes 3 at once. Otherwise it goes into pauseList, and
     * resolveItemState reports 3 for it later.
     */
    private void pauseItem(Object param) {
        if (param instanceof UploadItem) {

            if (uploadList.contains(param)) {

                UploadItem item = (UploadItem) param;

                if (threadPool.remove(new QueueEntry(param, null)) || pauseList.contains(param)) {
                    updateItemStatus(item, 3);
                } else {
                    pauseList.add((UploadItem) param);
                }

            } else {
                Logger2.info("not found : " + param);
            }

        } else {
            Logger2.warn("unknown type : " + param);
        }

        Logger2.info("m_arUpList.size() = " + uploadList.size());
        Logger2.info("m_arPauseList.size() = " + pauseList.size());
    }

    /**
     * Ends the whole batch after an unexpected result: removes both notifications, clears every
     * list and the queue, and then reacts to two specific codes. Any other code only clears.
     */
    private void handleUploadError(int nError) {

        cancelNotification(MSG_START);
        cancelNotification(MSG_STOP);

        cancelList.clear();
        uploadList.clear();
        pauseList.clear();
        threadPool.clear();

        switch (nError) {
            case 24419:
                scheduleMessage(nError);
                break;
            case 10009:
                handler3.sendEmptyMessage(R.string.NOTIFICATION_BACKUP_PERMISSION_DENY);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the newest uploaded date for each media type, parsed from item.label. Example: stored
     * 100 and parsed 150 stores 150; parsed 90 leaves 100.
     */
    private void updateMaxSize(UploadItem item) {
        int nMediaType = FileUtils.getFileType(item.fileName);
        long date = FormatUtil.parseDate(item.label);
        long time = UCloudPreferences.getAutoUploadLastUpdateTime(nMediaType);
        if (time < date) {
            UCloudPreferences.setAutoUploadLastUpdateTime(nMediaType, date);
        }
    }

    /**
     * Deletes the item's record and removes it from uploadList. If it could not be taken from the
     * queue, it is added to cancelList at most once, so resolveItemState reports 2 for it.
     */
    private void cancelItem(Object param) {
        if (param instanceof UploadItem) {

            if (uploadList.contains(param)) {

                deleteFile((UploadItem) param);
                uploadList.remove(param);

                if (threadPool.remove(new QueueEntry(param, null)) == false) {
                    if (cancelList.contains(param) == false) {
                        cancelList.add((UploadItem) param);
                    }
                }

            } else {
                Logger2.info("not found : " + param);
            }

        } else {
            Logger2.warn("unknown type : " + param);
        }

        Logger2.info("m_arUpList.size() = " + uploadList.size());
        Logger2.info("m_arCancelList.size() = " + cancelList.size());
    }

    /**
     * 중복 확인
     */
    private boolean hasDuplicate(UploadItem item) {
        // checkingList holds the items currently inside onResult. Their contentHash is the server
        // folder id set there, so a match means the same server folder.
        for (UploadItem item2 : checkingList) {
            if (!item2.equals(item)) {
                if (item2.contentHash.equals(item.contentHash)) {

                    // 폴더와 파일 이름이 모두 같은 것만 중복으로 인식한다.
                    if (item2.fileName.equals(item.fileName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 취소 또는 일시 정지 요청 여부에 따라 결과 코드를 반환한다.
     * 모두 취소된 상태이면 취소로 처리한다.
     */
    final synchronized int resolveItemState(UploadItem param) {

        // Cancel is checked before pause, so an item in both lists returns 2 and keeps its
        // pauseList entry. Each request is removed once it is reported.
        if (allCancelled == false) {
            if (cancelList.contains(param)) {

                Logger2.info("m_arCancelList.size() = " + cancelList.size());

                cancelList.remove(param);

                Logger2.info("m_arCancelList.size() = " + cancelList.size());
                Logger2.info("\uc0ac\uc6a9\uc790 \ucde8\uc18c");

                return 2;

            } else if (pauseList.contains(param)) {

                Logger2.info("m_arPauseList.size() = " + pauseList.size());

                pauseList.remove(param);

                Logger2.info("m_arPauseList.size() = " + pauseList.size());
                Logger2.info("\uc0ac\uc6a9\uc790 \uc77c\uc2dc \uc815\uc9c0");

                return 3;
            }

            return 0;
        }

        // After cancel-all, every item counts as cancelled until a resume clears allCancelled.
        return 2;
    }

    /**
     * Starts a new AutoUploadWorker thread on every call made while auto upload is on and the
     * network is allowed. Called from onStartCommand, on network changes and on the
     * database-refresh message.
     */
    final void registerNetworkReceiver() {
        if (UCloudPreferences.isAutoUploadCheck() && isNetworkAllowed()) {
            Thread thread = new Thread(new AutoUploadWorker(this));
            thread.start();
            Logger2.info();
        }
    }

    /**
     * Notifications are removed even when uploadManager is null. The lists, the queue and the
     * records with non-zero status are cleared only when it exists.
     */
    private synchronized void cancelAllUploads() {
        cancelNotification(MSG_START);
        cancelNotification(MSG_STOP);

        if (uploadManager != null) {
            cancelList.clear();
            uploadList.clear();
            pauseList.clear();
            threadPool.clear();

            uploadManager.deleteNonZeroStatusFiles();

            Logger2.info("cancelAll");
        }
    }

    /**
     * 완료된 항목을 모두 삭제한다.
     */
    private void cancelAllForDelete() {
        // onResult stores completed items with status 0, so this removes those records.
        if (uploadManager != null) {
            uploadManager.deleteZeroStatusFiles();
            Logger2.info("cancelAll");
        }
    }

    /**
     * Unregisters old observers first so repeated start commands do not register twice. It then
     * watches each media folder for the current upload target, including descendants.
     */
    private void startWatching() {

        stopWatching2();

        this.contentResolver = getContentResolver();
        contentObservers = new ArrayList<MediaObserverHolder>();

        int status = UCloudPreferences.getAutoUploadTarget();
        ArrayList<String> folders = AutoUploadManager.getMediaFolders(status);
        for (String path : folders) {
            contentObservers.add(new MediaObserverHolder(this, path));
        }

        for (MediaObserverHolder holder : contentObservers) {
            contentResolver.registerContentObserver(Uri.parse(holder.path), true, holder.observer);
        }
    }

    private void stopWatching2() {
        if (contentObservers != null) {
            for (MediaObserverHolder holder : contentObservers) {
                contentResolver.unregisterContentObserver(holder.observer);
                Logger2.debug("ContentObserverController stopWatching()");
            }
            contentObservers.clear();
        }
    }

    private boolean isAutoUploadEnabled() {
        // 간편 로그인 또는 자동 로그인 상태에서만
        // 자동업로드가 동작한다.
        return UCloudPreferences.isAutoUploadCheck() &&
                (UCloudPreferences.isSimpleLogin() ||
                        UCloudPreferences.isAutoLogin());
    }

    /**
     * Brings back this app's task if it is in the recent list; otherwise starts the package's
     * launch intent.
     */
    final void openApp() {

        ActivityManager.RecentTaskInfo taskInfo = findRecentTask(getPackageName());
        if (taskInfo != null) {
            startActivity(taskInfo.baseIntent);
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }
    }

    /**
     * Synchronized with onResult's bookkeeping. Delete-all and cancel-all send their own message
     * code back after acting. Resume rejects an item with 20000 when another item in the same
     * server folder with the same file name is being handled, unless its slot is 2.
     */
    @Override
    public synchronized void handleServiceMessage(Message msg) {
        switch (msg.what) {
            case 10006:

                Logger2.debug("MSG_DELETE_ALL_COMPLETE_ITEM");

                cancelAllForDelete();

                sendEmptyMessage(10006);

                break;

            case 10005:

                Logger2.debug("MSG_CANCEL_ALL_ITEM");

                // Set before clearing so that onResult calls already in progress return early or
                // report cancel.
                allCancelled = true;

                cancelAllUploads();

                sendEmptyMessage(10005);

                break;

            case 10000:

                Logger2.debug("MSG_CANCEL_ITEM");

                cancelItem(msg.obj);

                break;

            case 10001:

                Logger2.debug("MSG_PAUSE_ITEM");

                pauseItem(msg.obj);

                break;

            case 10008:

                Logger2.debug("MSG_REMOVE_ITEM");

                removeItem(msg.obj);

                break;

            case 10047:

                Logger2.debug("MSG_RESUME_ITEM");

                // 재업로드 요청
                // 이미 업로드중인 같은 파일이 없으면 업로드 진행
                // 이미 업로드중인 같은 파일이 있으면 동일 파일 있음을 응답

                UploadItem item = (UploadItem) msg.obj;

                if (item.slot != 2 && hasDuplicate(item)) {

                    updateItemStatus((UploadItem) msg.obj, 20000);
                    sendDataMessage(item, 10048, 20000, 0);

                } else {

                    // A resume ends the cancel-all state, and it may run before startWork has
                    // created the manager.
                    allCancelled = false;

                    if (uploadManager == null) {
                        uploadManager = new AutoUploadManager2(this);
                    }

                    addUploadItem(0, item);
                    sendDataMessage(item, 10048, 0, 0);
                }

                break;

            case 10007:

                Logger2.debug("MSG_DB_REFRESHED");

                registerNetworkReceiver();

                break;

            default:
                break;
        }
    }

    public void deleteFile(UploadItem item) {
        if (uploadManager != null) {
            uploadManager.deleteFile(item);
        }
    }

    /**
     * Stores the status code in retryCount with a timestamp and saves the record. When errorCode
     * is 5 or more, any status other than 0, 1, 3 or 4 posts the retry-over notice. For example,
     * errorCode 5 with status 2 posts it; status 3 does not.
     */
    public void updateItemStatus(UploadItem item, int status) {
        if (uploadManager != null) {
            item.retryCount = status;
            item.encodedTime = FormatUtil.formatTime(Long.valueOf(System.currentTimeMillis()));
            uploadManager.updateFileInfo(item);

            if (item.errorCode >= 5) {

                switch (item.retryCount) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        break;

                    default:
                        handler3.sendEmptyMessage(R.string.SERVICE_UPLOAD_RETRY_TIME_OVER);
                        break;
                }
            }
        }
    }

    /**
     * Uploads one queued item and records the outcome. The code starts as resolveItemState's
     * answer. The first failing check among network, storage permission and file existence
     * replaces it.
     */
    @Override
    public void onResult(Object obj) {

        // Turning auto upload off stops the batch at the next item.
        if (!UCloudPreferences.isAutoUploadCheck()) {
            cancelAllUploads();
            return;
        } else {
            if (allCancelled || cancelled) {
                return;
            }
        }

        // 중복 업로드 확인용 목록에 추가
        UploadItem item = (UploadItem)obj;
        // Added before any check so hasDuplicate sees the item while it is being handled; it is
        // removed near the end.
        synchronized (this) {
            checkingList.add(item);
        }

        int nResult = resolveItemState(item);

        File file = new File(item.getFullPath());

        if (!isNetworkAllowed()) {

            nResult = 10005;

        } else if (AppUtils.getStoragePermissions(this) != null) {

            nResult = 10009;

        } else if (!file.exists()) {

            // 삭제된 파일에 대한 에러 처리
            Logger2.error("ErrorType.EXCEPTION_FILE_NOT_FOUND");

            nResult = 404;
        }

        if (nResult == 0) {
            Logger2.info("item.strFilePath = " + item.folderPath);

            String folderName = FileUtils.getFileName(item.folderPath);

            // The folder is looked up only when the item's local folder differs from the previous
            // one, so consecutive items from one folder reuse folderId.
            if (lastFolderName == null || !lastFolderName.equals(folderName)) {
                BaseRes res = ensureFolder(folderName);
                if (res.getResult() != 0) {
                    Logger2.info("checkNCreateFoler Result : " + res.getResult());
                }
                nResult = res.getResult();
            }

            if (!TextUtils.isEmpty(folderId)) {

                item.contentHash = folderId;

                if (!isNetworkAllowed()) {
                    nResult = 10005;
                } else {

                    // Example: uploadCount 5 with 2 files still counted as uploading in the
                    // database shows 3 / 5.
                    showUploadProgress(uploadCount - uploadManager.getUploadingFilesCount(), uploadCount);

                    // 이전 업로드 실패 시 삭제처리
                    if (!TextUtils.isEmpty(item.fileId)) {
                        // A fileId left by an earlier failed attempt is deleted on the server
                        // before uploading again.
                        networkClient.deleteFile(null, item.fileId, null);
                    }

                    // 상태값이 -1 인 아이템만 같은 이름의 파일이
                    // 서버에 있는지 먼저 확인한다.
                    if (item.slot == -1) {
                        CheckNameRes nameRes = checkFolderName(item.contentHash, item.fileName);
                        BaseRes res = nameRes;
                        if (res.isSuccess()) {
                            if (nameRes.isHave) {
                                // 20000 marks a name that already exists in the server folder; the
                                // file is not uploaded.
                                nResult = 20000;
                            } else {
                                nResult = networkClient.uploadFile(null, item);
                                if (nResult == 0) {
                                    // Only successful uploads move the newest date for the media
                                    // type.
                                    updateMaxSize(item);
                                }
                            }
                        } else {
                            nResult = res.getResult();
                        }
                    } else {
                        nResult = networkClient.uploadFile(null, item);
                        if (nResult == 0) {
                            updateMaxSize(item);
                        }
                    }
                }
            }
        }

        // A missing storage permission overrides any other failure code.
        if (nResult != 0 && AppUtils.getStoragePermissions(this) != null) {
            nResult = 10009;
        }

        Logger2.info("nResult = " + nResult);

        if (nResult == 20000) {
            // 이미 존재하는 파일이 있었음을 모든 업로드가 끝난 뒤 알린다.
            needsNotifyDone = true;
        }

        // The rest runs under the service lock, which handleServiceMessage also holds, so lists
        // and counters change together.
        synchronized (this) {
        switch (nResult) {

            // 자동업로드를 끄고 서비스를 종료하는 오류
            case -5001:
            case -5000:
            case -30:
            case -21:
            case -20:
            case -19:
            case -17:
            case -16:
            case -15:
            case -11:
            case -7:
            case -6:
            case -5:
            case -4:
            case 20010:
                // Turning the preference off makes registerNetworkReceiver and onResult stop until
                // the user turns it on again.
                UCloudPreferences.setAutoUploadCheck(false);
                stopSelf();
                break;

            case 0:
                updateItemStatus(item, 0);
                uploadList.remove(item);
                break;

            case 2:
                Logger2.info("\uc0ac\uc6a9\uc790 \ucde8\uc18c");
                deleteFile(item);
                uploadList.remove(item);
                break;

            case 3:

                Logger2.info("\uc0ac\uc6a9\uc790 \uc77c\uc2dc \uc815\uc9c0");
                updateItemStatus(item, 3);
                uploadList.remove(item);
                break;

            case 404:
            case 20000:
                updateItemStatus(item, nResult);
                uploadList.remove(item);
                break;

            case 24404:
                // 폴더 정보를 초기화해서 다음 업로드 때 다시 확인한다.
                folderReady = false;
                lastFolderName = null;
                folderId = null;

                updateItemStatus(item, 2);
                uploadList.remove(item);
                break;

            default:
                // Any other code, including 10005 for a disallowed network, ends the batch through
                // handleUploadError.
                updateItemStatus(item, 2);
                handleUploadError(nResult);
                Logger2.warn("Detected unknown error : " + nResult);
                break;
        }

        showUploadProgress(uploadCount - uploadManager.getUploadingFilesCount(), uploadCount);

        // At this point only the codes that stop the service leave the item in uploadList, so
        // pauseItem acts only on those. The other branches have already removed the item or
        // cleared the list.
        if (nResult != 0) {
            pauseItem(item);
        } else {
            // On success removeItem deletes the item's record.
            removeItem(item);
        }

        // 처리한 항목을 중복업로드 방지 목록에서 삭제.
        checkingList.remove(item);

        // When the batch is done: reset the counters, remove notifications, show the
        // already-exists notice if needed, then call scheduleNotify.
        int count = uploadList.size();
        if (count == 0) {
            checkingList.clear();
            uploadCount = 0;

            cancelNotification(MSG_START);
            cancelNotification(MSG_STOP);

            if (needsNotifyDone) {
                unregisterPreferenceReceiver();
            }
            needsNotifyDone = false;

            scheduleNotify();
        }
        }

        // Reports the item's final code with message 10003, outside the lock.
        sendDataMessage(item, 10003, nResult, 0);
    }

    /**
     * Shows content in a custom toast layout with fill gravity.
     */
    public void showToast(String content) {
        Toast toast = new Toast(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_toast, null);
        toast.setView(v);
        toast.setGravity(Gravity.FILL, 0, 0);
        TextView message = (TextView) toast.getView().findViewById(R.id.toast_tv);
        message.setText(content);
        toast.show();
    }

    /**
     * Creates the upload manager. Only when auto upload and a login mode are both on does it limit
     * the queue to one worker thread, reset the folder cache, create the network client and
     * register for the notification's broadcast; otherwise it stops the service. The parent's
     * startWork runs in both cases.
     */
    @Override
    public void startWork() {
        Logger2.debug("onStartService()");

        taskType = 2;

        uploadManager = new AutoUploadManager2(this);

        Logger2.info("PreferencesManager.isEnabledSimpleLogin() = " + UCloudPreferences.isSimpleLogin());
        Logger2.info("PreferencesManager.isEnabledAutoLogin() = " + UCloudPreferences.isAutoLogin());
        Logger2.info("PreferencesManager.isEnabledAutoUpload() = " + UCloudPreferences.isAutoUploadCheck());

        if (isAutoUploadEnabled()) {
            threadPool.setMaxThreads(1);
            folderReady = false;
            networkClient = new ApiClient(this, new AutoUploadCallback(this));
            IntentFilter i = new IntentFilter();
            i.addAction("com.eltarix.widgets.uucloud.autoupload");
            registerReceiver(autoUploadReceiver, i);
        } else {
            Logger2.info("stopSelf()");
            stopSelf();
        }

        super.startWork();
    }

    /**
     * Tears down in order: notifications, parent, queue, observers and receiver. It then polls for
     * running tasks up to 30 times, one second apart, before closing the database.
     */
    @Override
    public void stopWork() {

        cancelNotification(MSG_START);
        cancelNotification(MSG_STOP);

        super.stopWork();

        threadPool.stop();
        stopWatching2();

        try {
            // unregisterReceiver throws when the receiver was never registered, as happens when
            // startWork found auto upload off; the exception is ignored.
            unregisterReceiver(autoUploadReceiver);
        } catch (Exception e) {
        }

        Logger2.info("m_multiThread.getRunningCount() = " + threadPool.getActiveCount());

        int nTryCount = 0;
        while (threadPool.getActiveCount() > 0 && nTryCount++ < 30) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger2.warn(e);
            }
        }

        Logger2.info("m_multiThread.getRunningCount() = " + threadPool.getActiveCount());
        Logger2.info("nTryCount = " + nTryCount);

        if (uploadManager != null) {
            uploadManager.close();
        }
        // Setting this to null makes the methods that check uploadManager do nothing after stop.
        uploadManager = null;

        Logger2.debug("End onStopService()");
        Logger2.debug("onStopService()");
    }

    /**
     * Posts the ongoing progress notification under MSG_START. i is clamped at 0 because onResult
     * computes it as a difference. Tapping the notification broadcasts the action
     * autoUploadReceiver listens for.
     */
    public void showUploadProgress(int i, int count) {

        if (i < 0)
            i = 0;

        Logger2.info("Uploading count(" + i + " / " + count + ")");

        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent("com.eltarix.widgets.uucloud.autoupload");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 기본 노티피케이션 사용 아이콘
            notification.setSmallIcon(R.drawable.noti_icon);
        } else {
            notification.setSmallIcon(R.drawable.ucloud_icon);
        }
        notification.setContentTitle(getString(R.string.NOTIFICATION_BACKUP_UPDATE_TITLE));
        notification.setOngoing(true);

        notification.setProgress(count, i, false);
        notification.setContentIntent(pendingIntent);
        notification.setContentText(String.format(getString(R.string.NOTIFICATION_BACKUP_UPDATE_MSG),
                new StringBuilder().append(i).append(" / ").append(count).toString()));
        notificationmanager.notify(MSG_START, notification.build());
    }

    /**
     * Returns false with no connection, and false on mobile or WiMAX while isNetCheck is false;
     * any other connection returns true.
     */
    @Override
    protected boolean isNetworkAllowed() {

        boolean bRet = false;

        if (!DeviceInfo2.isAnyNetworkConnected(this)) {

            Logger2.info("!PhoneUtil.isNetworkAvailable(this)");

        } else if ((DeviceInfo2.isMobileConnected(this) || DeviceInfo2.isWimaxConnected(this)) && UCloudPreferences.isNetCheck() == false) {

            Logger2.info("!PreferencesManager.getAllowMobileNetworkUpDown()");

        } else {
            bRet = true;
        }

        return bRet;
    }

    @Override
    public void shutdown() {

    }

    /**
     * Posts a dismissible notification under MSG_STOP with the already-exists message; onResult
     * calls it at most once per batch, after a 20000 result.
     */
    public void unregisterPreferenceReceiver() {

        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent("com.eltarix.widgets.uucloud.autoupload");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 기본 노티피케이션 사용 아이콘
            notification.setSmallIcon(R.drawable.noti_icon);
        } else {
            notification.setSmallIcon(R.drawable.ucloud_icon);
        }
        notification.setContentTitle(getString(R.string.app_name));
        notification.setOngoing(false);
        notification.setAutoCancel(true);
        notification.setContentIntent(pendingIntent);
        notification.setContentText(getString(R.string.UPDOWN_FAIL_ALREADY_EXIST_AUTO_UPLOAD));
        notificationmanager.notify(MSG_STOP, notification.build());
    }

    /**
     * Types 0 and 2 start the worker when the network allows it; registerNetworkReceiver checks
     * again as well.
     */
    @Override
    public void onNetworkStatucChanged(int type) {
        switch (type) {
            case 0:
            case 2:
                if (isNetworkAllowed()) {
                    registerNetworkReceiver();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each start command re-registers the observers and may start another worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger2.info("onStartCommand");

        startWatching();
        registerNetworkReceiver();
        return START_STICKY;    // 서비스 kill 되었을 경우 다시 서비스를 만들어줌. intent 값은 null (*주의)
    }
}
