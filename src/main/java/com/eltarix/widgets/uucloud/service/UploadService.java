/*
 * Queues local files and folders for upload to a cloud drive, runs each upload, records the
 * outcome in a local upload database and shows progress notifications. Requests arrive as numbered
 * messages in handleServiceMessage, which add, cancel, pause, resume or remove items. Queued items
 * are wrapped in QueueEntry objects with this service as their callback, and onResult does the
 * server work for one item. upList, cancelList, pauseList, runningList and the cancelledAll flag
 * are shared by these paths: a cancel or pause for an item no longer in the queue is left as a
 * mark that getPendingState consumes. Folder items are created on the server and then expanded by
 * scanFolder into new items for their children, so a tree is uploaded one level at a time.
 */
package com.eltarix.widgets.uucloud.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.activity.updownlist.UpDownListActivity;
import com.eltarix.widgets.uucloud.database.UploadFileDatabase;
import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.CheckNameRes;
import com.eltarix.widgets.uucloud.network.response.CreateFolderRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.TaskQueue;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * setItemState keeps each item's state in UploadItem.retryCount. The switch in onResult uses 0 for
 * success, 2 for user cancel, 3 for pause and 20000 for a name already on the server. 404 means
 * the local file is missing, 10005 means the network is not allowed, and 10009 means
 * AppUtils.getStoragePermissions returned non-null. addItem stores 4 when it requeues an item.
 */
public class UploadService extends UploadNotifyService implements Callback {

    ArrayList<UploadItem> cancelList = new ArrayList<UploadItem>();    // 사용자가 취소한 목록
    ArrayList<UploadItem> pauseList = new ArrayList<UploadItem>();    // 사용자가 일시 정지한 목록
    ArrayList<UploadItem> upList = new ArrayList<UploadItem>();    // 업로드 목록

    ApiClient client;
    /**
     * Null before startWork and after stopWork. Most methods do nothing while it is null, and the
     * add and resume messages create it on demand.
     */
    UploadFileDatabase store;
    /**
     * Set by the cancel-all message and cleared by add and resume. While it is true, onResult
     * skips every item and getPendingState reports 2.
     */
    boolean cancelledAll = false;

    /**
     * Holds the waiting items. When a remove call with QueueEntry(item, null) returns false, the
     * code treats the item as having already left the queue.
     */
    TaskQueue multiThread = new TaskQueue();

    /**
     * Items whose onResult call is in progress. isDuplicate checks against this list, and it is
     * cleared when upList becomes empty.
     */
    ArrayList<UploadItem> runningList = new ArrayList<UploadItem>();

    // 이미 존재하는 파일 때문에 올리지 못한 항목이 있었는지 여부
    private boolean hasDuplicate = false;

    /**
     * Each add request removes message 0 and sends it again 10 seconds later. Reset and cancel-all
     * remove it.
     */
    NotifyHandler handler = new NotifyHandler(this);

    /**
     * Total shown in the progress notification. It is set to upList.size() after each add, not
     * incremented, and set back to 0 when upList empties.
     */
    private int uploadCount = 0;

    /**
     * Requeues an item for resume. getPendingState is called first to discard any old cancel or
     * pause mark, so the item is not stopped as soon as it is taken up again; its result is
     * ignored. An item already in upList is not added twice, but uploadCount is still refreshed.
     */
    private void addItem(int pos, UploadItem item) {
        if (store != null) {
            if (!upList.contains(item)) {
                getPendingState(item);

                upList.add(item);
                setItemState(item, 4);

                // A non-negative pos puts the entry at that place in the queue, ahead of later
                // entries. A value of -1 appends it.
                if (pos >= 0) {
                    multiThread.insert(pos, new QueueEntry(item, this));
                } else {
                    multiThread.add(new QueueEntry(item, this));
                }
            }

            uploadCount = upList.size();
        }
    }

