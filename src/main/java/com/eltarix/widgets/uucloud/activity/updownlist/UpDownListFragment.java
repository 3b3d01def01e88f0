/*
 * Shows the download list. It loads stored items into the adapter through LoadListTask, connects
 * to DownloadService with a DownloadMessageHandler, and turns row taps and button presses into
 * messages for the service. Single-item updates collect in pendingItems, and refreshHandler
 * applies them in one pass after a 300 ms delay. adapter must exist before refreshList2 or any
 * handler runs, since they all write to it.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.DownloadService;
import com.eltarix.widgets.uucloud.service.ServiceConnector;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class UpDownListFragment extends Fragment
		implements
			OnItemActionListener,
			ListRefreshListener {
	ListView listView;
	UpDownListAdapter adapter;
	View emptyView;
	ArrayList<UploadItem> items = new ArrayList<UploadItem>();

	ServiceConnector service;

	final int startDelayMs = 0;
	final int refreshDelayMs = 300;

	/**
	 * Shared with RefreshHandler and guarded by its own lock; holds at most one entry per equal
	 * item.
	 */
	ArrayList<UploadItem> pendingItems = new ArrayList<UploadItem>();
	RefreshHandler refreshHandler = new RefreshHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger2.a("onCreateView");
		View v = inflater.inflate(R.layout.fragment_down_list, null);
		bindViews(v);
		return v;
	}

	private void bindViews(View v) {
		listView = (ListView) v.findViewById(R.id.fragment_down_lv);
		emptyView = v.findViewById(R.id.empty_layout);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
		emptyText.setText(R.string.UPDOWN_DOWNLOAD_EMPTY);

		listView.setOnItemClickListener(new ItemClickListener2(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger2.a("onActivityCreated");
		adapter = new UpDownListAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		refreshList2();

		service = new ServiceConnector(getActivity(), DownloadService.class,
				new DownloadMessageHandler(this));
		if (!service.isServiceRunning()) {
			service.restart();
		}
	}

	/**
	 * Removes paused items, and items with a checksum or md5, from the given list in place, then
	 * returns that same list. Matches are gathered first because removing while iterating would
	 * throw ConcurrentModificationException.
	 */
	ArrayList<UploadItem> filterItems(ArrayList<UploadItem> items) {
		ArrayList<UploadItem> removed = new ArrayList<UploadItem>();
		for (UploadItem item : items) {
			if (item.paused || !TextUtils.isEmpty(item.checksum)
					|| !TextUtils.isEmpty(item.md5)) {
				removed.add(item);
			}
		}
		items.removeAll(removed);
		return items;
	}

	/**
	 * Replaces any equal pending entry with this instance and schedules message 0 only if none is
	 * waiting, so updates within the 300 ms window share one redraw. Example: three updates for A
	 * and one for B in that window leave [A, B] and one message. After onDestroy the handler is
	 * null and updates are dropped.
	 */
	final void queueItemUpdate(UploadItem item) {
		if (refreshHandler != null) {
			synchronized (pendingItems) {
				pendingItems.remove(item);
				pendingItems.add(item);
			}
			if (!refreshHandler.hasMessages(0)) {
				refreshHandler.sendEmptyMessageDelayed(0, refreshDelayMs);
			}
		}
	}

	@Override
	public void onReloadRequested() {
		service.sendMessage(9999);
	}

	@Override
	public void onRefreshRequested() {
		service.sendMessage(10001);
	}

	@SuppressLint("NewApi")
	final void refreshList2() {
		Logger2.a("refreshList()");
		BaseActivity2 activity = (BaseActivity2) this.getActivity();
		activity.showLoading(true);
		AsyncTask<Void, Void, Boolean> executor = new LoadListTask(this, activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			executor.execute();
		}
	}

	final void showNotFound(UploadItem item) {
		DialogUtils.showMessageResWithCallback(getActivity(), R.string.SERVICE_FILE_NOT_FOUND,
				new CancelCallback(this, item));
	}

	@Override
	public void onItemAction(UploadItem item) {
		// retryCount is changed here before the service reports back, and queueItemUpdate redraws
		// the row at once. Values 2 and 3 also need the network check to pass; other values such
		// as 0 do nothing.
		switch (item.retryCount) {
		case 1:
			service.sendData(10007, item);
			item.retryCount = 3;
			queueItemUpdate(item);
			break;
		case 20000:
			showExistsDialog(item);
			break;
		case 2:
			if (isReady()) {
				service.sendData(10009, item);
				item.retryCount = 4;
				queueItemUpdate(item);
			}
			break;
		case 404:
			showNotFound(item);
			break;
		case 3:
			if (isReady()) {
				service.sendData(10009, item);
				item.retryCount = 4;
				queueItemUpdate(item);
			}
			break;
		case 4:
			service.sendData(10000, item);
			adapter.removeItem(item);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	private boolean isReady() {
		BaseActivity2 activity = (BaseActivity2) getActivity();
		if (!activity.checkDownloadNetwork()) {
			return false;
		}
		return true;
	}

	/**
	 * The item is sent under 10008 before its fields change, then sent again under 9998 with
	 * retryCount 4, serverNo -1 and slot 2.
	 */
	final void retryItem(UploadItem item) {
		service.sendData(10008, item);
		item.retryCount = 4;
		item.serverNo = -1;
		item.slot = 2;
		service.sendData(9998, item);
	}

	final void showExistsDialog(UploadItem item) {
		DialogUtils.showThreeChoiceDialog(getActivity(),
				getString(R.string.SERVICE_ALREADY_EXIST) + "\n\n"
						+ item.getFileName(), R.string.OVERWRITE,
				R.string.MAKE_COPY, android.R.string.cancel,
				new ResumeCallback(this, item), new RetryCallback(this, item),
				new RemoveCallback(this, item));
	}

	final void resumeItem(UploadItem item) {
		item.slot = 1;
		service.sendData(10009, item);
	}

	@Override
	public void onDestroy() {
		Logger2.a("onDestroy()");
		service.disconnect();

		refreshHandler.removeMessages(0);
		// Set to null so that later queueItemUpdate calls from waiting service messages are
		// skipped.
		refreshHandler = null;

		super.onDestroy();
	}

}
