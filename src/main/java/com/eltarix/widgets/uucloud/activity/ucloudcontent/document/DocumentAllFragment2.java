/*
 * Shows the user's document folders in a pull-to-refresh list, loaded in pages of 100, and lets
 * the user select, favorite, download or delete them. Each new page is merged with the items
 * already shown and the whole list is re-sorted by the chosen sort key. Requests go out through
 * networkManager, and every response comes back through NetworkCallback, which routes it by
 * protocol to the handlers below. Paging state (startIndex, totalCount, loading, requestId) is
 * reset by openPermissionActivity and advanced by requestNextPage and applyFolderList. Deleting is
 * a chained walk started by onResult: each folder's files are fetched page by page into fileList,
 * then one delete is issued per file, and each response triggers the next step.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerAdapter;
import com.eltarix.widgets.uucloud.activity.filemanager.OnItemActionListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.DataInfoComparator;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntFolderListRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.FileInfoRes;
import com.eltarix.widgets.uucloud.network.response.FolderInfoRes;
import com.eltarix.widgets.uucloud.network.response.info.FileBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;

import java.util.ArrayList;
import java.util.Collections;

public class DocumentAllFragment2 extends FileContentBase implements OnItemActionListener,
		ContentListener, QuickMenuListener, Callback {
	private PullToRefreshListView listView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	FileManagerAdapter adapter;
	private ContentMarker hostActivity;

	private int startIndex = 0;
	/**
	 * Holds the sentinel CloudPaths.pendingCount until the first page arrives; requestNextPage and
	 * applyFolderList read that sentinel as "nothing loaded yet".
	 */
	private int totalCount = CloudPaths.pendingCount;
	boolean loading = false;
	/**
	 * Id of the folder-list request in flight, so openPermissionActivity can cancel it before
	 * starting over; applyFolderList resets it to the sentinel.
	 */
	int requestId = CloudPaths.pendingCount;
	private String sortKey = "NA";
	private int viewMode = 6;
	final int mode = 1;
	View footerView;

	/**
	 * Kept in a field so a batch can detach it and onBatchResult can attach the same listener
	 * again when the batch succeeds.
	 */
	AbsListView.OnScrollListener scrollListener = new FolderScrollListener(this);
	ArrayList<String> selectedNames = new ArrayList<String>();

	/* delete 관련 */
	int lastResult = CloudPaths.pendingCount;
	/**
	 * Files gathered from every folder in the batch; loadNextItem walks this list by requestIndex.
	 */
	ArrayList<FileInfo> fileList;// 동작 리스트
	ArrayList<FolderInfo> folderList;

	int requestIndex;// 서버에서 받은 리스트 처리 카운터
	int failCount;// 실패한 아이템 카운터

	int currentFolderCount;// 요청해서 응답 처리된 아이템 카운터
	int folderIndex;// 동작 폴더 index

	int deleteTotalCount = 0;
	private int deleteStartIndex = 0;
	boolean refreshRequested = false;

	/**
	 * sortKey must already hold its final value here, because updateTitleBar writes it into the
	 * top bar.
	 */
	private void setupToolbar() {
		showCategoryFilter(getString(R.string.UCLOUD_CONTENT_DOC));
		getTopBarController().setPageType(7);
		selectPage(viewMode);

		updateTitleBar();
		getTopBarController().setTagVisible(false);
		getTopBarController().setTitleBackground(R.drawable.title_btn_home);
	}

	private void bindListeners() {
		listView.setOnRefreshListener(new FolderRefreshListener(this));
		listView.setOnScrollListener(scrollListener);
	}

	private void initViews(View rootView) {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.section_list);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.list_ll_empty);
		emptyText = (TextView) rootView.findViewById(R.id.section_list_txt_empty);

		adapter = new FileManagerAdapter(context, this);
		listView.setAdapter(adapter);
		listView.setQuickMenuListener(this);
		adapter.setQuickMenuMask(36);
		listView.setTopPadding(getResources().getDimensionPixelSize(
				R.dimen.document_all));

		listView.setDrawerLayout(getDrawerLayout());
		listView.setOnItemClickListener(new FolderItemClickListener(this));
		listView.setOnItemLongClickListener(new FolderItemLongClickListener(this));
		Logger2.log("tester m_adapter 11: " + adapter);
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is added to and removed from the list as the marker for
		// "more pages remain".
		footerView = li.inflate(R.layout.item_file_manager_row_footer, null);
	}

	private void updateTitleBar() {
		getTopBarController().setSortVisible(true);
		getTopBarController().setSelectionMode(false);

		getTopBarController().setSortText(sortKey);
	}

	/**
	 * Callback entry point for the delete walk: it rewinds to the first folder in folderList and
	 * asks for that folder's first page of files.
	 */
	@Override
	public void onResult(Object result) {
		folderIndex = 0;
		requestDeleteFolderPage();
	}

	@Override
	public void onItemAction(int action, ADataInfo item) {
		switch (action) {
		case 1:
			// Marks a single-item delete so that onBatchResult skips refreshListView at the end;
			// onBatchResult clears the flag again.
			refreshRequested = true;
			loadFolderBatch(8, item);
			break;
		case 3:
			// Requests the opposite of the current flag; the local item is only flipped later, in
			// onFavoriteResult, once the server confirms.
			networkManager.setFavoriteFolder(item, item.getId(),
					!item.isFavorite());
			break;
		case 4:
			showMoreMenu(item);
			break;
		case 5:
			listView.closeOpenedItems();
			break;
		case 6:
			listView.openItemMenu(CloudPaths.pendingCount);
			break;
		case 2:
			item.setDownloadType(2);
			new DownloadHelper().downloadSingle(getActivity(), this, item);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean NetworkCallback(Object o, ApiEndpoint protocol, BaseRes data) {

		// Runs for every response, so a pull-to-refresh spinner stops whatever request finished.
		listView.onRefreshComplete();
		switch (protocol) {
		case PT_GET_DOCUMENT_FOLDER_LIST: // 날짜별 리스트 응답
			onMonthListResult(data);
			break;
		case PT_GET_DOCUMENT_LIST_BY_FOLDER:// 날자 리스트를 클릭한 폴더에 대해 파일 리스트 응답
			onFolderListResult(data);
			break;
		case PT_GET_FOLDER_INFO:
		case PT_GET_FILE_INFO:
			showLoading(false);
			showFileInfoDialog((ADataInfo) o, data);
			break;

		case PT_MODIFY_FOLDER:
		case PT_RENAME_FILE:
			showLoading(false);
			// A successful response reloads the list from its first page, not only the changed
			// item.
			onDeleteResult((ADataInfo) o, data);
			break;
		case PT_CLEAR_FOLDER_TRASH:
		case PT_DELETE_FILE:
		case PT_CLEAR_FILE_TRASH:
			// Only delete responses tagged with an Integer batch type drive the batch; they return
			// true without reaching the superclass. Responses with any other tag fall through to
			// super.
			if (o instanceof Integer) {
				onBatchResult((Integer) o, data);
				return true;
			}
			break;
		case PT_SET_FAVORITE_FOLDER:
		case PT_SET_FAVORITE_FILE:
			showLoading(false);
			onFavoriteResult((ADataInfo) o, data);
			break;

		default:
			Logger2.warn("unknown protocol : " + protocol);
			break;
		}
		return super.NetworkCallback(o, protocol, data);
	}

	private void showFileInfoDialog(ADataInfo info, BaseRes data) {
		if (data.isSuccess()) {
			String name = "";
			String size = "";
			String ftype = "";
			String createDate = "";
			String modifyDate = "";
			String tag = "";
			boolean isFile = false;
			// Files show name, size and tag, and their modifyDate goes into the create-date slot.
			// Folders show name and both dates, while size and tag stay empty. A failed response
			// shows no dialog.
			if (info.getType() == FileCategory.FILE) {
				FileInfoRes fileInfoRes = (FileInfoRes) data.parse(FileInfoRes.class);
				FileBaseInfo base = fileInfoRes.base;

				name = base.name;
				size = FormatUtil.formatSize(base.size);
				createDate = FormatUtil.formatDate(base.modifyDate,
						"yyyy.MM.dd a hh:mm");
				if (base.tag != null && base.tag.length() > 0) {
					tag = base.tag;

				}
				// Covers both a null tag and an empty one, since tag keeps its "" default in
				// either case.
				if (TextUtils.isEmpty(tag)) {
					tag = getString(R.string.FILE_INFO_TAG_NOINFO);
				}
				isFile = true;
			} else {

				FolderInfoRes folderInfoRes = (FolderInfoRes) data
						.parse(FolderInfoRes.class);
				name = folderInfoRes.name;
				createDate = FormatUtil.formatDate(folderInfoRes.createDate,
						"yyyy.MM.dd a hh:mm");
				modifyDate = FormatUtil.formatDate(folderInfoRes.modifyDate,
						"yyyy.MM.dd a hh:mm");

				isFile = false;
			}
			DialogUtils.showCustomDialogDefault(getActivity(), isFile, name, size, ftype,
					1, createDate, modifyDate, tag);
		}
	}

	private void onDeleteResult(ADataInfo info, BaseRes data) {
		if (data.isSuccess()) {
			listView.closeOpenedItems();
			openPermissionActivity();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger2.log("onHiddenChanged : " + hidden);
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Casts the host to UCloudDocumentActivity, so any other host throws
			// ClassCastException. When logout() returns true, the flags are cleared and the list
			// is reloaded; otherwise only the toolbar is rebuilt.
			if (((UCloudDocumentActivity) getActivity()).logout()) {
				((UCloudDocumentActivity) getActivity()).setTagUpdated(false);
				((UCloudDocumentActivity) getActivity()).setNeedReload(false);

				setupToolbar();
				openPermissionActivity();
			} else {
				setupToolbar();
			}
			getTopBarController().setSearchVisible(false);
		}
	}

	protected void onListScroll(AbsListView view, int firstVisibleItem) {
		if (getTopBarController() != null) {
			getTopBarController().onListScroll(view, firstVisibleItem);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must implement ContentMarker, or this cast throws when the fragment is
		// attached.
		hostActivity = (ContentMarker) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragement_ucloud_document_all,
				container, false);
		initViews(v);
		bindListeners();
		// Read before setupToolbar so that the title bar and the first request both use the saved
		// sort order.
		sortKey = UCloudPreferences.getDocFolderSort();
		setupToolbar();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First load of the list, made once the host activity exists.
		openPermissionActivity();
	}

	/**
	 * Restarts paging from index 0 with an unknown total. The earlier request is cancelled only
	 * when its id is positive, so its late response cannot be applied on top of the fresh list.
	 */
	public void openPermissionActivity() {
		if (requestId > 0)
			networkManager.cancelTask(requestId);

		listView.removeFooter(footerView);

		loading = false;
		totalCount = CloudPaths.pendingCount;
		startIndex = 0;

		requestNextPage();
	}

	final void requestNextPage() {
		if (loading)
			return;

		// Asks for more only while the total is unknown or larger than the number of items shown.
		// Example: total 250 with 200 shown gives a request at startIndex 200; with 250 shown,
		// nothing is sent.
		if (totalCount == CloudPaths.pendingCount
				|| totalCount > adapter.getItemCount()) {

			requestId = networkManager.getDocumentFolderList(null, startIndex, 100,
					sortKey);
			Logger2.log("tester mStartIndex : " + startIndex);
			loading = true;

			// only shows the loading indicator in case of first request
			if (totalCount == CloudPaths.pendingCount) {
				showLoading(true);
			}
		}
	}

	/**
	 * 정렬된 리스트 받아서 처리
	 * 
	 * @param response
	 */
	public void applyFolderList(ContetntFolderListRes response) {
		loading = false;
		requestId = CloudPaths.pendingCount;

		boolean needKeepSelection = false;
		ArrayList<ADataInfo> sortList = new ArrayList<ADataInfo>();
		// On the first page, the adapter is cleared so that a reload replaces the old rows instead
		// of appending to them.
		if (totalCount == CloudPaths.pendingCount) {
			listView.addFooter(footerView);
			adapter.clearItems();
		}

		totalCount = response.iTotalCnt;
		// Assumes every page has 100 rows, matching the page size passed in requestNextPage.
		startIndex += 100;

		// In selection mode (check mode 4), if everything was selected, the rows added from this
		// page are selected too. With no selection, only the counts are refreshed.
		if (adapter.getCheckMode() == 4) {
			needKeepSelection = adapter.isAllSelected();
			if (adapter.getSelectedCount() == 0) {
				getTopBarController().setCounts(adapter.getItemCount(),
						adapter.getSelectedCount());
				needKeepSelection = false;
			}
		}

		// Existing rows and the new page are merged and sorted together, so a later page can place
		// items between earlier ones.
		if (adapter.getItemCount() > 0) {
			sortList.addAll(adapter.copyItems());
			adapter.clearItems();
		}
		sortList.addAll(response.folderlist);
		Collections.sort(sortList, new DataInfoComparator(sortKey));

		adapter.addItems(sortList);

		if (needKeepSelection) {
			adapter.selectAll();
			getTopBarController().setCounts(adapter.getItemCount(),
					adapter.getSelectedCount());
		}

		if (adapter.getItemCount() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			String text = getString(R.string.UCLOUD_CONTENT_DOCUMENT_EMPTY);
			emptyText.setText(text);
		} else
			emptyLayout.setVisibility(View.GONE);

		// Example: total 150, first page 100 keeps the footer; after the second page 150 <= 150,
		// so the footer is removed.
		if (totalCount <= adapter.getItemCount()) {
			listView.removeFooter(footerView);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRangeChanged(int mode, int start) {
		switch (mode) {
		case 6:
			setEditMode(true);
			break;

		// Toggles between all selected and none, based on whether every item is selected now.
		case 7:
			if (adapter.getItemCount() == adapter.getSelectedCount()) {
				adapter.clearSelection();
			} else {
				adapter.selectAll();
			}
			adapter.notifyDataSetChanged();
			getTopBarController().setCounts(adapter.getItemCount(),
					adapter.getSelectedCount());
			refreshListView();
			break;
		case 8:
			applySelectionMode(false);
			break;
		case 9:
			showTypePicker(1011);
			break;

		default:
			break;
		}

	}

	void setEditMode(boolean isSet) {
		getTopBarController().setSelectionMode(isSet);
		listView.setSwipeEnable(!isSet);
		// Check mode 4 is selection and 2 is normal; swiping is turned off while selecting so rows
		// cannot be opened.
		adapter.setCheckMode(isSet ? 4 : 2);
		refreshListView();
	}

	final void refreshListView() {

		selectPage(viewMode);
		// Clears the tab states before enabling the current page's tab, and that tab is enabled
		// only while at least one item is selected.
		setTabState(32767, false);
		setTabState(viewMode, adapter.getSelectedCount() > 0);
	}

	@Override
	public void onCheckedChanged(boolean isSet) {
		applySelectionMode(isSet);
	}

	public void applySelectionMode(boolean isSet) {
		listView.setSwipeEnable(!isSet);

		if (isSet) {
			Logger2.log("tester ## OnSetSelectionMode True");
			adapter.setCheckMode(4);
		} else {
			Logger2.log("tester ## OnSetSelectionMode false");
			adapter.setCheckMode(2);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onQuickClose(int position) {
		// List positions run one ahead of adapter indexes here, so one is subtracted before
		// calling the adapter.
		adapter.resetFocus(position - 1);
	}

	@Override
	public void onQuickOpen(int position) {
		adapter.setFocusPosition(position - 1);
	}

	// Handles the bottom menu: 2 deletes the selection, 4 downloads it
	@Override
	public void onItemChanged(int action) {
		switch (action) {
		case 2:
			loadList(8);
			break;
		case 4: {
			ArrayList<FolderInfo> list = new ArrayList<FolderInfo>();
			Logger2.log("m_adapter.getSelectedCount() = " + adapter.getSelectedCount());
			Logger2.log("m_adapter.getSelectedList().size = " + adapter.getSelectedItems().size());
			// Every selected item is cast to FolderInfo, so a selected row of any other type
			// throws ClassCastException.
			for (ADataInfo item : adapter.getSelectedItems()) {
				item.setDownloadType(2);
				list.add((FolderInfo) item);
			}
			Logger2.log("arList.size = " + list.size());
			new DownloadHelper().downloadList(getActivity(), this, list);
			break;
		}
		default:
			break;
		}
	}

	// delete 관련시작-----------------------------------------------------------
	@Override
	public void onListChanged(ArrayList<FileInfo> list) {
		// Only replaces matching items already in the adapter; a null list is ignored.
		if (list != null) {
			for (FileInfo item : list)
				adapter.updateItem(item);

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends one page of the current folder's file list.
	 * 
	 * @param response
	 */
	public void appendListPage(BaseRes response) {
		ContetntListRes fileRes = (ContetntListRes) response;
		lastResult = CloudPaths.pendingCount;
		deleteTotalCount = fileRes.iTotalCnt;
		// Counts the files received for the current folder; onFolderListResult compares this count
		// with deleteTotalCount to know when that folder is finished.
		currentFolderCount += fileRes.filelist.size();
		deleteStartIndex += 100;
		fileList.addAll(fileRes.filelist);

	}

	private void onMonthListResult(BaseRes data) {
		if (data.getResult() == 0) {
			ContetntFolderListRes listRes = (ContetntFolderListRes) BaseRes
					.parse(ContetntFolderListRes.class, data);
			Logger2.info("processGetListMonth Success");
			applyFolderList(listRes);
		} else {
			listView.onRefreshComplete();
		}
		showLoading(false);
	}

	private void onFolderListResult(BaseRes data) {
		if (data.getResult() == 0) {
			ContetntListRes listRes = (ContetntListRes) BaseRes.parse(
					ContetntListRes.class, data);
			Logger2.info("processGetListbyFolder Success");
			appendListPage(listRes);

			Logger2.log("getListByTag mdeleteFileTotalCount:" + deleteTotalCount
					+ "/m_nGetFolderdelete_Current_TotalCnt:"
					+ currentFolderCount);

			// Example: a folder with 230 files is read at offsets 0, 100 and 200; after the third
			// page 230 >= 230, so the counters reset and the walk moves to the next folder. If the
			// server result is not 0, no further page is requested.
			if (deleteTotalCount <= currentFolderCount) {
				deleteTotalCount = CloudPaths.pendingCount;
				currentFolderCount = 0;
				folderIndex++;
				deleteStartIndex = 0;
				Logger2.log("getListByTag m_nGetFolderdelete_CurrentFolder_Cnt:"
						+ folderIndex);

				// Once all folders are read, finishBatch starts deleting the collected files.
				if (folderIndex == folderList.size()) {
					Logger2.log("getListByTag m_nGetFolderdelete_CurrentFolder_Cnt:"
							+ folderIndex + "/m_arWorkList size:" + fileList.size());
					for (FileInfo item : fileList)
					{
						String removeName = item.getName();
					}
					finishBatch(8);
				} else {
					Logger2.log("getListByTag getFolderDeletList");
					requestDeleteFolderPage();

				}

			} else {
				requestDeleteFolderPage();
			}

		}
	}

	/**
	 * Runs one queue entry on a single thread, with this fragment passed as the Callback whose
	 * onResult starts the folder walk.
	 */
	final void requestPageInfo() {
		TaskQueue queue = new TaskQueue();
		queue.setMaxThreads(1);
		queue.add(new QueueEntry(0, this));
	}

	/**
	 * Starts a batch operation on the given folder or on the selected folders.
	 * */
	private void loadFolderBatch(int type, ADataInfo selected) {

		requestIndex = CloudPaths.pendingCount;
		failCount = 0;

		// One folder comes from a row action; otherwise the batch takes the adapter's current
		// selection.
		if (selected != null) {
			folderList = new ArrayList<FolderInfo>();
			folderList.add((FolderInfo) selected);
		} else
			folderList = (ArrayList<FolderInfo>) adapter.getSelectedItems()
					.clone();

		// Deletes (type 8) wait for the confirm dialog; any other type goes straight to
		// onBatchResult, and type 1 returns before the scroll listener and footer are removed.
		if (type == 8)
			showBatchConfirm(type, folderList.get(0), new FolderLoadCallback(this,
					selected), folderList.size());
		else {
			onBatchResult(type, null);
			if (type == 1) {
				return;
			}
			listView.setOnScrollListener(null);
			listView.removeFooter(footerView);
		}

	}

	/**
	 * Handles the response of one batch item and moves on to the next one.
	 * */
	private void onBatchResult(int type, BaseRes response) {
		// A null response means no request has finished yet, so nothing is counted as failed; only
		// a non-success response adds to failCount.
		if (response != null && !response.isSuccess()) {
			failCount++;
		}

		requestIndex++;

		// Each call moves to the next file. It keeps calling loadNextItem until every file in
		// fileList has had its request, then clears the selection and reports the outcome.
		if (requestIndex < fileList.size()) {
			loadNextItem(type);
		} else {
			adapter.clearSelection();
			getTopBarController().setCounts(adapter.getItemCount(),
					adapter.getSelectedCount());
			adapter.notifyDataSetChanged();

			if (failCount <= 0) {
				listView.closeOpenedItems();

				final int FOLDER_DELETE_NOTIFICATION_DELAY = 700;
				// The 700 ms delay posts FolderDeleteRunnable after the list has settled; progress
				// is shown as complete with fileList.size() of fileList.size().
				new Handler().postDelayed(new FolderDeleteRunnable(this, type),
						FOLDER_DELETE_NOTIFICATION_DELAY);
				setStatus(true, fileList.size(), fileList.size());
				if (refreshRequested == false) {
					refreshListView();
				}
				listView.setOnScrollListener(scrollListener);
			} else {
				showLoading(false);
				// The failure message shows how many of the batch's requests failed.
				DialogUtils.showOkMessage(getActivity(), String.format(
						getString(R.string.FOLDER_FAIL), failCount));
			}
			refreshRequested = false;
		}
	}

	private void onFavoriteResult(ADataInfo item, BaseRes result) {
		if (result.isSuccess()) {
			// The local flag is flipped only after a successful response, which matches the value
			// requested in onItemAction.
			boolean favorite = !item.isFavorite();
			item.setFavorite(favorite);

			adapter.updateItem(item);
			adapter.notifyDataSetChanged();
		}
	}

	private void loadList(int type) {
		loadFolderBatch(type, null);
	}

	private void finishBatch(int type) {

		// Resets the index and failure count so that onBatchResult starts walking fileList from
		// the sentinel.
		requestIndex = CloudPaths.pendingCount;
		failCount = 0;

		showLoading(false);
		onBatchResult(type, null);
	}

	/**
	 * 리스트 작업을 진행하는부분
	 * */
	private void loadNextItem(int type) {
		FileInfo nextData = fileList.get(requestIndex);
		Logger2.log("nextData = " + nextData);
		// Only type 8 sends a request; for any other type no response arrives, so the walk does
		// not advance past this item.
		switch (type) {
		case 8:
			deleteItem(type, nextData);
			break;

		}

		// Progress is reported as requestIndex of fileList.size().
		setStatus(true, fileList.size(), requestIndex);
	}

	private void requestDeleteFolderPage() {

		// Fetches the next 100 files of the current folder while the folder's total is unknown or
		// not yet reached.
		if (deleteTotalCount == CloudPaths.pendingCount
				|| deleteTotalCount > currentFolderCount) {
			Logger2.log("getListByTag:" + folderList.get(folderIndex).getName()
					+ "/mdeleteFileStartIndex:" + deleteStartIndex);

			requestId = networkManager.getDocumentListByFolder(null,
					folderList.get(folderIndex).getId(), deleteStartIndex, 100, "DD");

		}

	}

	@Override
	public void onMenuAction(String key) {
		// The new key is saved to preferences and the list is reloaded from its first page so that
		// every row is sorted by it.
		sortKey = key;
		UCloudPreferences.setDocFolderSort(key);
		openPermissionActivity();
	}
}