    /**
     * Queues a newly added item. Items with stored state 404 are dropped, and so are existing
     * regular files that are empty or too large. A path that is not a regular file, such as a
     * folder, passes these checks. An item with a negative serverNo gets a time-based serial and
     * is saved to the database before it is queued.
     */
    void addValidItem(int pos, UploadItem item) {
        if (store == null || item.retryCount == 404) {
            return;
        }

        Logger2.debug(new Object[]{"item = " + item});

        File targetFile = new File(item.getFullPath());

        if (targetFile.isFile() && targetFile.length() <= 0) {
            return;
        }
        // 0x100000000 is 2^32, so a file of 4,294,967,296 bytes or more is refused. scanFolder
        // applies the same limit.
        if (targetFile.isFile() && targetFile.length() >= 0x100000000L) {
            return;
        }

        if (item.serverNo < 0) {
            item.serial = System.currentTimeMillis();
            store.saveFile(item);
        }

        upList.add(item);

        if (pos >= 0) {
            multiThread.insert(pos, new QueueEntry(item, this));
        } else {
            multiThread.add(new QueueEntry(item, this));
        }

        uploadCount = upList.size();
    }

    /**
     * Hands the whole list to UploadListTask on a new thread, so the caller does not wait for it.
     */
    private void sendBatches(int pos, ArrayList<UploadItem> items) {
        new Thread(new UploadListTask(this, items)).start();
    }

    /**
     * Removes the database record and the upList entry first. A waiting item is then dropped from
     * the queue. If the queue no longer holds the item, it is put in cancelList once, so the next
     * getPendingState check for it returns 2.
     */
    private void cancelItem(Object obj) {
        if (obj instanceof UploadItem) {
            if (upList.contains(obj)) {
                deleteRecord((UploadItem) obj);
                upList.remove(obj);

                if (!multiThread.remove(new QueueEntry(obj, null))) {
                    if (!cancelList.contains(obj)) {
                        cancelList.add((UploadItem) obj);
                    }
                }
            } else {
                Logger2.debug(new Object[]{"not found : " + obj});
            }
        } else {
            Logger2.error(new Object[]{"unknown type : " + obj});
        }
        Logger2.debug(new Object[]{"m_arUpList.size() = " + upList.size()});
        Logger2.debug(new Object[]{"m_arCancelList.size() = " + cancelList.size()});
    }

    private void pauseItem(Object obj) {
        if (obj instanceof UploadItem) {
            if (upList.contains(obj)) {
                UploadItem upItem = (UploadItem) obj;

                // A queued entry is pulled out of the queue and upList and stored as paused at
                // once. A running one is marked in pauseList and stops when its worker reaches
                // getPendingState. A second pause request on a running item stores status 3
                // directly.
                if (multiThread.remove(new QueueEntry(obj, null))) {
                    setItemState(upItem, 3);
                    upList.remove(obj);
                } else if (pauseList.contains(obj)) {
                    setItemState(upItem, 3);
                } else {
                    pauseList.add((UploadItem) obj);
                }
            } else {
                Logger2.debug(new Object[]{"not found : " + obj});
            }
        } else {
            Logger2.error(new Object[]{"unknown type : " + obj});
        }
        Logger2.debug(new Object[]{"m_arUpList.size() = " + upList.size()});
        Logger2.debug(new Object[]{"m_arPauseList.size() = " + pauseList.size()});
    }

    /**
     * Clears all queued and pending work after a batch-ending result in onResult. Only 10003 and
     * 24419 also schedule a delayed message; other codes such as 10005 and 10009 just clear.
     */
    private void resetQueue(int errorCode) {
        cancelNotification(progressNotificationId);
        cancelNotification(resultNotificationId);

        handler.removeMessages(0);
        cancelList.clear();
        upList.clear();
        pauseList.clear();
        multiThread.clear();

        switch (errorCode) {
            case 10003:
            case 24419:
                scheduleDelayedMessage(errorCode, 1);
                break;
        }
    }

    /**
     * Deletes the database record in every case. When upList is non-empty, the item is removed
     * from it. If the queue no longer holds the item, it is marked in cancelList so a later
     * getPendingState returns 2. With an empty upList nothing else changes.
     */
    private void removeItem(Object obj) {
        if (obj instanceof UploadItem) {
            Logger2.debug(new Object[]{"m_arUpList.size() = " + upList.size()});

            deleteRecord((UploadItem) obj);
            if (upList.size() > 0) {
                upList.remove(obj);
                if (!multiThread.remove(new QueueEntry(obj, null))) {
                    cancelList.add((UploadItem) obj);
                }
            }

            Logger2.debug(new Object[]{"m_arUpList.size() = " + upList.size()});
            Logger2.debug(new Object[]{"m_arCancelList.size() = " + cancelList.size()});
        }
    }

