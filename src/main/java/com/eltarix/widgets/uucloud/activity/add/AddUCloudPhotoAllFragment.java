/*
 * Shows the user's cloud photos in a paged, pull-to-refresh list with multi-select, and copies the
 * chosen files one at a time into a target path supplied by the host AddUCloudPhotoActivity. The
 * mode field picks the list request and the top-bar layout; mode 1, the default, starts in
 * multi-select with the cancel/add button bar shown. Pages of 100 are requested by loadNextPage
 * from scroll and refresh events, and their responses return through NetworkCallback into
 * onContentLoaded, which appends rows and records the server total. A copy batch is a chain:
 * beginTransfer takes the selection, handleBatchResult advances an index and calls
 * processNextItem, and that copy's response re-enters handleBatchResult through NetworkCallback
 * until every file has been tried. Several methods cast getActivity() to AddUCloudPhotoActivity,
 * so hosting this fragment anywhere else throws ClassCastException.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.FileRowAdapter;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter.ItemActionListener;
import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class AddUCloudPhotoAllFragment extends FileContentBase implements ItemActionListener, ContentListener {
	View tagButtonLayout;
	Button cancelButton;
	Button addButton;

	/**
	 * Action code used by the add button and by a confirmed folder pick; in beginTransfer it is
	 * the only non-2/5/6 action that keeps the scroll listener and footer attached while the batch
	 * runs.
	 */
	final static int ACTION_COPY_FILE = 1;

	private PullToRefreshListView listView;
	private TextView emptyView;
	private FileRowAdapter adapter;
	View footerView;

	/**
	 * Offset of the next page to request; grows by 100 per delivered page and goes back to 0 in
	 * refreshList.
	 */
	private int startIndex = 0;
	/**
	 * Server-reported item count. While it equals CloudPaths.pendingCount no page has arrived yet,
	 * so loadNextPage fetches unconditionally and shows the loading indicator, and onContentLoaded
	 * clears the adapter before adding rows.
	 */
	private int totalCount = CloudPaths.pendingCount;
	/**
	 * Blocks overlapping page requests: set in loadNextPage, cleared when a page is delivered or
	 * the list is refreshed.
	 */
	boolean isLoading = false;
	/**
	 * Id of the last page request, kept so refreshList can cancel it; reset when a page arrives.
	 */
	int requestId = CloudPaths.pendingCount;
	private String sortType = "DD";
	/**
	 * Page id handed to selectPage and setTabState; setupModeUi reassigns it per mode.
	 */
	private int titleRes = 38;
	FolderInfo folderInfo;
	/**
	 * Batch copy state: the files taken from the selection, the index of the file being copied,
	 * and how many copy responses reported failure.
	 */
	ArrayList<FileInfo> pendingFiles;
	int itemIndex;
	int failCount;
	private ADataInfo selectedFolder;

	public String headerText;

	ArrayList<String> selectedNames = new ArrayList<String>();

	/**
	 * 0 and 1 request all photos, 2 a folder's photos, 3 tagged photos; also decides top padding,
	 * top-bar setup, button handling and what a row tap does.
	 */
	public int mode = 1;

	/**
	 * Scroll state changes go to the top bar; reaching the last row asks for another page, and
	 * loadNextPage's own guards drop calls made while a request is pending or everything is
	 * loaded.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			forwardScroll(view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// load the next page once the end of the list is reached
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadNextPage();
			}
		}
	};

	public AddUCloudPhotoAllFragment() {
		super();
	}

	/**
	 * The footer row is inflated here but only attached in onContentLoaded when a first page
	 * arrives, and removed once all items are loaded.
	 */
	private void initViews(View v) {
		listView = (PullToRefreshListView) v.findViewById(R.id.section_list);
		emptyView = (TextView) v.findViewById(R.id.section_list_txt_empty);

		if (mode == 0) {
			listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_top));
		} else {
			listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_subtop));
		}
		tagButtonLayout = v.findViewById(R.id.ucloudcontent_tag_btn_lay);
		cancelButton = (Button) tagButtonLayout.findViewById(R.id.item_bottom_btn_cancel);
		addButton = (Button) tagButtonLayout.findViewById(R.id.item_bottom_btn_add);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				getActivity().onBackPressed();
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginTransfer(ACTION_COPY_FILE);
			}
		});

		adapter = new FileRowAdapter(getActivity().getApplicationContext(), this, 1, 0);

		listView.setSwipeEnable(false);
		listView.setAdapter(adapter);

		// Mode 1 opens directly in multi-select (adapter select mode 2) with the cancel/add bar
		// visible.
		if (mode == 1) {
			adapter.setSelectMode(2);
			tagButtonLayout.setVisibility(View.VISIBLE);
		}
		Logger2.debug("tester m_adapter 11: " + adapter);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.item_file_manager_row_footer, null);
	}

	/**
	 * A result code of 0 means success: the response is parsed as a ContetntListRes and appended;
	 * otherwise only the pull-to-refresh spinner is stopped. The loading indicator is hidden
	 * either way.
	 */
	private void handleListResponse(BaseRes result) {
		if (result.getResult() == 0) {
			ContetntListRes contentList = (ContetntListRes) BaseRes.parse(ContetntListRes.class, result);
			Logger2.verbose("processGetMovieListAll Success");
			AddUCloudPhotoAllFragment.this.onContentLoaded(contentList);
		} else {
			listView.onRefreshComplete();
		}
		showLoading(false);
	}

	/**
	 * Called with null to start a batch (not counted as a failure) and then once per copy
	 * response. Each call moves itemIndex forward and either copies the next file or finishes. For
	 * example, with 3 files of which one fails, the third response finds the index at the end,
	 * failCount is 1, and the FOLDER_FAIL message is formatted with 1.
	 */
	private void handleBatchResult(BaseRes result) {

		if (result != null) {
			if (!result.isSuccess())
				failCount++;
		}
		itemIndex++;

		if (itemIndex < pendingFiles.size()) {
			processNextItem();
		} else {
			getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());

			if (failCount > 0) {
				showLoading(false);
				// Only the last response's code is checked here; code 24419 shows the
				// SERVICE_UCLOU_STORAGE_OVER_OLLEH message instead of the failure count.
				if (result != null && result.getResult() == 24419) {
					DialogUtils.showOkMessage(getActivity(), getString(R.string.SERVICE_UCLOU_STORAGE_OVER_OLLEH));
				} else {
					DialogUtils.showOkMessage(getActivity(), String.format(getString(R.string.FOLDER_FAIL), failCount));
				}

			} else {
				// Full success: clears the progress status, toasts, switches the host activity's
				// modes, reports RESULT_OK and leaves the screen.
				setStatus(false, 0, 0);
				showToast(R.string.UCLOUD_CONTENT_TVALBUM_COMPLETE);

				((AddUCloudPhotoActivity) getActivity()).setSelectionMode(true);
				((AddUCloudPhotoActivity) getActivity()).setEditMode(true);
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().onBackPressed();

			}
			// Restores the scroll listener that beginTransfer removes for some actions.
			listView.setOnScrollListener(scrollListener);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens SelectFolderActivity with a new list holding the selected files, under request code
	 * 101; onActivityResult turns an OK, not-cancelled answer for 101 into a copy batch.
	 */
	private void resolveKind(ArrayList<FileInfo> movieList) {

		ArrayList<FileInfo> selectedList = new ArrayList<FileInfo>();
		selectedList.addAll(movieList);

		Intent intent = new Intent(getActivity(), SelectFolderActivity.class);
		intent.putExtra("EXTRA_MODE", 1);
		intent.putExtra("EXTRA_SELECTED_LIST", selectedList);
		getActivity().startActivityForResult(intent, 101);

	}

	/**
	 * Works on a clone of the adapter's selected files. itemIndex starts at
	 * CloudPaths.pendingCount because handleBatchResult increments it before its first use.
	 * Actions 2, 5 and 6 first turn off top-bar selection mode; other actions except
	 * ACTION_COPY_FILE detach the scroll listener and footer after the first copy starts.
	 */
	final void beginTransfer(int AlbumAction) {
		itemIndex = CloudPaths.pendingCount;
		failCount = 0;
		pendingFiles = (ArrayList<FileInfo>) adapter.getSelectedFiles().clone();

		if (AlbumAction == 5 || AlbumAction == 6 || AlbumAction == 2) {
			getTopBarController().setSelectionMode(false);
			handleBatchResult(null);
		} else {
			handleBatchResult(null);
			if(AlbumAction != AddUCloudPhotoAllFragment.ACTION_COPY_FILE){
				listView.setOnScrollListener(null);
				listView.removeFooter(footerView);
			}
		}

	}

	/**
	 * Configures the top bar and sets titleRes and sortType for the current mode. Modes 2 and 3
	 * read folderInfo.getName(), so folderInfo must be set before this runs for those modes. It
	 * ends by selecting the page and resetting the sort control and selection state.
	 */
	private void setupModeUi() {
		switch (mode) {
		case 0:
			getTopBarController().setTagVisible(false);
			showCategoryFilter(getString(R.string.UCLOUD_CONTENT_PHOTO));
			getTopBarController().setPageType(7);
			titleRes = 38;
			sortType = "DD";
			headerText = "";
			break;
		case 1:
			titleRes = 0;
			getTopBarController().setTagVisible(false);
			getTopBarController().setPageType(6);
			break;

		case 2:
			getTopBarController().setTagVisible(false);
			getTopBarController().setItems((Object) folderInfo.getName());
			getTopBarController().setPageType(9);
			titleRes = 38;
			sortType = "DD";
			break;

		case 3:
			getTopBarController().setTagButtonText(true, getString(R.string.base_function_make_tag_add));
			getTopBarController().setItems((Object) folderInfo.getName());
			getTopBarController().setPageType(9);
			titleRes = 550;
			sortType = "DD";
			break;

		default:
			sortType = "DD";
			break;
		}
		selectPage(titleRes);
		updateActionBar();
	}

	/**
	 * Pull-to-refresh restarts paging from the first page through refreshList.
	 */
	private void bindListeners() {
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullRefreshView<ListView> refreshView) {
				refreshList();
			}
		});
		listView.setOnScrollListener(scrollListener);
	}

	private void updateActionBar() {
		getTopBarController().setSortVisible(true);
		getTopBarController().setSortText(sortType);
		getTopBarController().setSelectionMode(false);
	}

	/**
	 * Fetches only when idle and either nothing is loaded yet or the adapter holds fewer rows than
	 * the total. With a total of 250, pages start at 0, 100 and 200; after the third page the
	 * adapter holds 250 and further calls do nothing. An unknown mode sends no request but still
	 * sets isLoading.
	 */
	final void loadNextPage() {
		if (!isLoading && (totalCount == CloudPaths.pendingCount || totalCount > adapter.getFileCount())) {
			switch (mode) {
			case 0:
			case 1:
				requestId = networkManager.getPhotoList("", startIndex, 100,sortType);
				break;
			case 2:
				requestId = networkManager.getPhotoListByFolder("", folderInfo.getId(), startIndex,
						100,sortType);
				break;
			case 3:
				requestId = networkManager.getListByTag("", folderInfo.getName(), startIndex,
						100, getString(R.string.UCLOUD_CONTENT_TAG_IMAGE),sortType);
				break;
			default:
				break;
			}
			Logger2.debug("tester mStartIndex : " + startIndex);
			isLoading = true;
			// The full-screen indicator is shown only for the first page; later pages rely on the
			// footer row.
			if (totalCount == CloudPaths.pendingCount) {
				showLoading(true);
			}
		}
	}

	/**
	 * Mode 1 enables the add button only when at least one file is selected; other modes drive the
	 * page's menu items instead.
	 */
	private void updateButtons() {
		if (mode == 1) {
			boolean enableBtn = adapter.getSelectedCount() > 0;
			addButton.setEnabled(enableBtn);
		} else {
			selectPage(titleRes);
			// disable every menu item, then enable this mode's items when something is selected
			setTabState(32767, false);
			setTabState(titleRes, adapter.getSelectedCount() > 0);
		}
	}

	/**
	 * Copies pendingFiles[itemIndex] to the host activity's target path and reports progress as a
	 * 1-based count, e.g. itemIndex 1 of 5 files gives 2 of 5. Only one copy is in flight; the
	 * next begins when this one's response reaches handleBatchResult.
	 */
	private void processNextItem() {
		FileInfo nextData = pendingFiles.get(itemIndex);
		Logger2.debug(new Object[] { "nextData = " + nextData });

		Logger2.info(new Object[] { "doWork n= " + nextData.getId() });
		Logger2.info(new Object[] { "doWork a= " + getAlbumInfo().getId() });

		networkManager.copyFile(nextData, nextData.getId(), nextData.getName(), getTargetPath(),
				nextData.getDeviceId(), 1);
		setStatus(true, pendingFiles.size(), itemIndex + 1);

	}

	@Override
	public boolean NetworkCallback(Object arg0, ApiEndpoint api, BaseRes result) {
		switch (api) {
		case PT_COPY_FILE:
			handleBatchResult(result);
			break;
		case PT_GET_PHOTO_LIST_BY_FOLDER:
		case PT_GET_LIST_BY_TAG:
		case PT_GET_PHOTO_LIST_BY_MONTH:
		case PT_GET_PHOTO_LIST:
			handleListResponse(result);
			break;
		default:
			Logger2.warn("unknown protocol : " + api);
			break;
		}

		return false;
	}

	@Override
	public void onRangeChanged(int type, int count) {

		switch (type) {
		case 6:
			setSelectionMode(true);
			updateButtons();
			break;
		case 7:
			if (adapter.getFileCount() == adapter.getSelectedCount()) {
				adapter.clearSelection();
			} else {
				adapter.selectAll();
			}

			adapter.notifyDataSetChanged();
			getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
			updateButtons();

			break;

		case 8:
			setSelectionMode(false);
			break;
		case 9:
			showTypePicker(1000);
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckClick(int position, ImageView check) {
		Logger2.debug(new Object[] { "m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(position) });
		adapter.setSelected(adapter.getFileInfo(position), !adapter.isSelected(position));
		Logger2.debug(new Object[] { "m_imageAdapter.isSelected(nIndex) = " + adapter.isSelected(position) });
		check.setSelected(adapter.isSelected(position));
		getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
		updateButtons();
	}

	@Override
	protected void showBatchConfirm(int messageRes, ADataInfo selected, ActionCallback confirm, int titleRes) {
		String folderName = "\"" + getAlbumInfo().albumTitle + "\"";

		String boldMessage = String.format(getString(R.string.UCLOUD_CONTENT_TAG_SET_ALBUM_ADD_SELECT), folderName);

		Spannable message = new SpannableString(boldMessage);

		// Where is the searched word?
		int startCharacterPosition = boldMessage.indexOf(folderName);

		// Change the color of the text.
		if (startCharacterPosition >= 0) {
			message.setSpan(new ForegroundColorSpan(0xFFF14949), startCharacterPosition,
					startCharacterPosition + folderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		DialogUtils.showSequenceWithOk(getActivity(), message, R.string.UCLOUD_CONTENT_ALBUM_ADD, confirm);

	}

	/**
	 * Skips forwarding when no top-bar controller is available.
	 */
	protected void forwardScroll(AbsListView view, int scrollState) {
		if (getTopBarController() != null) {
			getTopBarController().onListScroll(view, scrollState);
		}
	}

	/**
	 * Appends one delivered page. The first page after a refresh attaches the footer and clears
	 * old rows, so a reload replaces the list instead of extending it. startIndex always advances
	 * by 100, even when fewer rows came back.
	 */
	public void onContentLoaded(BaseRes result) {
		ContetntListRes movieList = (ContetntListRes) result;
		isLoading = false;
		requestId = CloudPaths.pendingCount;

		if(totalCount == CloudPaths.pendingCount){
			listView.addFooter(footerView);
			adapter.clear();
		}
		totalCount = movieList.iTotalCnt;
		startIndex += 100;

		// When every loaded row was selected before this page, the new rows are selected too, so
		// select-all keeps covering the whole list as it grows.
		boolean savedSelection = false;
		if (adapter.getSelectMode() == 2) {
			savedSelection = adapter.isAllSelected();
			// On the first page in mode 1 the empty adapter would count as all-selected, so
			// select-all is not carried over; if the server has items, updateButtons refreshes the
			// add button, which stays disabled because nothing is selected yet.
			if (mode == 1 && adapter.getFileCount() == 0) {

				if (totalCount > 0 ) {
					updateButtons();
				}
				savedSelection = false;
			}
		}

		adapter.addFiles(movieList.filelist);

		if (savedSelection) {
			adapter.selectAll();
			getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
		}
		if (adapter.getFileCount() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(getString(R.string.UCLOUD_CONTENT_PHOTO_EMPTY));
		}
		listView.onRefreshComplete();
		// Once the adapter holds the server total, the footer is dropped, which also ends further
		// paging in loadNextPage.
		if (totalCount <= adapter.getFileCount()) {
			listView.removeFooter(footerView);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onMenuAction(String sortType) {
		this.sortType = sortType;
		Logger2.debug(new Object[] { "mSortType" + this.sortType });
		adapter.setSortKey(sortType);
		refreshList();

	}

	@Override
	public void onListChanged(ArrayList<FileInfo> newList) {
		if (newList == null)
			return;
		for (FileInfo loadedImage : newList) {
			adapter.replaceFile(loadedImage);
			if (loadedImage.isFavorite()) {
				Logger2.debug(new Object[] { "tester ##onChangedList loadedImage.Name:" + loadedImage.getName() });
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * true switches the adapter to select mode 2, false to 0; in mode 1 the cancel/add bar stays
	 * visible either way.
	 */
	public void setSelectionMode(boolean mode) {
		if (mode) {
			Logger2.debug(new Object[] { "tester ## OnSetSelectionMode True" });
			adapter.setSelectMode(2);
		} else {
			Logger2.debug(new Object[] { "tester ## OnSetSelectionMode false" });
			adapter.setSelectMode(0);
		}
		if (this.mode == 1) {
			tagButtonLayout.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(int position) {
		FolderInfo folderParam = null;
		switch (mode) {
		case 0:
			folderParam = new FolderInfo();
			folderParam.setId(adapter.getFileInfo(0).getParentId());
			FileOpener.openFileInList(getActivity(), this, adapter.getFileInfo(position), adapter.getFiles(),
					folderParam, sortType, 3, null, 0, totalCount, PlayerFileInfoType.DEFAULT);
			break;
		case 2:
			FileOpener.openFileInList(getActivity(), this, adapter.getFileInfo(position), adapter.getFiles(),
					folderInfo, sortType, 4, null, 0, totalCount, PlayerFileInfoType.DEFAULT);
			break;

		case 3:
			FileOpener.openFileInList(getActivity(), this, adapter.getFileInfo(position), adapter.getFiles(),
					folderInfo, sortType, 5, null, 0, totalCount, PlayerFileInfoType.DEFAULT);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		setSelectionMode(isChecked);
	}

	@Override
	public void onItemChanged(int menu) {
		switch (menu) {
		case 1:
			resolveKind(adapter.getSelectedFiles());
			break;

		case 2:
			beginTransfer(2);
			break;

		case 4:
			ArrayList<FileInfo> param = adapter.getSelectedFiles();
			performBatchAction(param);
			break;

		case 512:
			beginTransfer(6);
			break;

		default:
			break;
		}
	}

	/**
	 * Cancels a pending page request, drops the footer and resets paging state, so the following
	 * loadNextPage is treated as a first page and its rows replace the old ones.
	 */
	public void refreshList() {
		if (requestId > 0) {
			networkManager.cancelTask(requestId);
		}
		listView.removeFooter(footerView);
		isLoading = false;
		totalCount = CloudPaths.pendingCount;
		startIndex = 0;
		loadNextPage();
	}

	@Override
	public void onItemLongClick(int position) {

		if (adapter.getSelectMode() == 0) {
			getTopBarController().setSelectionMode(true);

			setSelectionMode(true);
			adapter.setSelected(adapter.getFileInfo(position), true);
			getTopBarController().setCounts(adapter.getFileCount(), adapter.getSelectedCount());
			updateButtons();
		}

	}
	/**
	 * Both delegate to the host activity's onUploadStarted and sendTestBroadcast; processNextItem
	 * uses them for logging and as the copy destination.
	 */
	public AlbumListInfo getAlbumInfo() {
		return ((AddUCloudPhotoActivity)getActivity()).onUploadStarted();
	}
	public String getTargetPath() {
		return ((AddUCloudPhotoActivity)getActivity()).sendTestBroadcast();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshList();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			boolean isCanceledSelect = data.getBooleanExtra("EXTRA_CANCEL_SELECT", false);
			selectedFolder = (FolderInfo) data.getSerializableExtra("EXTRA_SELECTED_FOLDER");
			Logger2.debug("m_selectedFolder = " + selectedFolder);

			if (!isCanceledSelect) {
				switch (requestCode) {
				case 101:
					beginTransfer(AddUCloudPhotoAllFragment.ACTION_COPY_FILE);
					break;
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragement_add_ucloud_photoall, container, false);

		initViews(v);
		bindListeners();
		setupModeUi();
		adapter.setSortKey(sortType);
		return v;
	}

	@Override
	public void onDestroy() {
		// Hides the cancel/add bar before the base class tears down.
		tagButtonLayout.setVisibility(View.GONE);
		super.onDestroy();
		Logger2.debug(new Object[] { "tester Photoall Destroy: "});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger2.debug(new Object[] { "onHiddenChanged : " + hidden });
		super.onHiddenChanged(hidden);
		if(!hidden){
			if(((AddUCloudPhotoActivity)getActivity()).rootDirectory()){
				((AddUCloudPhotoActivity)getActivity()).setSelectionMode(false);
				setupModeUi();
				refreshList();
			}else{
				setupModeUi();
			}
		}
	}

}
