/*
 * Shows the list of shared folders fetched by getInvitedFolderList, with pull-to-refresh, a scroll
 * listener and quick menus on each row. onCreateView must bind the views and listeners first,
 * because onActivityCreated then calls reload, which uses listView, footerView and adapter. reload
 * resets totalCount, loading and requestId and calls loadMore to start a request. NetworkCallback
 * passes the reply to showInvitedList, which fills the adapter and clears the loading state. Row
 * actions open share settings or start a download, and onDeclined drops the declined item.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerAdapter;
import com.eltarix.widgets.uucloud.activity.filemanager.OnItemActionListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.InvitedListRes;
import com.eltarix.widgets.uucloud.office.R;

import java.util.ArrayList;

public class ShareBoxFragment extends ShareFragment implements OnItemActionListener, QuickMenuListener
{
	private PullToRefreshListView listView;
	private View emptyView;
	FileManagerAdapter adapter;
	// CloudPaths.pendingCount marks "nothing loaded yet" / "no request running"
	private int totalCount = CloudPaths.pendingCount;
	boolean loading = false;
	/**
	 * Id of the list request in flight, which reload cancels; it goes back to the sentinel
	 * whenever no request is running.
	 */
	int requestId = CloudPaths.pendingCount;
	final int startPage = 1;
	View footerView;
	
	AbsListView.OnScrollListener scrollListener = new OwnedSharesScrollListener(this);
	
	private void bindViews(View parent)
	{
		listView = (PullToRefreshListView)parent.findViewById(R.id.share_box_lv);
		emptyView = parent.findViewById(R.id.share_box_empty);
		((TextView)parent.findViewById(R.id.empty_tv)).setText(R.string.SHARE_BOX_EMPTY_INFO);
		adapter = new FileManagerAdapter(context, this);
		adapter.setQuickMenuFlags(66);

		listView.setAdapter(adapter);
		listView.setQuickMenuListener(this);
		listView.setDrawerLayout(getDrawerLayout());
		listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_subtop));
		listView.setOnItemClickListener(new OwnedSharesItemClickListener(this));
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused: showInvitedList adds it on a first load and removes it once
		// every reported item is shown.
		footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);
	}
	
	private void bindListeners()
	{
		listView.setOnRefreshListener(new OwnedSharesRefreshListener(this));
		listView.setOnScrollListener(scrollListener);
	}
	
	
	final void loadMore()
	{
		if(!loading)
		{
			// A request is sent only on a first load or when the reported total exceeds the
			// adapter's count. Because showInvitedList sets totalCount to the size of the returned
			// list, a reply of 5 items leaves both counts at 5, so 5 > 5 fails and nothing is sent
			// until reload resets the count.
			if(totalCount== CloudPaths.pendingCount || totalCount > adapter.getItemCount())
			{
				requestId = networkManager.getInvitedFolderList(null, null);

				loading = true;
				// The loading indicator appears only for a first load, not for later pages.
				if(totalCount== CloudPaths.pendingCount)
					this.showLoading(true);
			}
		}
	}
	
	@Override
	public boolean NetworkCallback(Object payload, ApiEndpoint endpoint, BaseRes response)
	{
		// Ends the refresh spinner for every endpoint, not just the invited list; the boolean
		// result comes from the parent's handler.
		listView.onRefreshComplete();
		switch (endpoint)
		{
		case PT_GET_INVITED_FOLDER_LIST:
			showLoading(false);
			InvitedListRes invitedListRes = (InvitedListRes)response.parse(InvitedListRes.class);
			showInvitedList(invitedListRes);
			break;
		default:
			break;
		}
		return super.NetworkCallback(payload, endpoint, response);
	}

	@Override
	public void onQuickOpen(int position)
	{
		// List positions run one ahead of adapter indexes, so position 3 focuses adapter item 2;
		// onQuickClose uses the same shift.
		adapter.setFocusPosition(position - 1);
		
	}

	@Override
	public void onQuickClose(int position)
	{
		adapter.resetFocus(position - 1);
	}
	
	@Override
	public void onItemAction(int action, ADataInfo item)
	{
		switch(action)
		{
		// Both actions first close any open quick-menu row. Action 2 wraps the single item in a
		// list because DownloadHelper downloads a list, and flags it as shared.
		case 10:
			this.listView.closeOpenedItems();
			this.openShareSettings(item);
			break;
		case 2:
			this.listView.closeOpenedItems();
			ArrayList<ADataInfo> list = new ArrayList<ADataInfo>();
			list.add(item);
			
			DownloadHelper downloadHelper = new DownloadHelper();
			downloadHelper.setShared(true);
			downloadHelper.downloadList(this.getActivity(), this, list);
			break;
		}
	}
	
	protected void dispatchScrollState(AbsListView view, int scrollState)
	{
		if(this.getTopBarController()!=null)
			this.getTopBarController().onListScroll(view, scrollState);
	}

	public void showInvitedList(InvitedListRes invitedList)
	{
		if(invitedList.isSuccess())
		{
			Logger2.log(new Object[] {"invitedList = " + invitedList});
			loading = false;
			requestId = CloudPaths.pendingCount;
			// On a first load the old items are cleared and the footer is shown until the count
			// check below.
			if(totalCount== CloudPaths.pendingCount)
			{
				listView.addFooter(footerView);
				adapter.clearItems();
			}
			
			totalCount = invitedList.arList.size();
			Logger2.log(new Object[] {"mTotalCount = " + totalCount});
			adapter.addItems(invitedList.arList);
			Logger2.log(new Object[] {"m_adapter.getItemCount() = " + adapter.getItemCount()});
			if(adapter.getItemCount()>0)
				emptyView.setVisibility(View.GONE);
			else
				emptyView.setVisibility(View.VISIBLE);
			
			if(totalCount <= adapter.getItemCount())
				listView.removeFooter(footerView);
			
			adapter.notifyDataSetChanged();
		} else {
			// On failure, loading stays true and requestId is kept, so loadMore sends nothing more
			// until reload runs.
			listView.onRefreshComplete();
		}
	}

	@Override
	public void openPermissionActivity()
	{
		// The list is reloaded before the parent handles the call.
		reload();
		super.openPermissionActivity();
	}

	@Override
	public void onDeclined()
	{
		adapter.removeItem(sharedInfo);
		adapter.notifyDataSetChanged();
	}

	public void reload()
	{
		// Only a positive id counts as a request to cancel.
		if(requestId>0)
			networkManager.cancelTask(requestId);
		requestId = CloudPaths.pendingCount;
		
		// With the footer dropped and the state reset, loadMore treats this as a first load and
		// shows the loading indicator.
		listView.removeFooter(footerView);
		loading = false;
		totalCount = CloudPaths.pendingCount;
		loadMore();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		this.reload();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View parent = inflater.inflate(R.layout.fragement_share_box, container, false);
		bindViews(parent);
		bindListeners();
		return parent;
	}
}