    /**
     * Expands one local folder that now exists on the server as parentId. Each child becomes an
     * item with contentHash set to parentId and folderPath set to strRootPath. Empty files, files
     * of 4 GiB or more, and subfolders whose names start with a dot are skipped. Other subfolders
     * are flagged with paused, so onResult creates and scans them in turn. Entries that are
     * neither file nor folder are ignored. If the folder cannot be listed, nothing is queued or
     * reported.
     */
    private void scanFolder(String strRootPath, String parentId) {
        ArrayList<UploadItem> arTodo = new ArrayList<UploadItem>();

        File rootFile = new File(strRootPath);

        String[] lstFileInfo = rootFile.list();
        if (lstFileInfo != null) {
            for (int i = 0; i < lstFileInfo.length; i++) {
                File currentFile = new File(strRootPath + "/" + lstFileInfo[i]);
                UploadItem newFile = new UploadItem();
                newFile.contentHash = parentId;
                newFile.folderPath = strRootPath;
                newFile.fileName = currentFile.getName();
                if (currentFile.isFile()) {
                    if (currentFile.length() <= 0) {
                        continue;
                    }
                    if (currentFile.length() >= 0x100000000L) {
                        continue;
                    }
                    newFile.label = FormatUtil.format(currentFile.lastModified());
                    newFile.fileSize = currentFile.length();
                    Logger2.debug(new Object[]{"newFile = " + newFile});
                    arTodo.add(newFile);
                } else if (currentFile.isDirectory()) {
                    if (currentFile.getName().startsWith(".")) {
                        continue;
                    }
                    newFile.paused = true;
                    Logger2.debug(new Object[]{"newFile = " + newFile});
                    arTodo.add(newFile);
                }
            }
            sendBatches(-1, arTodo);
            // ArrayList.clone makes a shallow copy: a separate list holding the same item objects
            // as the list given to UploadListTask.
            sendDataMessage((Serializable) arTodo.clone(), 10004, 0, 0);
        }
    }

    /**
     * Returns the server id of folder newFolderName under parentId, reusing an existing folder of
     * that name or creating one. It returns null if either request reports a non-zero result.
     * oriFolderName and delta are only logged. Example: for local folder Photos under parent P, if
     * P already holds Photos, that id is returned and the children merge into the existing folder.
     */
    private String getOrCreateFolderId(String parentId, String oriFolderName, String newFolderName, int delta) {
        Logger2.debug(new Object[]{"strOriFolderName = " + oriFolderName});
        Logger2.debug(new Object[]{"strNewFolderName = " + newFolderName});
        Logger2.debug(new Object[]{"nCount = " + delta});

        CheckNameRes checkRes = checkName(parentId, newFolderName);
        if (checkRes.getResult() == 0) {
            if (checkRes.isHave) {
                return checkRes.id;
            }

            CreateFolderRes createRes = createFolder(parentId, newFolderName);
            if (createRes.getResult() == 0) {
                return createRes.folderId;
            }
        }
        return null;
    }

    /**
     * Asks the server whether parentId already holds an entry named folderName, with the flag set
     * to true. checkFileName makes the same call with false and is used for files.
     */
    private CheckNameRes checkName(String parentId, String folderName) {
        BaseRes resultStr = client.checkNameSync(null, parentId, true, folderName);
        return (CheckNameRes) BaseRes.parse(CheckNameRes.class, resultStr);
    }

    private CheckNameRes checkFileName(String parentId, String folderName) {
        BaseRes resultStr = client.checkNameSync(null, parentId, false, folderName);
        return (CheckNameRes) BaseRes.parse(CheckNameRes.class, resultStr);
    }

    private CreateFolderRes createFolder(String parentId, String folderName) {
        return (CreateFolderRes) client.createFolderSync(null, parentId, folderName, null).parse(CreateFolderRes.class);
    }

