/*
 * Runs a file search screen that either walks a local folder tree or pages through server results,
 * depending on the search mode read from the launching intent. onCreate must call initFromIntent
 * before bindListeners, because refreshListViews needs both adapters to exist. Each keyword
 * entered is added to a per-mode history in UCloudPreferences, resets the paging counters and
 * starts a request. Server replies reach handleSearchResult through NetworkCallback, and later
 * pages are requested from onScroll once a fling arms canLoadMore. In local mode, item actions go
 * through requestCopy, where the send and upload choices keep the chosen file in _selectedItems2
 * until a menu pick or a folder-picker result uses it.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.browse.model.TimestampFormatter;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.FileManagerAdapter;
import com.eltarix.widgets.uucloud.activity.filemanager.FolderActivity;
import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.SearchBar;
import com.eltarix.widgets.uucloud.common.SearchBarCallback;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.common.UploadManager;
import com.eltarix.widgets.uucloud.common.UploadStartedListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.SearchFileRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.io.File;
import java.util.ArrayList;

public class SearchActivity2 extends FolderActivity
									implements SearchBarCallback, UploadStartedListener{
											
	/**
	 * Number of results requested per server page; later pages start at loadedCount rather than at
	 * a multiple of this value.
	 */
	final int PAGE_SIZE = 100;
	private final int ACTION_NONE = 0x00;						
	private final int ACTION_SELECT = 0x01;
	private final int ACTION_SEND = 0x02;
	private final int ACTION_MOVE2 = 0x03;
	
	/**
	 * Empty list handed to the result adapter at start-up in initFromIntent.
	 */
	private final ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
	/**
	 * Collects matches from searchLocalFiles; searchRemote empties it before each new local
	 * search.
	 */
	final ArrayList<FileInfo> localResults = new ArrayList<FileInfo>();
	/**
	 * Set true by a fling in onScrollStateChanged and reset after one page request, so each fling
	 * asks for at most one more page.
	 */
	private boolean canLoadMore;
	/**
	 * Server results received so far; it is the start offset of the next page and is reset to 0
	 * for each new keyword.
	 */
	private int loadedCount = 0;
	/**
	 * Total match count reported by the server; onScroll stops paging once the list holds this
	 * many rows.
	 */
	int searchTotal;
	
	private int mode2 = 0;
	private int searchMode = 0; // 1일 경우 로컬, 그 외에는 서버
	/**
	 * Root folder for local search, taken from the EXTRA_LOCAL_PATH extra; it is null when the
	 * extra is absent.
	 */
	private String localPath;
	
	/**
	 * Items kept for the send-to-app menu or for upload; requestCopy clears it on every action,
	 * and onMenuSelected and the request-100 result read it later.
	 */
	private ArrayList<FileInfo> _selectedItems2 = new ArrayList<FileInfo>();
	SearchBar searchBar;
	SearchWordAdapter searchWordAdapter;
	
	private ListView searchWordListView;
	View emptyResultView;
	private View emptyListView;
	private View searchWordLayout;
	TextView resultCountView;
	String searchKeyword;
	private View deleteAllFooter;
	
	/**
	 * Despite its name, opens a rename dialog: the input is prefilled with the name minus its
	 * extension, and the extension is passed separately to RenameCallback.
	 */
	private void startShareSetting(ADataInfo info) {
		
		final ADataInfo _info = info;
		String ext = FileUtils.getExtension(info.getName());
		
		final EditNameDialog dialog = new EditNameDialog(this);
		dialog.setTitle(R.string.FILE_MANGER_MORE_RENAME);
		dialog.setInputText(FileUtils.getPathWithoutExtension(info.getName()));
		dialog.setHintText("");
		dialog.setConfirmTextRes(R.string.RENAME);
		dialog.setCallback(new RenameCallback(this, _info, ext));
		dialog.show();
	}
	
	/**
	 * Reached from requestCopy action 11 and only forwards to the rename dialog.
	 */
	void sendFile(FileInfo info) {
		startShareSetting(info);
	}
	
	// 로컬 검색 메소드.
	void searchLocalFiles(String path, String keyword) {
		// Walks the tree depth-first, recursing into every folder whose name does not start with a
		// dot; a null path adds nothing.
		if(path!=null) {
		File folder = new File(path);
		
		// listFiles returns null for a path that is not a readable folder, so such a path is
		// skipped.
		if(folder.listFiles()!=null) {
		for(File f : folder.listFiles()) {
			
			if(f.isDirectory()) {
				// 폴더일 경우
				if(!f.getName().startsWith(".")) {
					// 숨김폴더가 아닐 경우.
					searchLocalFiles(f.getAbsolutePath(), keyword);
				}
			} else {
				
				// 파일일경우
				if(!f.getName().startsWith(".")) {
					// 숨김파일이 아닐 경우
					boolean isValid = f.getName().toLowerCase().contains(keyword.toLowerCase());
					// Matching is a case-insensitive substring test: keyword "Rep" matches
					// "report.pdf" because "rep" occurs in "report.pdf". The keyword must be
					// non-null.
					if(isValid) {
						FileInfo info = new FileInfo();
						info.setParentId(f.getParentFile().getAbsolutePath());
						info.setLocal(true);
						info.setPath(FileUtils.getParentPath(f.getAbsolutePath()));
						info.setModifyDate(TimestampFormatter.format(f.lastModified()));
						info.setName(f.getName());
						info.setSize(f.length());
						
						// Matches build up across all recursive calls, so the caller has to clear
						// localResults beforehand, as searchRemote does.
						localResults.add(info);
						
						Logger2.log("File setParentId :"+f.getParentFile().getAbsolutePath());
						Logger2.log("File setPath :"+FileUtils.getParentPath(f.getAbsolutePath()));
						Logger2.log("File setName :"+f.getName());
					}
				}
			}
		}
		}
		}
	}
	
	
	/**
	 * Despite the name, shows a details dialog and changes no flag: files and folders both pass
	 * name, size and a date formatted as "yyyy.MM.dd a hh:mm", and folders also pass their file
	 * count.
	 */
	private void toggleFavorite(ADataInfo aDataInfo) {
		String cnt = "";
		String date = "";
		boolean isFile = false;
		
		String title;
		String size;
		String count;
		if(aDataInfo.getType()==FileCategory.FILE) {
			isFile = true;
			title = aDataInfo.getName();
			size = FormatUtil.formatSize((double)aDataInfo.getSize());
			date = FormatUtil.formatDate(aDataInfo.getModifyDate(), "yyyy.MM.dd a hh:mm");
		} else {
			isFile = false;
			title = aDataInfo.getName();
			size = FormatUtil.formatSize(((double)aDataInfo.getSize()));
			date = FormatUtil.formatDate(aDataInfo.getModifyDate(), "yyyy.MM.dd a hh:mm");
			// Any item whose type is not FILE is cast to FolderInfo, so it must be one; for files
			// cnt stays empty.
			count = String.valueOf(((FolderInfo)aDataInfo).iFileCnt);
			cnt = count;
		}
		
		DialogUtils.showCustomDialog(this, isFile, title, size, "", 2, date, "", "", cnt);
	}
	
	/**
	 * Wraps the single file in a one-element list for FileScanTask; any exception from building or
	 * starting the task is only printed.
	 */
	private void runItemTask(FileInfo aFile) {
		try {
			ArrayList<FileInfo> filesArray = new ArrayList<FileInfo>();
			filesArray.add(aFile);
			FileScanTask fileScanTask = new FileScanTask(this, filesArray);
			fileScanTask.execute(new String[0]);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setSearchWordVisible (final boolean bVisible) {
		Logger2.log("bVisible = " + bVisible);
		searchWordLayout.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Removes one history word, saves the shorter list to the current mode's store, then rebuilds
	 * both lists so the footer and empty view match the new count.
	 */
	void deleteSearchWord(String word) {
		searchWordAdapter.removeWord(word);
		ArrayList<String> searchWords = null;
		searchWords = searchWordAdapter.getWords();
		
		getSendType(searchWords);
		searchWordAdapter.notifyDataSetChanged();
		refreshListViews();
	}
	
	/**
	 * Mode 1 saves to the file-box word list and every other mode to the general list;
	 * showMakeFolder and updateBottomBar pick the same store.
	 */
	private void getSendType(ArrayList<String> searchWords) {
		if(searchMode==1) {
			UCloudPreferences.saveFileBoxSearchWords(searchWords);
		} else {
			UCloudPreferences.saveSearchWords(searchWords);
		}
	}
	
	/**
	 * Mode 1 ignores nNextStart and reruns the whole local search; other modes ask the server for
	 * PAGE_SIZE results starting at nNextStart.
	 */
	private void sendNextItem(int nNextStart) {
		showLoading(true);
		
		if(searchMode==1) {
			// 로컬 검색.
			searchRemote();
		} else {
			// 서버 검색.
			m_netManager.searchFile(null, searchKeyword, nNextStart, PAGE_SIZE, "NA");
		}
	}
	
	/**
	 * Builds a one-entry menu with the send-to-app choice and shows it; onMenuSelected handles the
	 * pick.
	 */
	private void addFolders(ArrayList<? extends ADataInfo> list) {
		ArrayList<String> menu = new ArrayList<String>();
		
		addFiles(list);
		menu.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
		
		showSendMenu(menu);
	}
	
	/**
	 * Classifies by FileUtils.getFileType: one item gives 1 if its type is 3 or 1, else 0; longer
	 * lists give 2 if every item has type 3 or 1, else 3. Types 1 and 5 count one match, not two,
	 * so 3; an empty list gives 2.
	 */
	private int addFiles(ArrayList<? extends ADataInfo> list) {
		if(list.size()==1) {
			int type = FileUtils.getFileType(list.get(0).getName());
			
			return ((type == 3) || (type == 1)) ? 1 : 0;
		} else {
			int rvCount = 0;
			
			
			for(int i=0; i<list.size(); i++) {
				int type = FileUtils.getFileType(list.get(i).getName());
				if(type == 3 || type == 1) {
					rvCount++;
				}
			}
			
			if(rvCount==list.size()) {
				return 2;
			} else return 3;
		}
	}
	
	/**
	 * Reads the modes and local root, then sets quick-menu flags 913 for local mode (plus mask 512
	 * when no login cookie is stored) and 23 otherwise. The word adapter starts with the stored
	 * history for that mode, so searchMode must be read first.
	 */
	private void initFromIntent() {
		Intent intent = getIntent();
		
		mode2 = intent.getIntExtra("EXTRA_MODE", mode2);
		searchMode = intent.getIntExtra("EXTRA_SEARCH_MODE", searchMode);
		localPath = intent.getStringExtra("EXTRA_LOCAL_PATH");
				
		adapter = new FileManagerAdapter(this, this);
		if(searchMode==1) {
			adapter.setQuickMenuFlags(913);
			if (TextUtils.isEmpty(UCloudPreferences.getLoginCookie())) {
				adapter.setQuickMenuMask(512);
			}	
		} else {
			adapter.setQuickMenuFlags(23);
		}
		adapter.addItems(fileList);
        
		searchWordAdapter = new SearchWordAdapter(this, showMakeFolder());
	}
	
	/**
	 * Must run after initFromIntent, since refreshListViews uses adapter and searchWordAdapter.
	 */
	private void bindListeners() {
		searchBar = (SearchBar) findViewById(R.id.search_sb);
		// Posting delays ShowKeyboardTask until the edit text's queue runs it, after onCreate
		// returns.
		searchBar.getEditText().post(new ShowKeyboardTask(this));
		
        
        listView = (PullToRefreshListView) findViewById(R.id.search_lv);
        ((PullToRefreshListView)listView).setTopPadding(0);
        ((PullToRefreshListView)listView).setQuickMenuListener(this);
        ((PullToRefreshListView)listView).setShowViewWhileRefreshing(false);
        
		searchWordListView = (ListView) findViewById(R.id.search_lv_search_word);
		emptyResultView = findViewById(R.id.search_ll_empty_result);
		emptyListView = findViewById(R.id.search_ll_empty_list);
		searchWordLayout = findViewById(R.id.search_fl_search_word);
		resultCountView = (TextView) findViewById(R.id.search_tv_result);
		
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused; refreshListViews adds and removes this same view.
		deleteAllFooter = layoutInflater.inflate(R.layout.item_search_word_delete_all, null);
		deleteAllFooter.findViewById(R.id.item_search_word_delete_btn_all).setOnClickListener(new SearchClickListener(this));
		
		searchBar.setSearchListener(this);
		searchBar.setActivity(this);
		searchBar.setVisibleBack(true);
		
		
		refreshListViews();

			// The screen opens on the history list until a search hides it.
			setSearchWordVisible(true);
		
		((PullToRefreshListView)listView).setQuickMenuListener(this);
	}
	
	// 검색 결과 목록과 검색어 목록을 다시 연결한다.
	private void refreshListViews() {
		((PullToRefreshListView) listView).closeOpenedItems();
		((PullToRefreshListView) listView).setAdapter(adapter);
		((PullToRefreshListView) listView).setOnScrollListener(this);
		((PullToRefreshListView) listView).setOnItemClickListener(new FileItemClickListener(this));
		
		Logger2.log("m_adapterSearchWord.getCount() = " + searchWordAdapter.getCount());
		
		// Removing before adding keeps at most one footer, since this method reruns after every
		// search and word deletion.
		if (searchWordListView.getFooterViewsCount() > 0) {
			searchWordListView.removeFooterView(deleteAllFooter);
		}
		// The result list shows only while the history holds a word; with no history the
		// empty-list view appears instead.
		if (searchWordAdapter.getCount() > 0) {
			((PullToRefreshListView) listView).setVisibility(View.VISIBLE);
			searchWordListView.addFooterView(deleteAllFooter);
		} else {
			((PullToRefreshListView) listView).setVisibility(View.GONE);
		}
		emptyListView.setVisibility(searchWordAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
		
		searchWordListView.setAdapter(searchWordAdapter);
		searchWordListView.setOnItemClickListener(new SearchWordClickListener(this));
	}

	/**
	 * Wipes the stored history for the current mode as well as the words on screen, then rebuilds
	 * both lists.
	 */
	final void initViews() {
		updateBottomBar();
		searchWordAdapter.clear();
		searchWordAdapter.notifyDataSetChanged();
		
		refreshListViews();
	}
	
	/**
	 * Loads the stored history for the current mode, mode 1 from the file-box list.
	 */
	private ArrayList<String> showMakeFolder() {
		if(searchMode==1) {
			return UCloudPreferences.getFileBoxSearchWords();
		} else return UCloudPreferences.getSearchWords();
	}
	
	/**
	 * Clears the stored history for the current mode; within this class only initViews calls it.
	 */
	private void updateBottomBar() {
		if(searchMode==1) {
			UCloudPreferences.clearFileBoxSearchWords();
		} else {
			UCloudPreferences.clearSearchWords();
		}
	}
	
	// 로컬 검색.
	private void searchRemote() {
		// Clearing first keeps matches from an earlier keyword out of the new run.
		localResults.clear();
		
		Logger2.log("root:"+localPath+"/m_strSearchWord:"+searchKeyword);
		
		// 서버 검색이 아닌, 로컬 검색.
		SearchTask searchTask = new SearchTask(this);
		searchTask.execute(new String[] {localPath, searchKeyword});
	}
	
	@Override
	public boolean NetworkCallback(Object obj, ApiEndpoint id,
			BaseRes res) {
		// Loading is hidden for every reply, including those this switch does not handle.
		showLoading(false);
		
		switch (id) {
		case PT_RENAME_FILE: {
			if(res.isSuccess()) {
				// After a rename, move, copy or trash clear succeeds, pressing the search button
				// reruns the current search so the list reflects the change.
				searchBar.getSeachBtn().performClick();
				return true;
			}
			break;
		}
		case PT_MOVE_FILE:
		case PT_COPY_FILE: {
			if (res.isSuccess()) {
				searchBar.getSeachBtn().performClick();
				return true;
			}
			break;
		}
		case PT_CLEAR_FILE_TRASH: {
			if (res.isSuccess()) {
				showToast(R.string.FILE_MANGER_DELETE_FINISH);
				((PullToRefreshListView) listView).setOnScrollListener(this);
				searchBar.getSeachBtn().performClick();
				return true;
			}
			break;
		}
		// Search replies fall through to the common tail, so a successful one also re-attaches the
		// scroll listener and reaches the parent handler.
		case PT_SEARCH_FILE: {
			((PullToRefreshListView) listView).onRefreshComplete();
			handleSearchResult(res);
			break;
		}
		case PT_SET_FAVORITE_FILE: {
			if (res.isSuccess()) {
				ADataInfo aFile = (ADataInfo) obj;
				// The favorite flag flips locally only after the server confirms, then that row is
				// redrawn.
				aFile.setFavorite((aFile.isFavorite()) ? false : true);
				adapter.updateItem(aFile);
				adapter.notifyDataSetChanged();
				return true;
			}
			break;
		}
		default:
			break;
		}
		
		// Replies not returned early reach here; on success this activity becomes the scroll
		// listener again.
		if(res.isSuccess()) {
			((PullToRefreshListView) listView).setOnScrollListener(this);
		}
		return super.NetworkCallback(obj, id, res);
	}
	
	/**
	 * Copies fields as named: encodedTime and label both hold the current time from
	 * FormatUtil.formatTime, contentHash holds the destination folder's id, and paused is true for
	 * anything whose type is not FILE.
	 */
	public UploadItem buildTransferInfo(FileInfo file, ADataInfo dest) {
		UploadItem item = new UploadItem();
		
		item.fileName = file.getName();
		item.folderPath = file.getPath();
		item.encodedTime = FormatUtil.formatTime(Long.valueOf(System.currentTimeMillis()));
		item.label = FormatUtil.formatTime(Long.valueOf(System.currentTimeMillis()));
		item.createdTime = file.getPlaytime();
		item.modifiedTime = file.getLocalId();
		item.fileSize = file.getSize();
		item.contentHash = dest.getId();
		item.paused = file.getType() != FileCategory.FILE;
		
		return item;
	}
	
	@Override
	public void onQuickClose(int position) {
		
		// Shifts the row by positionOffset before clearing the adapter's focus.
		position -= positionOffset;
		
		adapter.resetFocus(position);
		Logger2.log("search position onClose:"+position);
	}
	
	@Override
	public void onItemAction(final int action, final ADataInfo info) {
		// Local mode handles item actions itself in requestCopy; every other mode defers to
		// FolderActivity.
		if(searchMode==1) {
			requestCopy(action, info);
		} else {
			super.onItemAction(action, info);
		}
	}

	/**
	 * Deletes depth-first so each folder is emptied before its own delete; a null or missing path
	 * does nothing, and the results of delete are not checked.
	 */
	public void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory != null && fileOrDirectory.exists()) {

	        if (fileOrDirectory.isDirectory()) {
	            File[] files = fileOrDirectory.listFiles();
	            if (files != null) {
	               for (File child : files) {
	                   deleteRecursive(child);
	               }
	            }
	            fileOrDirectory.delete();
	        } else {
	            fileOrDirectory.delete();
	        }
	    }
	}
	
	@Override
	public void onSearchTextChanged(CharSequence s) {
		// 검색을 누를 때.
		if (s.length() > 0) {
			Logger2.log("onSearch");
			
			((PullToRefreshListView) listView).closeOpenedItems();
			
			// A new keyword resets both counters and clears old results before page 0 is
			// requested, so loadedCount and searchTotal describe only this keyword.
			searchKeyword = s.toString();
			
			loadedCount = 0;
			searchTotal = 0;

			adapter.clearItems();
			adapter.setKeyword(s.toString());
			
			// The keyword joins the history, which is saved to the current mode's store before the
			// request goes out.
			searchWordAdapter.addWord(s.toString());
			searchWordAdapter.notifyDataSetChanged();
			
			ArrayList<String> searchWords = null;
			searchWords = searchWordAdapter.getWords();
			getSendType(searchWords);
			sendNextItem(0);
			refreshListViews();
			// History is hidden so the results stay in view.
			setSearchWordVisible(false);
		}
	}
	
	@Override
	public void onSearchSubmitted(String text) {}

	@Override
	public void onFocusChanged(boolean isFocused) {
		Logger2.log("onEditClick()");
		setSearchWordVisible(isFocused);
	}

	@Override
	public void onSearchCleared() {
		// Clearing the search box closes the screen rather than resetting it.
		finish();
	}

	@Override
	public void onQuickOpen(int position) {
		
		// Same offset adjustment as in onQuickClose.
		position -= positionOffset;
	
		adapter.setFocusPosition(position);
		Logger2.log("search  position onOpen:"+position);
	}
	
	/**
	 * Handles quick-menu actions in local mode; the selection is emptied first, so each action
	 * starts with none.
	 */
	public void requestCopy(int action, final ADataInfo info) {
		_selectedItems2.clear();

		switch (action) {
		case 1:
			DialogUtils.showFileDeleteDialog(this, info, new FileOperationCallback(this, info), 1);
			break;
		case 5:
			((PullToRefreshListView) listView).closeOpenedItems();
			break;
		case 6:
			((PullToRefreshListView) listView).openItemMenu(CloudPaths.pendingCount);
			break;
		case 8: {
			// Only files are sent; for a folder this action does nothing.
			if (info.getType() == FileCategory.FILE) {
				_selectedItems2.add((FileInfo)info);
				addFolders(_selectedItems2);
			} 
			break;
		}
		case 11: {
			sendFile((FileInfo)info);
			break;
		}
		case 12:
			toggleFavorite(info);
			break;
		case 14: {
			// The item stays selected until the folder picker answers under request code 100.
			_selectedItems2.add((FileInfo)info);
			showUploadMenu();
			break;
		}
		default:
			break;
		}
		
	}
	
	protected void handleSearchResult(BaseRes res) {
		// Only successful replies change the screen; a failure leaves the rows and count as they
		// were.
		if(res.isSuccess()) {
			SearchFileRes searchRes = (SearchFileRes) res.parse(SearchFileRes.class);

			searchTotal = searchRes.totalCount;
			
			Logger2.log("m_nSearchTotal = "+searchTotal);
	
			if (searchRes.arFileList != null && searchRes.arFileList.size() > 0) {
				// Grows by the rows received and gives the next start offset: with a total of 250,
				// two pages of 100 bring it to 200, where the third request starts.
				loadedCount += searchRes.arFileList.size();
				
				if(searchRes.arFileList.size()>0) {
					adapter.addItems(searchRes.arFileList);
				}
			}
	
			adapter.notifyDataSetChanged();
	
			// The empty view depends on all rows in the adapter, not only this page.
			emptyResultView.setVisibility(adapter.getCount() > 0 ? View.GONE
					: View.VISIBLE);
			// The count shown is the server total, not the rows loaded.
			resultCountView.setText(String.format(getString(R.string.SEARCH_RESULT),
					searchTotal));
			
		}
	}

	public void onMenuSelected(String menuName) {
		if(menuName.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP))) {
			// Uses the first selected item, which requestCopy action 8 adds before the menu
			// appears.
			FileInfo fileInfo = _selectedItems2.get(0);
			checkApplistPermission(fileInfo, true);
		}
	}
	
	protected void showSendMenu(ArrayList<String> menu) {
		ListDialog dlg = new ListDialog(this, menu);
		dlg.setListener(new InputCallback(this));
		dlg.show();
	}
	
	/**
	 * Opens the folder picker in mode 5; its answer returns to onActivityResult under request code
	 * 100.
	 */
	public void showUploadMenu() {
		Intent newActivity = new Intent(this, SelectFolderActivity.class);
		newActivity.putExtra("EXTRA_MODE", 5);

		startActivityForResult(newActivity, 100);
	}
	
	
	@Override
	public void onUploadStarted() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 10013: {
				// Reopens _tmpDataInfo only when app-list permission is now granted, whatever the
				// result code.
				if(AppPreferences.isPermissionAppList()) {
					ShareActionController shareCtr = new ShareActionController(this);
					shareCtr.handleFileOpen(_tmpDataInfo, true);
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
			
			default:
				// Other requests act only on RESULT_OK, yet every path still reaches the parent
				// handler.
				if (resultCode == RESULT_OK) {
					switch (requestCode) {
					
						case 100:
							{
								// Unless the picker reports a cancel, each selected file becomes
								// one UploadItem aimed at the chosen folder, and all go out in one
								// batch.
								if(!data.getBooleanExtra("EXTRA_CANCEL_SELECT", false)) {
									ADataInfo aDataInfo = (ADataInfo)data.getSerializableExtra("EXTRA_SELECTED_FOLDER");
									ArrayList<UploadItem> items = new ArrayList<UploadItem>();
									for (FileInfo file : _selectedItems2) {
										items.add(buildTransferInfo(file, aDataInfo));
									}
									
									UploadManager uploader = new UploadManager();
									uploader.upload(this, this, this, items);
								}
							}
							break;
						default:
							break;
					}
				}		
				
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		// initFromIntent must come first, since bindListeners builds lists from the adapters it
		// creates.
		initFromIntent();
		bindListeners(); // 검색바 제어
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
		
		// Requests a page only when a fling armed canLoadMore, more matches exist than rows, and
		// the last row is visible. With searchTotal 250, 100 rows and rows 90 to 99 shown, 90 + 10
		// >= 100 triggers a request from loadedCount; disarming stops repeat requests.
		if(canLoadMore) {
			if (searchTotal > totalItemCount
					&& (firstVisibleItem + visibleItemCount >= totalItemCount)) {
					
					
					Logger2.log("request getlist");
					sendNextItem(loadedCount);
		
					canLoadMore = false;
				
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling on a shown list arms loading; other scroll states leave the flag unchanged.
		if(view.isShown()) {
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				canLoadMore = true;
			}			
		}
	}
}
