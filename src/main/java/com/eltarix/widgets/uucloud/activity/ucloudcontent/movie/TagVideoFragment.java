/*
 * Shows the video tag folders in a sectioned grid, loaded 100 at a time with pull-to-refresh and a
 * footer row while more pages remain, and lets the user select, download or batch-process them.
 * Folder pages return through NetworkCallback into appendFolderList, which advances pageStartIndex
 * and keeps select-all in force across pages. The batch flow clones the selected folders, then
 * onResult and loadTagFileList page through each folder's files with getListByTag until every
 * folder has been read. startProcessing then dedupes the collected files and strips the selected
 * folder names from their tagging CSV, and onItemResponse walks the list one updateTags call at a
 * time, each PT_TAG_SET response driving the next.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.ItemActionListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.SectionedGridAdapter;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntFolderListRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;

import java.util.ArrayList;

public class TagVideoFragment extends FileContentBase implements ItemActionListener, ContentListener, Callback {

	/**
	 * Host activity cast in onAttach; the activity must implement ContentMarker or attaching
	 * throws ClassCastException.
	 */
	private ContentMarker callback;

	private PullToRefreshListView listView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private SectionedGridAdapter adapter;
	private int pageStartIndex = 0;
	/**
	 * Holds CloudPaths.pendingCount until the first folder page arrives; loadFolderPage and
	 * appendFolderList compare against it to detect a first load, then it holds the server's total
	 * folder count.
	 */
	private int totalFolderCount = CloudPaths.pendingCount;

	boolean isLoading = false;
	/**
	 * Id of the in-flight folder request, cancelled by openPermissionActivity when positive and
	 * reset to pendingCount once a page is appended.
	 */
	int folderRequestId = CloudPaths.pendingCount;
	private String sortOrder = "ASC";
	/**
	 * Page flag passed to selectPage and setTabState whenever the action bar or selection state is
	 * refreshed.
	 */
	private int sortFlag = 1028;

	ArrayList<String> tagNames = new ArrayList<String>();

	View footerView;

	ArrayList<FileInfo> fileList;
	ArrayList<FolderInfo> folderList;

	/**
	 * dataIndex is the position in fileList being processed and failCount counts unsuccessful
	 * responses for the current batch; both are reset before each batch.
	 */
	int dataIndex;
	int failCount;
	/**
	 * Index into folderList of the tag folder whose files are being fetched; when it reaches
	 * folderList.size() the collection phase ends.
	 */
	int currentFolderIndex;

	int tagRequestId = CloudPaths.pendingCount;
	/**
	 * Per-folder paging state for getListByTag: server total, files received so far and the next
	 * offset, advanced by 100 per response and reset when a folder is finished.
	 */
	int totalFileCount = 0;
	int loadedFileCount;
	private int deleteStartIndex = 0;

	AbsListView.OnScrollListener scrollListener = new MovieScrollListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_ucloud_photoall, container, false);

		initViews(view);
		setListeners();

		// Restores the sort order saved by onMenuAction so it survives recreation of the view.
		sortOrder = UCloudPreferences.getMovieTagSort();

		setupActionBar();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the first folder page once the activity exists, since the reload goes through the
		// activity-backed network manager and top bar.
		openPermissionActivity();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger2.log(new Object[] {"onHiddenChanged : " + hidden});
		super.onHiddenChanged(hidden);
		// On becoming visible again the action bar is rebuilt; only the checkSimpleLoginApp case
		// also hides the bars and reloads the folder list from the first page.
		if (!hidden) {
			if (((UCloudMovieActivity) getActivity()).checkSimpleLoginApp()) {
				((UCloudMovieActivity) getActivity()).setTopBarVisible(false);
				((UCloudMovieActivity) getActivity()).setBottomBarVisible(false);
				setupActionBar();
				openPermissionActivity();
			} else {
				setupActionBar();
			}
			getTopBarController().setSearchVisible(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Logger2.log(new Object[] {"jdoe fragment onResume: "});

	}

	private void setupActionBar() {
		showCategoryFilter(this.getString(R.string.UCLOUD_CONTENT_VIDEO));

		getTopBarController().setPageType(7);

		getTopBarController().setTitleBackground(R.drawable.title_btn_home);

		// Selects sortFlag's page before updateActionBar writes the sort text and leaves selection
		// mode off.
		selectPage(sortFlag);
		updateActionBar();
	}

	private void updateActionBar() {
		getTopBarController().setSortVisible(true);
		getTopBarController().setSortText(sortOrder);
		getTopBarController().setSelectionMode(false);
		getTopBarController().setTagButtonText(true, getString(R.string.base_function_make_tag));
	}

	private void setListeners() {
		// Pull-to-refresh and scroll handling live in helper classes that call back into this
		// fragment.
		listView.setOnRefreshListener(new MovieFileRefreshListener(this));
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	public void onMenuAction(String order) {
		sortOrder = order;
		// Persisting the order lets onCreateView reapply it; openPermissionActivity then reloads
		// from offset 0 so the new order starts at the first page.
		UCloudPreferences.setMovieTagSort(order);
		Logger2.log(new Object[] {});
		openPermissionActivity();

	}

	@Override
	public void onCheckedChanged(boolean checked) {
		setSelectMode(checked);
	}

	@Override
	public void onCheckClick(int position, ImageView imgCheck) {
		Logger2.log(new Object[] {"m_imageAdapter.isSelected(nIndex) = " + adapter.isItemSelected(position)});
		// Toggles the tapped item, then syncs the checkbox image, the top bar's total and selected
		// counts, and the tab state to the new selection.
		adapter.setItemSelected(!adapter.isItemSelected(position), position);
		Logger2.log(new Object[] {"m_imageAdapter.isSelected(nIndex) = " + adapter.isItemSelected(position)});
		imgCheck.setSelected(adapter.isItemSelected(position));

		getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());

		refreshSelectionState();
	}

	@Override
	public void onItemClick(int position) {
		MovieContentFragment imageAllByDayFragment = new MovieContentFragment();
		// Opens the tapped folder in a MovieContentFragment in folder mode 3, replacing this
		// fragment in the activity.
		imageAllByDayFragment.setFolderMode(3, adapter.getFolderInfo(position));

		Logger2.log(new Object[] {"position = " + position});
		((UCloudMovieActivity) getActivity()).replaceFragment(imageAllByDayFragment);
	}

	@Override
	public void onItemLongClick(int position) {
		// A long press only starts selection when the adapter is not already in select mode (0);
		// it switches to mode 2 and preselects the pressed item.
		if (adapter.getSelectMode() == 0) {
			getTopBarController().setSelectionMode(true);
			setSelectMode(true);
			adapter.setItemSelected(true, position);

			getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
			refreshSelectionState();
		}
	}

	public void setSelectMode(boolean isSelectMode) {
		if (isSelectMode) {
			adapter.setSelectMode(2);
		} else {
			adapter.setSelectMode(0);
		}
		// The adapter is redrawn so every row shows or hides its checkbox for the new mode.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRangeChanged(int start, int end) {
		// Dispatches on start only: 6 enters and 8 leaves select mode, 7 toggles select-all, 9
		// opens the picker for type 1002, and 5 opens the new-tag dialog.
		switch (start) {
		case 6:
			setSelectMode(true);
			refreshSelectionState();
			break;
		case 8:
			setSelectMode(false);
			break;
		case 7:
			// Select-all behaves as a toggle: with every item already selected it clears the
			// selection, otherwise it selects everything.
			if (adapter.getItemCount() == adapter.getSelectedCount()) {
				adapter.clearSelection();
			} else {
				adapter.selectAll();
			}
			adapter.notifyDataSetChanged();

			getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
			refreshSelectionState();

			break;

		case 9:
			showPickerForType(1002, true);
			break;
		case 5:
			showCreateTagDialog();
			break;
		}

	}

	protected void onScroll(AbsListView view, int scrollState) {

		// The top bar controller can be absent, so the scroll is forwarded only when it exists.
		if (getTopBarController() != null) {
			getTopBarController().onListScroll(view, scrollState);
		}

	}

	private void onItemResponse(int actionType, BaseRes res) {
		// A null response is the kick-off call from startProcessing or startLoadItems and is not
		// counted; only a non-null unsuccessful response adds to failCount.
		if (res != null && !res.isSuccess()) {
			failCount++;
		}

		// Advances before checking, so each response moves on to the next file; once dataIndex
		// reaches fileList.size() the batch ends, for example after the third response on a
		// three-file list.
		dataIndex++;
		if (dataIndex < fileList.size()) {
			processNextItem(actionType);
		} else {
			adapter.clearSelection();

			getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());

			adapter.notifyDataSetChanged();

			// On failures the loading view is hidden and the count is shown, e.g. 2 failed files
			// fill FOLDER_FAIL with 2; otherwise progress is set to full and
			// MovieFileClearRunnable runs 700 ms later.
			if (failCount > 0) {
				showLoading(false);
				String message = String.format(getString(R.string.FOLDER_FAIL), failCount);
				DialogUtils.showOkMessage(getActivity(), message);
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new MovieFileClearRunnable(this, actionType), 700L);
				setStatus(true, fileList.size(), fileList.size());

				refreshSelectionState();
			}
			// Reattaches the scroll listener that startLoadItems detaches for non-batch actions.
			listView.setOnScrollListener(scrollListener);

		}

	}

	private void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.section_list);
		// Pads the list so its content starts below the top bar.
		listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_top));
		emptyLayout = (LinearLayout) view.findViewById(R.id.list_ll_empty);
		emptyText = (TextView) view.findViewById(R.id.section_list_txt_empty);
		adapter = new SectionedGridAdapter(getActivity().getApplicationContext(), this, 4);
		listView.setSwipeEnable(false);
		listView.setAdapter(adapter);

		Logger2.log(new Object[] {"jdoe m_adapter 11: " + adapter});

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is inflated once without a parent and added or removed by the paging code
		// while more folder pages remain.
		footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);

	}

	final void loadTagListData() {
		TaskQueue taskQueue = new TaskQueue();

		// A single thread keeps queued entries running one at a time.
		taskQueue.setMaxThreads(1);

		taskQueue.add(new QueueEntry(0, this));
	}

	final void loadFolderPage() {
		// Only one folder page may be in flight; isLoading is cleared in appendFolderList or by
		// openPermissionActivity, so after a failed page further paging waits for a reload.
		if (isLoading) {
			return;
		}
		// Requests a page of 100 when nothing has been loaded yet or the server total exceeds the
		// rows held, e.g. total 250 with 200 rows asks for offset 200; the spinner shows only for
		// the first page.
		if ((totalFolderCount == CloudPaths.pendingCount) || (totalFolderCount > adapter.getItemCount())) {
			folderRequestId = networkManager.getTagFolderListByType("", pageStartIndex,
					100, sortOrder, getString(R.string.UCLOUD_CONTENT_TAG_VIDEO));
			Logger2.log(new Object[] {"jdoe mStartIndex : " + pageStartIndex});
			isLoading = true;
			if (totalFolderCount == CloudPaths.pendingCount) {
				showLoading(true);
			}
		}
	}

	@Override
	public boolean NetworkCallback(Object tag, ApiEndpoint apiEndpoint, BaseRes res) {

		// PT_TAG_SET carries the batch action type as its Integer tag; every response is also
		// passed to the base class, whose result is returned.
		switch (apiEndpoint) {
		case PT_GET_TAG_FOLDERLIST_BY_TYPE:
			onFolderListResponse(res);
			break;
		case PT_TAG_SET:
			onItemResponse((Integer) tag, res);
			break;
		case PT_GET_LIST_BY_TAG:
			onMovieListResponse(res);
			break;

		default:
			Logger2.warn("unknown protocol : " + apiEndpoint);
			break;
		}

		return super.NetworkCallback(tag, apiEndpoint, res);
	}

	private void onFolderListResponse(BaseRes res) {
		// Result 0 means success; on any other result only the refresh indicator is stopped, and
		// the loading view is hidden in both cases.
		if (res.getResult() == 0) {
			ContetntFolderListRes folderList = (ContetntFolderListRes) BaseRes.parse(ContetntFolderListRes.class,
					res);
			Logger2.debug("processGetListMonth Success");
			appendFolderList(folderList);
		} else {
			listView.onRefreshComplete();
		}
		showLoading(false);
	}

	private void onMovieListResponse(BaseRes res) {
		if (res.getResult() == 0) {
			ContetntListRes fileList = (ContetntListRes) BaseRes.parse(ContetntListRes.class, res);
			Logger2.debug("processGetMovieListAll Success");
			appendMovieList(fileList);

			Logger2.log(new Object[] {"getListByTag mdeleteFileTotalCount:" + totalFileCount
					+ "/m_nGetTagdelete_Current_TotalCnt:" + loadedFileCount});
			// A folder is finished once the received count reaches the server total; the counters
			// reset to the sentinel, 0 and 0 so loadTagFileList requests the next folder from
			// offset 0.
			if (totalFileCount <= loadedFileCount) { // 불러온 idx가 총 파일 개수와 같거나
				totalFileCount = CloudPaths.pendingCount;
				loadedFileCount = 0;
				currentFolderIndex++;
				deleteStartIndex = 0;

				Logger2.log(new Object[] {
						"getListByTag m_nGetTagdelete_CurrentFolder_Cnt:" + currentFolderIndex});

				// After the last selected folder, processing starts; otherwise the next folder, or
				// the next page of the current one, is requested.
				if (currentFolderIndex == folderList.size()) {

					Logger2.log(new Object[] {"getListByTag m_nGetTagdelete_CurrentFolder_Cnt:"
							+ currentFolderIndex + "/m_arWorkList size:" + this.fileList.size()});
					for (FileInfo f : this.fileList) {
						f.getName();
					}
					startProcessing(7);
				} else {
					Logger2.log(new Object[] {"getListByTag getTagDeletList"});
					loadTagFileList();
				}
			} else {
				loadTagFileList();
			}
		}
	}

	public void appendFolderList(ContetntFolderListRes res) {
		isLoading = false;

		folderRequestId = CloudPaths.pendingCount;

		// The first page after a reload shows the footer and drops the old rows so pages don't
		// duplicate.
		if (totalFolderCount == CloudPaths.pendingCount) {
			listView.addFooter(footerView);
			adapter.clearAll();
		}
		totalFolderCount = res.iTotalCnt;
		pageStartIndex += 100;

		// 1. save states

		boolean isAllSelected = false;
		// Select-all is captured before adding rows and reapplied afterwards so new rows join a
		// full selection; an empty selection never counts as all selected.
		boolean isSelectMode = adapter.getSelectMode() == 2;
		if (isSelectMode) {
			isAllSelected = adapter.isAllSelected();
			if (adapter.getSelectedCount() == 0) {
				isAllSelected = false;
				getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
			}
		}

		// 2. add
		for (FolderInfo type : res.folderlist) {
			type.setDataTag(type.getName());
			// Each folder is tagged with its own name and download type 4, which onItemChanged
			// also sets before downloading.
			type.setDownloadType(4);
			res.folderlist.set(res.folderlist.indexOf(type), type);
		}
		adapter.addItems(res.folderlist);

		// 3. restore states
		if (isAllSelected) {
			adapter.selectAll();
			getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
		}
		if (adapter.getItemCount() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.UCLOUD_CONTENT_TAG_EMPTY);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		// 4. refresh-clear
		listView.onRefreshComplete();
		// The footer is removed once every folder on the server is held locally.
		if (totalFolderCount <= adapter.getItemCount()) {
			listView.removeFooter(footerView);
		}

		adapter.notifyDataSetChanged();
	}

	public void appendMovieList(BaseRes res) {

		ContetntListRes list = (ContetntListRes) res;
		tagRequestId = CloudPaths.pendingCount;
		// Assumes the response was already parsed to ContetntListRes; fileList accumulates files
		// across all selected folders, duplicates included until cleanTaggingNames.
		totalFileCount = list.iTotalCnt;
		loadedFileCount += list.filelist.size();
		deleteStartIndex += 100;
		fileList.addAll(list.filelist);
	}

	@Override
	public void onItemChanged(int actionType) {
		switch (actionType) {
		case 4: {
			ArrayList<FolderInfo> arList = new ArrayList<FolderInfo>();
			Logger2.log(new Object[] {"m_adapter.getSelectedCount() = " + adapter.getSelectedCount()});
			Logger2.log(new Object[] {
					"m_adapter.getSelectedList().size = " + adapter.getSelectedItems().size()});
			// Adapter items are cast to FolderInfo since this list holds only folders; download
			// type 4 is set before handing the list to DownloadHelper.
			for (ADataInfo info : adapter.getSelectedItems()) {
				info.setDownloadType(4);
				arList.add((FolderInfo) info);
			}
			Logger2.log(new Object[] {"arList.size = " + arList.size()});
			DownloadHelper helper = new DownloadHelper();
			helper.downloadList(getActivity(), this, arList);

		}
			break;

		case 1024:
			startLoadItems(7);
			break;

		}

	}

	public void openPermissionActivity() {

		// A positive id means a folder request may still be pending; it is cancelled so its late
		// page can't mix into the fresh list.
		if (folderRequestId > 0) {
			networkManager.cancelTask(folderRequestId);
		}

		listView.removeFooter(footerView);
		isLoading = false;

		// Resetting to the sentinel makes loadFolderPage fetch from offset 0 with the spinner and
		// appendFolderList clear the old rows.
		totalFolderCount = CloudPaths.pendingCount;
		pageStartIndex = 0;

		loadFolderPage();
	}

	@Override
	public void onListChanged(ArrayList<FileInfo> items) {

	}

	@Override
	public void onResult(Object obj) {
		// Restarts file collection from the first cloned folder; the per-folder counters are
		// expected to be in their reset state from the previous run.
		currentFolderIndex = 0;

		loadTagFileList();

	}

	private void startProcessing(int actionType) {
		// Reset before the kick-off call so onItemResponse's first increment starts the walk over
		// fileList.
		dataIndex = CloudPaths.pendingCount;
		failCount = 0;

		// Deduping must happen before the kick-off, because onItemResponse compares dataIndex with
		// fileList's size.
		cleanTaggingNames();

		showLoading(false);
		onItemResponse(actionType, null);

	}

	private String removeFromCsv(String sCSV, String sTarget) {
		// Empty or null input gives "".
		if (TextUtils.isEmpty(sCSV)) {
			return "";
		}

		// Tokens are compared exactly, without trimming; for example "a,b,c" minus "b" builds
		// "a,c," and the trailing comma is cut to give "a,c", while "b" minus "b" gives "".
		String str[] = sCSV.split(",");
		StringBuffer buff = new StringBuffer();
		for (String s : str) {
			if (!s.equals(sTarget)) {
				buff.append(s + ",");
			}
		}
		// 마지막 ,를 뺀다
		sCSV = buff.toString();
		int idx = sCSV.lastIndexOf(",");
		if (idx != -1 && sCSV.length() != 0) {
			sCSV = sCSV.substring(0, idx);
		} else {
			sCSV = "";
		}

		return sCSV;

	}

	private void cleanTaggingNames() {
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		for (FileInfo f : fileList) {
			// contains uses FileInfo.equals, so a file listed under several selected tags is kept
			// once.
			if (!list.contains(f)) {
				String sTagging = f.getTaggingName();

				// Strips every folder name at index below currentFolderIndex; called after
				// collection, that covers all selected folders.
				for (int i = 0; i < currentFolderIndex; i++) {
					FolderInfo folder = folderList.get(i);
					sTagging = removeFromCsv(sTagging, folder.getName());
				}

				f.setTaggingName(sTagging);

				list.add(f);
			}
		}
		fileList = list;
	}

	private void startLoadItems(int actionType) {
		dataIndex = CloudPaths.pendingCount;
		failCount = 0;

		// A copy of the selection, so later selection changes don't alter the folders being
		// processed.
		folderList = (ArrayList<FolderInfo>) adapter.getSelectedItems().clone();

		// get tag list
		if (actionType == 7) {

			// Needs at least one selected folder, since get(0) throws on an empty selection; the
			// confirm shows the first folder and the count, and MovieFileReloadCallback handles
			// the reply.
			showBatchConfirm(actionType, folderList.get(0), new MovieFileReloadCallback(this), folderList.size());
		} else {
			// Other actions skip confirmation and start walking at once, with scrolling and paging
			// disabled except for action 1.
			onItemResponse(actionType, null);
			if (actionType != 1) {
				listView.setOnScrollListener(null);
				listView.removeFooter(footerView);
			}
		}
	}

	private void processNextItem(int actionType) {
		FileInfo nextData = fileList.get(dataIndex);
		Logger2.log(new Object[] {"nextData = " + nextData});
		switch (actionType) {
		case 7:

			updateTags(actionType, nextData);

			break;

		}

		// Reports progress as dataIndex out of fileList.size().
		setStatus(true, fileList.size(), dataIndex);
	}

	private void refreshSelectionState() {
		selectPage(sortFlag);

		// Clears the state for 32767 first, then enables the sortFlag tab only while at least one
		// item is selected.
		setTabState(32767, false);
		setTabState(sortFlag, adapter.getSelectedCount() > 0);
	}

	private void showCreateTagDialog() {
		EditNameDialog dialog = new EditNameDialog(getActivity());
		dialog.setTitleText(context.getString(R.string.UCLOUD_CONTENT_PHOTO_CREATETAG));
		dialog.setHintText(context.getString(R.string.UCLOUD_CONTENT_PHOTO_CREATETAG_HINT));
		dialog.setConfirmText(context.getString(R.string.UCLOUD_CONTENT_NEWTAG));
		// Tag names are limited to 15 characters, and the typed name goes to MovieNewTagCallback.
		dialog.setMaxLength(15);
		dialog.setCallback(new MovieNewTagCallback(this, dialog));
		dialog.show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = (ContentMarker) activity;
	}

	private void loadTagFileList() {

		// Requests when the current folder has no total yet (the sentinel) or still has unreceived
		// files, using deleteStartIndex as offset and 100 as page size.
		if ((totalFileCount == CloudPaths.pendingCount) || (totalFileCount > loadedFileCount)) {
			Logger2.log(new Object[] {"getListByTag:"
					+ folderList.get(currentFolderIndex).getName() + "/mdeleteFileStartIndex:"
					+ deleteStartIndex});
			tagRequestId = networkManager.getListByTag("", folderList.get(currentFolderIndex).getName(),
					deleteStartIndex, 100,
					getString(R.string.UCLOUD_CONTENT_TAG_VIDEO), "DD");

		}

	}

}