    /**
     * True when another running item (not equal to item) has the same contentHash, which onResult
     * passes as the parent id, and the same fileName. Example: two copies of a.txt bound for one
     * folder; if the second reaches onResult while the first is running, it gets 20000 instead of
     * uploading.
     */
    private boolean isDuplicate(UploadItem item) {
        for (UploadItem runningItem : runningList) {
            if (!runningItem.equals(item)) {
                if (runningItem.contentHash.equals(item.contentHash)) {

                    if (runningItem.fileName.equals(item.fileName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads and consumes the user's request for an item. Cancel-all wins, then a cancel mark, then
     * a pause mark. The matching mark is removed from its list so it applies only once, and 0
     * means no request. Example: an item in both cancelList and pauseList yields 2 and keeps its
     * pause mark.
     */
    final int getPendingState(UploadItem item) {
        int result = 0;
        if (cancelledAll) {
            result = 2;// 사용자 취소
        } else if (cancelList.contains(item)) {
            Logger2.debug(new Object[]{"m_arCancelList.size() = " + cancelList.size()});
            cancelList.remove(item);
            Logger2.debug(new Object[]{"m_arCancelList.size() = " + cancelList.size()});
            Logger2.debug(new Object[]{"사용자 취소"});
            result = 2;// 사용자 취소
        } else if (pauseList.contains(item)) {
            Logger2.debug(new Object[]{"m_arPauseList.size() = " + pauseList.size()});
            pauseList.remove(item);
            Logger2.debug(new Object[]{"m_arPauseList.size() = " + pauseList.size()});
            Logger2.debug(new Object[]{"사용자 일시 정지"});
            result = 3;    // 사용자 일시 정지
        }
        return result;
    }

    /**
     * 지정된 업로드 정보를 삭제합니다.
     */
    public void deleteRecord(UploadItem item) {
        if (store != null) {
            store.deleteFile(item);
        }
    }

    /**
     * 지정된 업로드 정보의 상태를 저장합니다.
     */
    public void setItemState(UploadItem item, int result) {
        // With no database open, nothing happens and the item itself is not changed.
        if (store != null) {
            item.retryCount = result;
            item.encodedTime = FormatUtil.format(System.currentTimeMillis());
            store.updateFileInfo(item);

            // When errorCode is 5 or more, any state other than 0, 1, 3 or 4 also schedules
            // message 10008, for example 2 or 20000.
            if (item.errorCode >= 5) {
                switch (item.retryCount) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        break;
                    default:
                        scheduleMessage(10008);
                        break;
                }
            }
        }
    }

    /**
     * The notifications and handler message are removed in every case, but the lists and queue are
     * cleared only while a database is open. Items already inside onResult are not stopped here;
     * cancelledAll, which the caller sets first, makes later onResult calls skip their work.
     */
    private void cancelAllItems() {
        cancelNotification(progressNotificationId);
        cancelNotification(resultNotificationId);

        handler.removeMessages(0);

        if (store != null) {
            cancelList.clear();
            upList.clear();
            pauseList.clear();
            multiThread.clear();

            store.deleteFinishedFiles();
            Logger2.debug(new Object[]{"cancelAll"});
        }
    }

    /**
     * Deletes the records through deleteAllFiles and leaves the in-memory lists and queue
     * unchanged.
     */
    private void deleteCompletedItems() {
        if (store != null) {
            store.deleteAllFiles();
            Logger2.debug(new Object[]{"cancelAll"});
        }
    }

    /**
     * Reloads the stored pending items and queues them through sendBatches. Nothing happens when
     * there is no database or isNetworkAllowed is false. startWork calls it, and so does a change
     * of network status to 0 or 2.
     */
    final void loadPendingItems() {
        if (store == null) {
            return;
        }

        if (isNetworkAllowed()) {
            ArrayList<UploadItem> lstPending = store.getPendingFiles();
            sendBatches(-1, lstPending);
        }
    }

    /**
     * Dispatches requests by message.what and ignores unknown codes. Several branches reply with a
     * message of the same or a paired code.
     */
    @Override
    public void handleServiceMessage(Message message) {
        Logger2.info("onReceiveMessage()");
        switch (message.what) {
            // message.obj is either one UploadItem or an ArrayList of them. Clearing cancelledAll
            // lets the new items be processed after an earlier cancel-all.
            case 9998: {
                Logger2.info("MSG_ADD_ITEM");
                cancelledAll = false;
                if (store == null) {
                    store = new UploadFileDatabase(this);
                }
                if (message.obj instanceof UploadItem) {
                    addValidItem(-1, (UploadItem) message.obj);
                } else {
                    sendBatches(-1, (ArrayList<UploadItem>) message.obj);
                }
                // Restarts the 10-second delay of handler message 0 on every add, so repeated adds
                // keep pushing it back.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 10000L);
                sendEmptyMessage(10997);
                break;
            }
            case 9999:
                Logger2.info("MSG_CANCEL_ALL_ITEM");
                cancelledAll = true;
                cancelAllItems();
                sendEmptyMessage(9999);
                break;
            case 10000:
                Logger2.info("MSG_CANCEL_ITEM");
                cancelItem(message.obj);
                break;
            case 10001:
                Logger2.info("MSG_DELETE_ALL_COMPLETE_ITEM");
                deleteCompletedItems();
                sendEmptyMessage(10001);
                break;
            case 10002:
                Logger2.info("MSG_GET_ITEM_LIST");
                sendData(10002, (Serializable) upList);
                break;
            case 10007:
                Logger2.info("MSG_PAUSE_ITEM");
                pauseItem(message.obj);
                break;
            case 10008:
                Logger2.info("MSG_REMOVE_ITEM");
                removeItem(message.obj);
                break;
            case 10009: {
                Logger2.info("MSG_RESUME_ITEM");
                // A resume for a file whose name and parent match an item running now is refused.
                // It is stored as 20000, the reply carries 20000 instead of 0, and it is not
                // queued.
                UploadItem resumeItem = (UploadItem) message.obj;
                if (isDuplicate(resumeItem)) {
                    setItemState((UploadItem) message.obj, 20000);
                    sendDataMessage(resumeItem, 10010, 20000, 0);
                    break;
                }
                cancelledAll = false;
                if (store == null) {
                    store = new UploadFileDatabase(this);
                }
                addItem(-1, resumeItem);
                sendDataMessage(resumeItem, 10010, 0, 0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Processes one item passed in as arg. It checks for cancel, pause, network, storage
     * permission and file presence, then either creates and scans a folder or uploads a file. It
     * then stores the outcome and reports it with message 10003. Once cancelledAll or cancelled is
     * set, nothing happens at all, not even the reply.
     */
    @Override
    public void onResult(Object arg) {
        int state = 0;
        Logger2.debug(new Object[]{"object" + arg.toString()});
        UploadItem item = (UploadItem) arg;

        if (!cancelledAll && !cancelled) {

            // The item joins runningList before any duplicate check so that other items see it.
            // isDuplicate skips the item itself through equals.
            runningList.add(item);
            state = getPendingState(item);

            File targetFile = new File(item.getFullPath());

            // 네트워크 연결이 끊기면 재시도 없이 취소..
            if (!UploadService.this.isNetworkAllowed()) {
                // These checks override a pending cancel or pause. State 10005 clears the whole
                // queue at once, then falls to the default branch, which stores state 2.
                state = 10005;
                resetQueue(10005);
            } else if (AppUtils.getStoragePermissions(UploadService.this) != null) {
                state = 10009;
            } else if (!targetFile.exists()) {
                Logger2.warn("ErrorType.EXCEPTION_FILE_NOT_FOUND");
                state = 404;
            }

            if (state == 0) {
                // paused marks a folder item, as scanFolder sets it. contentHash holds the server
                // id of its parent.
                if (item.paused) {    // 폴더 생성
                    String folderId = getOrCreateFolderId(item.contentHash, item.fileName, item.fileName, 0);

                    if (!TextUtils.isEmpty(folderId)) {
                        // The children are queued under folderId and the folder's own record is
                        // deleted. state stays 0, so case 0 below removes the item from upList.
                        scanFolder(item.getFullPath(), folderId);
                        deleteRecord(item);
                    } else {
                        setItemState(item, 2);
                        // Integer.MIN_VALUE matches no case, so the default branch removes the
                        // item from upList and stores 2 again.
                        state = Integer.MIN_VALUE;
                    }
                } else {
                    Logger2.debug(new Object[]{"item = " + item});

                    // 동일 폴더에 대한 중복 처리 .
                    if (isDuplicate(item)) {
                        Logger2.debug(new Object[]{"현재 동일 올리는 중 : " + item.getFileName()});
                        // Only the progress is reset here. The item is stored as 20000 below and
                        // counts toward the duplicate notice.
                        item.uploadedSize = 0;    // 진행바 초기화
                        state = 20000;

                    } else {

                        // A fileId left from an earlier attempt is deleted on the server before
                        // the file is uploaded again.
                        if (!TextUtils.isEmpty(item.fileId)) {
                            client.deleteFile(null, item.fileId, null);
                        }

                        // Example: uploadCount 10 with 7 records still uploading in the database
                        // shows 3 / 10.
                        updateProgressNotification(uploadCount - store.getUploadingFileCount(), uploadCount);

                        // With slot -1 the server is first asked whether the parent already holds
                        // this name; an existing name gives 20000 without uploading. A failed name
                        // check passes its own result code on as the state. Any other slot uploads
                        // directly.
                        if (item.slot == -1) {

                            CheckNameRes checkRes = checkFileName(item.contentHash, item.fileName);
                            if (checkRes.isSuccess()) {
                                if (checkRes.isHave) {
                                    state = 20000;
                                } else {
                                    state = client.uploadFile(null, item);
                                }
                            } else {
                                state = checkRes.getResult();
                            }

                        } else {
                            state = client.uploadFile(null, item);
                        }
                    }
                }
            }

            // 업로드 실패시 스토리지 권한을 다시 점검한다.
            if (state != 0) {
                // Re-checking permission on failure means that losing storage permission during an
                // upload reports 10009 and clears the queue, instead of reporting the server
                // error.
                if (AppUtils.getStoragePermissions(UploadService.this) != null) {
                    state = 10009;
                }
            }

            Logger2.debug(new Object[]{"nResult = " + state});

            // hasDuplicate collects 20000 results across the whole batch until upList empties.
            if (state == 20000) {
                hasDuplicate = true;
            }

            switch (state) {
                case 0:    // 정상
                    setItemState(item, 0);
                    upList.remove(item);
                    break;
                case 2:    // 사용자 취소
                    Logger2.debug(new Object[]{"사용자 취소"});
                    deleteRecord(item);
                    upList.remove(item);

                    // 업로드 도중에 사용자 중지 했을 경우 서버에서 제거한다.
                    if (!TextUtils.isEmpty(item.fileId)) {
                        client.deleteFile(null, item.fileId, null);
                    }
                    break;
                case 3:    // 사용자 일시 정지
                    Logger2.debug(new Object[]{"사용자 일시 정지"});
                    setItemState(item, 3);

                    // 업로드 도중에 사용자 일시 정지 했을 경우 서버에서 제거한다.
                    if (!TextUtils.isEmpty(item.fileId)) {
                        client.deleteFile(null, item.fileId, null);
                    }

                    upList.remove(item);
                    break;
                case 404:
                case 20000:    // 동일 파일 존재
                    // For a folder the record is deleted instead of keeping its state.
                    if (targetFile.isDirectory()) {
                        deleteRecord(item);
                    } else {
                        setItemState(item, state);
                    }
                    upList.remove(item);
                    break;
                // These results end the whole batch. The item is stored as 2, and resetQueue
                // clears every list and queued entry, scheduling a delayed message for 10003 and
                // 24419.
                case 10003:
                case 10009:
                case 24419:
                    // 업로드 중지된 파일 fileId 제거
                    if (!TextUtils.isEmpty(item.fileId)) {
                        client.deleteFile(null, item.fileId, null);
                    }

                    setItemState(item, 2);
                    resetQueue(state);
                    break;
                default:
                    Logger2.error(new Object[]{"Detected unknown error : " + state});
                    upList.remove(item);
                    setItemState(item, 2);
                    break;
            }

            // Folder items skip the progress update and the closing pause or cancel call.
            if (!item.paused) {
                updateProgressNotification(uploadCount - store.getUploadingFileCount(), uploadCount);

                if (state != 0) {
                    pauseItem(item);
                } else {
                    cancelItem(item);
                }
            }

            Logger2.debug(new Object[]{"End doWork"});
            runningList.remove(item);

            // When the last item leaves upList the batch ends. The counts and running list are
            // reset, both notifications are removed, scheduleNotify runs, and one duplicate notice
            // is shown if any item ended with 20000.
            if (upList.size() == 0) {
                runningList.clear();
                uploadCount = 0;
                cancelNotification(progressNotificationId);
                cancelNotification(resultNotificationId);

                scheduleNotify();

                if (hasDuplicate) {
                    showDuplicateNotification();
                }
                hasDuplicate = false;
            }

            // Reports the item with its final state as message 10003.
            sendDataMessage(item,
                    10003,
                    state,
                    0);
        }
    }

    /**
     * The API client is created only here. The database must exist before loadPendingItems, which
     * returns early without it, and both are ready before super.startWork.
     */
    @Override
    public void startWork() {
        Logger2.info("onStartService()");
        taskType = 1;
        multiThread.setPriority(1);
        client = new ApiClient(this.getApplicationContext(), new ApiCallback(this));
        store = new UploadFileDatabase(this);
        loadPendingItems();

        super.startWork();
    }

    /**
     * After stopping the queue, waits for active tasks with at most 30 one-second sleeps; an
     * interrupted sleep is logged and the wait goes on. The database is closed only after this
     * wait, and nulling store turns the store-dependent methods into no-ops.
     */
    @Override
    public void stopWork() {
        cancelNotification(progressNotificationId);
        cancelNotification(resultNotificationId);

        super.stopWork();
        multiThread.stop();
        Logger2.debug(new Object[]{"m_multiThread.getRunningCount() = " + multiThread.getActiveCount()});

        int nTryCount = 0;
        while (multiThread.getActiveCount() > 0 && nTryCount++ < 30) {    // 30초 동안 1초씩
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Logger2.exception(ex);
            }
        }
        Logger2.debug(new Object[]{"m_multiThread.getRunningCount() = " + multiThread.getActiveCount()});
        Logger2.debug(new Object[]{"nTryCount = " + nTryCount});

        if (null != store) {
            store.close();
        }
        store = null;

        Logger2.info("End onStopService()");

        Logger2.info("onStopService()");
    }

    /**
     * Status 0 and 2 reload pending items from the database. Other values are ignored.
     */
    @Override
    public void onNetworkStatucChanged(int isAvailable) {
        switch (isAvailable) {
            case 0:
            case 2:
                loadPendingItems();
                break;
            default:
                break;
        }
    }

    /**
     * Posts or replaces the ongoing notification under progressNotificationId, with a bar of
     * progress out of total and text such as 3 / 10. A negative progress, which the caller's
     * subtraction can produce, is shown as 0. Tapping the notification opens UpDownListActivity on
     * tab 1 with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void updateProgressNotification(int progress, int total) {
        if (progress < 0)
            progress = 0;

        Logger2.debug(new Object[]{"Uploading count(" + progress + " / " + total + ")"});

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, UpDownListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_TAB_TYPE", 1);
        // Both notifications use request code 0 and an equal intent, so they share one
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // API 16 and later use noti_icon; older versions use ucloud_icon.
        if (Build.VERSION.SDK_INT >= 16) {
            builder.setSmallIcon(R.drawable.noti_icon);
        } else {
            builder.setSmallIcon(R.drawable.ucloud_icon);
        }
        builder.setContentTitle(getString(R.string.NOTIFICATION_UPLOAD_UPDATE_TITLE));
        builder.setOngoing(true).setProgress(total, progress, false);
        builder.setContentIntent(pendingIntent);

        builder.setContentText(String.format(getString(R.string.NOTIFICATION_UPLOAD_UPDATE_MSG), new StringBuilder().append(progress).append(" / ").append(total).toString()));

        Notification notification = builder.build();

        notificationManager.notify(progressNotificationId, notification);
    }

    /**
     * Posts a dismissable notice under resultNotificationId. onResult shows it at the end of a
     * batch when any item got 20000. Tapping it opens the same list tab as the progress
     * notification.
     */
    public void showDuplicateNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, UpDownListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_TAB_TYPE", 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        if (Build.VERSION.SDK_INT >= 16) {
            builder.setSmallIcon(R.drawable.noti_icon);
        } else {
            builder.setSmallIcon(R.drawable.ucloud_icon);
        }
        builder.setContentTitle(getString(R.string.app_name));
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        builder.setContentText(getString(R.string.UPDOWN_FAIL_ALREADY_EXIST_UPLOAD));

        Notification notification = builder.build();

        notificationManager.notify(resultNotificationId, notification);
    }
}
