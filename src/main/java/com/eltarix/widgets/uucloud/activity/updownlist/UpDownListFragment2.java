/*
 * Shows the upload queue as a list and relays the user's choices to a background upload service.
 * On each resume it reloads rows from the upload database through LoadItemsTask2. Taps go through
 * ItemClickListener3, and row actions go through onItemAction, which switches on an item's
 * retryCount to send a command to the service, update the item and schedule a row refresh. Row
 * refreshes are batched: changed items collect in pendingItems and one delayed message on
 * refreshHandler handles them. onDestroy tears down the service connection, the database helper
 * and the handler.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.database.UploadFileDatabase;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.ServiceConnector;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.service.UploadService;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

public class UpDownListFragment2 extends android.support.v4.app.Fragment implements OnItemActionListener, ListRefreshListener {
	// Constants
	final int NO_DELAY = 0;
	final int REFRESH_DELAY = 500;
	// Variables
	ListView listView;
	UpDownListAdapter adapter;
	ServiceConnector uploadService;
	ArrayList<UploadItem> uploadList = new ArrayList();
	/* database accessor */
	UploadFileDatabase helper;
	View emptyView;
	/**
	 * Items waiting for the next batched refresh; refreshItem changes it only while holding this
	 * list's lock, and any reader should take the same lock.
	 */
	ArrayList<UploadItem> pendingItems = new ArrayList();
	/**
	 * Created in the constructor and set to null in onDestroy; refreshItem checks for null, so
	 * calls after destruction do nothing.
	 */
	PendingItemsHandler refreshHandler;

	public UpDownListFragment2() {
		this.refreshHandler = new PendingItemsHandler(this);
	}

	// Removes paused items and items that already carry a checksum or md5.
	ArrayList<UploadItem> filterItems(ArrayList<UploadItem> items) {
		// Matches are collected first and removed afterwards, so the list is not changed while
		// being iterated. Example: [A paused, B plain, C with md5] becomes [B]. The list passed in
		// is itself modified and returned.
		ArrayList itemsToRemove = new ArrayList();
		Iterator iterator = items.iterator();

		while (iterator.hasNext()) {
			UploadItem item = (UploadItem) iterator.next();
			if (item.paused || !TextUtils.isEmpty(item.checksum) || !TextUtils.isEmpty(item.md5)) {
				itemsToRemove.add(item);
			}
		}

		items.removeAll(itemsToRemove);
		return items;
	}

	private void initViews(View V) {
		this.listView = (ListView) V.findViewById(R.id.fragment_down_lv);
		this.emptyView = V.findViewById(R.id.empty_layout);
		((TextView) this.emptyView.findViewById(R.id.empty_tv))
				.setText(R.string.UPDOWN_UPLOAD_EMPTY);
		this.listView.setOnItemClickListener(new ItemClickListener3(this));
	}

	final void showFileNotFound(UploadItem item) {
		DialogUtils.showMessageResWithCallback(this.getActivity(),
				R.string.SERVICE_FILE_NOT_FOUND, new RemoveItemCallback2(this,
						item));
	}

	@SuppressLint("NewApi")
	final void loadData() {
		BaseActivity2 activity = (BaseActivity2) this.getActivity();
		activity.showLoading(true);
		LoadItemsTask2 loadTask = new LoadItemsTask2(this, activity);
		// On API 11 and up the task runs on the thread pool executor, so it does not wait behind
		// other AsyncTasks on the default serial executor; older versions use plain execute.
		if (Build.VERSION.SDK_INT >= 11) {
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			loadTask.execute(new Void[0]);
		}
	}

	final void startUpload(UploadItem item) {
		// startUpload and stopUpload send the same service code and differ only in the slot value
		// set before sending, 1 here and 2 in stopUpload.
		item.slot = 1;
		this.uploadService.sendData(10009, item);
	}

	final void stopUpload(UploadItem item) {
		item.slot = 2;
		this.uploadService.sendData(10009, item);
	}

	private boolean isActivityReady() {
		// Returns the host activity's download network check, and the cast requires the host to be
		// a BaseActivity2.
		return ((BaseActivity2) this.getActivity()).checkDownloadNetwork();
	}

	final void showOverwriteDialog(UploadItem item) {
		// The three choices map in order to OverwriteCallback, CancelItemCallback and
		// RemoveItemCallback; the message is the already-exists text, a blank line, then the file
		// name.
		DialogUtils.showThreeChoiceDialog(this.getActivity(), this
				.getString(R.string.SERVICE_ALREADY_EXIST) + "\n\n"
				+ item.getFileName(), R.string.OVERWRITE, R.string.MAKE_COPY,
				android.R.string.cancel,
				new OverwriteCallback(this, item),
				new CancelItemCallback(this, item), new RemoveItemCallback(
						this, item));
	}

	final void refreshItem(UploadItem item) {
		if (this.refreshHandler != null) {
			// Removing before adding keeps at most one entry per equal item and moves it to the
			// end, so repeated updates to one item within the delay collapse into one refresh.
			synchronized (this.pendingItems) {
				this.pendingItems.remove(item);
				this.pendingItems.add(item);
			}

			// Only one delayed message is queued at a time: the first change schedules it 500 ms
			// out, and later changes within that window only join pendingItems.
			if (!this.refreshHandler.hasMessages(0)) {
				this.refreshHandler.sendEmptyMessageDelayed(0, 500L);
			}
		}

	}

	@Override
	public void onRefreshRequested() {
		this.uploadService.sendMessage(10001);
	}

	@Override
	public void onItemAction(UploadItem item) {
		Logger2.debug(new Object[] { "upDownItem = " + item });
		// retryCount drives the action: 1 sends code 10007 and moves to 3; 2 and 3 send 10009 and
		// move to 4 only if the network check passes; 4 sends 10000 and removes the row at once;
		// 404 and 20000 open the matching dialog. Any other value does nothing.
		switch (item.retryCount) {
		case 1:
			this.uploadService.sendData(10007, item);
			// The state is changed locally right after sending, without waiting for the service,
			// and refreshItem redraws the row.
			item.retryCount = 3;
			this.refreshItem(item);
			break;
		case 2:
			// When the check fails, the item keeps its state and no command is sent.
			if (this.isActivityReady()) {
				this.uploadService.sendData(10009, item);
				item.retryCount = 4;
				this.refreshItem(item);
			}
			break;
		case 3:
			if (this.isActivityReady()) {
				this.uploadService.sendData(10009, item);
				item.retryCount = 4;
				this.refreshItem(item);
			}
			break;
		case 4:
			this.uploadService.sendData(10000, item);
			this.adapter.removeItem(item);
			this.adapter.notifyDataSetChanged();
			break;
		case 404:
			this.showFileNotFound(item);
			break;
		case 20000:
			this.showOverwriteDialog(item);
		default:
			return;
		}

	}

	@Override
	public void onReloadRequested() {
		this.uploadService.sendMessage(9999);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger2.debug(new Object[] { "onActivityCreated" });
		this.adapter = new UpDownListAdapter(this.getActivity(), this);
		this.listView.setAdapter(this.adapter);
		// The service connection is created after the adapter is attached, and the service is
		// restarted if it is not already running.
		this.uploadService = new ServiceConnector(this.getActivity(),
				UploadService.class, new ServiceMessageHandler(this));
		if (!this.uploadService.isServiceRunning()) {
			this.uploadService.restart();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger2.debug(new Object[] { "onCreateView" });
		// Inflated without a parent, so the XML root's layout params are not resolved against
		// container.
		View V = inflater.inflate(R.layout.fragment_down_list,
				(ViewGroup) null);
		this.initViews(V);
		return V;
	}

	@Override
	public void onDestroy() {
		Logger2.debug(new Object[] { "onDestroy()" });
		this.uploadService.disconnect();
		if (this.helper != null) {
			this.helper.close();
		}

		// With helper nulled, a later LoadItemsTask2 would open a fresh database; removing pending
		// messages and nulling the handler turns refreshItem into a no-op.
		this.helper = null;
		this.refreshHandler.removeMessages(0);
		this.refreshHandler = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		Logger2.debug(new Object[] { "onResume()" });
		// loadData runs on every resume, so the rows pick up database changes made while the
		// fragment was in the background.
		this.loadData();
		super.onResume();
	}
}
