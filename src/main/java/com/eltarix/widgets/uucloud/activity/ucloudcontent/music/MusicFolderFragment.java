/*
 * Shows the user's audio tag folders in a sectioned grid, loaded from the server in pages of 100
 * as the list scrolls or is refreshed, with a selection mode for acting on several folders. Every
 * server reply arrives in NetworkCallback, which routes it by protocol and, for file-list replies,
 * by loadMode. Playing selected folders gathers their files folder by folder and then opens the
 * player on the combined list. Removing tags from selected folders first pages through every file
 * of each folder, strips those folder names from each file's tag list, then sends one tag update
 * per file and waits for each reply before sending the next. Fields such as folderList, fileList,
 * fileIndex and folderIndex hold the progress of these chains between callbacks.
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
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntFolderListRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.queue.Callback;
import com.eltarix.widgets.uucloud.queue.QueueEntry;
import com.eltarix.widgets.uucloud.queue.TaskQueue;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;

public class MusicFolderFragment extends FileContentBase implements  ItemActionListener, ContentListener, Callback {
	
	/**
	 * Set in onAttach from the host activity.
	 */
	private ContentMarker contentMarker;
	/**
	 * Copy of the folders selected when a batch starts; folderIndex walks it while their files are
	 * fetched.
	 */
	ArrayList<FolderInfo> folderList;
	ArrayList<FileInfo> fileList;
	ArrayList<String> pathList;
	/**
	 * Position in fileList of the file whose tag update is in flight; it is advanced before use,
	 * so it is reset to the sentinel before a batch.
	 */
	int fileIndex;
	int fileTotal;
	/**
	 * Files received so far for the current folder, compared with fileTotal to decide whether
	 * another page is needed.
	 */
	int loadedFileCount;
	int folderIndex;
	int failCount;
	/**
	 * Stops loadMore from sending a second folder-page request while one is in flight.
	 */
	boolean requesting = false;
	
	private String sortOrder = "ASC";
	/**
	 * The pendingCount sentinel means no folder page has arrived yet, so the next reply clears the
	 * adapter and the first request shows the loading view.
	 */
	private int totalCount = CloudPaths.pendingCount;
	private int folderOffset = 0;
	int fileOffset = 0;
	int requestId = CloudPaths.pendingCount;
	/**
	 * Ids returned by the network manager; reloadTags uses requestId to cancel an in-flight folder
	 * request.
	 */
	int contentRequestId = CloudPaths.pendingCount;
	View footerView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private PullToRefreshListView listView;
	private SectionedGridAdapter adapter;
	
	/**
	 * Page code passed to selectPage and setTabState to pick and enable this screen's action tab.
	 */
	private final int actionCode = 19460;				
	
	public MusicFolderFragment(){
		super();
		pathList = new ArrayList<String>();
		fileTotal = 0;
		fileOffset = 0;
		contentRequestId = CloudPaths.pendingCount;
	}
	
	/**
	 * Removes exact matches of target from a comma-separated list. Example: "rock,jazz,pop" with
	 * target "jazz" gives "rock,pop". Entries are not trimmed, so " jazz" does not match. An empty
	 * source, or one where every entry matches, yields "".
	 */
	private String removeFromTagList(String source, String target){
		if(TextUtils.isEmpty(source)) return "";
		String[] items = source.split(",");
		StringBuffer sb = new StringBuffer();
		for(String item : items){
			if(!item.equals(target)){
				sb.append(item + ",");
			}
		}
		
		String result = sb.toString();
		// Every kept entry was appended with a trailing comma, so cutting at the last comma drops
		// it.
		int index = result.lastIndexOf(",");
		if(index!= -1 && result.length() !=0) result = result.substring(0,index);
		return result;
	}
	
	/**
	 * Called once per tag reply and once with a null reply to start the chain. A null reply is not
	 * counted as a failure.
	 */
	private void onBatchResult(int mode, BaseRes res){
		if(res!=null && !res.isSuccess()) failCount++;
		fileIndex++;
		// More files remain, so the next update is sent. Its reply comes back through
		// NetworkCallback to this method, which keeps the updates one at a time.
		if(fileIndex < fileList.size()){
			processNextItem(mode);
		}else{
			adapter.clearSelection();
			getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
			adapter.notifyDataSetChanged();
			if(failCount > 0){
				showLoading(false);
				DialogUtils.showOkMessage(getActivity(), String.format(getString(R.string.FOLDER_FAIL), failCount));
			}
			else{
				new Handler().postDelayed(new MusicClearResultTask(this, mode), 700);
				setStatus(true, fileList.size(), fileList.size());
				refreshMenu();				
			}
			// startBatch removed the scroll listener for modes other than 1, so paging resumes
			// only once the batch ends.
			listView.setOnScrollListener(scrollListener);
		}
	}
	
	@Override
	public boolean NetworkCallback(Object arg, ApiEndpoint protocol, BaseRes result) {		
		listView.onRefreshComplete();

		switch (protocol) {
		case PT_GET_LIST_BY_TAG:
			// Both file-collection chains use the same protocol, so loadMode tells a play request
			// (1) from a batch file fetch.
			if(loadMode == 1) onCollectResult(result);
			else onFileListResult(result);
			break;
		case PT_TAG_SET:
			// arg is the tag object updateTags passed to setTag, which is the batch mode, so the
			// cast recovers the mode.
			onBatchResult((Integer)arg,result);		
			break;
		case PT_GET_TAG_FOLDERLIST_BY_TYPE:
			onFolderListResult(result);		
			break;
		default:
			Logger2.log("unknown protocol : " + protocol);
			break;
		}
		return super.NetworkCallback(arg, protocol, result);
	}
		
	/**
	 * A non-zero result code ends the chain here with no further request.
	 */
	private void onFileListResult(BaseRes result){
		if(result.getResult() == 0) {
			ContetntListRes res = (ContetntListRes) BaseRes.parse(ContetntListRes.class, result);
			applyContentList(res);
			// Example: a folder of 250 files is fetched at offsets 0, 100 and 200. After the third
			// page loadedFileCount is 250, which is not below fileTotal, so the next folder
			// starts.
			if(fileTotal <= loadedFileCount){
				//move to next folder
				fileTotal = CloudPaths.pendingCount;
				loadedFileCount = 0;
				folderIndex++;
				fileOffset = 0;				
				if(folderIndex == folderList.size()) {
					for(FileInfo item : fileList){
						item.getName();
					}
					// All selected folders are fetched, so tag stripping and the per-file updates
					// begin.
					finishLoading(7);
					return;
				}
				requestNextTags();
			}else{
				//request the next page of this folder
				requestNextTags();
			}		
		}
	}
	
	private void onFolderListResult(BaseRes result){  	
		if(result.getResult() == 0) {
	    	ContetntFolderListRes res = (ContetntFolderListRes)BaseRes.parse(ContetntFolderListRes.class, result);
	    	applyFolderList(res);
		} else {
			listView.onRefreshComplete();
		}
		showLoading(false);
	}	
	
	int loadMode = 0;
	ArrayList<FileInfo> collectedFiles = new ArrayList<FileInfo>();
	
	public void collectContentList(BaseRes result){
		ContetntListRes res = (ContetntListRes) BaseRes.parse(ContetntListRes.class, result);
		collectedFiles.addAll(res.filelist);
	}
	
	int folderPos = 0;
	/**
	 * Only the first page of up to 100 files is requested for each selected folder. folderPos
	 * counts folders whose reply has arrived.
	 */
	private void onCollectResult(BaseRes result){
		if(result.getResult() == 0) {
			folderPos++;
			collectContentList(result);
			if(folderPos < adapter.getSelectedItems().size()){
				loadMode = 1;
				FolderInfo folder = (FolderInfo)adapter.getSelectedItems().get(folderPos);
				requestId = networkManager.getListByTag("", folder.getName(), 0, 100, getString(R.string.UCLOUD_CONTENT_TAG_AUDIO), "DD");
			}
			else{
				showLoading(false);		
				loadMode = 0;				
				if(collectedFiles.size()>0){
					FileInfo file = collectedFiles.get(0);
					// Opens the first collected file and passes the whole collected list, so
					// playback continues through every selected folder.
					FileOpener.openFileInList(getActivity(), null, file, collectedFiles, null, null, 0, null, 0, 0, PlayerFileInfoType.ULOUD);
				}
			}
		}else{
			// On failure the collection stops and loadMode returns to 0, so later file-list
			// replies go to the batch path.
			showLoading(false);		
			loadMode = 0;
		}
	}
		
	private void initViews(View rootView) {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.section_list);
		listView.setTopPadding(getResources().getDimensionPixelSize(R.dimen.document_all));
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.list_ll_empty);
		emptyText = (TextView) rootView.findViewById(R.id.section_list_txt_empty);		
		// The adapter reports item actions back through this fragment's listener methods.
		adapter = new SectionedGridAdapter(getActivity().getApplicationContext(),this, 4);
		listView.setSwipeEnable(false);
		listView.setAdapter(adapter);
		footerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_file_manager_row_footer, null);
	}
	
	AbsListView.OnScrollListener scrollListener = new FolderScrollListener(this);
		
	private void setupTitle() {	
		getTopBarController().setItems(getString(R.string.UCLOUD_CONTENT_MUSIC));
		getTopBarController().setPageType(7);
		getTopBarController().setTitleBackground(R.drawable.title_btn_home);
		selectPage(actionCode);
		updateActionBar();
	}

	private void setupListeners() {
		listView.setOnRefreshListener(new MusicRefreshListener(this));
		listView.setOnScrollListener(scrollListener);
	}
	
	/**
	 * Resets the batch counters, strips the tags, then starts the update chain through
	 * onBatchResult with a null reply.
	 */
	private void finishLoading(int mode){
		fileIndex = CloudPaths.pendingCount;
		failCount = 0;
		collectTags();
		showLoading(false);
		onBatchResult(mode,null);
	}
	
	@Override
	public void onRangeChanged(int range, int value) {
		// Range codes: 6 enters edit mode, 8 leaves it, 7 toggles select-all, 9 opens a picker,
		// and 5 asks for a new tag name.
		switch (range) {
		case 6:
			setEditMode(true);
			refreshMenu();
			break;
		case 8:
			setEditMode(false);
			break;
		case 7:
			// If every item is already selected this clears the selection, otherwise it selects
			// all.
			if(adapter.getItemCount() == adapter.getSelectedCount()){
				adapter.clearSelection();
			}else{
				adapter.selectAll();
			}
			adapter.notifyDataSetChanged();
			getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
			refreshMenu();		
			break;
		case 9:
			showPickerForType(1002, true);
			break;
		case 5:
			showCreateTagDialog();
			break;			
		default:
			break;
		}
	}
	
	private void updateActionBar(){
		getTopBarController().setSortVisible(true);
		getTopBarController().setSortText(sortOrder);
		getTopBarController().setSelectionMode(false);
		getTopBarController().setTagButtonText(true, getString(R.string.base_function_make_tag));
	}	
		
	private void startBatch(int mode){
		fileIndex = CloudPaths.pendingCount;
		failCount = 0;
		// The selection is copied so the batch keeps its folder list even if the adapter selection
		// changes during the batch.
		folderList = (ArrayList) adapter.getSelectedItems().clone();
		// Mode 7 asks for confirmation first. Other modes go straight to onBatchResult.
		if(mode == 7)
			showBatchConfirm(mode, folderList.get(0), new MusicResetTask(this), folderList.size());
		else{
			onBatchResult(mode,null);
			if(mode != 1){
				listView.setOnScrollListener(null);
				listView.removeFooter(footerView);
			}
		}
	}
	
	/**
	 * Only mode 7 sends a request. For any other mode no reply comes back, so the chain does not
	 * advance past this item.
	 */
	private void processNextItem(int mode){
		FileInfo file = fileList.get(fileIndex);
		switch(mode){
		case 7:
			updateTags(mode, file);
			break;
		default:
			break;						
		}
		setStatus(true, fileList.size(), fileIndex);		
	}
		
	protected void onScrollChanged(AbsListView view, int firstVisibleItem){
		if(getTopBarController()!=null) getTopBarController().onListScroll(view,firstVisibleItem);		
	}
	
	@Override
	public void onCheckClick(int pos, ImageView checkView) {
		// Flips the item's selection and mirrors the new state on the check icon.
		adapter.setItemSelected(!adapter.isItemSelected(pos), pos);
		checkView.setSelected(adapter.isItemSelected(pos));		
		getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
		refreshMenu();
	}
	
	@Override
	public void onItemClick(int pos) {
		MusicListFragment fragment = new MusicListFragment();
		// Opens the folder's track list, keyed by the folder name.
		fragment.setKeyword(adapter.getFolderInfo(pos).getName());
		((UCloudMusicActivity)(getActivity())).addFragment(fragment);
	}
	
	@Override
	public void onItemLongClick(int pos) {
		// A long press enters selection mode only when the adapter is not already selecting.
		if(adapter.getSelectMode() == 0){
			getTopBarController().setSelectionMode(true);
			setEditMode(true);
			adapter.setItemSelected(true, pos);
			getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
			refreshMenu();			
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ContentMarker or this cast throws ClassCastException.
		contentMarker = (ContentMarker)activity;
	}
	
	@Override
	protected void updateTags(Object tag, FileInfo file) {
		showLoading(true);
		// The tag object comes back as arg in NetworkCallback for the PT_TAG_SET reply.
		networkManager.setTag(tag, file.getId(), file.getTaggingName());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragement_ucloud_photoall, container, false);
		initViews(rootView);
		setupListeners();
		// Restores the saved sort order before setupTitle shows it in the top bar.
		sortOrder = UCloudPreferences.getMusicTagSort();
		setupTitle();
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			setupTitle();
			getTopBarController().setSearchVisible(false);
		}
	}
	
	@Override
	public void onMenuAction(String sortOrder) {
		this.sortOrder = sortOrder;
		// The order is saved so onCreateView restores it next time, and the list is reloaded from
		// the first page.
		UCloudPreferences.setMusicTagSort(this.sortOrder);
		reloadTags();
	}
	
	public void reloadTags(){
		// Cancels an in-flight folder request so its late reply cannot mix with the fresh list.
		if(requestId > 0){
			networkManager.cancelTask(requestId);
		}
		listView.removeFooter(footerView);
		// Cleared so loadMore does not return early while a cancelled request still counts as
		// pending.
		requesting = false;
		totalCount = CloudPaths.pendingCount;
		folderOffset = 0;
		loadMore();
	}
	
	final void loadMore(){
		if(requesting) return;
		// Requests a page when nothing is loaded yet or the server reported more folders than the
		// adapter holds.
		if(totalCount == CloudPaths.pendingCount || totalCount > adapter.getItemCount()){
			requestId = networkManager.getTagFolderListByType("", folderOffset, 100, sortOrder, getString(R.string.UCLOUD_CONTENT_TAG_AUDIO));
			requesting = true;
			if(totalCount == CloudPaths.pendingCount) showLoading(true);
		}
	}
	
	public void setEditMode(boolean isEdit){
		if(isEdit) adapter.setSelectMode(2);
		else adapter.setSelectMode(0);
		adapter.notifyDataSetChanged();		
	}
	
	public void applyFolderList(ContetntFolderListRes res){
		requesting = false;
		requestId = CloudPaths.pendingCount;
		// First page of a reload: the footer is added and old items are cleared before the new
		// ones are added.
		if(totalCount == CloudPaths.pendingCount){
			listView.addFooter(footerView);
			adapter.clearAll();
		}
		totalCount = res.iTotalCnt;
		// Example: with iTotalCnt 230, pages are requested at offsets 0, 100 and 200. After the
		// third the adapter holds 230, so the footer is removed.
		folderOffset += 100;
		
		boolean isAll = false;
					
		// While selecting, whether everything was selected is recorded so newly loaded folders
		// join a select-all.
		if(adapter.getSelectMode() == 2){
			isAll = adapter.isAllSelected();
			if(adapter.getSelectedCount()==0){
				getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
				isAll = false;
			}
		}
		
		for(FolderInfo item : res.folderlist){
			// Each folder's name becomes its data tag, and its download type is set to 1.
			item.setDataTag(item.getName());
			item.setDownloadType(1);
			res.folderlist.set(res.folderlist.indexOf(item), item);
		}
		
		adapter.addItems(res.folderlist);

		if(isAll){
			adapter.selectAll();
			getTopBarController().setCounts(adapter.getItemCount(), adapter.getSelectedCount());
		}
		
		
		if(adapter.getItemCount() <= 0){
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.UCLOUD_CONTENT_TAG_EMPTY);
		}else{
			emptyLayout.setVisibility(View.GONE);
		}
		
		if(totalCount <= adapter.getItemCount()){
			listView.removeFooter(footerView);
		}
		adapter.notifyDataSetChanged();
	}
	
	public void applyContentList(BaseRes result){
		
		ContetntListRes res = (ContetntListRes) result;
		// Assumes a parsed ContetntListRes. Counts and offset advance by one page of the current
		// folder.
		contentRequestId = CloudPaths.pendingCount;
		fileTotal = res.iTotalCnt;
		loadedFileCount += res.filelist.size();
		fileOffset += 100;			
		fileList.addAll(res.filelist);		
	}
	
	/**
	 * Callback entry point; starts the file fetch at the first selected folder.
	 */
	@Override
	public void onResult(Object tag) {
		// start fetching the files of the selected tags from the first one
		folderIndex = 0;
		requestNextTags();		
	}
	
	private void requestNextTags(){
		// Sends nothing once the current folder is fully loaded; onFileListResult resets fileTotal
		// before moving on.
		if(fileTotal == CloudPaths.pendingCount || fileTotal > loadedFileCount){
			contentRequestId = networkManager.getListByTag("", folderList.get(folderIndex).getName(), fileOffset, 100, getString(R.string.UCLOUD_CONTENT_TAG_AUDIO), "DD");
		}		
	}	
	
	final void runTagTask() {
		TaskQueue queue = new TaskQueue();
		// One thread, so queued entries run one after another, and this fragment is the callback.
		queue.setMaxThreads(1);
		queue.add(new QueueEntry(0, this));
	}

	@Override
	public void onItemChanged(int type) {
		switch(type){
		case 4:
			new DownloadHelper().downloadList(getActivity(), this, adapter.getSelectedItems());
			break;		
		// Both codes start play collection; 2048 sets repeat mode 0 and 16384 sets 3. At least one
		// folder must be selected, since the first selection is read directly.
		case 2048:
		case 16384:
			PlaylistManager.setRepeatMode(type == 2048?0:3);
			showLoading(true);
			loadMode = 1;
			collectedFiles.clear();
			folderPos = 0;
			FolderInfo folder = (FolderInfo)adapter.getSelectedItems().get(folderPos);
			requestId = networkManager.getListByTag("", folder.getName(), 0, 100, getString(R.string.UCLOUD_CONTENT_TAG_AUDIO), "DD");
			break;
		case 1024:
			// 1024 starts the tag-removal batch (mode 7) on the selected folders.
			startBatch(7);			
			break;
		default:
			break;
		}
	}

	private void refreshMenu(){
		selectPage(actionCode);
		// Disables all tabs (32767), then enables this screen's tab only while something is
		// selected.
		setTabState(32767, false);
		setTabState(actionCode, adapter.getSelectedCount()>0 );
	}
	
	private void showCreateTagDialog(){
		EditNameDialog dialog = new EditNameDialog(getActivity());
		dialog.setTitleText(context.getString(R.string.UCLOUD_CONTENT_PHOTO_CREATETAG));
		dialog.setHintText(context.getString(R.string.UCLOUD_CONTENT_PHOTO_CREATETAG_HINT));
		dialog.setConfirmText(context.getString(R.string.UCLOUD_CONTENT_NEWTAG));
		// Tag names are limited to 15 characters.
		dialog.setMaxLength(15);
		dialog.setCallback(new MusicNewTagCallback(this, dialog));
		dialog.show();		
	}

	/**
	 * Runs once every selected folder is fetched, when folderIndex equals folderList.size(), so
	 * each selected folder name is removed from each file's tags. A file fetched from several
	 * folders is kept once, as judged by contains.
	 */
	private void collectTags(){
		ArrayList<FileInfo> tagged = new ArrayList<FileInfo>();
		for(FileInfo item : fileList){
			if(!tagged.contains(item)){
				String tagName = item.getTaggingName();
				for(int j=0; j<folderIndex; j++){
					tagName = removeFromTagList(tagName, folderList.get(j).getName());
				}
				item.setTaggingName(tagName);				
				tagged.add(item);
			}
		}
		fileList = tagged;
	}

	@Override
	public void onRefresh() {				
		reloadTags();
		super.onRefresh();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first folder page is requested once the activity exists.
		reloadTags();
	}
	
	@Override
	public void onCheckedChanged(boolean isChecked) {
		setEditMode(isChecked);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
