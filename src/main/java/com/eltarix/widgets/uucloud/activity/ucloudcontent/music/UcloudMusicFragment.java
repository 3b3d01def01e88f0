/*
 * Shows the user's cloud music as a paged list, optionally limited to one folder, and runs delete,
 * download, favorite, info and playback actions on its items. loadMore requests 100 items at a
 * time. NetworkCallback dispatches each response by endpoint, and onContentLoaded appends the page
 * and manages the footer. offset, totalCount, loading and requestId carry the paging state, and
 * openPermissionActivity resets them to reload from the start. Batch actions copy the selection
 * into selectedFiles and walk it with batchIndex, one request per response, through
 * processNextItem and handleBatchResult until every file is done.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerAdapter;
import com.eltarix.widgets.uucloud.activity.filemanager.OnItemActionListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.FileInfoRes;
import com.eltarix.widgets.uucloud.network.response.FolderInfoRes;
import com.eltarix.widgets.uucloud.network.response.info.FileBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

public class UcloudMusicFragment extends FileContentBase implements OnItemActionListener, ContentListener, QuickMenuListener {
	PullToRefreshListView listView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	/**
	 * Start position for the next list request; it grows by 100 per loaded page and drops by one
	 * per single delete so the next page does not skip an item.
	 */
	private int offset = 0;
	private final int pageSize = 8;
	/**
	 * Holds CloudPaths.pendingCount until a page arrives; loadMore, onContentLoaded and
	 * openPermissionActivity compare against that value to tell "nothing loaded yet" from a real
	 * server total.
	 */
	private int totalCount = CloudPaths.pendingCount;

	boolean loading = false;
	/**
	 * Id of the in-flight list request; openPermissionActivity passes it to cancelTask, but only
	 * when it is above zero.
	 */
	int requestId = CloudPaths.pendingCount;
	/**
	 * Sort code sent with list requests and shown in the top bar; "DD" is the default, replaced by
	 * the stored preference in the unfiltered view.
	 */
	private String sortOrder = "DD";
	/**
	 * Read by onCreateView and initViews, so setFolderMode must set it first; modes 4 and 5 share
	 * modeNormal's bottom-button handling and skip sort persistence.
	 */
	public int mode;
	final int modeNormal=1;
	public String pathKey;
	Button cancelButton;
	Button tagSetButton;
	FolderInfo folderInfo;
	private ContentMarker host;
	View tagButtonLayout;
	FileManagerAdapter adapter;
	View footerView;
	ArrayList<String> pendingNames = new ArrayList<String>();
	/**
	 * Bit set handed to selectPage and setTabState; updateTitleBar sets 0 in modeNormal and 18438
	 * otherwise, and updateBottomButtons clears bit 2 in a copy when the selection holds folders.
	 */
	private int menuFlags = 18438;
	ArrayList<ADataInfo> itemList = new ArrayList<ADataInfo>();
	ArrayList<ADataInfo> pendingItems = new ArrayList<ADataInfo>();
	/**
	 * The key is the request tag: an Integer batch code for batch steps, or the affected item for
	 * single-item calls; every branch but the batch-delete one ends in super.NetworkCallback.
	 */
	@Override
	public boolean NetworkCallback(Object key, ApiEndpoint pt, BaseRes o) {
		// The pull-to-refresh spinner is stopped for every response, not only for list loads.
		listView.onRefreshComplete();
		ADataInfo item;
		switch (pt) {
		case PT_TAG_SET: {
			handleBatchResult((Integer) key, o);
			break;
		}
		case PT_SET_FAVORITE_FOLDER:
		case PT_SET_FAVORITE_FILE:
			showLoading(false);
			onFavoriteResult((ADataInfo) key, o);
			break;

		case PT_MODIFY_FOLDER:
		case PT_RENAME_FILE:
			showLoading(false);
			onRefreshResult((ADataInfo) key, o);
			break;
		case PT_GET_FOLDER_INFO:
		case PT_GET_FILE_INFO:
			showLoading(false);
			onInfoResult((ADataInfo) key, o);
			break;
		case PT_GET_MUSIC_LIST:
		case PT_GET_MUSIC_LIST_BY_FOLDER:
		case PT_GET_LIST_BY_TAG:
			onListResult(o);
			break;
		case PT_DELETE_FILE:
		case PT_CLEAR_FOLDER_TRASH:
		case PT_CLEAR_FILE_TRASH: {
			// Delete responses are told apart by key type: an Integer is one step of a batch run,
			// a FileInfo is a single delete, and anything else only refreshes the empty view and
			// the list.
			if (key instanceof Integer) {
				handleBatchResult((Integer) key, o);
				return true;
			} else if (key instanceof FileInfo) {
				item = (ADataInfo) key;
				onDeleteResult(item, o);
			} else {
				showLoading(false);
				emptyLayout.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
			break;
		}
		}
		return super.NetworkCallback(key, pt, o);
	}

	@Override
	public void onQuickOpen(int position) {
		// The position is shifted down by one before reaching the adapter, and onQuickClose
		// applies the same shift; the drawer stays locked until that close.
		adapter.setFocusPosition(position - 1);
		((BaseActivity2) getActivity()).setDrawerLocked(true);

	}

	@Override
	public void onQuickClose(int position) {
		adapter.resetFocus(position - 1);
		((BaseActivity2) getActivity()).setDrawerLocked(false);

	}

	AbsListView.OnScrollListener scrollListener = new MusicHomeScrollListener(this);
	/**
	 * Top-bar codes: 6 enters and 8 leaves edit mode, 9 opens a type picker, and 7 toggles
	 * select-all, e.g. 5 of 5 selected clears the selection while 3 of 5 selects all 5.
	 */
	@Override
	public void onRangeChanged(int code, int totalRange) {
		switch (code) {
		case 6:
			setEditMode(true);
			break;
		case 9:
			showTypePicker(1101);
			break;
		case 7:
			if (adapter.getItemCount() == adapter.getSelectedCount()) {
				adapter.clearSelection();
			} else {
				adapter.selectAll();
			}
			adapter.notifyDataSetChanged();
			if (getTopBarController() != null) {
				getTopBarController().setCounts(adapter.getItemCount(),adapter.getSelectedCount());
			}
			updateBottomButtons();
			break;
		case 8:
			setEditMode(false);
			break;
		}

	}

	void setEditMode(boolean editMode) {
		if (getTopBarController() != null)
			getTopBarController().setSelectionMode(editMode);
		listView.setSwipeEnable(!editMode);
		// 4: selection mode, 2: normal mode
		adapter.setCheckMode(editMode?4:2);
		updateBottomButtons();
	}

	/**
	 * Handles one step of a batch run for selectedFiles at batchIndex; a null response only
	 * advances the cursor, without removing the file or counting a failure. Success removes the
	 * file unless the code is 1.
	 */
	void handleBatchResult(int code, BaseRes o) {

		if (o != null) {
			if (o.isSuccess()) {
				if (code != 1) {
					adapter.removeItem(selectedFiles.get(batchIndex));
					Logger2.log("m_nCurrent:" + batchIndex);
				}

			} else {

				failCount++;
				Logger2.log("FailCnt:" + failCount);
			}

		}
		batchIndex++;
		// Example: with three selected files, the responses at index 0 and 1 start items 1 and 2,
		// and the third response moves batchIndex to 3 and takes the finish branch.
		if (batchIndex < selectedFiles.size()) {
			processNextItem(code);
		} else {
			getTopBarController().setCounts(adapter.getItemCount(),adapter.getSelectedCount());
			adapter.notifyDataSetChanged();
			// On full success, a MusicDeleteResultTask runs 700 ms later, progress is set to
			// complete, and the scroll listener that runBatchOperation removed is attached again
			// so paging resumes.
			if (failCount <= 0) {
				new Handler().postDelayed(new MusicDeleteResultTask(this,code), 700);
				setStatus(true, selectedFiles.size(), selectedFiles.size());
				updateBottomButtons();

				listView.setOnScrollListener(scrollListener);

			} else {
				// After any failure the adapter is rebuilt from copies of its items and selection,
				// then the FOLDER_FAIL format reports how many files failed.
				ArrayList<ADataInfo> temp;
				temp = (ArrayList<ADataInfo>) adapter.copyItems().clone();
				ArrayList<ADataInfo> tempItems = (ArrayList<ADataInfo>) adapter.getSelectedItems().clone();
				adapter.clearItems();
				adapter.addItems(temp);
				adapter.setSelectedItems(tempItems);
				adapter.notifyDataSetChanged();
				showLoading(false);
				String format = getString(R.string.FOLDER_FAIL);
				String message = String.format(format, failCount);
				DialogUtils.showOkMessage(getActivity(), message);
			}
			emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Only files go to deleteItem; any other type shows the fail dialog and advances the batch
	 * with a null response, so it is neither removed nor counted.
	 */
	private void openItem(Object id, ADataInfo item) {
		if (item.getType() == FileCategory.FILE) {
			deleteItem(id, item);
		} else {
			DialogUtils.showFailDialog(getActivity());
			handleBatchResult((Integer) id, null);
		}

	}

	/**
	 * After a successful rename or folder change, open row menus close and the list reloads from
	 * the first page.
	 */
	private void onRefreshResult(ADataInfo folder, BaseRes o) {
		if (o.isSuccess()) {
			listView.closeOpenedItems();
			openPermissionActivity();
		}
	}

	private void onFavoriteResult(ADataInfo folder, BaseRes o) {
		if (o.isSuccess()) {
			// The request asked for the negated flag (see onItemAction case 3), so the local flag
			// flips only once the server confirms.
			folder.setFavorite(!folder.isFavorite());
			adapter.updateItem(folder);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Parses the response as FileInfoRes or FolderInfoRes by item type. Files get size and tag,
	 * with a placeholder string when the tag is empty. Folders get create and modify dates but no
	 * size or tag. All dates use "yyyy.MM.dd a hh:mm".
	 */
	private void onInfoResult(ADataInfo folder, BaseRes o) {
		if (o.isSuccess()) {
			String fileName = "";
			String createTime = "";
			String fileSize="";
			String lastModified="";
			String tags="";
			boolean isFile = true;
			if (folder.getType() == FileCategory.FILE) {
				FileBaseInfo item = ((FileInfoRes) o.parse(FileInfoRes.class)).base;
				isFile = true;
				fileSize = FormatUtil.formatSize(item.size);
				fileName = item.name;
				createTime = FormatUtil.formatDate(item.modifyDate, "yyyy.MM.dd a hh:mm");
				lastModified = "";
				if (item.tag != null && item.tag.length() > 0)
					tags = item.tag;
				else
					tags = "";
				if (TextUtils.isEmpty(tags))
					tags = getString(R.string.FILE_INFO_TAG_NOINFO);

			} else {
				FolderInfoRes inf = (FolderInfoRes) o.parse(FolderInfoRes.class);
				isFile = false;
				fileName = inf.name;
				createTime = FormatUtil.formatDate(inf.createDate, "yyyy.MM.dd a hh:mm");
				lastModified = FormatUtil.formatDate(inf.modifyDate, "yyyy.MM.dd a hh:mm");
			}

			DialogUtils.showCustomDialogDefault(getActivity(), isFile, fileName, fileSize, "",1, createTime,  lastModified,tags);
		}
	}

	private void onListResult(BaseRes o) {
		// Result 0 counts as success; loading and requestId are cleared only in onContentLoaded.
		if (o.getResult() == 0) {
			onContentLoaded((ContetntListRes) BaseRes.parse(ContetntListRes.class, o));
		} else {
			listView.onRefreshComplete();
		}
		showLoading(false);

	}

	/**
	 * A single delete lowers both totalCount and offset by one, so the next page starts at the
	 * right position and the all-loaded check in onContentLoaded still matches the adapter.
	 */
	private void onDeleteResult(ADataInfo folder2delete, BaseRes o) {
		if (o.isSuccess()) {
			adapter.clearSelection();
			listView.closeOpenedItems();
			adapter.removeItem(folder2delete);
			totalCount--;
			offset--;
			ArrayList<ADataInfo> temp;
			temp = (ArrayList<ADataInfo>) adapter.copyItems().clone();
			adapter.clearItems();
			adapter.addItems(temp);
			emptyLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
			showToast(R.string.FILE_MANGER_DELETE_FINISH);
		} else {
			showLoading(false);
		}
		// The scroll listener is reattached whatever the outcome.
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			updateTitleBar();
			if (getTopBarController() != null)
				getTopBarController().setSearchVisible(false);

		}

	}

	/**
	 * modeNormal gets page type 6 and no menu bits; other modes get page 7, the music category
	 * filter and the home button. An open folder then overrides with page 9, its name as title and
	 * the back button.
	 */
	private void updateTitleBar() {
		if (mode == modeNormal) {
			menuFlags = 0;

			if (getTopBarController() != null) {
				getTopBarController().setTagVisible(false);
				getTopBarController().setPageType(6);
			}

		} else {

			menuFlags = 18438;

			if (getTopBarController() != null)
				getTopBarController().setTagVisible(false);

			showCategoryFilter(getString(R.string.UCLOUD_CONTENT_MUSIC));
			if (getTopBarController() != null) {
				getTopBarController().setPageType(7);
				getTopBarController().setTitleBackground(R.drawable.title_btn_home);
			}

		}
		if (folderInfo != null) {
			if (getTopBarController() != null)
				getTopBarController().setTitle(folderInfo.getName());

			getTopBarController().setPageType(9);
			getTopBarController().setTitleBackground(R.drawable.title_btn_back);
		}
		selectPage(menuFlags);
		setupActionBar();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		updateTitleBar();
		adapter.setSearchText(sortOrder);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * The list gets the subtop padding inside a folder or in modeNormal, and modeNormal starts in
	 * check mode 4 with swipe off and the bottom bar shown. The footer is only inflated here;
	 * onContentLoaded attaches it.
	 */
	private void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.section_list);

		emptyLayout = (LinearLayout) view.findViewById(R.id.list_ll_empty);
		emptyText = (TextView) view.findViewById(R.id.section_list_txt_empty);
		tagButtonLayout = view.findViewById(R.id.ucloudcontent_tag_btn_lay);
		cancelButton = (Button) tagButtonLayout.findViewById(R.id.item_bottom_btn_cancel);
		tagSetButton = (Button) tagButtonLayout.findViewById(R.id.item_bottom_btn_tagset);
		cancelButton.setOnClickListener(new MusicBackClickListener(this));
		tagSetButton.setOnClickListener(new MusicDeleteClickListener(this));
		adapter = new FileManagerAdapter(context, this, 1, 3);
		listView.setAdapter(adapter);
		listView.setQuickMenuListener(this);
		listView.setDrawerLayout(getDrawerLayout());
		if (folderInfo != null||mode==modeNormal)
			listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.ucloud_content_subtop));
		else
			listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.document_all));
		listView.setOnItemClickListener(new MusicItemClickListener(this));
		listView.setOnItemLongClickListener(new MusicItemLongClickListener(this));
		if (mode == modeNormal) {
			adapter.setCheckMode(4);
			listView.setSwipeEnable(false);
			tagButtonLayout.setVisibility(View.VISIBLE);
		}
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = li.inflate(R.layout.item_file_manager_row_footer, null);

	}

	/**
	 * Actions: 1 confirms and deletes, 5 closes row menus, 6 opens one, 4 shows the more menu, 2
	 * downloads, 8 says music cannot be sent, and 3 toggles favorite.
	 */
	@Override
	public void onItemAction(int nAction, final ADataInfo item) {
		switch (nAction) {
		case 1:
			DialogUtils.showDeleteConfirm(getActivity(),item,new MusicHomeReloadTask(this,item),1);
			break;

		case 5: {
			listView.closeOpenedItems();

			break;
		}
		case 6: {
			listView.openItemMenu(CloudPaths.pendingCount);
			break;
		}
		case 4: {
			showMoreMenu(item);
			break;
		}
		case 2: {
			DownloadHelper helper = new DownloadHelper();
			helper.downloadSingle(getActivity(), this, item);
			break;
		}
		case 8: {
			DialogUtils.showOkMessage(getActivity(), getString(R.string.FILE_MANGER_MUSIC_NO_SEND));
			break;
		}
		case 3: {
			if (!item.isFavorite()) {
				SamMenuManager.openMenu(216);
			}
			networkManager.setFavoriteFile(item,item.getId(), !item.isFavorite());
			break;
		}
		}

	}

	/**
	 * Must run before the view is created, because mode is read during onCreateView and initViews.
	 */
	public void setFolderMode(int mode, String operID) {
		this.mode = mode;
		this.pathKey = operID;
	}

	protected void onListScroll(AbsListView view, int scrollDirection) {
		if (getTopBarController() != null)
			getTopBarController().onListScroll(view, scrollDirection);

	}

	/**
	 * The first page, seen while totalCount still holds the sentinel, attaches the footer and
	 * clears old items. Each page stores the server total and advances offset. Example: a total of
	 * 250 is met after the pages at 0, 100 and 200, and the footer is removed.
	 */
	public void onContentLoaded(BaseRes result) {
		ContetntListRes res = (ContetntListRes) result;
		
		loading = false;
		requestId = CloudPaths.pendingCount;
		if (totalCount == CloudPaths.pendingCount) {
			listView.addFooter(footerView);
			adapter.clearItems();
		}
		totalCount = res.iTotalCnt;
		offset += 100;
		boolean isAllSelected = false;
		// Whether everything was selected is read before addItems, so newly appended items are
		// selected too; reading it afterwards would see them unselected.
		if (adapter.getCheckMode() == 4) {
			isAllSelected = adapter.isAllSelected();
			if (adapter.getSelectedCount() == 0) {
				getTopBarController().setCounts(adapter.getItemCount(),adapter.getSelectedCount());
				isAllSelected = false;
			}
			if (mode == modeNormal) {
				if (adapter.getItemCount() == 0) {
					if (totalCount > 0)
						updateBottomButtons();
					isAllSelected = false;
				}
			}

		}
		adapter.addItems(res.filelist);
		if (isAllSelected) {
			adapter.selectAll();
			if (getTopBarController() != null)
				getTopBarController().setCounts(adapter.getItemCount(),adapter.getSelectedCount());
		}

		if (adapter.getItemCount() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.UCLOUD_CONTENT_MUSIC_EMPTY));
		} else
			emptyLayout.setVisibility(View.GONE);
		if (totalCount <= adapter.getItemCount())
			listView.removeFooter(footerView);
		adapter.notifyDataSetChanged();
	}

	public void setFolderInfo(FolderInfo pathItem) {
		folderInfo = pathItem;

	}

	/**
	 * The sort is stored only for the unfiltered view, the same condition onCreateView reads it
	 * under; the list then reloads from the first page.
	 */
	@Override
	public void onMenuAction(String sortType) {
		sortOrder = sortType;
		if (mode != modeNormal && mode != 4 &&mode!=5 && folderInfo == null)
			UCloudPreferences.setMusicAllSort(sortType);

		openPermissionActivity();
		adapter.setSearchText(sortOrder);
	}

	@Override
	public void onListChanged(ArrayList<FileInfo> temp) {
		if (temp != null) {
			for (FileInfo file : temp) {
				adapter.updateItem(file);
			}
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * True means selection mode: check mode 4 with swipe off; false gives mode 2 with swipe on.
	 */
	public void setSwipeMode(boolean enable) {
		listView.setSwipeEnable(!enable);

		if (enable) {
			adapter.setCheckMode(4);
		} else {
			adapter.setCheckMode(2);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		setSwipeMode(isChecked);

	}

	/**
	 * Restarts paging: the pending request is cancelled, the footer removed, and loading,
	 * totalCount and offset reset to their initial values before loadMore runs.
	 */
	public void openPermissionActivity() {
		if (requestId > 0)
			networkManager.cancelTask(requestId);

		requestId = CloudPaths.pendingCount;
		listView.removeFooter(footerView);

		loading = false;
		totalCount = CloudPaths.pendingCount;
		offset = 0;
		loadMore();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		openPermissionActivity();
	}

	ArrayList<FileInfo> selectedFiles;

	/**
	 * 2 deletes the selection, 2048 plays it with the current repeat mode, 16384 plays it with
	 * repeat mode 3 and a random start, and 4 downloads it.
	 */
	@Override
	public void onItemChanged(int nActionMode) {
		switch (nActionMode) {
		case 2: {
			runBatchOperation(2);
			break;
		}
		case 2048:
		case 16384: {
			PlaylistManager.setRepeatMode(nActionMode == 2048?PlaylistManager.getRepeatMode():3);
			// Needs at least one selected item: the first is the file opened and the whole
			// selection is passed as the list.
			FileInfo file = (FileInfo) adapter.getSelectedItems().get(0);		
			FileOpener.openFileInList(getActivity(), null, file, adapter.getSelectedItems(),null, null, 0, null, 0, 0, PlayerFileInfoType.ULOUD);	
			if(nActionMode == 16384)
				PlaylistManager.currentIndex =(int) (Math.random() * PlaylistManager.getPlaylist().size());
			break;
		}
		case  4:
			DownloadHelper helper = new DownloadHelper();
			helper.downloadList(getActivity(), this, adapter.getSelectedItems());
			break;
		}
	}
	/**
	 * Cursor into selectedFiles and failure tally for the current batch run; runBatchOperation
	 * resets both.
	 */
	int batchIndex;
	int failCount;
	/**
	 * The selection is copied so later adapter changes do not alter which files are processed.
	 * Codes 5, 6 and 2 first show a confirmation; other codes start at once, and unless the code
	 * is 1, paging and the footer are switched off until the run ends.
	 */
	void runBatchOperation(int code) {
		batchIndex = CloudPaths.pendingCount;
		failCount = 0;
		selectedFiles = (ArrayList<FileInfo>) adapter.getSelectedItems().clone();
		 if(code==5||code==6||code==2){			 
			this.showBatchConfirm(code, selectedFiles.get(0), new MusicDeleteCallback(this,code), selectedFiles.size());
		} else {
			handleBatchResult(code, null);
			if(code!=1){				
				listView.setOnScrollListener(null);
				listView.removeFooter(footerView);
			}
		}
	}

	/**
	 * Code 2 deletes through openItem; for code 5, when updateTagging returns false a
	 * MusicDeleteSyncTask is posted 100 ms later. Progress is updated after each dispatch.
	 */
	private void processNextItem(int code) {
		FileInfo item = selectedFiles.get(batchIndex);
		switch (code) {
		case 2: {
			openItem(code, item);
			break;

		}
		case 5: {
			if (!this.updateTagging(code,item,pathKey, 5)) {
				new Handler().postDelayed(new MusicDeleteSyncTask(this), 100);
			}
			break;

		}
		}
		setStatus(true, selectedFiles.size(), batchIndex);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ContentMarker, or this cast throws ClassCastException.
		host = (ContentMarker) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragement_ucloud_music_all, container, false);
		initViews(v);
		bindListeners();
		sortOrder = "DD";

		// The stored sort applies only to the unfiltered view, the same condition under which
		// onMenuAction saves it.
		if (mode != modeNormal && mode != 4 && mode!=5 && folderInfo == null) {
			sortOrder = UCloudPreferences.getMusicAllSort();
		}

		return v;
	}

	private void bindListeners() {
		listView.setOnRefreshListener(new MusicHomeRefreshListener(this));

		listView.setOnScrollListener(scrollListener);
	}

	private void setupActionBar() {
		if (getTopBarController() != null) {
			getTopBarController().setSortVisible(true);
			getTopBarController().setSortText(sortOrder);
			getTopBarController().setSelectionMode(false);
		}
	}

	/**
	 * Sends at most one request at a time, and only before the first page or while fewer items are
	 * loaded than the total. Only the first page shows the full loading view.
	 */
	final void loadMore() {
		if (!loading && (totalCount == CloudPaths.pendingCount || totalCount > adapter.getItemCount())) {
			if (folderInfo != null)
				requestId = networkManager.getMusicListByFolder(null, folderInfo.getId(), offset, 100, sortOrder);
			else
				requestId = networkManager.getMusicList("",offset, 100, sortOrder);
			loading = true;
			if (totalCount == CloudPaths.pendingCount)
				showLoading(true);
		}

	}

	final void updateBottomButtons() {
		// Modes 1, 4 and 5 only enable the bottom button when something is selected. Other modes
		// reset the tabs with a wide mask, then enable menuFlags, less bit 2 when folders are
		// selected, if the selection is non-empty.
		if (mode == modeNormal||mode==4||mode==5) {
			tagSetButton.setEnabled(adapter.getSelectedCount() > 0);
			return;
		}
		selectPage(menuFlags);
		setTabState(32767, false);
		

		int flag = menuFlags;
		// folders in the selection disable the file-only menu entry
		for (ADataInfo item : adapter.getSelectedItems()) {
			if (item.getType() != FileCategory.FILE)
				flag &= ~2;
		}
		setTabState(flag, adapter.getSelectedCount() > 0);

	}

}
