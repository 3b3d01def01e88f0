/*
 * Runs queued album uploads inside a notifying service. Each add or resume message starts a thread
 * with an UploadRunnable, entries reach a TaskQueue through enqueue, and the queue's callback is
 * onResult, which uploads through the ApiClient built in startWork, so startWork must run before
 * any entry completes. Cancel and pause drop an entry still waiting in the queue; if it has
 * already left the queue, they record it in cancelList or pauseList for checkItemState to catch.
 * upList holds the unfinished items that clients receive, and once it empties a completion or
 * nothing-done message goes out.
 */
package com.eltarix.widgets.uucloud.service;

import android.os.Message;

import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;
import com.eltarix.widgets.uucloud.util.BitmapUtil;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

public class UploadAlbumService extends UploadNotifyService implements Callback {

	/**
	 * Created in startWork and used by onResult for the transfer itself.
	 */
	ApiClient uploader;

	/**
	 * Items whose cancel arrived after they left the queue; checkItemState removes each one when
	 * it comes up.
	 */
	ArrayList<UploadItem> cancelList = new ArrayList<UploadItem>();
	/**
	 * Items whose pause arrived after they left the queue; consumed the same way by
	 * checkItemState.
	 */
	ArrayList<UploadItem> pauseList = new ArrayList<UploadItem>();
	/**
	 * Items accepted and not yet finished; this list is sent to clients on MSG_GET_ITEM_LIST.
	 */
	ArrayList<UploadItem> upList = new ArrayList<UploadItem>();

	// set when all items are cancelled, cleared when a new item is queued.
	boolean cancelled2 = false;

	TaskQueue queue = new TaskQueue();

	/**
	 * During cancel-all every item gets USER_CANCELLED. Otherwise a pending cancel wins over a
	 * pending pause, and each mark is removed, so it applies only once.
	 */
	int checkItemState(UploadItem uploadItem){
		int error = UploadErrorType.USER_CANCELLED;
		if(!cancelled2){
			if (cancelList.contains(uploadItem)){
				Logger2.info("m_arCancelList.size() = " + cancelList.size());
				cancelList.remove(uploadItem);
				Logger2.info("m_arCancelList.size() = " + cancelList.size());
				Logger2.info("사용자 취소");
			} else if(pauseList.contains(uploadItem)){
				Logger2.info("m_arPauseList.size() = " + pauseList.size());
				pauseList.remove(uploadItem);
				Logger2.info("m_arPauseList.size() = " + pauseList.size());
				Logger2.info("사용자 일시 정지");
				error = UploadErrorType.USER_STOPPED;
			} else {
				error = UploadErrorType.SUCCESS;
			}
		}
		return error;
	}

	/**
	 * Clears the cancel-all flag so new items run again. A non-negative high is passed to insert;
	 * a negative one appends at the end.
	 */
	void enqueue(int high, UploadItem item){
		cancelled2 = false;
		upList.add(item);
		if(high >= 0){
			queue.insert(high, new QueueEntry(item, this));
		}else{
			queue.add(new QueueEntry(item, this));
		}
	}

	/**
	 * Each add or resume gets its own thread; the runnable receives the service, the message
	 * object and the priority.
	 */
	private void startWorker(int highPriority, Object data){
		Thread work = new Thread(new UploadRunnable(this, data, highPriority));
		work.start();
	}

	private void addItem(Object object){
		startWorker(-1, object);
	}

	private void cancelItem(Object object){
		if(object instanceof UploadItem){
			if(upList.contains(object)){
				upList.remove(object);
				// An entry still waiting in the queue just disappears; one already handed out is
				// marked so checkItemState reports it cancelled.
				boolean found = queue.remove(new QueueEntry(object, null)); 
				if(!found){
					if(!cancelList.contains(object)){
						cancelList.add((UploadItem)object);
					}
				}
			}else{
				Logger2.info("not found : " + object);
			}
		}else{
			Logger2.warn("unknown type : " + object);
		}
		Logger2.info("m_arUpList.size() = " + upList.size());
		Logger2.info("m_arCancelList.size() = " + cancelList.size());
	}

	/**
	 * 큐의 내용을 모두 삭제한다.
	 * 서버 에러(24419)로 인한 경우에는 에러 처리를 함께 한다.
	 * @param reason 에러 코드
	 */
	private void resetQueue(int reason){

		cancelList.clear();
		upList.clear();
		pauseList.clear();
		queue.clear();

		// Only 24419 also schedules a message carrying the code; any other reason just clears.
		switch(reason){
		case 24419:
			scheduleMessage(reason);
			break;
		default:
			break;
		}
	}

	private void pauseItem(Object object){
		if(object instanceof UploadItem){
			if(upList.contains(object)){
				UploadItem uploadItem = (UploadItem) object;
				boolean found = queue.remove(new QueueEntry(object, null)); 
				// An entry pulled from the queue, or one already marked paused, gets status 3 at
				// once, and only a pulled entry leaves upList here. An item already handed out is
				// marked so that checkItemState reports USER_STOPPED.
				if(found || pauseList.contains(object)){
					if(found){
						upList.remove(uploadItem);
					}
					setItemStatus(uploadItem, 3);
				}else{
					pauseList.add((UploadItem)object);
				}
			}else{
				Logger2.info("not found : " + object);
			}
		}else{
			Logger2.warn("unknown type : " + object);
		}
		Logger2.info("m_arUpList.size() = " + upList.size());
		Logger2.info("m_arPauseList.size() = " + pauseList.size());
	}

