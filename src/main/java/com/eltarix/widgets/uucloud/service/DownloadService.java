/*
 * Runs cloud downloads inside a notifying service. Requests arrive through handleServiceMessage
 * and are stored in DownloadFileDatabase. Each one is wrapped in a QueueEntry on the TaskQueue,
 * which hands it back to onResult. onResult either expands a folder, tag, content-type or keyed
 * request into child items (by listing the server and enqueuing each child) or downloads one file
 * through ApiClient, optionally copying media to the cloud directory for the gallery. Cancel,
 * pause and overwrite marks for running items wait in side lists until removeFromQueues turns them
 * into result codes 2, 3 or 5. startWork creates api and the database, and both are needed before
 * items can run.
 */
package com.eltarix.widgets.uucloud.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.activity.updownlist.UpDownListActivity;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.database.DownloadFileDatabase;
import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.FolderListAllRes;
import com.eltarix.widgets.uucloud.network.response.FolderListChildDataRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;
import com.eltarix.widgets.uucloud.util.media.MediaPlayerHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadService extends UploadNotifyService
		implements Callback, NetworkListener {
	/**
	 * Items cancelled after their queue entry was already taken. removeFromQueues turns a match
	 * into result 2.
	 */
	ArrayList<UploadItem> cancelList = new ArrayList();
	/**
	 * Items this run has accepted and not yet finished. downloadCount mirrors its size after each
	 * enqueue and is used as the total in the progress notification.
	 */
	ArrayList<UploadItem> downList = new ArrayList();
	/**
	 * removeFromQueues turns a match into result 5, which onResult leaves without a status change
	 * or removal from downList.
	 */
	ArrayList<UploadItem> overwriteList = new ArrayList();
	/**
	 * Items paused after their queue entry was already taken. removeFromQueues turns a match into
	 * result 3.
	 */
	ArrayList<UploadItem> pauseList = new ArrayList();
	/**
	 * Items currently inside onResult. hasSameFile scans it to find another worker writing the
	 * same local path.
	 */
	ArrayList<UploadItem> processingList = new ArrayList();
	/**
	 * Null until startWork or the first add or resume message, and null again after stopWork. Most
	 * methods skip persistence or return early while it is null.
	 */
	DownloadFileDatabase database;
	/**
	 * Set by cancel-all and cleared by add and resume. While it is true, onResult returns at once,
	 * so queued entries drain without doing any work.
	 */
	boolean cancelAllFlag = false;
	/**
	 * Each entry pairs an item with this service as callback. Removal builds a QueueEntry with a
	 * null callback to find the entry for an item.
	 */
	TaskQueue multiThread = new TaskQueue();
	ApiClient api;
	/**
	 * Message 0 is posted 10 seconds after each add and is removed on cancel-all and on queue
	 * reset.
	 */
	NotifyHandler handler4 = new NotifyHandler(this);
	private int downloadCount = 0;
	/**
	 * Set when any item in the run ends with 20000. When downList empties, it triggers the result
	 * notification and is then cleared.
	 */
	private boolean hasFailed = false;

	@Override
	public boolean NetworkCallback(Object sender, ApiEndpoint args, BaseRes response) {

		return false;
	}

	/**
	 * Records a new item and queues it, returning the item. Nothing is queued while the database
	 * is null or when retryCount is 404. Synchronized so list and queue changes from message
	 * handling and from onResult do not interleave.
	 */
	synchronized UploadItem enqueueItem(
			int priority, UploadItem _item) {
		UploadItem item = _item;
		if ((database == null) || (item.retryCount == 404)) {
			return item;
		}
		// A negative serverNo marks an item with no database row yet. It gets a serial from the
		// clock and a row is inserted; slot 2 items are first renamed to avoid collisions.
		if (item.serverNo < 0) {
			if (item.slot == 2) {
				item.fileName = resolveFileName(item);
			}
			item.serial = System.currentTimeMillis();
			Logger2.debug(new Object[]{"item = " + item});

			this.database.insertFile(item);
			// Folder-style items (paused, or keyed by md5) get their local directory created
			// before any child is written into it.
			if ((item.paused) || (!TextUtils.isEmpty(item.md5))) {
				File fileDir = new File(item.getFullPath());
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
			}
		} else {
			Logger2.debug(new Object[]{"item = " + item});
		}
		this.downList.add(item);
		// A priority of zero or more inserts at that queue position; a negative one appends.
		if (priority >= 0) {
			this.multiThread.insert(priority,
					new QueueEntry(item, this));
		} else {
			this.multiThread.add(new QueueEntry(item, this));
		}
		this.downloadCount =
				this.downList.size();
		return item;
	}

	private void sendBatches(int priority, ArrayList<UploadItem> list) {
		// The batch is handed to a DownloadListTask on its own thread, so a long list does not
		// hold up the message handler.
		new Thread(new DownloadListTask(this, list)).start();
	}

	/**
	 * Requeues an existing item, for resume. No row is inserted and the name is not re-resolved.
	 * An item already in downList is left alone and only an error is logged.
	 */
	private void addDownload(int priority, UploadItem item) {
		if (this.database == null) {
			return;
		}
		if (!this.downList.contains(item)) {
			Logger2.verbose("추가 성공, 다운 목록에 추가");
			// Clears any stale cancel, pause or overwrite mark first, so the fresh run is not
			// reported as cancelled or paused as soon as it starts.
			int nResult = removeFromQueues(item);
			Logger2.debug(new Object[]{"nResult = " + nResult});
			// Status 4 is stored before the entry is queued.
			setItemStatus(item, 4);
			this.downList.add(item);
			if (priority >= 0) {
				this.multiThread.insert(priority,
						new QueueEntry(item, this));
			} else {
				this.multiThread.add(new QueueEntry(item, this));
			}
		} else {
			Logger2.error(new Object[]{"추가 실패, 다운 목록에 존재함"});
		}
		this.downloadCount =
				this.downList.size();
	}

	/**
	 * Deletes the item's row and drops it from downList. If the queue still held its entry, that
	 * removal finishes the cancel. Otherwise the item is already running and is parked in
	 * cancelList once, for removeFromQueues to find.
	 */
	private void cancelItem(Object obj) {
		if ((obj instanceof UploadItem)) {
			if (this.downList.contains(obj)) {
				saveItem((UploadItem) obj);
				this.downList.remove(obj);
				if ((!this.multiThread.remove(new QueueEntry(obj, null)))
						&& (!this.cancelList.contains(obj))) {
					this.cancelList.add((UploadItem) obj);
				}
			} else {
				Logger2.debug(new Object[]{"not found : " + obj});
			}
		} else {
			Logger2.error(new Object[]{"unknown type : " + obj});
		}
		Logger2.debug(new Object[]{"m_arDownList.size() = " + this.downList.size()});
		Logger2.debug(new Object[]{"m_arCancelList.size() = " + this.cancelList.size()});
	}

	/**
	 * Same pattern as cancelItem. An item still queued is taken out of the queue and downList and
	 * marked paused (status 3). A running item is added to pauseList for onResult.
	 */
	private void pauseItem(Object obj) {
		if ((obj instanceof UploadItem)) {
			if (this.downList.contains(obj)) {
				UploadItem item = (UploadItem) obj;
				// found is true when the entry was still queued. If it was not found but the item
				// is already in pauseList, the else branch stores status 3 and leaves the item in
				// downList.
				boolean found = this.multiThread.remove(new QueueEntry(obj, null));
				if ((!found)
						&& (!this.pauseList.contains(obj))) {
					this.pauseList.add((UploadItem) obj);
				} else {
					setItemStatus(item, 3);
					if (found) {
						this.downList.remove(obj);
					}
				}
			} else {
				Logger2.debug(new Object[]{"not found : " + obj});
			}
		} else {
			Logger2.error(new Object[]{"unknown type : " + obj});
		}
		Logger2.debug(new Object[]{"m_arDownList.size() = " + this.downList.size()});
		Logger2.debug(new Object[]{"m_arPauseList.size() = " + this.pauseList.size()});
	}

	/**
	 * Finds a local name that neither the database nor the disk already holds, and also writes it
	 * into uploadItem.fileName. Example: with "report.pdf" taken and paused false, the base is
	 * "report" and ext is ".pdf". Tries become "<FOLDER_COPY_NAME> - report.pdf", then
	 * "<FOLDER_COPY_NAME> - report (2).pdf", and so on. Paused (folder) items keep the whole name
	 * and get no extension.
	 */
	private String resolveFileName(UploadItem uploadItem) {
		File fileDst = new File(uploadItem.getFullPath());
		String filePath = uploadItem.folderPath + File.separator;
		String fileName = (uploadItem.paused)
				? uploadItem.fileName
				: FileUtils.getPathWithoutExtension(uploadItem.fileName);
		String ext = (uploadItem.paused) ? "" : "." + FileUtils.getExtension(uploadItem.fileName);
		// When neither check hits, the name is taken from the full path unchanged.
		if ((fileDst.exists()) || (this.database.hasFile(uploadItem))) {
			int count = 1;
			// hasFile is called with the item whose fileName was just changed, so each try is
			// checked against both the database and the disk.
			while ((this.database.hasFile(uploadItem)) || (fileDst.exists())) {
				uploadItem.fileName =
						getString(R.string.FOLDER_COPY_NAME) + " - " + fileName;
				if (count > 1) {
					uploadItem.fileName =
							uploadItem.fileName + " (" + count + ")" + ext;
				} else {
					uploadItem.fileName += ext;
				}
				fileDst = new File(filePath + uploadItem.fileName);
				count++;
			}
			fileName = fileDst.getName();
		} else {
			fileName = fileDst.getName();
		}
		return fileName;
	}

	/**
	 * Drops the in-memory lists and the queue but leaves database rows and overwriteList alone.
	 * Results 10003, 20003 and 20009 also schedule a delayed message carrying that result.
	 */
	private synchronized void resetQueue(int result) {
		cancelNotification(progressNotificationId);
		cancelNotification(resultNotificationId);
		this.handler4.removeMessages(0);
		this.cancelList.clear();
		this.downList.clear();
		this.pauseList.clear();
		this.multiThread.clear();
		switch (result) {
			case 10003:
			case 20003:
			case 20009:
				scheduleDelayedMessage(result, 3);
				break;
			default:
				break;
		}
	}

	/**
	 * Deletes the row first whether or not the item is active. Only while downList is non-empty
	 * does it touch the queue. A running item is added to cancelList even if it is already there.
	 */
	private void removeItem(Object obj) {
		if ((obj instanceof UploadItem)) {
			Logger2.debug(new Object[]{"m_arDownList.size() = " + this.downList.size()});
			saveItem((UploadItem) obj);
			if (this.downList.size() > 0) {
				if (!this.multiThread.remove(new QueueEntry(obj, null))) {
					this.cancelList.add((UploadItem) obj);
				}
				this.downList.remove(obj);
			}
			Logger2.debug(new Object[]{"m_arDownList.size() = " + this.downList.size()});
			Logger2.debug(new Object[]{"m_arCancelList.size() = " + this.cancelList.size()});
		}
	}

	/**
	 * Returns true at the first other item in processingList with the same full path; the item
	 * itself is skipped by equals. Example: two entries for the same path in different records
	 * gives true for whichever runs second.
	 */
	private synchronized boolean hasSameFile(UploadItem uploadItem) {
		Iterator localIterator = this.processingList.iterator();
		UploadItem item;
		do {
			if (!localIterator.hasNext()) {
				return false;
			}
			item = (UploadItem) localIterator.next();
		} while ((item.equals(uploadItem)) || (!item.getFullPath().equals(uploadItem.getFullPath())));
		return true;
	}

	/**
	 * Returns 0 on success, 20003 if space is short before starting, 20006 if a mismatched partial
	 * file in slot 1 cannot be deleted, 20009 if the gallery copy lacks space or throws, or else
	 * the ApiClient result. fileSize holds this result code and starts at 20000. If nothing clears
	 * it, no download is attempted and 20000 is returned.
	 */
	private int downloadFile(UploadItem uploadItem) {
		int fileSize = 20000;
		File sdFileDst = new File(uploadItem.getFullPath());
		long fileSizeCheck = uploadItem.fileSize;
		// A gallery copy stores types 1 and 3 twice, so the space check doubles their size.
		// Example: a 100 MB file needs 200 MB plus the margin. Types 2 and 4 keep the plain size.
		if (UCloudPreferences.isCopyToGallery()) {
			switch (FileUtils.getFileType(uploadItem.fileName)) {
				case 1:
				case 3:
					fileSizeCheck = uploadItem.fileSize * 2L;
					break;
				case 2:
				case 4:
			}
		}
		// keep at least 300 MB free beyond the download
		if (MediaPlayerHelper.getAvailableSize() - fileSizeCheck < 314572800L) {
			return 20003;
		}
		// Another worker is writing this path. The offset is reset, but fileSize stays 20000, so
		// this item ends with 20000 without downloading.
		if (hasSameFile(uploadItem)) {
			Logger2.debug(new Object[]{"현재 동일 파일 내려받는 중 : " + uploadItem.getFileName()});
			uploadItem.uploadedSize = 0L;
		} else if (sdFileDst.exists()) {
			// A local file whose length equals the recorded offset is resumed from that offset.
			if (sdFileDst.length() == uploadItem.uploadedSize) {
				Logger2.debug(new Object[]{"이어받기 시작 : " + uploadItem.uploadedSize});
				fileSize = 0;
			} else {
				// A length mismatch restarts from zero. Only slot 1 deletes the old file and
				// proceeds; other slots keep 20000 and skip the download.
				uploadItem.uploadedSize = 0L;
				switch (uploadItem.slot) {
					case 1:
						if (sdFileDst.delete()) {
							Logger2.debug(new Object[]{"파일 삭제 성공"});
							fileSize = 0;
						} else {
							Logger2.debug(new Object[]{"파일 삭제 실패"});
							fileSize = 20006;
						}
						break;
				}
			}
		} else {
			Logger2.debug(new Object[]{"사용자의 삭제로 보고 처음부터 받는다."});
			uploadItem.uploadedSize = 0L;
			fileSize = 0;
		}
		if (fileSize == 0) {
			// Stamps the start time before the transfer.
			uploadItem.encodedTime = FormatUtil.formatTime(Long.valueOf(System.currentTimeMillis()));
			fileSize =
					this.api.downloadFile(null, sdFileDst, uploadItem, -1);
			if ((fileSize == 0) && (UCloudPreferences.isCopyToGallery())) {
				// Space is checked again after the download, because the copy needs room of its
				// own.
				if (MediaPlayerHelper.getAvailableSize() -
						fileSizeCheck < 314572800L) {
					fileSize = 20009;
				} else {
					try {
						// The gallery path mirrors the download path with the office download
						// directory prefix swapped for the cloud directory.
						String strDst = sdFileDst.getAbsolutePath().replace(CloudPaths.getOfficeDownloadDir(),
								CloudPaths.getCloudDir());
						String strDstFolder = FileUtils.getParentPath(strDst);
						Logger2.debug(new Object[]{"strDst = " + strDst});
						Logger2.debug(new Object[]{"strDstFolder = " + strDstFolder});
						File dstFolder = new File(strDstFolder);
						if (!dstFolder.exists()) {
							dstFolder.mkdirs();
						}
						FileUtils.copy(sdFileDst.getAbsolutePath(), strDst);
						Uri uri = Uri.parse("file://" + strDst);
						// The media scanner broadcast makes the copied file visible to media apps.
						sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
					} catch (Exception ex) {
						Logger2.logException(ex);
						fileSize = 20009;
					}
				}
			}
		}
		return fileSize;
	}

	/**
	 * Expands a state 5 folder. Child folders become paused state 5 items and are expanded in turn
	 * when the queue reaches them; files become plain items. A failed response enqueues nothing,
	 * and the server result code is returned either way.
	 */
	private int loadFolderChildren(UploadItem uploadItem) {
		ArrayList arItem = new ArrayList();
		FolderListChildDataRes response =
				this.api.getChildFolderListParsed(null, uploadItem.fileId, 100000);
		if (response.isSuccess()) {
			Iterator localIterator =
					response.folderListInfo.arList.iterator();
			while (localIterator.hasNext()) {
				FolderInfo folderItem =
						(FolderInfo) localIterator.next();
				// Names failing isPlainName are skipped before any item is built from them.
				if (!isPlainName(folderItem.getName())) {
					Logger2.info("invalid name : " + folderItem.getName());
					continue;
				}
				UploadItem downloadItem = new UploadItem();
				downloadItem.fileSize = folderItem.getSize();
				downloadItem.label = folderItem.getModifyDate();
				downloadItem.fileName = folderItem.getName();
				downloadItem.folderPath = uploadItem.getFullPath();
				downloadItem.fileId = folderItem.getId();
				downloadItem.paused = true;
				downloadItem.state = 5;
				// enqueueItem may hand back the item unqueued, for example while the database is
				// null.
				downloadItem = enqueueItem(-1, downloadItem);
				arItem.add(downloadItem);
			}
			localIterator = response.fileListInfo.arList.iterator();
			while (localIterator.hasNext()) {
				FileInfo formInfo = (FileInfo) localIterator.next();
				if (!isPlainName(formInfo.getName())) {
					Logger2.info("invalid name : " + formInfo.getName());
					continue;
				}

				int fileSize = FileUtils.getFileType(formInfo.getName());
				// Files flagged by isProtectedFile are skipped unless their type is 2 or 3.
				if ((fileSize != 2) && (fileSize != 3) &&
						(FileUtils.isProtectedFile(formInfo.getName()))) {
					Logger2.info("is Block file : " +
							formInfo.getName());
				} else {
					UploadItem downloadItem = new UploadItem();
					downloadItem.fileSize = formInfo.getSize();
					downloadItem.label = formInfo.getModifyDate();
					downloadItem.fileName = formInfo.getName();
					downloadItem.folderPath = uploadItem.getFullPath();
					downloadItem.fileId = formInfo.getId();
					downloadItem.paused = false;
					downloadItem = enqueueItem(-1, downloadItem);
					arItem.add(downloadItem);
				}
			}
			Logger2.debug(new Object[]{"arItem.size = " + arItem.size()});
			// A clone is sent so the receiver does not share the list. The parent's row is then
			// deleted because its children now stand for it.
			sendDataMessage((Serializable) arItem.clone(), 10004, 0, 0);
			saveItem(uploadItem);
		}
		return response.getResult();
	}

	/**
	 * Lists one media category of a folder. State 1 to 4 picks music, document, photo or movie.
	 * Any other state leaves response null and returns Integer.MIN_VALUE, which onResult reports
	 * through its unknown-error branch with status 2.
	 */
	private int loadContentList(UploadItem uploadItem) {
		ContetntListRes response = null;
		ArrayList arItem = new ArrayList();
		switch (uploadItem.state) {
			case 1:
				response = this.api.getMusicListByFolderParsed(null, uploadItem.fileId, 0, 100000, "NA");
				break;
			case 2:
				response = this.api.getDocumentListByFolderParsed(null, uploadItem.fileId, 0, 100000, "NA");
				break;
			case 3:
				response = this.api.getPhotoListByFolderParsed(null, uploadItem.fileId, 0, 100000, "NA");
				break;
			case 4:
				response = this.api.getMovieListByFolderParsed(null, uploadItem.fileId, 0, 100000, "NA");
		}
		if ((response != null) && (response.isSuccess())) {
			Iterator localIterator = response.filelist.iterator();
			while (localIterator.hasNext()) {
				FileInfo fileItem = (FileInfo) localIterator.next();
				if (!isPlainName(fileItem.getName())) {
					Logger2.info("invalid name : " + fileItem.getName());
					continue;
				}
				UploadItem downloadItem = new UploadItem();
				downloadItem.fileSize = fileItem.getSize();
				downloadItem.label = fileItem.getModifyDate();
				downloadItem.fileName = fileItem.getName();
				downloadItem.folderPath = uploadItem.getFullPath();
				downloadItem.fileId = fileItem.getId();
				downloadItem.paused = false;
				downloadItem = enqueueItem(-1, downloadItem);
				arItem.add(downloadItem);
			}
			Logger2.debug(new Object[]{"arItem.size = " + arItem.size()});
			sendDataMessage((Serializable) arItem.clone(), 10004, 0, 0);
			saveItem(uploadItem);
		}
		return response == null ? Integer.MIN_VALUE : response.getResult();
	}

	/**
	 * Uses the item's md5 field as the type key for the document list and enqueues every file with
	 * a plain name.
	 */
	private int loadKeyedList(UploadItem uploadItem) {
		ArrayList arItem = new ArrayList();
		ContetntListRes response =
				this.api.getDocumentListByTypeParsed(null, uploadItem.md5, 0, 100000, "NA");
		if (response.isSuccess()) {
			Iterator localIterator = response.filelist.iterator();
			while (localIterator.hasNext()) {
				FileInfo fileItem = (FileInfo) localIterator.next();
				if (!isPlainName(fileItem.getName())) {
					Logger2.info("invalid name : " + fileItem.getName());
					continue;
				}
				UploadItem downloadItem = new UploadItem();
				downloadItem.fileSize = fileItem.getSize();
				downloadItem.label = fileItem.getModifyDate();
				downloadItem.fileName = fileItem.getName();
				downloadItem.folderPath = uploadItem.getFullPath();
				downloadItem.fileId = fileItem.getId();
				downloadItem.paused = false;
				downloadItem = enqueueItem(-1, downloadItem);
				arItem.add(downloadItem);
			}
			Logger2.debug(new Object[]{"arItem.size = " + arItem.size()});
			sendDataMessage((Serializable) arItem.clone(), 10004, 0, 0);
			saveItem(uploadItem);
		}
		return response.getResult();
	}

	/**
	 * Lists a folder with the user's sort order. Only a state 0 parent also enqueues its
	 * subfolders, as paused items that are listed again when they run. After enqueuing, the parent
	 * row is deleted and the clone is sent.
	 */
	private int loadFolderList(UploadItem uploadItem) {
		ArrayList arItem =
				new ArrayList();
		FolderListAllRes response =
				this.api.getFolderListAllParsed(null, uploadItem.fileId, 0, 100000, UCloudPreferences.getFileManagerSort());
		if (response.isSuccess()) {
			Iterator localIterator;
			Object downloadItem;
			if (uploadItem.state == 0) {
				localIterator = response.arFolderList.iterator();
				while (localIterator.hasNext()) {
					FolderInfo folderItem = (FolderInfo) localIterator.next();
					if (!isPlainName(folderItem.sFolderName)) {
						Logger2.info("invalid name : " + folderItem.sFolderName);
						continue;
					}
					downloadItem = new UploadItem();
					((UploadItem) downloadItem).fileName = folderItem.sFolderName;
					((UploadItem) downloadItem).folderPath = uploadItem.getFullPath();
					((UploadItem) downloadItem).fileId = folderItem.sFid;
					((UploadItem) downloadItem)
							.paused = true;
					downloadItem = enqueueItem(-1, (UploadItem) downloadItem);
					arItem.add(downloadItem);
				}
			}
			localIterator = response.arFileList.iterator();
			while (localIterator.hasNext()) {
				FileInfo fileItem = (FileInfo) localIterator.next();
				if (!isPlainName(fileItem.getName())) {
					Logger2.info("invalid name : " + fileItem.getName());
					continue;
				}
				downloadItem = new UploadItem();
				((UploadItem) downloadItem).fileSize = fileItem.getSize();
				((UploadItem) downloadItem).label = fileItem.getModifyDate();
				((UploadItem) downloadItem).fileName = fileItem.getName();
				((UploadItem) downloadItem).folderPath = uploadItem.getFullPath();
				((UploadItem) downloadItem).fileId = fileItem.getId();
				((UploadItem) downloadItem)
						.paused = false;
				// State 1 keeps type 2, state 2 type 4, state 3 type 1 and state 4 type 3. State 0
				// and any other state keep every file.
				int fileSize = FileUtils.getFileType(fileItem.getName());
				// only files of the requested type are taken
				switch (uploadItem.state) {
					case 1:
						if (fileSize != 2) {
							continue;
						}
						break;
					case 2:
						if (fileSize != 4) {
							continue;
						}
						break;
					case 3:
						if (fileSize != 1) {
							continue;
						}
						break;
					case 4:
						if (fileSize != 3) {
							continue;
						}
						break;
					default:
						break;
				}
				downloadItem = enqueueItem(-1, (UploadItem) downloadItem);
				arItem.add(downloadItem);
			}
			Logger2.debug(new Object[]{"arItem.size = " + arItem.size()});
			saveItem(uploadItem);
			sendDataMessage((Serializable) arItem.clone(), 10004, 0, 0);
		}
		return response.getResult();
	}

	/**
	 * Lists files tagged with the category string chosen by state, using checksum as the key.
	 * States outside 1 to 4 pass a null tag.
	 */
	private int loadTagContentList(UploadItem uploadItem) {
		ArrayList arItem = new ArrayList();
		Object tag = null;
		switch (uploadItem.state) {
			case 1:
				tag = getString(R.string.UCLOUD_CONTENT_TAG_AUDIO);
				break;
			case 2:
				tag = getString(R.string.UCLOUD_CONTENT_TAG_DOC);
				break;
			case 3:
				tag = getString(R.string.UCLOUD_CONTENT_TAG_IMAGE);
				break;
			case 4:
				tag = getString(R.string.UCLOUD_CONTENT_TAG_VIDEO);
		}
		ContetntListRes response =
				this.api.getListByTagParsed("", uploadItem.checksum, 0, 100000, (String) tag, "DD");
		if (response.isSuccess()) {
			Iterator localIterator = response.filelist.iterator();
			while (localIterator.hasNext()) {
				FileInfo fileItem = (FileInfo) localIterator.next();
				if (!isPlainName(fileItem.getName())) {
					Logger2.info("invalid name : " + fileItem.getName());
					continue;
				}
				UploadItem downloadItem = new UploadItem();
				downloadItem.fileSize = fileItem.getSize();
				downloadItem.label = fileItem.getModifyDate();
				downloadItem.fileName = fileItem.getName();
				downloadItem.folderPath = uploadItem.getFullPath();
				downloadItem.fileId = fileItem.getId();
				downloadItem.paused = false;
				downloadItem = enqueueItem(-1, downloadItem);
				arItem.add(downloadItem);
			}
			Logger2.debug(new Object[]{"arItem.size = " + arItem.size()});
			sendDataMessage((Serializable) arItem.clone(), 10004, 0, 0);
			saveItem(uploadItem);
		}
		return response.getResult();
	}

	/**
	 * Rejects null, empty, "." and "..", and any name containing '/' or the platform separator. A
	 * server-supplied name therefore stays one path segment under folderPath.
	 */
	private static boolean isPlainName(String name) {
		return (name != null) && (name.length() > 0)
				&& !name.equals(".") && !name.equals("..")
				&& (name.indexOf('/') < 0) && (name.indexOf(File.separatorChar) < 0);
	}

	/**
	 * Checks cancel, then pause, then overwrite, and consumes only the first match. It returns 2,
	 * 3, 5, or 0 when none match. Example: an item in both cancelList and pauseList yields 2 and
	 * stays in pauseList.
	 */
	final synchronized int removeFromQueues(UploadItem item) {
		int result = 0;
		if (this.cancelList.contains(item)) {
			Logger2.debug(new Object[]{"m_arCancelList.size() = " + this.cancelList.size()});
			this.cancelList.remove(item);
			Logger2.debug(new Object[]{"m_arCancelList.size() = " + this.cancelList.size()});
			Logger2.debug(new Object[]{"사용자 취소"});
			result = 2;
		} else if (this.pauseList.contains(item)) {
			Logger2.debug(new Object[]{"m_arPauseList.size() = " + this.pauseList.size()});
			this.pauseList.remove(item);
			Logger2.debug(new Object[]{"m_arPauseList.size() = " + this.pauseList.size()});
			Logger2.debug(new Object[]{"사용자 일시 정지"});
			result = 3;
		} else if (this.overwriteList.contains(item)) {
			Logger2.debug(new Object[]{"m_arOverWriteList.size() = " + this.overwriteList.size()});
			this.overwriteList.remove(item);
			Logger2.debug(new Object[]{"m_arOverWriteList.size() = " + this.overwriteList.size()});
			Logger2.debug(new Object[]{"사용자 덮어쓰기"});
			result = 5;
		}
		return result;
	}

	private void registerNetworkReceiver() {
		// Deletes every database row; the in-memory lists and the queue are untouched.
		if (this.database != null) {
			this.database.deleteAllFiles();
			Logger2.debug(new Object[]{"cancelAll"});
		}
	}

	/**
	 * Clears all lists and the queue. It then deletes the local files of rows still reported as
	 * downloading, and only after that deletes rows with a nonzero status. This order matters,
	 * because once the rows are gone their paths can no longer be looked up.
	 */
	private void cancelAll() {
		cancelNotification(progressNotificationId);
		cancelNotification(resultNotificationId);
		this.handler4.removeMessages(0);
		if (this.database != null) {
			this.cancelList.clear();
			this.downList.clear();
			this.overwriteList.clear();
			this.pauseList.clear();
			this.multiThread.clear();
			deleteDownloadingFiles();
			this.database.deleteNonZeroStatus();
			Logger2.debug(new Object[]{"cancelAll"});
		}
	}

	/**
	 * Removes only the partial local files; the rows themselves are left for deleteNonZeroStatus.
	 */
	private void deleteDownloadingFiles() {
		ArrayList<UploadItem> pendingItems = this.database.getDownloadingFiles();

		Logger2.debug(new Object[]{"Delete Downloading files"});
		Iterator localIterator = pendingItems.iterator();
		while (localIterator.hasNext()) {
			UploadItem uploadItem = (UploadItem) localIterator.next();
			File fileCancel = new File(uploadItem.getFullPath());
			Logger2.debug(new Object[]{"File info: " + uploadItem.retryCount});
			if (fileCancel.exists()) {
				fileCancel.delete();
				Logger2.debug(new Object[]{"Deleted file: " + fileCancel.getName()});
			} else {
				Logger2.debug(new Object[]{"Not exist file: " + fileCancel.getName()});
			}
		}
	}

	/**
	 * Reloads retryable rows and sends them as one batch, but only when the network is allowed.
	 * Runs at start and on some network status changes.
	 */
	final void scheduleNext() {
		if ((this.database != null) && (isNetworkAllowed())) {
			sendBatches(-1,
					this.database.getRetryableFiles());
		}
	}

	/**
	 * Synchronized with the other synchronized methods, so a message never interleaves with queue
	 * changes or with the locked part of onResult.
	 */
	@Override
	public synchronized void handleServiceMessage(Message msg) {

		Logger2.verbose("onReceiveMessage()");
		switch (msg.what) {
			case 9999:
				Logger2.verbose("MSG_CANCEL_ALL_ITEM");
				this.cancelAllFlag = true;
				cancelAll();
				// The reply is sent only after everything has been cleared.
				sendEmptyMessage(9999);
				break;
			case 10000:
				Logger2.verbose("MSG_CANCEL_ITEM");
				cancelItem(msg.obj);
				break;
			case 10001:
				Logger2.verbose("MSG_DELETE_ALL_COMPLETE_ITEM");
				registerNetworkReceiver();
				sendEmptyMessage(10001);
				break;
			case 10002:
				Logger2.verbose("MSG_GET_ITEM_LIST");
				sendData(10002, (Serializable) this.downList);
				break;

			case 10007:
				Logger2.verbose("MSG_PAUSE_ITEM");
				pauseItem(msg.obj);
				break;
			case 10008:
				Logger2.verbose("MSG_REMOVE_ITEM");
				removeItem(msg.obj);
				break;
			case 10009:
				Logger2.verbose("MSG_RESUME_ITEM");
				UploadItem uploadItem = (UploadItem) msg.obj;
				// A non-slot-2 item whose path another worker is writing is marked 20000 and
				// reported back without being queued. Slot 2 items skip this check.
				if ((uploadItem.slot != 2) &&
						(hasSameFile(uploadItem))) {
					setItemStatus((UploadItem) msg.obj, 20000);

					sendDataMessage(uploadItem, 10010, 20000, 0);
				} else {
					this.cancelAllFlag = false;
					// The database is created lazily here because stopWork leaves it null.
					if (this.database == null) {
						this.database = new DownloadFileDatabase(this);
					}
					addDownload(-1, (UploadItem) msg.obj);
					sendDataMessage(uploadItem, 10010, 0, 0);
				}
				break;
			case 9998:
				Logger2.verbose("MSG_ADD_ITEM");
				this.cancelAllFlag = false;
				if (this.database == null) {
					this.database = new DownloadFileDatabase(this);
				}
				// A single item is enqueued at once; a list goes to a background batch.
				if ((msg.obj instanceof UploadItem)) {
					enqueueItem(-1, (UploadItem) msg.obj);
				} else {
					sendBatches(-1, (ArrayList) msg.obj);
				}
				this.handler4.removeMessages(0);
				// Restarts the 10 second delay for message 0 on every add.
				this.handler4.sendEmptyMessageDelayed(0, 10000L);
				sendEmptyMessage(10997);
				break;
		}
	}

	/**
	 * Deletes the item's row from the database, if there is one.
	 */
	public void saveItem(UploadItem uploadItem) {
		if (this.database != null) {
			this.database.deleteFile(uploadItem);
		}
	}

	/**
	 * Stores status into retryCount, stamps the time and persists, but only while a database
	 * exists. Otherwise the switch below reads the old retryCount. When errorCode is 5 or more,
	 * statuses 0, 1, 3 and 4 do nothing and every other status schedules message 10007.
	 */
	public void setItemStatus(UploadItem item, int status) {
		if (this.database != null) {
			item.retryCount = status;
			item.encodedTime = FormatUtil.formatTime(Long.valueOf(System.currentTimeMillis()));
			this.database.updateFileStatus(item);
		}
		if (
				(item.errorCode >= 5)) {
			switch (item.retryCount) {
				case 0:
				case 1:
				case 3:
				case 4:
					break;
				case 2:
				default:
					scheduleMessage(10007);
			}
		}
	}

	@Override
	public void onResult(Object arg) {
		UploadItem item;


		Logger2.debug(new Object[]{"object" + arg.toString()});
		item = (UploadItem) arg;

		if (this.cancelAllFlag) {
			return;
		}

		if (cancelled) {
			return;
		}
		synchronized (this) {
			// The item is registered under the lock so hasSameFile in other workers sees it while
			// it runs.
			this.processingList.add(item);
		}

		boolean restoreStatus = false;

		if (item.paused || !TextUtils.isEmpty(item.md5)) {
			File fileDir = new File(item.getFullPath());
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
		}

		// Parked cancel, pause or overwrite marks are consumed first, so they win over starting
		// any work.
		int result = removeFromQueues(item);
		// With the network disallowed, the result is 10005 and the whole queue is reset. 10005
		// then falls to the unknown-error branch and the item gets status 2.
		if (!isNetworkAllowed()) {
			result = 10005;
			resetQueue(result);
		} else if (AppUtils.getStoragePermissions(this) != null) {
			result = 10009;
		}

		if (result == 0) {
			// The order of checks decides the job: a checksum first, then state 5, then any
			// nonzero state, then a paused folder, then md5, and otherwise a plain file download.
			// Only that last case sets restoreStatus.
			if (!TextUtils.isEmpty(item.checksum)) {
				result = loadTagContentList(item);
			} else if (item.state == 5) {
				result = loadFolderChildren(item);
			} else if (item.state != 0) {
				result = loadContentList(item);
			} else if (item.paused) {
				result = loadFolderList(item);
			} else if (!TextUtils.isEmpty(item.md5)) {
				result = loadKeyedList(item);
			} else {
				restoreStatus = true;
				// Shows progress as done out of total. Example: downloadCount 10 with 4 rows still
				// downloading shows 6 / 10.
				showDownloadingNotification(this.downloadCount - this.database.getDownloadingFileCount(),
						this.downloadCount);
				result = downloadFile(item);
			}
		}

		if (result != 0) {
			// A failure is re-reported as 10009 if storage permissions were lost during the work.
			if (AppUtils.getStoragePermissions(this) != null) {
				result = 10009;
			}
		}

		Logger2.debug(new Object[]{"nResult = " + result});
		if ((result == 20000)) {
			this.hasFailed = true;
		}
		synchronized (this) {
		// Codes 20003, 10003 and 10009 store status 2 and reset the queue; the item stays in
		// downList until that reset clears it. Code 5 changes nothing.
		switch (result) {
			case 3:
				Logger2.debug(new Object[]{"사용자 일시 정지"});
				setItemStatus(item, 3);

				this.downList.remove(item);
				break;
			case 2:
				Logger2.debug(new Object[]{"사용자 취소"});
				saveItem(item);

				this.downList.remove(item);
				break;
			case 20000:
			case 404:
				// A failed file download keeps its row with the error status. A failed listing
				// instead deletes its row.
				if (restoreStatus) {
					setItemStatus(item, result);
				} else {
					saveItem(item);
				}
				this.downList.remove(item);
				break;
			case 20003:
			case 10003:
			case 10009:
				setItemStatus(item, 2);

				resetQueue(result);
				break;
			case 0:
				setItemStatus(item, 0);
				this.downList.remove(item);
				break;
			case 20009:
				this.downList.remove(item);
				resetQueue(result);
				break;
			case 5:
				break;
			default:
				Logger2.error(new Object[]{"Detected unknown error : " + result});
				this.downList.remove(item);
				setItemStatus(item, 2);
		}
		// For file downloads, a failure goes through pauseItem and a success through cancelItem,
		// which deletes the row. Both act only if the item is still in downList, and most branches
		// above have already removed it.
		if (restoreStatus) {
			DownloadFileDatabase db = this.database;
			if (db != null) {
				showDownloadingNotification(this.downloadCount - db.getDownloadingFileCount(),
						this.downloadCount);
			}

			if (result != 0) {
				pauseItem(item);
			} else {
				cancelItem(item);
			}
		}
		this.processingList.remove(item);
		// An empty downList ends the run: counters and notifications are cleared, and the result
		// notification is posted if any item ended with 20000.
		if (this.downList.size() == 0) {
			this.processingList.clear();
			this.downloadCount = 0;

			cancelNotification(progressNotificationId);
			cancelNotification(resultNotificationId);
			scheduleNotify();

			if (this.hasFailed) {
				unregisterPreferenceReceiver();
			}
			this.hasFailed = false;
		}
		}
		// The result is reported outside the lock.
		sendDataMessage(item, 10003, result, 0);
		Logger2.debug(new Object[]{"End doWork"});
	}

	@Override
	public void startWork() {
		Logger2.verbose("onStartService()");
		this.taskType = 3;
		this.multiThread.setPriority(1);

		this.api = new ApiClient(this, new DownloadCallback(this));
		this.api.setListener(this);
		this.database = new DownloadFileDatabase(this);
		scheduleNext();
		super.startWork();
	}

	@Override
	public void stopWork() {
		Logger2.verbose("Start onStopService()");
		cancelNotification(progressNotificationId);
		cancelNotification(resultNotificationId);
		super.stopWork();
		this.multiThread.stop();
		Logger2.debug(new Object[]{"m_multiThread.getRunningCount() = " + this.multiThread.getActiveCount()});
		int nTryCount = 0;
		while ((this.multiThread.getActiveCount() > 0) && (nTryCount++ < 30)) {
			try {
				Logger2.debug(new Object[0]);
				Thread.sleep(1000L);
				Logger2.debug(new Object[0]);
			} catch (InterruptedException ex) {
				Logger2.logException(ex);
			}
		}
		Logger2.debug(new Object[]{"m_multiThread.getRunningCount() = " + this.multiThread.getActiveCount()});
		Logger2.debug(new Object[]{"nTryCount = " + nTryCount});
		if (this.database != null) {
			this.database.close();
		}
		// Left null so the next add or resume message creates a fresh database.
		this.database = null;
		Logger2.verbose("End onStopService()");
	}

	public void showDownloadingNotification(int remindCount, int totalCount) {
		// A negative done-count, possible when rows outnumber downloadCount, is shown as 0.
		int remindCountValue = remindCount < 0 ? 0 : remindCount;
		Logger2.debug(new Object[]{"Downloading count(" + remindCountValue + " / " + totalCount + ")"});

		NotificationManager mNM =
				(NotificationManager) getSystemService(
						"notification");

		Intent _intent =
				new Intent(this, UpDownListActivity.class);

		// The pending intent reuses and updates one list screen.
		_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		_intent.putExtra("EXTRA_TAB_TYPE", 3);

		PendingIntent intent =
				PendingIntent.getActivity(this, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		// Devices on SDK 16 or later get the dedicated notification icon.
		if (Build.VERSION.SDK_INT >= 16) {
			mBuilder.setSmallIcon(R.drawable.noti_icon);
		} else {
			mBuilder.setSmallIcon(R.drawable.ucloud_icon);
		}

		mBuilder.setContentTitle(getString(R.string.NOTIFICATION_DOWNLOAD_UPDATE_TITLE));
		// Ongoing, so the user cannot swipe it away while the run is active.
		mBuilder.setOngoing(true);
		mBuilder.setProgress(totalCount, remindCountValue, false);
		mBuilder.setContentIntent(intent);
		mBuilder.setContentText(String.format(getString(R.string.NOTIFICATION_DOWNLOAD_UPDATE_MSG), new StringBuilder(String.valueOf(remindCountValue)).append(" / ").append(
				totalCount).toString()));
		mNM.notify(progressNotificationId, mBuilder.build());
	}

	/**
	 * Posts an auto-cancelling notification with the UPDOWN_FAIL_ALREADY_EXIST_DOWNLOAD text that
	 * opens the same list tab. It uses resultNotificationId so it does not replace the progress
	 * notification.
	 */
	public void unregisterPreferenceReceiver() {
		NotificationManager mNM = (NotificationManager) getSystemService("notification");

		Intent _intent = new Intent(this, UpDownListActivity.class);
		_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		_intent.putExtra("EXTRA_TAB_TYPE", 3);
		PendingIntent intent = PendingIntent.getActivity(this, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		if (Build.VERSION.SDK_INT >= 16) {
			mBuilder.setSmallIcon(R.drawable.noti_icon);
		} else {
			mBuilder.setSmallIcon(R.drawable.ucloud_icon);
		}
		mBuilder.setContentTitle(getString(R.string.app_name));
		mBuilder.setOngoing(false);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(intent);
		mBuilder.setContentText(getString(R.string.UPDOWN_FAIL_ALREADY_EXIST_DOWNLOAD));

		mNM.notify(resultNotificationId, mBuilder.build());
	}

	@Override
	public void onNetworkStatucChanged(int star) {
		// Status 0 or 2 reloads retryable rows through scheduleNext; any other status is ignored.
		switch (star) {
			case 0:
			case 2:
				scheduleNext();
		}
	}
}
