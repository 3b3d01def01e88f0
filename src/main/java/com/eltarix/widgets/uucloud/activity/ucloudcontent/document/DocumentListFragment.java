/*
 * Shows one row per document type, fills each row from a one-item type query, and lets the user
 * select types to delete or download their files. Loading starts in openPermissionActivity, which
 * seeds placeholder rows and sends one request per type; replies arrive in NetworkCallback and are
 * merged into the adapter by type name. Deletion shows a confirmation dialog, and the collection
 * phase starts in onResult: it pages through each selected type in blocks of 100 to gather its
 * files into fileList, then deletes them one at a time, each reply driving the next send. The
 * counters folderIndex, startIndex, loadedCount, totalCount, currentIndex and failCount are shared
 * by that sequence, so they hold one batch at a time.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.DocTypeAdapter;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.ItemActionListener;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;

import java.util.ArrayList;

public class DocumentListFragment extends FileContentBase implements ItemActionListener,
		ContentListener, Callback {

	/**
	 * Passed to selectPage and setTabState as a page or tab identifier; it is not used as a
	 * request size.
	 */
	private int pageSize = 6;

	private DocTypeAdapter listAdapter;
	private PullToRefreshListView listView;
	private LinearLayout emptyView;
	private TextView emptyText;

	/**
	 * Files gathered across all selected types during a delete batch; currentIndex walks it when
	 * the deletes are sent.
	 */
	ArrayList<FileInfo> fileList;
	/**
	 * Snapshot of the selected type rows taken when a batch starts, so later selection changes
	 * don't alter the batch; folderIndex indexes it.
	 */
	ArrayList<ContetntListRes> folderList;
 
	/**
	 * Files received so far for the current type, against the server's total for it; totalCount
	 * equal to CloudPaths.pendingCount means no page of this type has arrived yet.
	 */
	int loadedCount;
	int totalCount;
	int folderIndex;
	private int startIndex;
	
	/**
	 * Chooses how PT_GET_DOCUMENT_LIST_BY_TYPE replies are handled: true sends them to file
	 * collection for a delete, false to the row update.
	 */
	boolean refreshing = false;

	ArrayList<String> typeNames = new ArrayList<String>();
	/**
	 * Id of the most recent list request, reset to CloudPaths.pendingCount when a row reply lands;
	 * openPermissionActivity cancels it only if it is positive.
	 */
	int requestId = CloudPaths.pendingCount;
	int requestState = CloudPaths.pendingCount;
	/**
	 * Guards requestTypeCounts so a second call while replies are outstanding sends nothing.
	 */
	boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(
				R.layout.fragement_ucloud_photoall, container,
				false);

		initViews(mainView);

		setRefreshListener();

		folderType = "CD";

		setupToolbar();

		return mainView;

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger2.log(new Object[] { "onHiddenChanged : " + hidden });
		super.onHiddenChanged(hidden);
		if (!hidden) {

			// On logout the host's two flags are cleared and the type list is rebuilt from
			// scratch; otherwise the existing rows are kept and only the toolbar is restored.
			if (((UCloudDocumentActivity) getActivity()).logout()) {
				((UCloudDocumentActivity) getActivity())
						.setTagUpdated(false);
				((UCloudDocumentActivity) getActivity()).setNeedReload(false);
				setupToolbar();
				openPermissionActivity();
			} else {
				setupToolbar();
			}

			getTopBarController().setSearchVisible(false);
		}

	}

	/**
	 * Rebuilds the list: the last pending request is cancelled and loading is cleared first so
	 * requestTypeCounts is not blocked, then one placeholder row per type name is added so every
	 * type shows before its reply arrives.
	 */
	public void openPermissionActivity() {

		if (requestId > 0) {
			networkManager.cancelTask(requestId);
		}
		loading = false;

		listAdapter.clear();

		for (int docName : DocTypeAdapter.docNames) {
			ContetntListRes info = new ContetntListRes();
			info.strName = getString(docName);
			listAdapter.upsert(info);
		}

		requestTypeCounts();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		openPermissionActivity();
	}

	@Override
	public void onItemClick(int nIndex) {
		Logger2.log(new Object[] { "nIndex = " + nIndex });

		// A row's name is its localized type string, so the type is found by comparing against
		// each string resource; a name matching none opens no menu but still opens the detail
		// fragment.
		String docTypeName = listAdapter.getEntry(nIndex).strName;
		if (getString(R.string.DOC_DOC).equals(docTypeName)) {
			SamMenuManager.openMenu(170);
		} else if (getString(R.string.DOC_ETC).equals(docTypeName)) {
			SamMenuManager.openMenu(173);
		} else if (getString(R.string.DOC_HWP).equals(docTypeName)) {
			SamMenuManager.openMenu(171);
		} else if (getString(R.string.DOC_PDF).equals(docTypeName)) {
			SamMenuManager.openMenu(172);
		} else if (getString(R.string.DOC_PPT).equals(docTypeName)) {
			SamMenuManager.openMenu(169);
		} else if (getString(R.string.DOC_XLS).equals(docTypeName)) {
			SamMenuManager.openMenu(168);
		}

		DocumentAllFragment documentAllFragment = new DocumentAllFragment();
		documentAllFragment.setDocTypeName(docTypeName);
		((UCloudDocumentActivity) getActivity()).addFragment(documentAllFragment);
		
		

	}

	@Override
	public void onCheckClick(int position, ImageView checkImg) {
		Logger2.log(new Object[] { "m_imageAdapter.isSelected(nIndex) = " + listAdapter.isSelected(position) });
		// Toggles the tapped row, then mirrors the new state onto the check image and the top bar
		// counts.
		listAdapter.setSelectedAt(!listAdapter.isSelected(position), position);
		

		Logger2.log(new Object[] { "m_imageAdapter.isSelected(nIndex) = " + listAdapter.isSelected(position) });

		checkImg.setSelected(listAdapter.isSelected(position));
		getTopBarController().setCounts(listAdapter.getItemCount(),
				listAdapter.getSelectedCount());
		refreshView();
	}

	@Override
	public void onItemLongClick(int position) {

		// A long press enters selection mode and selects the pressed row in one step.
		getTopBarController().setSelectionMode(true);

		setSelectionMode(true);
		listAdapter.setSelectedAt(true, position);
		getTopBarController().setCounts(listAdapter.getItemCount(),
				listAdapter.getSelectedCount());
		refreshView();

	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		setSelectionMode(isChecked);
	}

	private void onMonthListResult(String strName, ContetntListRes contetntListRes)
	{
		// Only a zero result updates a row; the loading indicator is hidden on any reply.
		if (contetntListRes.getResult() == 0) {

			Logger2.d("processGetListMonth Success");
			Logger2.log(new Object[] { "contetlistres = " + contetntListRes });
			onFolderContentLoaded(strName, contetntListRes);
		} 

		showLoading(false);
	}
	
	// Collects the files of each selected type page by page, then runs the batch delete.
	private void onFolderListResult(BaseRes res)
	{
		if (res.getResult() == 0) {

			ContetntListRes contetntListRes = (ContetntListRes) BaseRes.parse(ContetntListRes.class, res);

			Logger2.d("processGetListbyFolder Success");
			appendPage(contetntListRes);
			Logger2.log(new Object[] { "getListByTag mdeleteFileTotalCount:"
					+ totalCount + "/m_nGetFolderdelete_Current_TotalCnt:"
					+ loadedCount });

			// Example: with 250 files and full pages of 100, the replies for start 0 and 100 leave
			// loadedCount below totalCount and request again; after the start-200 reply
			// loadedCount is 250, so the counters reset and the next selected type begins.
			if ((totalCount <= loadedCount)) {

				totalCount = CloudPaths.pendingCount;
				loadedCount = 0;
				folderIndex++;
				startIndex = 0;

				Logger2.log(new Object[] { "getListByTag m_nGetFolderdelete_CurrentFolder_Cnt:"
						+ folderIndex });

				// Once every selected type has been paged, the gathered files are deleted.
				if (folderIndex == folderList.size()) {
					Logger2.log(new Object[] { "getListByTag m_nGetFolderdelete_CurrentFolder_Cnt:"
							+ folderIndex
							+ "/m_arWorkList size:"
							+ fileList.size() });
					for (FileInfo arInfo : fileList) {
						arInfo.getName();
					}

					finishBatchOperation(8);

				} else {
					Logger2.log(new Object[] { "getListByTag getFolderDeletList" });
					requestNextFolder();
				}

			} else {
				requestNextFolder();
			}
			
		} else {

			// A failed page clears the flag and requests no further page.
			refreshing = false;
		}
	}
	
	@Override
	public boolean NetworkCallback(Object param, ApiEndpoint apiEndpoint,
			BaseRes ret) {
		// Stops the pull-to-refresh spinner on every reply, whatever its endpoint.
		listView.onRefreshComplete();
		
		switch (apiEndpoint) {

		case PT_CLEAR_FILE_TRASH:
		case PT_CLEAR_FOLDER_TRASH:
		case PT_DELETE_FILE:

			// Delete and trash-clear replies whose param is the Integer batch type continue the
			// batch and are not passed to the base class; other replies fall through to super.
			if (param instanceof Integer) {
				onBatchItemResult(((Integer) param).intValue(), ret);
				return true;
			}

			break;
		case PT_GET_DOCUMENT_LIST_BY_TYPE: {

			if(refreshing)
			{
				onFolderListResult(ret);	
			} else {
				onMonthListResult(
						(String) param,
						(ContetntListRes) ret
								.parse(ContetntListRes.class));
			}
			break;
		}
		default:
			break;

		}

		return super.NetworkCallback(param, apiEndpoint, ret);
	}

	// Requests the item count of every document type once.
	private void requestTypeCounts() {
		if (!loading) {
			for (int typeName : DocTypeAdapter.docNames) {

				Logger2.log(new Object[] { "strType = " + getString(typeName) });
				// Each request asks for one item from start 0 and passes the type name as param,
				// so the reply can be tied to its row; requestId keeps only the id of the last
				// request sent.
				requestId = networkManager.getDocumentListByType(getString(typeName), getString(typeName),
						0, 1, "NA");
			}

			loading = true;
			showLoading(true);

		}

	}

	public void onFolderContentLoaded(String strType,
			ContetntListRes contetntListRes) {
		// Cleared on the first reply, even while other types are still outstanding.
		loading = false;
		requestId = CloudPaths.pendingCount;

		boolean isAllSelected = false;
		// In check mode, remember whether every row was selected so the refreshed row is selected
		// again after upsert; with nothing selected, select-all is not restored.
		if (listAdapter.isCheckMode()) {
			isAllSelected = listAdapter.isAllSelected();

			if (listAdapter.getSelectedCount() == 0) {
				getTopBarController().setCounts(listAdapter.getItemCount(),
						listAdapter.getSelectedCount());
				isAllSelected = false;
			}
		}

		// The name comes from the request param, which ties the reply to the type it was requested
		// for.
		contetntListRes.strName = strType;
		listAdapter.upsert(contetntListRes);

		if (isAllSelected) {
			listAdapter.selectAll();
			getTopBarController().setCounts(listAdapter.getItemCount(),
					listAdapter.getSelectedCount());
		}

		Logger2.log(new Object[] { "dbg contetlistres = " + contetntListRes });
		Logger2.log(new Object[] { "m_adapter.getItemCount() = "
				+ listAdapter.getItemCount() });

		// The empty view shows only when the adapter has no rows.
		if (listAdapter.getItemCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyText
					.setText(getString(R.string.UCLOUD_CONTENT_DOCUMENT_EMPTY));
		} else {
			emptyView.setVisibility(View.GONE);
		}

		listAdapter.notifyDataSetChanged();

	}

	private void initViews(View mainView) {

		listView = (PullToRefreshListView) mainView
				.findViewById(R.id.section_list);

		emptyView = (LinearLayout) mainView.findViewById(R.id.list_ll_empty);
		emptyText = (TextView) mainView.findViewById(R.id.section_list_txt_empty);

		listAdapter = new DocTypeAdapter(getActivity()
				.getApplicationContext(), this);
		listView.setSwipeEnable(false);
		listView.setAdapter(listAdapter);
		listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.document_all));
		Logger2.log(new Object[] {"dbg m_adapter 11: " + listAdapter});

	}

	private void setupToolbar() {
		showCategoryFilter(getString(R.string.UCLOUD_CONTENT_DOC));
		getTopBarController().setPageType(7);
		selectPage(pageSize);
		hideToolbarButtons();
		getTopBarController().setSearchVisible(false);
		getTopBarController().setTitleBackground(R.drawable.title_btn_home);
	}

	private void setRefreshListener() {

		listView.setOnRefreshListener(new ListRefreshListener(this));
	}

	@Override
	public void onMenuAction(String action) {

	}

	@Override
	public void onItemChanged(int nState) {
		switch (nState) {

		// Case 2 begins a delete batch; case 4 builds one FileInfo per selected type, with the
		// type name as both doc type and name, and hands the list to DownloadHelper.
		case 2:
			refreshing = false;
			startBatchOperation(8);
			break;
		case 4:

			ArrayList<FileInfo> fileList = new ArrayList<FileInfo> ();

			Logger2.log(new Object[] { "m_adapter.getSelectedCount() = " + listAdapter.getSelectedCount() });
			Logger2.log(new Object[] { "m_adapter.getSelectedList().size = " + listAdapter.getSelectedItems().size() });
			
			for (ContetntListRes contetntListRes : listAdapter.getSelectedItems()) {
				FileInfo info = new FileInfo();
				
				info.setDocType(contetntListRes.strName);
				info.setName(contetntListRes.strName);
				fileList.add(info);
			}

			Logger2.log(new Object[] { "arList.size = " + fileList.size() });
			DownloadHelper task = new DownloadHelper();
			task.downloadList(getActivity(), this, fileList);
			break;
		default:
			break;

		}

	}

	@Override
	public void onListChanged(ArrayList<FileInfo> fileList) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a ContentMarker.
		hostActivity = (ContentMarker) activity;
	}

	final void requestSelectedItems() {

		TaskQueue queue = new TaskQueue();
		// A single worker thread; the entry carries Integer 0 and this fragment, which implements
		// Callback.
		queue.setMaxThreads(1);

		queue.add(new QueueEntry(Integer.valueOf(0), this));
	}

	private void hideToolbarButtons() {
		getTopBarController().setSortVisible(false);
		getTopBarController().setSelectionMode(false);
	}

	@Override
	public void onRangeChanged(int start, int count) {
		// Codes 6 and 8 turn check mode on and off, 7 switches between all and none selected, and
		// 9 opens the type picker with 1001.
		switch (start) {

		case 9:
			showTypePicker(1001);
			break;
		case 6:

			setSelectionMode(true);
			refreshView();

			break;
		case 8:

			setSelectionMode(false);
			break;
		case 7:

			if (listAdapter.getItemCount() == listAdapter
					.getSelectedCount()) {
				listAdapter.deselectAll();
			} else {
				listAdapter.selectAll();
			}
			listAdapter.notifyDataSetChanged();

			getTopBarController().setCounts(listAdapter.getItemCount(),
					listAdapter.getSelectedCount());
			refreshView();
			break;

		default:
			break;
		}
	}

	public void appendPage(BaseRes res) {

		ContetntListRes listRes = (ContetntListRes) res;
		// Each page resets requestState, takes the latest total, and moves startIndex by 100,
		// matching the page size requestNextFolder asks for.
		requestState = CloudPaths.pendingCount;
		totalCount = listRes.iTotalCnt;
		loadedCount += listRes.filelist.size();
		startIndex += 100;
		fileList.addAll(listRes.filelist);
	}

	public void setSelectionMode(boolean mode) {
		listAdapter.setCheckMode(mode);
		listAdapter.notifyDataSetChanged();
	}

	private void refreshView() {

		selectPage(pageSize);
		setTabState(32767, false);
		// The tab for pageSize is enabled only while at least one row is selected.
		setTabState(pageSize,
				(listAdapter.getSelectedCount() > 0) ? true : false);

	}

	private ContentMarker hostActivity;

	@SuppressWarnings("unchecked")
	private void startBatchOperation(int batchType) {

		currentIndex = CloudPaths.pendingCount;
		failCount = 0;
		folderList = (ArrayList<ContetntListRes>) listAdapter
				.getSelectedItems().clone();
		// For batch type 8 a confirmation dialog names the first selected type and gives the
		// count, so at least one row must be selected; other types go straight to the send loop.
		if (batchType == 8) {
			FolderInfo info = new FolderInfo();
			info.setName(folderList.get(0).strName);
			showBatchConfirm(batchType, info,
					new ListClearCallback(this), folderList.size());
		} else {
			onBatchItemResult(batchType, null);
		}

	}

	private void finishBatchOperation(int batchType) {

		// currentIndex restarts at CloudPaths.pendingCount; onBatchItemResult increments it before
		// each send, so the first file sent is at that value plus one.
		currentIndex = CloudPaths.pendingCount;
		failCount = 0;
		showLoading(false);
		refreshing = false;

		onBatchItemResult(batchType, null);

	}

	int currentIndex;
	int failCount;

	@ SuppressWarnings("unchecked")
	private void onBatchItemResult(int batchType, BaseRes result) {

		// A null result marks the start of the send loop and counts as neither success nor
		// failure.
		if (result != null && !result.isSuccess()) {
			failCount++;
		}

		currentIndex++;
		// Each reply advances the index and sends the next file, so deletes run one at a time
		// until the list is exhausted.
		if (currentIndex < fileList.size()) {

			sendNextItem(batchType);

		} else if (currentIndex >= fileList.size()) {
			listAdapter.deselectAll();

			getTopBarController().setCounts(listAdapter.getItemCount(),
					listAdapter.getSelectedCount());

			listAdapter.notifyDataSetChanged();

			// With no failures, a ListDeleteRunnable runs 700 ms later and the status shows full
			// progress; otherwise loading stops and the failure count is shown.
			if (failCount <= 0) {

				final int currentBatch = batchType;
				new Handler().postDelayed(new ListDeleteRunnable(this,
						currentBatch), 700L);
				setStatus(true, fileList.size(), fileList.size());
				refreshView();

			} else {

				showLoading(false);

				DialogUtils.showOkMessage(
						getActivity(),
						String.format(getString(R.string.FOLDER_FAIL),
								failCount));
			}

		}

	}

	private void sendNextItem(int batchType) {

		ADataInfo nextData = fileList.get(currentIndex);
		Logger2.log(new Object[] { "nextData = " + nextData });
		switch (batchType) {

		case 8:

			// The Integer batch type is the request param, which NetworkCallback uses to route the
			// reply back to onBatchItemResult.
			deleteItem(Integer.valueOf(batchType), nextData);

			break;

		default:

			break;
		}

		setStatus(true, fileList.size(), currentIndex);

	}

	@Override
	public void onResult(Object extra) {
		// Restarts collection at the first selected type; a request goes out only if totalCount
		// still holds the sentinel or an unfinished total.
		folderIndex = 0;
		requestNextFolder();
	}

	// Requests the next page of the current type while files remain unloaded.
	private void requestNextFolder() {

		if ((totalCount == CloudPaths.pendingCount)
				|| (totalCount > loadedCount)) {
			Logger2.log(new Object[] { "getListByTag:"
					+ folderList.get(folderIndex).strName
					+ "/mdeleteFileStartIndex:" + startIndex });

			// Asks for a page of 100 from startIndex with a null param; the reply is routed by the
			// refreshing flag, not by param.
			requestId = networkManager.getDocumentListByType(null,
					folderList.get(folderIndex).strName, startIndex, 100,
					"DD");
		}

	}

	private String folderType = "CD";

}
