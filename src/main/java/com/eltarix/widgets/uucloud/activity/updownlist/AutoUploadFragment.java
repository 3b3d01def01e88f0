/*
 * Lists auto-upload items read from a local database and sends the user's choices about them to
 * AutoUploadService. LoadItemsTask fills the adapter off the main thread. Taps and dialogs then
 * branch on each item's retryCount: 404 and 20000 open dialogs, whose callback classes call back
 * into this fragment. serviceConnector is rebuilt in every onResume and disconnected in onPause
 * and onDestroy, so service commands only work while the fragment is resumed. The adapter is
 * created in onActivityCreated, after onCreateView has bound the views.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.AutoUploadService;
import com.eltarix.widgets.uucloud.service.ServiceConnector;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

// updown list 중 auto upload list
public class AutoUploadFragment extends Fragment implements OnItemActionListener, ListRefreshListener {
    ListView listView;
    ArrayList<UploadItem> items = new ArrayList<UploadItem>();
    UpDownListAdapter adapter;
    View emptyView;

    /**
     * Created in onResume, so it is null until the first resume. The callbacks and
     * ItemClickListener reach it directly.
     */
    ServiceConnector serviceConnector;

    /**
     * Hidden upload 파일들을 리스트에서 제외
     */
    ArrayList<UploadItem> filterHidden(ArrayList<UploadItem> from) {
        // Collects the items first and removes them in one removeAll call, because removing inside
        // the for-each loop would throw ConcurrentModificationException. It changes and returns
        // the same list. For example, [a (paused), b] becomes [b].
        ArrayList<UploadItem> removeItems = new ArrayList<UploadItem>();

        for (final UploadItem item : from) {
            if (item.paused)
                removeItems.add(item);
        }
        from.removeAll(removeItems);

        return from;
    }

	/**
	 * Besides binding the views, sets the empty view's message and routes row taps to
	 * ItemClickListener.
	 */
	private void bindViews(View v) {
		listView = (ListView) v.findViewById(R.id.fragment_auto_upload_lv);
        emptyView = v.findViewById(R.id.empty_layout);
        ((TextView) emptyView.findViewById(R.id.empty_tv)).setText(R.string.UPDOWN_AUTO_UPLOAD_EMPTY);
        listView.setOnItemClickListener(new ItemClickListener(this));
	}

    /**
     * Keeps the row in the list. It only passes the item to the adapter's updateItem and then
     * refreshItem.
     */
    final void removeItem(UploadItem item) {
        adapter.updateItem(item);
        adapter.refreshItem(item);
    }

    /**
     * On Honeycomb and later the task runs on THREAD_POOL_EXECUTOR, so it is not queued behind
     * other AsyncTasks on the default serial executor. The loading indicator turned on here is
     * turned off in LoadItemsTask.onPostExecute.
     */
    @SuppressLint("NewApi")
    final void loadItems() {
        BaseActivity2 activity = (BaseActivity2)getActivity();
        activity.showLoading(true);
        AsyncTask<Void, Void, Void> task = new LoadItemsTask(this, activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    /**
     * Confirming the message runs DeleteItemCallback, which tells the service to drop the item and
     * removes it from the list.
     */
    final void showNotFound(UploadItem item) {
        DialogUtils.showMessageResWithCallback(getActivity(), R.string.SERVICE_FILE_NOT_FOUND, new DeleteItemCallback(this, item));
    }

    /**
     * Slot 1 is written into the item before message 10047 is sent. pauseItem sends the same
     * message with slot 2, so the slot value is what tells the two apart.
     */
    final void cancelItem(UploadItem item) {
        item.slot = 1;
        serviceConnector.sendData(10047, item);
    }

    final void pauseItem(UploadItem item) {
        item.slot = 2;
        serviceConnector.sendData(10047, item);
    }

    /**
     * The labels overwrite, make-copy and cancel are followed, in that order, by callbacks that
     * cancel the item (slot 1), pause it (slot 2) and clear it from the list.
     */
    final void showOverwriteDialog(UploadItem item) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.SERVICE_ALREADY_EXIST));
        sb.append("\n\n");
        sb.append(item.getFileName());

        DialogUtils.showThreeChoiceDialog(getActivity(), sb.toString(), R.string.OVERWRITE, R.string.MAKE_COPY,
                android.R.string.cancel,
                new CancelOverwriteCallback(this, item),
                new PauseItemCallback(this, item),
                new ClearItemCallback(this, item));
    }

    /**
     * Bound to the activity's delete-complete button. It asks the service with message 10006.
     */
    @Override
    public void onRefreshRequested() {
        serviceConnector.sendMessage(10006);
    }

    /**
     * retryCount 2 resends 10047 with the item's current slot, then sets retryCount to 4 locally
     * and refreshes the row. Values other than 404, 20000 and 2 are ignored.
     */
    @Override
    public void onItemAction(UploadItem item) {
        switch (item.retryCount) {
            case 404:
                showNotFound(item);
                break;

            case 20000:
                showOverwriteDialog(item);
                break;

            case 2:
                serviceConnector.sendData(10047, item);
                item.retryCount = 4;
                removeItem(item);
                break;
        }
    }

    /**
     * Bound to the activity's cancel-all button. It sends message 10005.
     */
    @Override
    public void onReloadRequested() {
        serviceConnector.sendMessage(10005);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter needs the activity, so it is built here rather than in onCreateView.
		// loadItems must come after it, because the task writes into it.
		this.adapter = new UpDownListAdapter(getActivity(), this);
        this.adapter.setEditMode(true);
		listView.setAdapter(adapter);
        loadItems();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_auto_upload_list, null);
		bindViews(v);
		return v;
	}

    @Override
    public void onDestroy() {
        Logger2.log("onDestroy()");
        // onPause has already disconnected this connector, so this is a second disconnect of the
        // same instance.
        serviceConnector.disconnect();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        serviceConnector.disconnect();
    }

    @Override
    public void onResume() {
        // A new connector is built on every resume, before super.onResume, replacing the one
        // disconnected in onPause.
        serviceConnector = new ServiceConnector<>(getActivity(), AutoUploadService.class, new UploadMessageHandler(this));
        super.onResume();
    }
}
