/*
 * Shows the user's albums in a pull-to-refresh list and drives creating, opening, renaming,
 * sharing and deleting them through request/reply pairs that all return through NetworkCallback.
 * Adding starts in chooseAddType, which records addType and asks for a new album; the reply
 * reaches onFolderCreated, which opens a picker screen chosen by addType; the picked files come
 * back in onActivityResult and go to AlbumUploadManager. Opening an album stores parentAlbum,
 * requests album info, and then launches TVAlbumListActivity from openNewAlbum or openSharedAlbum.
 * Deletion walks the shared items, currentIndex and failCount fields one request at a time. The
 * small listener classes each receive this fragment and call back into it.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.AppListFragment;
import com.eltarix.widgets.uucloud.activity.add.AddUCloudPhotoActivity;
import com.eltarix.widgets.uucloud.activity.add.AddUCloudVideoActivity;
import com.eltarix.widgets.uucloud.activity.gallery.GalleryFileActivity;
import com.eltarix.widgets.uucloud.activity.gallery.GalleryFolderActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.common.AlbumUploadCallback;
import com.eltarix.widgets.uucloud.common.AlbumUploadManager;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.AlbumFolder;
import com.eltarix.widgets.uucloud.network.response.AlbumFolderCreate;
import com.eltarix.widgets.uucloud.network.response.AlbumInfo;
import com.eltarix.widgets.uucloud.network.response.AlbumShareInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class TVAlbumFragment extends AppListFragment implements ContentListener, AlbumUploadCallback {



	protected PullToRefreshListView listView;
	protected AlbumGridAdapter albumAdapter;

	
	/**
	 * Set by onAlbumRemoveRequested before the info request is sent, and read by openNewAlbum and
	 * openSharedAlbum when the reply arrives, so it must be assigned before either reply is
	 * handled.
	 */
	private AlbumListInfo parentAlbum;
	private final int pageSize = 1000;
	
	private final String logTag = "CloudTV";
	
	/**
	 * Both lists are rebuilt by prepareShare; shareItems is later read by onShareOptionSelected,
	 * which uses only its first element.
	 */
	ArrayList<String> menuItems = new ArrayList<String>();
	ArrayList<ADataInfo> shareItems = new ArrayList<ADataInfo>();
	
	/**
	 * Both are reset to "" before the rename dialog opens. When PT_MODIFY_FOLDER answers,
	 * renameTargetId is compared with the first selected item's id; on a match renameNewName is
	 * applied locally and both are cleared.
	 */
	String renameNewName;
	String renameTargetId;
	AlbumFolderCreate folderCreateResult;
	public AlbumFolder albumFolder;
	String folderId;
	/**
	 * Holds a value from 0 to 5 chosen by chooseAddType, and onFolderCreated reads it to pick
	 * which picker screen to open once the album exists.
	 */
	int addType;

	/**
	 * Decides which info request onAlbumRemoveRequested sends and whether leaving edit mode shows
	 * the top bar's album control.
	 */
	AlbumType albumMode = AlbumType.MINE;
	
	public void setAlbumMode(AlbumType mode) {
		albumMode = mode;
	}
	
	
	boolean isActive = true;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * Handles only the four picker request codes started by onFolderCreated. 20003 and 30001 tag
	 * the items "image", and 20004 and 30002 tag them "video". Codes 20001, 20002 and 100 match no
	 * case, so their results are ignored, as is any result that is not RESULT_OK or that carries
	 * no Intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != Activity.RESULT_OK) {
			return;
		}
		
		ArrayList<UploadItem> fileList = new ArrayList<UploadItem>();
		
		if( data == null) {
			return ;
		}
		
		switch(requestCode) {

		case 20003: {
			Bundle bundle = data.getExtras();
			// The picker returns its selection as a serializable list under "EXTRA_FILE_LIST", and
			// the cast relies on it being an ArrayList of UploadItem.
			fileList = (ArrayList<UploadItem>) bundle.getSerializable("EXTRA_FILE_LIST");

			for(UploadItem item : fileList) {
				item.parentId = "image";
			}
			
			// Each item's parentId is set to a fixed media-kind string, not a folder id, before
			// the whole list is handed to a new upload manager in one call.
			new AlbumUploadManager().startUpload(getActivity(), this, this, fileList);
		} break;

		case 20004: {
			Bundle bundle = data.getExtras();
			fileList = (ArrayList<UploadItem>) bundle.getSerializable("EXTRA_FILE_LIST");
			
			for(UploadItem item : fileList) {
				item.parentId = "video";
			}
			
			new AlbumUploadManager().startUpload(getActivity(), this, this, fileList);
		} break;
		
		case 30001: {
			Bundle bundle = data.getExtras();
			fileList = (ArrayList<UploadItem>) bundle.getSerializable("EXTRA_FILE_LIST");

			for(UploadItem item : fileList) {
				item.parentId = "image";
			}
			
			new AlbumUploadManager().startUpload(getActivity(), this, this, fileList);
		} break;

		case 30002: {
			Bundle bundle = data.getExtras();
			fileList = (ArrayList<UploadItem>) bundle.getSerializable("EXTRA_FILE_LIST");

			for(UploadItem item : fileList) {
				item.parentId = "video";
			}
			
			new AlbumUploadManager().startUpload(getActivity(), this, this, fileList);
		} break;
		
		}
		
	}


	/**
	 * Acts only when the result is 0; any other result is dropped without a message. folderInfo
	 * carries the new title and id to the add screens, and the created image and video folder ids
	 * go to the gallery pickers. For example, addType 2 opens GalleryFolderActivity with file type
	 * 1 under request 20003, which onActivityResult then tags as "image".
	 */
	public void onFolderCreated(BaseRes res) {
		if (res.getResult() == 0) {
			
			folderCreateResult = (AlbumFolderCreate) BaseRes.parse(AlbumFolderCreate.class, res);
			
			AlbumListInfo folderInfo = new AlbumListInfo();
			folderInfo.albumTitle = folderCreateResult.albumTitle;
			folderInfo.albumId = folderCreateResult.albumId;

			albumFolder = new AlbumFolder();
			albumFolder.imageFolderId = folderCreateResult.imageFolderId;
			albumFolder.videoFolderId = folderCreateResult.videoFolderId;
			
			Intent intent;
			switch (addType) {
			case 0:		// 유클라우드 사진첩
				intent = new Intent(getActivity(), AddUCloudPhotoActivity.class);
				intent.putExtra("ALBUM_PARENT", folderInfo);
				intent.putExtra("ALBUM_ID", folderCreateResult.imageFolderId);
				startActivityForResult(intent, 20001);
				break;
			case 1:		// 유클라우드 동영상첩
				intent = new Intent(getActivity(), AddUCloudVideoActivity.class);
				intent.putExtra("ALBUM_PARENT", folderInfo);
				intent.putExtra("ALBUM_ID", folderCreateResult.videoFolderId);
				startActivityForResult(intent, 20002);
				break;
			case 2:		// 폰 사진첩
				intent = new Intent(getActivity(), GalleryFolderActivity.class);
				intent.putExtra("EXTRA_FILE_TYPE", 1);
				intent.putExtra("EXTRA_ALBUM_MODE", true);
				intent.putExtra("EXTRA_FOLDER_ID_PHOTO", folderCreateResult.imageFolderId);
				intent.putExtra("EXTRA_FOLDER_ID_VIDEO", folderCreateResult.videoFolderId);
				startActivityForResult(intent, 20003);
				break;
			case 3:		// 폰 동영상첩
				intent = new Intent(getActivity(), GalleryFolderActivity.class);
				intent.putExtra("EXTRA_FILE_TYPE", 2);
				intent.putExtra("EXTRA_ALBUM_MODE", true);
				intent.putExtra("EXTRA_FOLDER_ID_PHOTO", folderCreateResult.imageFolderId);
				intent.putExtra("EXTRA_FOLDER_ID_VIDEO", folderCreateResult.videoFolderId);
				startActivityForResult(intent, 20004);
				break;
			case 4:
				intent = new Intent(getActivity(), GalleryFileActivity.class);
				intent.putExtra("EXTRA_FILE_TYPE", 5);
				intent.putExtra("EXTRA_ALBUM_MODE", true);
				intent.putExtra("EXTRA_FOLDER_ID_PHOTO", folderCreateResult.imageFolderId);
				intent.putExtra("EXTRA_FOLDER_ID_VIDEO", folderCreateResult.videoFolderId);
				startActivityForResult(intent, 30001);
				break;
			case 5:
				intent = new Intent(getActivity(), GalleryFileActivity.class);
				intent.putExtra("EXTRA_FILE_TYPE", 6);
				intent.putExtra("EXTRA_ALBUM_MODE", true);
				intent.putExtra("EXTRA_FOLDER_ID_PHOTO", folderCreateResult.imageFolderId);
				intent.putExtra("EXTRA_FOLDER_ID_VIDEO", folderCreateResult.videoFolderId);
				startActivityForResult(intent, 30002);
				break;
			}
		}
	}
	
	/**
	 * These hold the state of one deletion run and are shared by startDeleteFlow, deleteNext and
	 * onBatchResult, so only one run can be in progress at a time.
	 */
	ArrayList<ADataInfo> items;
	int currentIndex;
	int failCount;

	/**
	 * Tab ids match the cases in onItemChanged. Delete is enabled for any selection, but share and
	 * rename need exactly one selected album; with three selected, only delete is enabled.
	 */
	final void updateActionBar() {
		setTabState(2, albumAdapter.getSelectedCount() > 0);
		setTabState(8192, albumAdapter.getSelectedCount() == 1);
		setTabState(4096, albumAdapter.getSelectedCount() == 1);
	}

	/**
	 * A null reply advances the walk without counting as a failure. Once currentIndex reaches the
	 * end, the selection is cleared and the outcome is shown. The special storage message appears
	 * only when the last reply carries result 24419. Otherwise the failure count is formatted in,
	 * so four albums with one failure give FOLDER_FAIL with 1.
	 */
	final void onBatchResult(BaseRes res) {
		if(res != null && res.isSuccess() == false) {
			failCount++;
		}
		
		currentIndex++;
		
		if(currentIndex < items.size()) {
			deleteNext();
		} else {
			albumAdapter.clearSelection();
			getTopBarController().setCounts(albumAdapter.getCount(), albumAdapter.getSelectedCount());
			if (failCount <= 0) {
				// Reporting size of size completes the progress display started by deleteNext.
				setStatus(true, items.size(), items.size());
				showToast(R.string.FILE_MANGER_DELETE_FINISH);
			} else {
				showLoading(false);
				
				if (res != null && res.getResult() == 24419) {
					DialogUtils.showOkMessage(getActivity(), getString(R.string.SERVICE_UCLOU_STORAGE_OVER_OLLEH));
				} else {
					DialogUtils.showOkMessage(getActivity(), String.format(getString(R.string.FOLDER_FAIL), failCount));					
				}				
			}
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			refreshMainActivity();
			
			albumAdapter.notifyDataSetChanged();
			updateActionBar();
		}
	}
	
	
	/**
	 * Routes each reply by endpoint and then always returns whatever the superclass returns, so
	 * the superclass still sees every reply, including ones handled here.
	 */
	@Override
	public boolean NetworkCallback(Object tag, ApiEndpoint endPoint, BaseRes res) {
		switch (endPoint) {
		
		case PT_CREATE_TV_ALBUM:
			showLoading(false);
			// The same create endpoint serves two purposes: with isPendingRefresh set, a
			// successful reply only refreshes the host, and otherwise it continues the add flow in
			// onFolderCreated.
			if (isPendingRefresh) {
				if (res.isSuccess()) {
					refreshMainActivity();
				}
			} else {
				onFolderCreated(res);
			}
			break;
			
		case PT_GET_TV_ALBUM_INFO:
			showLoading(false);
			openNewAlbum(res);
			break;

		case PT_DELETE_FOLDER:
			onBatchResult(res);
			break;
			
		case PT_MODIFY_FOLDER:
			showLoading(false);
			// The reply does not carry the item, so the local name change is applied to the first
			// selected item, and only when its id still matches the pending rename target.
			ADataInfo item = albumAdapter.getSelectedItems().get(0);

			if(item.getId().equals(renameTargetId)) {
				item.setName(renameNewName);

				renameTargetId = "";
				renameNewName = "";
			}

			getMainActivity().checkDeveloperNotice();
			break;
			
		case PT_GET_TV_ALBUM_FILE_INFO:
			showLoading(false);
			openSharedAlbum(res);
			break;
			
		default:
			break;
		}
		
		return super.NetworkCallback(tag, endPoint, res);
	}

	public boolean isEditMode = false;	
	public boolean isPendingRefresh = false;

	@Override
	public void onCheckedChanged(boolean isChecked) {
		setEditMode(isChecked);
	}

	/**
	 * Select mode 3 is used while editing and 2 otherwise. Leaving edit mode also clears the
	 * selection, so no album stays selected in normal mode. The list is redrawn in both cases.
	 */
	public void setEditMode(boolean isEdit) {
		isEditMode = isEdit;
		if (isEditMode) {
			albumAdapter.setSelectMode(3);
		} else {
			albumAdapter.clearSelection();
			albumAdapter.setSelectMode(2);
			if(albumMode == AlbumType.MINE) {
				getTopBarController().setAlbumVisible(true);
			} else {
				getTopBarController().setAlbumVisible(false);
			}
		}
		albumAdapter.notifyDataSetChanged();
	}

	
	/**
	 * The top bar controller may be absent, so scroll positions are passed on only when it exists.
	 */
	protected void onListScrolled(AbsListView view, int position) {
		if(getTopBarController() != null) {
			getTopBarController().onListScroll(view, position);
		}
	}
	
	
	AbsListView.OnScrollListener scrollListener = new AlbumListScrollListener(this);


	/**
	 * Despite the name, this starts opening the album. It remembers the item and requests info by
	 * mode, and the reply goes to openNewAlbum for MINE or openSharedAlbum for SHARE. Any other
	 * mode sends nothing.
	 */
	public void onAlbumRemoveRequested(int pos, AlbumListInfo item) {
		parentAlbum = item;

		switch (albumMode) {
		case MINE:
			
			networkManager.getTvAlbumInfo(null, item.getId());
			break;
		case SHARE:
			
			networkManager.getTvAlbumFileInfo(null, item.getId());
			break;
		}
	}


	/**
	 * An album of the user's own is always opened as writable. A result other than 0 shows a
	 * network failure message instead.
	 */
	public void openNewAlbum(BaseRes res) {
		if (res.getResult() == 0) {
			
			AlbumInfo info = (AlbumInfo) BaseRes.parse(AlbumInfo.class, res);
			
			Intent intent = new Intent(getActivity(), TVAlbumListActivity.class);
			intent.putExtra("ALBUM_PARENT", parentAlbum);
			intent.putExtra("ALBUM_TYPE", albumMode);
			intent.putExtra("ACCESS_WRITEABLE", true);
			intent.putExtra("ALBUM_ID", info.albumId);
			// Request code 100 matches no case in onActivityResult, so the list screen's result is
			// ignored.
			startActivityForResult(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 100);
		} else {
			DialogUtils.showMessageRes(getActivity(), R.string.RESULT_FAIL_NETWORK);
		}
	}
	
	/**
	 * A missing accessAuth counts as writable; otherwise only "W" grants write access, so a value
	 * such as "R" opens the album read-only.
	 */
	public void openSharedAlbum(BaseRes res) {
		if (res.getResult() == 0) {
			
			AlbumShareInfo info = (AlbumShareInfo) BaseRes.parse(AlbumShareInfo.class, res);

			boolean isWritable = true;
			if (info.accessAuth != null) {
				isWritable = info.accessAuth.equals("W");
			}

			Intent intent = new Intent(getActivity(), TVAlbumListActivity.class);
			intent.putExtra("ALBUM_PARENT", parentAlbum);
			intent.putExtra("ALBUM_TYPE", albumMode);
			intent.putExtra("ACCESS_WRITEABLE", isWritable);
			intent.putExtra("ALBUM_ID", info.albumId);
			startActivityForResult(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 100);
		} else {
			DialogUtils.showMessageRes(getActivity(), R.string.RESULT_FAIL_NETWORK);
		}
	}

	/**
	 * The dialog starts prefilled with the album's current title, and the listener receives both
	 * this fragment and the album being renamed.
	 */
	public void showRenameDialog(AlbumListInfo item)
	{
		EditNameDialog dialog = new EditNameDialog(getActivity());
		dialog.setTitle(R.string.ALBUM_NEW);
		dialog.setInputText(item.albumTitle);
		dialog.setHintText(getResources().getString(R.string.ALBUM_NEW_HINT));
		dialog.setCallback(new AlbumRenameListener(this, item));
		dialog.show();
	}
	
	/**
	 * The dialog depends on how many selected albums are not shared. With more than one, the first
	 * occurrence of the count in the message is colored; with one, the quoted name is colored;
	 * with none, only an informational message is shown and the callback is never offered.
	 */
	public void showDeleteConfirm(Activity activity, final ArrayList<ADataInfo> items, ArrayList<ADataInfo> folderList, final ActionCallback copyCallback) {
		int size = folderList.size();
		int index = 0;
		if(size > 1) {
			String text =String.format(getString(R.string.ALBUM_DELETE_MULTI_MESSAGE), size);
			String msg = ""+folderList.size();
			Spannable spanText = new SpannableString(text);
			// indexOf finds the first match, so with 3 albums the first "3" in the formatted text
			// is colored; if the count is missing, no span is applied.
			index = text.indexOf(msg);
			if(index >= 0) {
				int color = 0xfff14949;
				spanText.setSpan(new ForegroundColorSpan(color), index, index + msg.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			DialogUtils.showOneButtonDialog(activity, getString(R.string.UCLOUD_CONTENT_DEL_TITLE), 
					spanText, R.string.DELETE, copyCallback);
		} else if(size == 1)
		{
			// index is still 0 here, so this reads the single entry of folderList.
			String name = "\"" + folderList.get(index).getName() + "\"";
			String msg = String.format(getString(R.string.ALBUM_DELETE_MESSAGE), name);
			Spannable spanText = new SpannableString(msg);
			index = msg.indexOf(name);
			if(index >= 0) {
				int color = 0xfff14949;
				spanText.setSpan(new ForegroundColorSpan(color), index, index + name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			DialogUtils.showOneButtonDialog(activity, getString(R.string.UCLOUD_CONTENT_DEL_TITLE), 
					spanText, R.string.DELETE, copyCallback);
		}
		else
		{
			DialogUtils.showMessageRes(activity, R.string.ALBUM_DELETE_SHARE_MESSAGE);
		}
	}
	
	/**
	 * Sends one delete request and returns at once; its reply arrives as PT_DELETE_FOLDER and is
	 * handled by onBatchResult.
	 */
	private void removeItem(ADataInfo item) {
		networkManager.deleteFolder(null, item.getId(), true, null);
	}
	
	/**
	 * Only stops the pull-to-refresh indicator; it starts no activity.
	 */
	public void openPermissionActivity(){
		listView.onRefreshComplete();
	}
	
	public void showCreateAlbumDialog() {
		EditNameDialog dialog = new EditNameDialog(getActivity());
		dialog.setTitle(R.string.ALBUM_NEW);
		dialog.setHintText(getResources().getString(R.string.ALBUM_NEW_HINT));
		dialog.setCallback(new AlbumFolderNameListener(this));
		dialog.show();
	}
	
	/**
	 * The options come from the ALBUM_ADD_LIST array, and cancelling the dialog is reported to a
	 * separate listener.
	 */
	protected void showAddAlbumDialog() {
		ListDialog dialog = new ListDialog(getActivity(), R.array.ALBUM_ADD_LIST);
		dialog.setListener(new AlbumListNameListener(this));
		dialog.setOnCancelListener(new AlbumLoadCancelListener(this));
		dialog.show();
	}

	protected void showListDialog(ArrayList<String> list) {
		ListDialog dialog = new ListDialog(getActivity(), list);
		dialog.setListener(new AlbumListTextListener(this));
		dialog.show();
	}
	

	/**
	 * The chosen label is matched against the localized option strings in order, and any label
	 * that matches none of the first five becomes addType 5. The album is then created first, and
	 * the picker opens only after the create reply arrives.
	 */
	public void chooseAddType(final String name) {

		if(name.equals(getString(R.string.ALBUM_ADD_UCLOUD_PHOTO))) {
			addType = 0;
		} else if(name.equals(getString(R.string.ALBUM_ADD_UCLOUD_VIDEO))) {
			addType = 1;
		} else if(name.equals(getString(R.string.ALBUM_ADD_PHONE_SDCARD_PHOTO))) {
			addType = 2;
		} else if(name.equals(getString(R.string.ALBUM_ADD_PHONE_SDCARD_VIDEO))) {
			addType = 3;
		} else if(name.equals(getString(R.string.ALBUM_ADD_PHONE_TAKE_PHOTO))) {
			addType = 4;
		} else {
			addType = 5;
		}
		
		showLoading(true);
		networkManager.createTvAlbum(null, folderId);
	}


	/**
	 * The ids are the same tab ids that updateActionBar enables. Rename acts only on the first
	 * selected album and clears any pending rename before the dialog opens.
	 */
	@Override
	public void onItemChanged(int pos) {
		switch(pos) {
		case 2:
			onDeleteRequested();
			break;
		case 8192: // share
			prepareShare(false, null);
			break;
		case 4096: // rename
			if(albumAdapter.getSelectedItems().size() > 0) {
				AlbumListInfo item = (AlbumListInfo)albumAdapter.getSelectedItems().get(0);
				renameNewName = "";
				renameTargetId ="";
			
				showRenameDialog(item);
			}
			break;
		}
	}
	
	/**
	 * Builds the list in code rather than from a layout. The inner ListView is found by
	 * android.R.id.list and styled only if it is present.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		listView = new PullToRefreshListView(getActivity());
		listView.setTopPadding(this.getResources().getDimensionPixelSize(R.dimen.top_bar_tab_sort));

		albumAdapter = new AlbumGridAdapter(getActivity());
		listView.setSwipeEnable(false);
		listView.setAdapter(albumAdapter);
		
		ListView list = (ListView)listView.findViewById(android.R.id.list);
		if(list != null) {
			list.setDividerHeight(0);
			list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}
		
		albumAdapter.setItemListener(new AlbumItemActionHandler(this));
		
		listView.setOnRefreshListener(new AlbumListRefreshListener(this));

		listView.setOnScrollListener(scrollListener);
		
		return listView;
	}
 

	/**
	 * Type 6 enters edit mode, and type 8 leaves it. Type 7 toggles select-all: it deselects
	 * everything only when every album is already selected, so 2 selected out of 5 selects all 5.
	 */
	@Override
	public void onRangeChanged(int type, int range) {
		switch (type) {
		case 6:
			setEditMode(true);
			updateActionBar();
			break;
		case 7:
			if(albumAdapter.getAlbumCount() == albumAdapter.getSelectedCount()) {
				albumAdapter.selectAll(false);
			} else {
				albumAdapter.selectAll(true);
			}
			
			albumAdapter.notifyDataSetChanged();
			if(getTopBarController() != null) {
				getTopBarController().setCounts(albumAdapter.getAlbumCount(), albumAdapter.getSelectedCount());
			}
			
			updateActionBar();
			break;
			
		case 8:
			setEditMode(false);
			break;
		}
	}

    
    /**
     * Both lists are cleared first, so repeated calls do not pile up entries. With bLongType set,
     * only the given item is shared; otherwise the current selection is shared. The menu order is
     * link, mail, then SMS.
     */
    private void prepareShare(boolean bLongType, ADataInfo item) {
    	shareItems.clear();
    	menuItems.clear();

    	if(bLongType) {
    		shareItems.add(item);
    	} else {
    		shareItems.addAll(albumAdapter.getSelectedItems());
    	}
    	
    	menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK));
    	menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL));
    	menuItems.add(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS));
    	
    	showListDialog(menuItems);
    }

    /**
     * Each option acts on the first share item only, which fits the share tab being enabled only
     * when exactly one album is selected. A label that matches no option does nothing.
     */
    public void onShareOptionSelected(String name) {

    	Logger2.log("ucloud photo : " + name);

    	if(name.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK))) {
    		ShareActionController controller = new ShareActionController(getActivity());
  			controller.openFolderLinkMaker(shareItems.get(0));
    	} else if(name.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL))) {
    		ShareActionController controller = new ShareActionController(getActivity());
  			controller.sendFolderAttachment(shareItems.get(0));
    	} else if(name.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS))) {
    		ShareActionController controller = new ShareActionController(getActivity());
  			controller.inviteToTvAlbum(shareItems.get(0));
    	}
    }

	void onAddOptionSelected(String name) {
	
		
		chooseAddType(name);
		
	}
    
	public void onDeleteRequested() {
		startDeleteFlow();
	}

	/**
	 * Deletion runs one request at a time: deleteNext sends a request, each PT_DELETE_FOLDER reply
	 * comes back through onBatchResult, and that advances currentIndex until items is used up.
	 * currentIndex starts from CloudPaths.pendingCount rather than 0, so the walk
	 * skips that many leading entries.
	 */
	private void startDeleteFlow() {
		// Setting failCount to 0 here means the count shown at the end covers only this run.
		currentIndex = CloudPaths.pendingCount;
		failCount = 0;

		items = albumAdapter.getSelectedItems();

		AlbumListInfo item = (AlbumListInfo)items.get(0);

		// shared albums are left out of the deletion
		ArrayList<ADataInfo> folderList = new ArrayList<ADataInfo>();
		for (ADataInfo di : items) {
			if (!((AlbumListInfo)di).isShare) {
				folderList.add(di);
			}
		}
		
		// The confirmation callback is built from the non-shared albums only, and it runs only if
		// the user confirms the dialog.
		ActionCallback deleteCallback = new AlbumListLoadListener(this, folderList);
		
		showDeleteConfirm(getActivity(), items, folderList, deleteCallback);
	}


	/**
	 * Sends the request for the current index and reports progress before the reply arrives, so
	 * with three items the first call shows 0 of 3.
	 */
	private void deleteNext() {

		ADataInfo item = items.get(currentIndex);

		removeItem(item);
		setStatus(true, items.size(), currentIndex);
	}

    /**
     * Requires the fragment to be hosted by TVAlbumMainActivity; any other host makes the cast
     * throw ClassCastException.
     */
    public TVAlbumMainActivity getMainActivity() {
		return (TVAlbumMainActivity)getActivity();
	}
    
    /**
     * Refreshing is delegated to the host's checkDeveloperNotice, so it needs the same host as
     * getMainActivity.
     */
    public void refreshMainActivity() {
		getMainActivity().checkDeveloperNotice();
    }

	/**
	 * Returns the adapter's total album count rather than a selection count, and returns 0 before
	 * onCreateView has created the adapter.
	 */
	public int getSelectedCount() {
		return albumAdapter == null ? 0 : albumAdapter.getAlbumCount();
	}

}
