/*
 * Shows a paged, pull-to-refresh list of documents (all of them, those of one document type, or
 * those in one folder) and runs the actions a user picks on them. Loading starts in
 * onActivityCreated. openPermissionActivity resets paging, loadMore asks for 100 entries from
 * startIndex, and NetworkCallback routes the reply through onListResult into onContentListResult,
 * which appends rows and manages the footer. Batch delete and tagging handle pendingFiles one item
 * per network reply, with startBatch, processNext and onItemResult sharing dataIndex and
 * failCount. contentType 1, 4 and 5 turn the list into a picker that starts in check mode with a
 * single bottom button instead of the tab bar.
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
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

/**
 * Implements the adapter's row actions, the top bar's range, check and sort events, and the list's
 * quick-menu open and close callbacks.
 */
public class DocumentAllFragment extends FileContentBase implements OnItemActionListener,
		ContentListener, QuickMenuListener {

	/**
	 * Set in onAttach by casting the host activity, so attaching to an activity that does not
	 * implement ContentMarker throws ClassCastException.
	 */
	private ContentMarker contentActivity;
	FileManagerAdapter adapter;
	PullToRefreshListView listView;

	private LinearLayout emptyLayout;
	private TextView emptyText;

	View tagButtonLayout;
	Button cancelButton, tagSetButton;

	/**
	 * Tag value handed to updateTagging during a batch tag run; setDocType fills it and
	 * onPageSelected clears it.
	 */
	public String docType;
	/**
	 * When non-empty, loadMore lists only this type and takes it before folderInfo, while
	 * updateTitleBar gives folderInfo the title first.
	 */
	String docTypeName;

	FolderInfo folderInfo;

	final int startPage = 1;
	/**
	 * Offset of the next page request; grows by 100 per received page and shrinks by one per
	 * single delete.
	 */
	private int startIndex = 0;
	/**
	 * Server total from the last page, or CloudPaths.pendingCount before the first page of a load
	 * arrives; that sentinel marks a fresh load for loadMore and onContentListResult.
	 */
	private int totalCount = CloudPaths.pendingCount;

	View footerView;
	/**
	 * True while a page request is outstanding, so scrolling cannot start a second request for the
	 * same offset.
	 */
	boolean loading = false;

	private String sortOrder = "DD";
	/**
	 * Tab mask for the plain list: 38 is 32 + 4 + 2, the same codes onItemChanged handles for
	 * share, download and delete; picker modes use 0.
	 */
	private int bottomFlags = 38;
	public int contentType = 0;
	/**
	 * Id of the pending page request, kept so openPermissionActivity can cancel it; reset to the
	 * sentinel once a page arrives.
	 */
	int requestId = CloudPaths.pendingCount;

	@Override
	public void onPageSelected(int position) {
		// Clears docType, so a batch tag on the new page gets an empty tag until setDocType sets
		// one again.
		contentType = position;
		docType = "";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First load of the list; onCreateView has already created listView, which
		// openPermissionActivity touches before requesting.
		openPermissionActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		contentActivity = (ContentMarker) activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.fragement_ucloud_document_all, container, false);
		// initViews creates listView and adapter, which bindListeners and the setSearchText call
		// below rely on.
		initViews(mainView);
		bindListeners();
		// 정렬방식 설정.

		sortOrder = "DD";
		if (contentType != 1 && contentType != 4 && contentType != 5
				&& folderInfo == null && TextUtils.isEmpty(docTypeName)) {
			sortOrder = UCloudPreferences.getDocAllSort();
		}
		updateTitleBar();
		adapter.setSearchText(sortOrder);

		return mainView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger2.log("onHiddenChanged : " + hidden);
		super.onHiddenChanged(hidden);
		// When shown again the shared top bar is set back to this list's title, page type and
		// sort, and its search field is hidden.
		if (!hidden) {
			updateTitleBar();
			getTopBarController().setSearchVisible(false);
		}
	}

	protected void onScrollChanged(AbsListView view, int firstVisibleItem) {
		// Scroll events are forwarded only when a top bar exists.
		if (getTopBarController() != null) {
			getTopBarController().onListScroll(view, firstVisibleItem);
		}
	}

	private void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.section_list);

		emptyLayout = (LinearLayout) view.findViewById(R.id.list_ll_empty);
		emptyText = (TextView) view.findViewById(R.id.section_list_txt_empty);

		tagButtonLayout = view.findViewById(R.id.ucloudcontent_tag_btn_lay);
		cancelButton = (Button) tagButtonLayout.findViewById(R.id.item_bottom_btn_cancel);
		tagSetButton = (Button) tagButtonLayout.findViewById(R.id.item_bottom_btn_tagset);

		cancelButton.setOnClickListener(new BackClickListener(this));
		tagSetButton.setOnClickListener(new BottomActionClickListener(this));
		// Picker modes relabel the bottom action: 4 attaches and 5 prints, while 1 keeps the
		// layout's label.
		if (contentType == 4) {
			tagSetButton.setText(getString(R.string.BOTTOM_ATTACH));
		} else if (contentType == 5) {
			tagSetButton.setText(getString(R.string.BOTTOM_DOC_PRINT));
		}
		adapter = new FileManagerAdapter(context, this, 1, 2);

		listView.setAdapter(adapter);
		listView.setQuickMenuListener(this);
		listView.setDrawerLayout(getDrawerLayout());

		// The plain list gets the document_all top padding and every other view gets the sub-top
		// height; contentType 4 passes this test, so it uses the plain padding.
		if (TextUtils.isEmpty(docTypeName) && folderInfo == null && contentType != 1
				&& contentType != 5) {
			listView.setTopPadding(getResources().getDimensionPixelSize(
					R.dimen.document_all));
		} else {
			listView.setTopPadding(getResources().getDimensionPixelSize(
					R.dimen.ucloud_content_subtop));
		}

		listView.setOnItemClickListener(new ContentItemClickListener(this));
		listView.setOnItemLongClickListener(new ContentItemLongClickListener(this));

		// these content types only pick items, so the list starts in check mode
		if (contentType == 1 || contentType == 4 || contentType == 5) {
			adapter.setCheckMode(4);
			listView.setSwipeEnable(false);
			tagButtonLayout.setVisibility(View.VISIBLE);
		}
		Logger2.log("jdoe m_adapter 11: " + adapter);
		// The paging footer is inflated once here but not attached; the load methods add and
		// remove it.
		footerView = ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_file_manager_row_footer, null);
	}

	private void bindListeners() {
		listView.setOnRefreshListener(new ContentRefreshListener(this));
		listView.setOnScrollListener(scrollListener);
	}

	private void updateTitleBar() {
		// Normal views use tab mask 38 and page type 7, while picker modes get no tabs and page
		// type 6.
		if (contentType != 1 && contentType != 4 && contentType != 5) {
			bottomFlags = 38;
			getTopBarController().setTagVisible(false);
			getTopBarController().setItems(getString(R.string.UCLOUD_CONTENT_DOC));
			getTopBarController().setTitleBackground(R.drawable.title_btn_home);
			getTopBarController().setPageType(7);
		} else {
			bottomFlags = 0;
			getTopBarController().setTagVisible(false);
			getTopBarController().setPageType(6);
		}
		// A folder overrides any page type chosen above, and a document type does so only when no
		// folder is set; both show a back button and page type 9.
		if (folderInfo != null) {
			getTopBarController().setTitle(folderInfo.getName());
			getTopBarController().setTitleBackground(R.drawable.title_btn_back);
			getTopBarController().setPageType(9);
		} else if (!TextUtils.isEmpty(docTypeName)) {
			getTopBarController().setTitle(docTypeName);
			getTopBarController().setTitleBackground(R.drawable.title_btn_back);
			getTopBarController().setPageType(9);
		}
		selectPage(bottomFlags);
		initSortBar();
	}

	private void initSortBar() {
		getTopBarController().setSortVisible(true);
		getTopBarController().setSortText(sortOrder);
		getTopBarController().setSelectionMode(false);
	}

	public void setDocType(int position, String title) {
		contentType = position;
		docType = title;
	}

	/**
	 * Sends the request for the file at dataIndex; its reply returns through NetworkCallback into
	 * onItemResult, which moves to the next file.
	 */
	private void processNext(int type){
        FileInfo cur = pendingFiles.get(dataIndex);
        Logger2.log("nextData = " + cur);
        switch (type) {
            case 2:
                // The boxed type goes with the request; NetworkCallback treats an Integer tag as a
                // batch step and an ADataInfo as a single-item action.
                deleteItem(Integer.valueOf(type), cur);
                break;
            case 5:
                // When updateTagging returns false, no reply drives the run, so ReloadResultTask
                // is posted 100 ms later on a Handler bound to the current thread's looper.
                if (!updateTagging(Integer.valueOf(type), cur, docType, 5)) {
                    new Handler().postDelayed(new ReloadResultTask(this), 100);
                }
                break;
            default:
                break;
        }
        // Progress shows dataIndex of pendingFiles.size() items handled.
        setStatus(true, pendingFiles.size(), dataIndex);
    }
    
    /**
     * Batch cursor and failure tally shared by startBatch, processNext and onItemResult.
     */
    int failCount, dataIndex;
    /**
     * Cloned from the selection at batch start, so later selection changes do not change which
     * files the run visits.
     */
    ArrayList<FileInfo> pendingFiles;
    
    /**
     * Handles one batch step: a null res (the kick-off from startBatch) only advances, a success
     * removes the file from the list except for type 1, and a failure is counted.
     */
    void onItemResult(int type, BaseRes res) {
        if(res != null){
            if(res.isSuccess()){
                if(type != 1)
                    adapter.removeItem(pendingFiles.get(dataIndex));
            }else {
                failCount++;
            }
        }

        // Example with three pending files: replies at dataIndex 0 and 1 start files 1 and 2, and
        // the reply at 2 makes dataIndex 3, which ends the run.
        dataIndex++;
        if(dataIndex < pendingFiles.size()){
            processNext(type);
        }else{
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
            // On full success ContentOperationRunnable runs 700 ms later, progress shows complete
            // and the scroll listener is reattached.
            if(failCount <= 0){
            	new Handler().postDelayed(new ContentOperationRunnable(this, type), 700);
                
                setStatus(true, pendingFiles.size(), pendingFiles.size());
                updateBottomBar();
                listView.setOnScrollListener(scrollListener);
            }else{
                // After any failure the adapter is cleared and refilled from cloned items and
                // selection, keeping checked rows, and the failure count is shown in a dialog.
                ArrayList<ADataInfo> adataList = (ArrayList<ADataInfo>)adapter.copyItems().clone();
                ArrayList<ADataInfo> selectedList = (ArrayList<ADataInfo>)adapter.getSelectedItems().clone();
                adapter.clearItems();
                adapter.addItems(adataList);
                adapter.setSelectedItems(selectedList);
                adapter.notifyDataSetChanged();
                showLoading(false);
                DialogUtils.showOkMessage(getActivity(), String.format(getString(R.string.FOLDER_FAIL), failCount));
            }
        }
    }
    
    /**
     * Result of a single-item delete started from the row's delete confirmation.
     */
    private void onDeleteResult(ADataInfo info, BaseRes res) {
        if(res.isSuccess()) {
            adapter.clearSelection();
            listView.closeOpenedItems();
            adapter.removeItem(info);
            // Both counters drop by one so the next page starts at the right server offset.
            // Example: after one page startIndex is 100; deleting one row makes it 99, so the row
            // that moved into position 99 is not skipped.
            totalCount--;
            startIndex--;
            // Copying, clearing and re-adding the items rebuilds the adapter's rows after the
            // removal.
            ArrayList<ADataInfo> adataList = (ArrayList<ADataInfo>) adapter.copyItems().clone();
            adapter.clearItems();
            adapter.addItems(adataList);
            emptyLayout.setVisibility(adapter.getCount() == 0? View.VISIBLE: View.GONE);
            adapter.notifyDataSetChanged();
            showToast(R.string.FILE_MANGER_DELETE_FINISH);
        } else
            showLoading(false);
        // Scroll paging is reattached whether or not the delete succeeded.
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * On success the local flag is flipped to match the negated value onItemAction sent to the
     * server.
     */
    private void onFavoriteResult(ADataInfo info, BaseRes res) {
        if(res.isSuccess()) {
            info.setFavorite(!info.isFavorite());
            adapter.updateItem(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the info dialog from the parsed reply: files show size, modification date and tag, and
     * folders show their creation date with size and tag left blank.
     */
    private void onInfoResult(ADataInfo info, BaseRes res) {
        if(res.isSuccess()) {
            String name = "";
            String size = "";
            String date = "";
            String tagList = "";
            boolean isFile = false;

            if(info.getType() == FileCategory.FILE) {
                isFile = true;
                FileInfoRes infoRes = (FileInfoRes) res.parse(FileInfoRes.class);
                name = infoRes.base.name;
                size = FormatUtil.formatSize(infoRes.base.size);
                date = FormatUtil.formatDate(infoRes.base.modifyDate, "yyyy.MM.dd a hh:mm");
                // A null or empty tag becomes the "no info" string on the next line.
                tagList = (infoRes.base.tag != null && infoRes.base.tag.length() > 0)? infoRes.base.tag: "";
                if(TextUtils.isEmpty(tagList))
                    tagList = getString(R.string.FILE_INFO_TAG_NOINFO);
            } else {
                FolderInfoRes infoRes = (FolderInfoRes) res.parse(FolderInfoRes.class);
                name = infoRes.name;
                date = FormatUtil.formatDate(infoRes.createDate, "yyyy.MM.dd a hh:mm");
                FormatUtil.formatDate(infoRes.modifyDate, "yyyy.MM.dd a hh:mm");
            }
            DialogUtils.showCustomDialogDefault(getActivity(), isFile, name, size, "", 1, date, "", tagList);
        }
    }

    /**
     * After a successful rename or modify, the list is reloaded from the first page rather than
     * patched in place.
     */
    private void onRefreshResult(ADataInfo info, BaseRes res) {
        if(res.isSuccess()) {
            listView.closeOpenedItems();
            openPermissionActivity();
        }
    }

    /**
     * Result code 0 is parsed and appended as a page; any other code only completes the refresh
     * indicator. The loading spinner is hidden in both cases.
     */
    private void onListResult(BaseRes res) {

        if(res.getResult() == 0) {
	        ContetntListRes listRes = (ContetntListRes) BaseRes.parse(ContetntListRes.class, res);
	        
	        Logger2.d("processGetDocListAll Success"); 
	        onContentListResult(listRes);
        } else {
            listView.onRefreshComplete();
        }
        showLoading(false);
    }

    /**
     * Check mode 4 selects rows and 2 is normal; swipe menus are off while selecting, and the top
     * and bottom bars follow.
     */
    void setSelectionState(boolean active) {
        getTopBarController().setSelectionMode(active);
        listView.setSwipeEnable(!active);
        adapter.setCheckMode(active ? 4 : 2);
        updateBottomBar();
    }
    
    /**
     * One shared instance, so startBatch can detach it and later code can reattach the same
     * listener.
     */
    AbsListView.OnScrollListener scrollListener = new ContentScrollListener(this);
   
    void startBatch(int type){
        dataIndex = CloudPaths.pendingCount;
        failCount = 0;
        pendingFiles = (ArrayList<FileInfo>)adapter.getSelectedItems().clone();
        
        // Types 2, 5 and 6 first show a confirmation with the first selected item and the count,
        // and ContentActionCallback continues from there. Other types skip the dialog: a null
        // result advances straight into processNext.
        if(type != 5 && type != 6 && type != 2){
            onItemResult(type, (BaseRes)null);
            // Apart from type 1, paging is paused during the run by detaching the scroll listener
            // and footer; onItemResult reattaches the listener on full success.
            if(type != 1)
            {
                listView.setOnScrollListener(null);
                listView.removeFooter(footerView);
            }
        }else {
            ADataInfo cur = pendingFiles.get(0);
            showBatchConfirm(type, cur, new ContentActionCallback(this, type), pendingFiles.size());
        }
    }

    ArrayList<ADataInfo> selectedItems = new ArrayList<ADataInfo>();

	final void loadMore() {
		// Requests a page only when none is pending and either a fresh load is starting or the
		// server total exceeds the rows held. Example: total 250 with 200 rows loaded requests
		// offset 200, and with 250 rows it stops.
		if (!loading && (totalCount == CloudPaths.pendingCount || totalCount > adapter.getItemCount())) {
			Logger2.log("m_strDocType = " + docTypeName);
			if (!TextUtils.isEmpty(docTypeName)) {
				requestId = networkManager.getDocumentListByType(null, docTypeName, startIndex, 100, sortOrder);
			} else if (folderInfo != null) {
				requestId = networkManager.getDocumentListByFolder(null, folderInfo.getId(), startIndex, 100, sortOrder);
			} else {
				requestId = networkManager.getDocumentList("", startIndex, 100, sortOrder);
			}
			Logger2.log("jdoe mStartIndex : " + startIndex);
			loading = true;
			// The full-screen spinner shows only for the first page; later pages show the footer
			// row.
			if (totalCount == CloudPaths.pendingCount) {
				showLoading(true);
			}
		}
	}

	final void updateBottomBar() {
		if (contentType != 1 && contentType != 4 && contentType != 5) {
			selectPage(bottomFlags);
			// Every tab is disabled first (32767 covers the low 15 bits), then the mask is enabled
			// only while something is selected. Example: 38 with a folder selected becomes 36,
			// dropping the delete code 2.
			setTabState(32767, false);
			int flags = bottomFlags;
			for (ADataInfo info : adapter.getSelectedItems()) {
				// flag 2 stays enabled only while every selected item is a file
				if (info.getType() != FileCategory.FILE) {
					flags &= ~2;
				}
			}
			setTabState(flags, adapter.getSelectedCount() > 0);
			return;
		}
		// Picker modes have one action button, enabled while at least one row is checked.
		tagSetButton.setEnabled(adapter.getSelectedCount() > 0);
	}
    
	@Override
	public boolean NetworkCallback(Object Odat, ApiEndpoint type, BaseRes ResData) {

		// Every reply completes the pull-to-refresh indicator first, whatever the endpoint.
		listView.onRefreshComplete();
		switch(type) {

			case PT_CLEAR_FILE_TRASH:
				// Batch-step replies return true here and skip the base class handler; a single
				// delete or an unknown tag falls through to it.
				if(Odat instanceof Integer)
				{
					onItemResult((Integer)Odat, ResData);
					return true;
				}
				else if(Odat instanceof ADataInfo)
				{
					onDeleteResult((ADataInfo)Odat, ResData);
	            }
	            else
					showLoading(false);
	            break;

			case PT_CLEAR_FOLDER_TRASH:			
	        case PT_DELETE_FILE:
	
	            if(Odat instanceof Integer) {
	                onItemResult((Integer)Odat, ResData);
	                return true;
				}
				else if(Odat instanceof ADataInfo){
					onDeleteResult((ADataInfo)Odat, ResData);
	            }
	            else
					showLoading(false);
	            break;

	        case PT_TAG_SET:
	            // Tag replies are handled only as batch steps, so the tag is cast straight to
	            // Integer.
	            onItemResult((Integer)Odat, ResData);
	        	break;
	        	
	        case PT_GET_FOLDER_INFO:
	        case PT_GET_FILE_INFO:
	            showLoading(false);
	            onInfoResult((ADataInfo)Odat, ResData);
	            break;
	        case PT_MODIFY_FOLDER:
			case PT_RENAME_FILE:
				showLoading(false);
				onRefreshResult((ADataInfo)Odat, ResData);
				break;
			case PT_SET_FAVORITE_FOLDER:
			case PT_SET_FAVORITE_FILE:
				showLoading(false);
				onFavoriteResult((ADataInfo)Odat, ResData);
                break;

            // Each list endpoint, including the tag list, feeds the same paging logic.
            case PT_GET_DOCUMENT_LIST:
            case PT_GET_DOCUMENT_LIST_BY_FOLDER:
            case PT_GET_DOCUMENT_LIST_BY_TYPE:
            case PT_GET_LIST_BY_TAG:
                onListResult(ResData);
                break;
	            
		}
		// Every reply that was not a batch step also reaches the base class handler.
		return super.NetworkCallback(Odat, type, ResData);
	}

	@Override
	public void onListChanged(ArrayList<FileInfo> list) {
		// Changed files are updated in place, and a null list is ignored.
		if (list != null) {
			for (FileInfo item : list)
				adapter.updateItem(item);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Restarts loading from offset 0: any pending page request is cancelled, paging state returns
	 * to its sentinel values and loadMore sends a fresh first request.
	 */
	public void openPermissionActivity() {
		if(requestId > 0)
			networkManager.cancelTask(requestId);
		requestId = CloudPaths.pendingCount;

		// The footer comes back only when onContentListResult sees the first page of this load.
		listView.removeFooter(footerView);
		loading = false;
		totalCount = CloudPaths.pendingCount;
		startIndex = 0;

		loadMore();
	}

	public void onContentListResult(BaseRes res) {

        ContetntListRes listRes = (ContetntListRes)res;
        loading = false;
        requestId = CloudPaths.pendingCount;
        
        // First page of a load: old rows are cleared and the footer added, while later pages only
        // append.
        if(totalCount == CloudPaths.pendingCount){
			listView.addFooter(footerView);
            adapter.clearItems();
        }
        
        totalCount = listRes.iTotalCnt;
        // The offset advances by the page size 100 used in loadMore, however many rows came back.
        startIndex += 100;
        Logger2.log("mTotalCount = " + totalCount);

        // In check mode it is remembered whether every row was checked, so the new rows can be
        // checked too; no selection, or an empty picker list, cancels that.
        boolean was_selected_all = false;
        if(adapter.getCheckMode() == 4)
        {
            was_selected_all = adapter.isAllSelected();
            
            if(adapter.getSelectedCount() == 0)
            {
                getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
                was_selected_all = false;
            }
            
            if((contentType == 1 || contentType == 4 || contentType == 5)
                    && adapter.getItemCount() == 0)
            {
                if(totalCount > 0)
                    updateBottomBar();
                was_selected_all = false;
            }
        }
        
        adapter.addItems(listRes.filelist);
        Logger2.log("m_adapter.getItemCount() = " + adapter.getItemCount());
        
        // Re-applies select all so appended rows are checked and the top bar counts include them.
        if(was_selected_all){
            adapter.selectAll();
            getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
        }
        
        // An empty result shows the empty message and disables the picker's action button.
        if(adapter.getItemCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);

            tagSetButton.setEnabled(false);
            emptyText.setText(getString(R.string.UCLOUD_CONTENT_DOCUMENT_EMPTY));
        }
        else
            emptyLayout.setVisibility(View.GONE);

        // The footer goes once every server row is held. Example: a total of 120 with 120 rows
        // loaded removes it.
        if(totalCount <= adapter.getItemCount())
            listView.removeFooter(footerView);
        
        adapter.notifyDataSetChanged();
	}

	@Override
	public void onRangeChanged(int type, int count) {

		// Top bar events: 6 enters selection, 7 toggles select all, 8 leaves selection and 9 opens
		// the type picker with 1010.
		switch (type) {
		case 6:			
			setSelectionState(true);
			break;
		case 7:
			// When every row is already checked the selection is cleared, otherwise all rows are
			// checked.
			if (adapter.getItemCount() == adapter.getSelectedCount()) {
				adapter.clearSelection();
			} else {
				adapter.selectAll();
			}
			adapter.notifyDataSetChanged();
			getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
			updateBottomBar();
			break;
		case 9:
			showTypePicker(1010);
			break;
		case 8:
			setSelectionState(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(boolean Checked) {
		setSelectionMode(Checked);
	}

	/**
	 * Unlike setSelectionState, this changes only the adapter's check mode and swiping and leaves
	 * the top and bottom bars untouched.
	 */
	public void setSelectionMode(boolean selectionMode) {
		listView.setSwipeEnable(!selectionMode);
		if (selectionMode) {
			Logger2.log("jdoe ## OnSetSelectionMode True");
			adapter.setCheckMode(4);
		} else {

			Logger2.log("jdoe ## OnSetSelectionMode false");
			adapter.setCheckMode(2);
		}

		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onQuickClose(int index) {
		// The quick-menu index is shifted down by one before it reaches the adapter; onQuickOpen
		// does the same.
		adapter.resetFocus(index - 1);
	}

	@Override
	public void onItemChanged(int type) {

		// Bottom tab codes: 4 downloads the selection, 32 opens sharing and 2 starts a batch
		// delete through startBatch's confirmation.
		switch (type) {
			case 4:
				new DownloadHelper().downloadList(getActivity(), this, adapter.getSelectedItems());
				break;			
			case 32:
				showShareMenu(adapter.getSelectedItems());
				break;
			case 2:			
                selectedItems = adapter.getSelectedItems();
                Logger2.log("BottomBar.TYPE_DELETE");
                startBatch(2);
                break;
			default:
				break;
		}
	}
	
	@Override
	public void onItemAction(int type, ADataInfo data) {

		switch(type) {
			case 1:
			    DialogUtils.showDeleteConfirm(getActivity(), data, new ContentLoadCallback2(this, data), 1);
				break;
			case 2:
				new DownloadHelper().downloadSingle(getActivity(), this, data);
				break;		
			case 3:
				// Menu 166 opens only when an item is being added to favorites; the request sends
				// the negated flag.
				if (!data.isFavorite())
					SamMenuManager.openMenu(166);
				networkManager.setFavoriteFile(data, data.getId(), !data.isFavorite());
				break;
			case 4:
				showMoreMenu(data);
				break;		
			case 8:
				shareItem(data);
				break;
			case 5:
				listView.closeOpenedItems();
				break;
			case 6:
				listView.openItemMenu(CloudPaths.pendingCount);
				break;
			default:
				break;
		}
	}

	/**
	 * Read when the view is created (padding, title, sort) and by every loadMore.
	 */
	public void setFolderInfo(FolderInfo folderInfo) {
		this.folderInfo = folderInfo;
	}

	@Override
	public void onMenuAction(String sort) {
		// Persisted only for the plain list, matching the restore rule in onCreateView.
		sortOrder = sort;

		// 정렬방식 설정.
		if (contentType != 1 && contentType != 4 && contentType != 5
				&& this.folderInfo == null && TextUtils.isEmpty(this.docTypeName)) {
			UCloudPreferences.setDocAllSort(sort);
		}

		Logger2.log();
		// Reloading from offset 0 applies the new order to the whole list, not only to later
		// pages.
		openPermissionActivity();
		adapter.setSearchText(sortOrder);
	}

	public void setDocTypeName(String docTypeName) {
		// Like folderInfo, read at view creation for padding, title and sort, and by every
		// loadMore.
		this.docTypeName = docTypeName;
	}

	@Override
	public void onQuickOpen(int position) {
		adapter.setFocusPosition(position - 1);
	}	
}
