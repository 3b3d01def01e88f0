/*
 * Lets the user pick images, videos, audio or scanned files, or take a new photo or video, and
 * then either hands the picks back to the caller or passes them to UploadManager. onCreate reads
 * the file type; camera types 5 and 6 first pass a camera permission check, and the others call
 * startLoading directly. startLoading reads the extras, sets the layout, binds views and
 * listeners, and then starts a loader task or the camera. The adapter tracks the checked items,
 * and finishWithSelection builds the final list and stamps the target folder id on each item.
 * Server responses decide whether the stored upload folder still exists, and a folder picker
 * result rewrites that stored upload target.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.PermissionActivity;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ErrorMessages;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.StorageLocations;
import com.eltarix.widgets.uucloud.common.UploadManager;
import com.eltarix.widgets.uucloud.common.UploadStartedListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.CheckNameRes;
import com.eltarix.widgets.uucloud.network.response.GuestFolderListRes;
import com.eltarix.widgets.uucloud.network.response.SyncTreeRes;
import com.eltarix.widgets.uucloud.network.response.info.GuestFolderInfo;
import com.eltarix.widgets.uucloud.network.response.info.SyncTreeItemInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.util.DeviceInfo3;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class GalleryFileActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnFileClickListener, UploadStartedListener {
	private boolean isAlbumMode = false;
	/**
	 * Chooses almost everything here: 1 and 2 use the image adapter, 3 reads audio album ids, 4
	 * lists files found by scanning storage, and 5 and 6 start a photo or video camera capture.
	 */
	int fileType;
	private String imageFolderId;	
	private String videoFolderId;
	SelectableAdapter adapter;
	ADataInfo shareFolder;
	String folderName;
	private ListView fileListView;
	ImageLoader imageLoader = new ImageLoader();
	Button cancelButton;
	Button uploadButton;
	Button changeFolderButton;
	View emptyView;
	private ImageView thumbView;
	TextView folderNameView;
	/**
	 * Stays 6 for types 1 to 4; any other type, such as camera types 5 and 6, falls to the default
	 * in readIntentExtras and becomes 2, so startLoading uses plain setContentView instead of
	 * setMainView.
	 */
	private int layoutMode = 6;
	
	private String sharePath;
	
	/**
	 * Returns null, not an empty list, when the cursor is null or has no rows; otherwise it
	 * returns one item per row that passes the folder filter, sorted by DateDescComparator.
	 */
	ArrayList<UploadItem> buildItemsFromCursor(Cursor c) {
		if (c == null || c.getCount() <= 0) {
			return null;
		}

		int rowCount = c.getCount();
		// Declared outside the loop, so it stays 0 for every type except 3, where each row
		// overwrites it with that row's album id.
		long nId = 0;
		// Every item carries the stored upload id, or the web folder id when no upload id is
		// stored; finishWithSelection later overwrites this field.
		String contentHash = UCloudPreferences.getUploadId();
		if(TextUtils.isEmpty(contentHash))
		{
			contentHash = UCloudPreferences.getWebFolder();
		}
		ArrayList<UploadItem> fileList = new ArrayList<UploadItem>();
		for (int i = 0; i < rowCount; i++) {
			long newDate = 0;
			c.moveToPosition(i);
			if (fileType == 3) {
				nId = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
			}
			long audioId = c.getLong(c.getColumnIndex(BaseColumns._ID));
            long fileSize = c.getLong(c.getColumnIndex(android.provider.MediaStore.MediaColumns.SIZE));
			String dateAdded = c.getString(c
					.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
			// DATE_ADDED holds seconds, so appending three zeros to the text turns it into
			// milliseconds; for example "12" becomes "12000" before Long.parseLong.
			dateAdded += "000";
			String dataPath = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
			// Only videos read a duration; for every other type createdTime stays 0.
			if (fileType == 2) {
				newDate = c.getLong(c
						.getColumnIndex(MediaStore.Video.Media.DURATION));
			}
			// A missing date_added reads as "null000"
			if(dateAdded.startsWith("null")) {
				// "0000" parses to 0, so formatDate gets zero instead of parseLong throwing on
				// "null000" and dropping the row.
				dateAdded = "0000";
			}
			// When a folder name was passed in, only rows whose parent path equals it exactly as a
			// string are kept.
			if(folderName != null && folderName.length() > 0) {
				String parentPath = FileUtils.getParentPath(dataPath);
				if( ! parentPath.equals(folderName)) {
					continue;
				}
			}
			// A failure while building one item is logged and skips only that row; the loop
			// continues.
			try {
				UploadItem newItem = new UploadItem();
				newItem.fileName = FileUtils.getFileName(dataPath);
				newItem.folderPath = FileUtils.getParentPath(dataPath);
				newItem.encodedTime = FormatUtil.formatDate(Long.parseLong(dateAdded));			
				newItem.createdTime  = newDate;
				// The row id goes into modifiedTime and the duration into createdTime;
				// refreshCapturePreview reads modifiedTime as a media id in the same way.
				newItem.modifiedTime = audioId;
				newItem.mediaId = nId;
				newItem.fileSize = fileSize;
				newItem.contentHash = contentHash;
				
				fileList.add(newItem);
			} catch (Exception e) {
				Logger2.error(e);
			}
		}

		Collections.sort(fileList, new DateDescComparator(this));
		return fileList;
	}

	/**
	 * Walks the tree depth first and keeps only non-empty regular files whose FileUtils type is 4.
	 * When list() returns null because the path is not a readable directory, it returns an empty
	 * list.
	 */
	private ArrayList<UploadItem> scanFolderFiles(String strPath) {
		ArrayList<UploadItem> items = new ArrayList<UploadItem>();
		File root = new File(strPath);
		String[] files = root.list();
		if(files == null) return items;
		
		for (int i = 0; i < files.length; i++) {  
            File f = new File(strPath + "/" + files[i]);  
            if (f.isFile() && f.length() > 0) {
            	int fileType = FileUtils.getFileType(files[i]);
            	if(fileType == 4)
            	{
            		UploadItem newItem = new UploadItem();
            		newItem.folderPath = FileUtils.getParentPath(f.getAbsolutePath());
    				newItem.fileName = f.getName();

    				// For scanned files, label holds the formatted last-modified time; encodedTime
    				// is not set.
    				newItem.label = FormatUtil.formatDate(f.lastModified());
    				newItem.fileSize = f.length();
    				items.add(newItem);
            	}
            } else if(f.isDirectory()) {
            	if( shouldScanDirectory(f) )
            	{
                	items.addAll(scanFolderFiles(strPath + "/" + files[i]));
            	}
            }
		}
		return items;
	}
	
	/**
	 * Decides whether scanFolderFiles descends into a directory. It skips hidden names starting
	 * with a dot, the cloud and office directories, and the Android folder under the external
	 * root. The dot test is case-sensitive.
	 */
	private boolean shouldScanDirectory(File f)
	{
		if(f.isFile()) return false;
		String strFullPath = f.getAbsolutePath().toLowerCase();
		String strCloudPath = CloudPaths.getCloudDir().toLowerCase();
		String strCloudOfficePath = CloudPaths.getOfficeDir().toLowerCase();
		String strRoot = CloudPaths.externalRoot;
		String strAndroidPath = (strRoot + "Android").toLowerCase();
		String strName = f.getName();
		// The cloud, office and Android paths are all compared lowercased.
		if(strName.startsWith(".") || strFullPath.equals(strCloudOfficePath) || strFullPath.equals(strCloudPath) || strFullPath.equals(strAndroidPath))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Must run before bindViews and bindListeners, which read fileType, shareFolder, sharePath and
	 * isAlbumMode from the fields set here. The file type defaults to 1 when the extra is absent.
	 */
	private void readIntentExtras() {
		imageLoader.setDiskCacheEnabled(false);
		imageLoader.setContext(this);
		Intent intent = getIntent();
		folderName = intent.getStringExtra("EXTRA_FOLDER_NAME");
		fileType = intent.getIntExtra("EXTRA_FILE_TYPE",
				1);
		isAlbumMode = intent.getBooleanExtra("EXTRA_ALBUM_MODE", false);
		imageFolderId = intent.getStringExtra("EXTRA_FOLDER_ID_PHOTO");
		videoFolderId = intent.getStringExtra("EXTRA_FOLDER_ID_VIDEO");
		shareFolder = (ADataInfo) intent.getSerializableExtra("EXTRA_SHARE_FOLDER");
		sharePath = intent.getStringExtra("EXTRA_SHARE_FOLDER_PATH");
		Logger2.info("isAlbumMode = " + isAlbumMode);
		Logger2.info("imageFolderId = " + imageFolderId);
		Logger2.info("videoFolderId = " + videoFolderId);
		Logger2.info("m_strSharePath = " + sharePath);
		Logger2.info("m_nFileType = " + fileType);

		// Only types 1 to 4 get an adapter here; every other type leaves adapter unset and
		// switches layoutMode to 2.
		switch (fileType) {
		case 1:
		case 2: {
			adapter = new ImageFileAdapter(this, this);
			break;
		}
		case 3:
			adapter = new FileListAdapter(this);
			break;
		case 4:
			adapter = new FileListAdapter(this);
			break;
        default:
        	layoutMode = 2;
		}
		logFileTypeEvent();
	}

	/**
	 * Sends one SamMenuManager code per file type; a type with no case sends nothing.
	 */
	private void logFileTypeEvent() {
		switch (fileType) {
    	case 1:
    		SamMenuManager.openMenu(50);
            break;
    	case 2:
    		SamMenuManager.openMenu(100);
            break;
    	case 3:
    		SamMenuManager.openMenu(200);
            break;
    	case 4:
    		SamMenuManager.openMenu(150);
            break;
    	case 5:
    		SamMenuManager.openMenu(51);
            break;
    	case 6:
    		SamMenuManager.openMenu(101);
            break;
        default:
		}
	}
	
	/**
	 * Needs bindViews to have filled in the button and list fields first, or these calls would
	 * dereference null.
	 */
	private void bindListeners() {
		changeFolderButton.setOnClickListener(new SelectFolderClickListener(this));
		cancelButton.setOnClickListener(new ConfirmClickListener(this));
		uploadButton.setOnClickListener(new UploadClickListener(this));

        // Only the list-style file types react to item clicks
        switch (fileType) {
        case 3:
        case 4:
            fileListView.setOnItemClickListener(this);
            break;
        }
	}

	/**
	 * Camera types send only the single captured item; types 1 to 4 send whatever the adapter has
	 * checked. Without album mode the list goes to UploadManager, and onUploadStarted later closes
	 * the activity.
	 */
	final void finishWithSelection() {
		ArrayList<UploadItem> selectedItems = new ArrayList<UploadItem>();
		switch (fileType) {
		case 5:			
			captureItem.parentId = "image";
			selectedItems.add(captureItem);
			break;
		case 6:
			captureItem.parentId = "video";
			selectedItems.add(captureItem);
			break;
		case 1:
			captureItem.parentId = "image";
			selectedItems.addAll(adapter.getCheckedFiles());
			break;
		case 2:
			captureItem.parentId = "video";
			selectedItems.addAll(adapter.getCheckedFiles());
			break;
		case 3:
		case 4:
			selectedItems.addAll(adapter.getCheckedFiles());
			break;
		default:
			break;
		}
		// A share folder passed in takes priority over the stored upload id as the destination
		// written into each item.
		String webFolderId = shareFolder != null ? shareFolder.getId() : UCloudPreferences.getUploadId(); 
		for(UploadItem item : selectedItems)
		{
			item.contentHash = webFolderId;
			if(isAlbumMode)
			{
				item.selected  = true;
				item.localPath = imageFolderId;
				item.originalPath = videoFolderId;
			}
		}
		if(isAlbumMode) {
			Intent intent = new Intent();
			intent.putExtra("EXTRA_FILE_LIST", selectedItems);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			UploadManager mgr = new UploadManager();
			mgr.upload(this, this, this, selectedItems);
		}
	}

	/**
	 * Finds the views, hides the copy, move and add-file buttons, and adapts the layout to the
	 * file type. List types start with upload disabled until something is checked; camera types
	 * hide the list, and video also shows the play overlay.
	 */
	private void bindViews() {
		cancelButton = (Button) findViewById(R.id.item_bottom_btn_cancel);
		uploadButton = (Button) findViewById(R.id.item_bottom_btn_upload);
		changeFolderButton = (Button) findViewById(R.id.upload_folder_change_btn_change);
		fileListView = (ListView) findViewById(R.id.gallery_file_list);
		emptyView = findViewById(R.id.gallery_file_empty);
		thumbView = (ImageView) findViewById(R.id.gallery_file_iv_thumb);
		ImageView playView = (ImageView) findViewById(R.id.gallery_file_iv_play);
		folderNameView = (TextView) findViewById(R.id.upload_folder_change_tv_name);
		((TextView) findViewById(R.id.empty_tv)).setText(R.string.UPLOAD_EMPTY);
		findViewById(R.id.item_bottom_btn_copy).setVisibility(View.GONE);
		findViewById(R.id.item_bottom_btn_move).setVisibility(View.GONE);
		findViewById(R.id.item_bottom_btn_add_file).setVisibility(View.GONE);
		playView.setVisibility(View.GONE);
        switch (fileType) {
        case 1:
        case 2:
			adapter = new ImageFileAdapter(this, this);
			thumbView.setVisibility(View.GONE);
			uploadButton.setEnabled(false);
			break;
        case 3:
        case 4:
			adapter = new FileListAdapter(this);
			thumbView.setVisibility(View.GONE);
			uploadButton.setEnabled(false);
            break;
        case 5:
        	fileListView.setVisibility(View.GONE);
        	break;
        case 6:
        	fileListView.setVisibility(View.GONE);
        	playView.setVisibility(View.VISIBLE);
            break;
        default:
        }
        
		if(adapter != null)
			fileListView.setAdapter(adapter);
		
		if (isAlbumMode) {
			uploadButton.setText(R.string.UCLOUD_CONTENT_ALBUM_ADD);
		}
		// With a share folder the destination is fixed, so the change button is hidden and the
		// share path is shown instead.
		if(shareFolder != null) {
			changeFolderButton.setVisibility(View.GONE);
			folderNameView.setText(sharePath);
		} else {
			String uploadPath = UCloudPreferences.getUploadPath();
			if(TextUtils.isEmpty(uploadPath))
			{
				// An empty stored path falls back to the UCLOUD string, so the substring step
				// below never sees an empty string.
				uploadPath = getString(R.string.UCLOUD);
			}
			//Remove last slash
			String folderPath = uploadPath;
			// Trims one trailing slash so that "a/b/" is passed to getFileName as "a/b".
			if(uploadPath.lastIndexOf("/") == uploadPath.length() - 1)
			{
				folderPath = uploadPath.substring(0, uploadPath.length() - 1);
			}
			String name = FileUtils.getFileName(folderPath);
			folderNameView.setText(name);
    	}
	}

	/**
	 * Shows the captured photo by path only once its size is known to be above zero, and the
	 * captured video by id only once loadLatestVideo has set modifiedTime. It does nothing for any
	 * other type.
	 */
	final void refreshCapturePreview() {
		if( fileType == 5 && captureItem.fileSize > 0)
		{
			imageLoader.displayByPath(captureItem.fileName, captureItem.folderPath, 1, 1136, thumbView);
		} else if( fileType == 6 && captureItem.modifiedTime > 0)
		{
			imageLoader.displayById(captureItem.modifiedTime, 3, 1136, thumbView);
		}
	}
	/**
	 * Shared by the camera flow: launchCameraCapture names the photo, onActivityResult and
	 * loadLatestVideo fill in the size and id, and finishWithSelection sends it.
	 */
	UploadItem captureItem = new UploadItem();
    /**
     * Queries all external videos with no sort order and takes the cursor's last row as the
     * captured clip. The MediaStore size is then replaced by the length of the file on disk. Any
     * exception is logged and shown in a dialog.
     */
    private void loadLatestVideo() {
    	Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {
				MediaStore.Video.Media.DATA, 
				BaseColumns._ID,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.SIZE};
		Cursor c;
		try{
			c = managedQuery(contentUri, projection, null, null, null);	
			if (c != null && c.moveToLast()) {
				String filePath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
				long nId = c.getLong(c.getColumnIndex(BaseColumns._ID));

				captureItem.fileName = FileUtils.getFileName(filePath);
				captureItem.folderPath = FileUtils.getParentPath(filePath);
				captureItem.encodedTime = FormatUtil.formatDate(System.currentTimeMillis()); 
				captureItem.label = FormatUtil.formatDate(System.currentTimeMillis());
				captureItem.fileSize = c.getLong(c.getColumnIndex(MediaStore.Video.Media.SIZE));
				captureItem.modifiedTime = nId;
				
				File file = new File(captureItem.getFullPath());
				captureItem.fileSize = file.length();
			}
		} catch(Exception e) { 
			Logger2.error(e);
			DialogUtils.showTitledMessageOnly(this, ErrorMessages.getExceptionMessage(this, e));
		}
    }
    
    /**
     * Checks the app-level preference first; when it is off, shows a dialog offering settings or
     * closing. Otherwise it asks for the runtime CAMERA permission with request code 10011,
     * handled in onRequestPermissionsResult, or starts loading at once if the permission is
     * already granted.
     */
    private boolean checkCameraPermission()
    {
        if(!AppPreferences.isPermissionCamera())
        {
        	DialogUtils.showTwoButtonDialog(this, 
        			getString(R.string.alert), 
        			getString(R.string.PERMISSION_NEED_CAMERA_CONTENT), 
        			R.string.SETTING, 
        			R.string.CONFIRM, 
        			new RefreshCallback(this), 
        			new FinishCallback(this));
    		return false;
    	} else {
    		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
    		{
    			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 10011);
    			return false;
    		} else {
        		startLoading();
    		}
    	}    	
    	return true;
    }
    
    /**
     * Uses the same request code 10011, so its result reaches the 10011 branch of
     * onActivityResult.
     */
    final void launchPermissionActivity()
    {
    	Intent intent = new Intent(this, PermissionActivity.class);
    	intent.putExtra("EXTRA_LAUNCHERACTIVITY", true);
    	startActivityForResult(intent, 10011);
    }
	/**
	 * The order matters: extras decide the layout, the layout must exist before bindViews, and
	 * views must exist before listeners and loading. Types 1 to 3 use LoadFilesTask, 4 uses
	 * RefreshFilesTask, and 5 and 6 open the camera. It always returns true.
	 */
	private boolean startLoading()
	{
		readIntentExtras();
        if(layoutMode == 2)
        {
            setContentView(R.layout.activity_gallery_file);
        } else {
        	super.setMainView(R.layout.activity_gallery_file, layoutMode, 0, null, false);
        }

		bindViews();
		bindListeners();
		switch (fileType) {
		case 1:
        case 2:
        case 3:
			new LoadFilesTask(this).execute();
			break;
        case 4:
			new RefreshFilesTask(this).execute();
            break;
        case 5:
        case 6:
			launchCameraCapture();
			break;
        }
		return true;
	}
	
	/**
	 * The request code equals the file type, 5 or 6, and onActivityResult matches on it.
	 */
	private void launchCameraCapture()
	{ 
		String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
		if(fileType == 5) {
			// The photo gets a timestamped name in the tmp directory and is passed as
			// EXTRA_OUTPUT. Video capture passes no output path, so loadLatestVideo has to look
			// the clip up afterwards.
			captureItem.fileName = timestamp + ".jpg";
			captureItem.folderPath = CloudPaths.getTmpDir();
			captureItem.encodedTime = FormatUtil.formatDate(System.currentTimeMillis()); 
			captureItem.label = FormatUtil.formatDate(System.currentTimeMillis());
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
              	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(captureItem.getFullPath()))); //Set path (folder + filename)
              	cameraIntent.putExtra("return-data", true);
              	startActivityForResult(cameraIntent, 5);
    			Logger2.debug("Base CAMERA CAMERA");
    			// Sets the application flag after each successful camera launch.
    			UCloudApplication.setFlag(true);
            } catch(Exception e) {
            	Logger2.error(e);
            	DialogUtils.showTitledMessageOnly(this, ErrorMessages.getExceptionMessage(this, e));
            }
		} else {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  
              	startActivityForResult(cameraIntent, 6);
    			Logger2.debug("Base CAMERA CAMCODER");
    			UCloudApplication.setFlag(true);
            } catch(Exception e) {
                Logger2.error(e);
                DialogUtils.showTitledMessageOnly(this, ErrorMessages.getExceptionMessage(this, e));
            }
		}
	}
	
    /**
     * Returns an empty list when external storage is not mounted. Otherwise it scans the "sdCard"
     * and then the "externalSdCard" locations, each only when present with a non-empty path.
     */
    final ArrayList<UploadItem> collectExternalFiles() {
    	ArrayList<UploadItem> files = new ArrayList<UploadItem>();
		if( ! DeviceInfo3.isExternalStorageMounted())
    	{
    		return files;
    	}
		Map<String, File> externalLocations = StorageLocations.getStorageLocations();
    	Logger2.debug("externalLocations = " + externalLocations.size());
		File sdCard = externalLocations.get("sdCard");
		File externalSdCard = externalLocations.get("externalSdCard");
		if(sdCard != null && !TextUtils.isEmpty(sdCard.getAbsolutePath()))
		{
			files.addAll(scanFolderFiles(sdCard.getAbsolutePath()));
		}
		if(externalSdCard != null && !TextUtils.isEmpty(externalSdCard.getAbsolutePath()))
		{
			files.addAll(scanFolderFiles(externalSdCard.getAbsolutePath()));
		}
		return files;
    }
    
    /**
     * Resets the upload target to the root web folder, labelled UCLOUD, and clears the device,
     * parent and guest ids, so the next attempt does not reuse the missing folder.
     */
    private void showFolderNotFound()
    {
		DialogUtils.showMessageRes(this, R.string.RESULT_FOLDER_NOT_FOUND_UPLOAD_FOLDER);
		folderNameView.setText(getString(R.string.UCLOUD));
		UCloudPreferences.setUploadPath(getString(R.string.UCLOUD));
		UCloudPreferences.setUploadId(UCloudPreferences.getWebFolder());
		UCloudPreferences.setUploadParentId ("");
		UCloudPreferences.setUploadDeviceId ("");
		UCloudPreferences.setUploadGuestId ("");
    }

	/**
	 * Each handled response hides the loading indicator before it is processed. For a successful
	 * check-name response, isHave leads to finishWithSelection and otherwise to the reset. A
	 * failed check-name response is only passed on to super, which handles every type.
	 */
	@Override
	public boolean NetworkCallback(Object tag, ApiEndpoint type, BaseRes res) {
		switch (type) {
		case PT_CHECK_NAME:
			showLoading(false);
			if(res.isSuccess())
			{
				CheckNameRes parsed = (CheckNameRes) res.parse(CheckNameRes.class);
				if(parsed.isHave)
				{
					finishWithSelection();
				} else {
					showFolderNotFound();
				}
			}
			break;
		case PT_GET_SYNCTREE_INFO:
			showLoading(false);
			SyncTreeRes syncTreeRes = (SyncTreeRes) res.parse(SyncTreeRes.class);
			handleSyncTree(syncTreeRes);
			break;
		case PT_GET_GUEST_FOLDER_LIST:
			showLoading(false);
			GuestFolderListRes guestListRes = (GuestFolderListRes) res.parse(GuestFolderListRes.class);
			handleGuestFolderList(guestListRes);
			break;
		default:
			break;
		}
		return super.NetworkCallback(tag, type, res);
	}
	
	/**
	 * Linear search for the stored upload id among the guest folders; a match continues to
	 * finishWithSelection, and no match resets the target. A failed response does nothing here.
	 */
	protected void handleGuestFolderList(GuestFolderListRes res)
	{
		if(res.isSuccess())
		{
			boolean checked = false;
			String uploadId = UCloudPreferences.getUploadId();
			for(GuestFolderInfo guestFolder : res.arGuestFolder)
			{
				String id = guestFolder.getId();
				if(id.equals(uploadId))
				{
					checked = true;
					break;
				}
			}
			if(checked)
			{
				finishWithSelection();
			} else {
				showFolderNotFound();
			}
		}
	}
	
	/**
	 * Same check as handleGuestFolderList, but against the sync tree item ids.
	 */
	protected void handleSyncTree(SyncTreeRes res) {
		if(res.isSuccess())
    	{
			boolean checked = false;
    		String uploadId = UCloudPreferences.getUploadId();
    		for(SyncTreeItemInfo item : res.arItemList)
    		{
    			String id = item.getId();
    			if(id.equals(uploadId))
    			{
    				checked = true;
    				break;
    			}
    		}
    		if(checked)
    		{
    			finishWithSelection();
    		} else {
				showFolderNotFound();
    		}
    	}
	}
	
	/**
	 * Toggles the tapped item, then updates the count and enables upload only while at least one
	 * item is checked.
	 */
	@Override
	public void onFileClick(UploadItem res) {
		adapter.setFileChecked(!adapter.isFileChecked(res),res);
		setSelectedCount(adapter.getCount(), adapter.getCheckedCount());
		uploadButton.setEnabled(adapter.getCheckedCount() > 0);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reached through the listener given to UploadManager.upload; it reports success and closes
	 * the activity.
	 */
	@Override
	public void onUploadStarted() {
		setResult(RESULT_OK);
		finish();
	}
    
    
	/**
	 * Successful results are dispatched on the request code: 6 looks up the new video, 5 reads the
	 * photo size from disk, 10011 re-checks both permission gates, and any other code with data is
	 * a folder picker result. On cancel, camera and permission requests close the activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			
			if (requestCode == 6) {
				loadLatestVideo();
				refreshCapturePreview(); 
            }  else if (requestCode == 5) {
                      File file = new File(captureItem.getFullPath());
                      captureItem.fileSize = file.length();
                      // Posts DelayedRefreshTask to the UI thread once the photo size has been
                      // read from disk.
                      runOnUiThread(new DelayedRefreshTask(this));
            } else if(requestCode == 10011) {
            	if(AppPreferences.isPermissionCamera())
            	{
            		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            		{
            			startLoading();
            		} else {
            			finish();
            		}
            	} else {
            		finish();
            	}
            	return;
            } else if(data != null) {
				String strUploadPath = data.getStringExtra("EXTRA_SELECTED_FOLDER_PATH");
				ADataInfo folderInfo  = (ADataInfo)data.getSerializableExtra("EXTRA_SELECTED_FOLDER");
				if (!TextUtils.isEmpty(strUploadPath) && folderInfo != null) {
					Logger2.debug("strUploadPath = " + strUploadPath);
					Logger2.debug("folderInfo = " + folderInfo);
					Logger2.debug("folderInfo.getParentId() = " + folderInfo.getParentId());

					// Remove last slash
					if (strUploadPath.lastIndexOf("/") == strUploadPath.length() - 1) {
						strUploadPath = strUploadPath.substring(0, strUploadPath.length() - 1);
					}
					if (!TextUtils.isEmpty(strUploadPath)) {
						//reset ids
						UCloudPreferences.setUploadDeviceId("");
						UCloudPreferences.setUploadParentId("");
						UCloudPreferences.setUploadGuestId("");
						if( folderInfo.getType() == FileCategory.SYNC_TREE)
						{
							UCloudPreferences.setUploadDeviceId(folderInfo.getDeviceId());
						} else if( folderInfo.getType() == FileCategory.GUEST_CHILD)
						{
							UCloudPreferences.setUploadGuestId(folderInfo.getDeviceId());
						} else {
							UCloudPreferences.setUploadParentId(folderInfo.getParentId());
						}
						UCloudPreferences.setUploadId(folderInfo.getId());
						UCloudPreferences.setUploadPath(strUploadPath);
						
						folderNameView.setText(FileUtils.getFileName(strUploadPath));
					}
				}
			}
		} else {
			// Request code 10012 re-checks only the runtime permission and returns, skipping super
			// like the 10011 branch above.
			if(requestCode == 6 || requestCode == 5 || requestCode == 10011) {
				finish();
			} else if(requestCode == 10012)
			{
        		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        		{
        			startLoading();
        		} else {
        			finish();
        		}
				return;
			}
		}
		// Only results not consumed by the permission branches reach super.
		super.onActivityResult(requestCode, resultCode, data);
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// fileType is read here only to choose between the permission gate and loading;
		// readIntentExtras reads it again later.
		fileType = intent.getIntExtra("EXTRA_FILE_TYPE", 1);
		switch(fileType)
		{
		case 5:
		case 6:
			checkCameraPermission();
			break;
		default:
			startLoading();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setItemChecked(!adapter.isItemChecked(position), position);
		setSelectedCount(adapter.getCount(), adapter.getCheckedCount());
		uploadButton.setEnabled(adapter.getCheckedCount() > 0);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Handles only code 10011. If a rationale can still be shown, the activity closes; otherwise,
	 * if the permission is granted it loads, and if not it points the user to the settings.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case 10011:
				if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA))
				{
					finish();
				} else {
					if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
					{
						startLoading();
					} else {
		        		DialogUtils.showMessageWithConfirm(this, R.string.PERMISSION_NEED_TITLE, R.string.PERMISSION_NEED_SETTING_CAMERA_CONTENT, new RefreshCallback(this));
					}
				}
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the thumbnail appears once the camera activity returns and the
		// capture fields are filled.
		refreshCapturePreview();
	}
	@Override
	public void onTopBarClick(int buttonId, int id) {
		switch (buttonId) {
			case 7:
				// Button 7 toggles selection: when everything is checked it clears all; otherwise
				// it checks all.
				adapter.selectAll(!adapter.isAllChecked());
				m_topBar.setCounts(adapter.getTotalCount(), adapter.getCheckedCount());
				adapter.notifyDataSetChanged();
				uploadButton.setEnabled(adapter.getCheckedCount() > 0);
				break;
		}
		// Every top bar press, including 7, is also forwarded to onBottomBarClick.
		super.onBottomBarClick(buttonId);
	}
}