	private void removeItem(Object object){
		if(object instanceof UploadItem){
			Logger2.info("m_arUpList.size() = " + upList.size());
			upList.remove(object);
			// An item no longer in the queue is marked so checkItemState reports it cancelled.
			boolean found = queue.remove(new QueueEntry(object, null)); 
			if(!found){
				cancelList.add((UploadItem)object);
			}
			Logger2.info("m_arUpList.size() = " + upList.size());
			Logger2.info("m_arCancelList.size() = " + cancelList.size());
		}
	}

	private void unregisterPreferenceReceiver(){
		// While this is set, onResult skips all bookkeeping below its transfer check; enqueue
		// clears it.
		cancelled2 = true;

		cancelList.clear();
		upList.clear();
		pauseList.clear();
		queue.clear();
		Logger2.info("cancelAll");
	}

	@Override
	public void handleServiceMessage(Message msg){

		Logger2.debug("onReceiveMessage()");
		switch (msg.what) {

		case DBCenter.MSG_GET_ITEM_LIST: {
			Logger2.debug("MSG_GET_ITEM_LIST");
			sendData(DBCenter.MSG_GET_ITEM_LIST, upList);
			break;
		}
		case DBCenter.MSG_ADD_ITEM: {
			Logger2.debug("MSG_ADD_ITEM");
			addItem(msg.obj);
			break;
		}
		case DBCenter.MSG_REMOVE_ITEM: {
			Logger2.debug("MSG_REMOVE_ITEM");
			removeItem(msg.obj);
			break;
		}
		case DBCenter.MSG_CANCEL_ITEM: {
			Logger2.debug("MSG_CANCEL_ITEM");
			cancelItem(msg.obj);
			break;
		}
		case DBCenter.MSG_CANCEL_ALL_ITEM:{
			Logger2.debug("MSG_CANCEL_ALL_ITEM");
			unregisterPreferenceReceiver();
			break;
		}
		case DBCenter.MSG_PAUSE_ITEM: {
			Logger2.debug("MSG_PAUSE_ITEM");
			pauseItem(msg.obj);
			break;
		}
		case DBCenter.MSG_RESUME_ITEM: {
			Logger2.debug("MSG_RESUME_ITEM");
			startWorker(0, msg.obj);
			break;
		}
		}
	}

	/**
	 * retryCount doubles as a status here: callers pass 2 or 3. The stamp is the current time
	 * formatted by FormatUtil.
	 */
	public void setItemStatus(UploadItem item, int retry){
		item.retryCount = retry;
		item.encodedTime = FormatUtil.formatTime(System.currentTimeMillis());
	}

	@Override
	public void onResult(Object object) {

		Logger2.info("object"+object.toString());
		UploadItem uploadItem = (UploadItem) object;
		uploadItem.folderPath = BitmapUtil.resolveImagePath(this, uploadItem.folderPath, uploadItem.fileName);
		int error = -1;
		boolean transfer = false;
		error = checkItemState(uploadItem);
		// Only a state of 0 starts a transfer; any other state is reported with message 10003 and
		// the state code.
		if(error == 0){
			transfer = true;
		}
		if(transfer){
			error = uploader.uploadFile(null, uploadItem);
		} else{
			sendDataMessage(uploadItem, 10003, error, 0);
		}
		// After cancel-all nothing below runs, so no list updates or completion messages follow.
		if (!cancelled2) {
			switch(error){
			case UploadErrorType.SUCCESS:
				upList.remove(uploadItem);
				sendData(DBCenter.MSG_GET_ITEM_LIST, upList);
				break;
			case UploadErrorType.USER_CANCELLED:
				Logger2.info("사용자 취소");
				upList.remove(uploadItem);
				break;
			case UploadErrorType.USER_STOPPED:
				Logger2.info("사용자 일시 정지");
				if(!transfer){
					setItemStatus(uploadItem, 3);
				}
				upList.remove(uploadItem);
				break;

			case 20000:
				if(!transfer){
					setItemStatus(uploadItem, 2);
				}
				upList.remove(uploadItem);
				break;
			// The item is not removed by itself: resetQueue empties every list and the queue, so
			// upList is empty below.
			case 24419:
				setItemStatus(uploadItem, 2);
				resetQueue(error);
				break;
			default:
				Logger2.warn("Detected unknown error : " + error);
				upList.remove(uploadItem);
				break;
			}
			// The item is cancelled on every failure, including pause. Since it is usually gone
			// from upList by now, cancelItem mostly only logs. A finished item is counted as saved.
			if(error != UploadErrorType.SUCCESS){
				cancelItem(uploadItem);
			}else{
				countFile(uploadItem);
			}
			Logger2.info("End doWork");
			// Example: two items that both succeed leave upList empty after the second, and with a
			// positive done count 20007 is scheduled with it. After a 24419 reset, only a done
			// count of 0 leads to anything, namely 10009.
			if (upList.size() == 0) {
				if (this.getDoneCount() > 0 && error != 24419) {
					this.scheduleDelayedMessage(20007, this.getDoneCount());
				}else if(this.getDoneCount() == 0){
					sendDataMessage(uploadItem, 10009, error, 0);
				}
			}
		}
	}

	@Override
	public void startWork() {
		Logger2.debug("onStartService()");
		// Sets the task type and queue priority, then builds the uploader that onResult depends
		// on.
		taskType = 1;
		queue.setPriority(1);
		uploader = new ApiClient(getApplicationContext(), new UploadCallback(this));

	}

	@Override
	public void stopWork() {
		Logger2.debug("onStopService()");

		// Only the queue is stopped; the lists keep their contents.
		queue.stop();

	}

	@Override
	public void shutdown() {
		stopSelf();		
	}
}
