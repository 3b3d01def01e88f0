/*
 * Lists files on external storage in three ways: a folder's visible children, a recursive walk
 * that keeps only document files, or photo, video and music rows read from the media store and
 * converted by parseMediaCursor. Folder scans append to fileList, set parentInfo and update the
 * NavigationStack instance; loading is handed to LoadTask or QueryTask. selectedFiles holds files
 * picked for deletion or upload: onActivityResult builds uploads from it, so it must be filled
 * before the folder chooser opens, and the delete listeners clear it afterwards. A content
 * observer rescans the media category on media store changes until onDestroy unregisters it.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.AppListFragment;
import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.activity.browse.model.FileCategory;
import com.eltarix.widgets.uucloud.activity.browse.model.NavigationStack;
import com.eltarix.widgets.uucloud.activity.browse.model.SortOrder;
import com.eltarix.widgets.uucloud.activity.browse.model.TimestampFormatter;
import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.common.MessageDialog;
import com.eltarix.widgets.uucloud.common.StorageLocations;
import com.eltarix.widgets.uucloud.common.UploadManager;
import com.eltarix.widgets.uucloud.common.UploadStartedListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class PhoneFileFragment extends AppListFragment implements LoadingToastView, FileSelectListener, UploadStartedListener
{
	/**
	 * Title used for the root breadcrumb and returned by getRootName.
	 */
	private final String rootName = "Phone";

	/**
	 * Read once when the fragment is constructed; isRootFolder compares paths against this exact
	 * string.
	 */
	String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * The two folder scans only ever append here and never clear it, so entries from an earlier
	 * scan stay unless the list is emptied first; updateEmptyView reads its size.
	 */
	protected ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
	protected SortOrder sortOrder = SortOrder.NAME_ASC;
	/**
	 * Describes the folder above the scanned one, or is null when the scanned folder is the
	 * storage root.
	 */
	protected FileInfo parentInfo;
	/**
	 * Chooses the branch in scanMediaType, the URI registerObserver watches and the query in
	 * buildMediaCursor; the default ALL matches none of the three media cases in those methods.
	 */
	protected FileCategory mediaType = FileCategory.ALL;

	/**
	 * Files picked for delete or upload; onActivityResult turns these into upload items, and both
	 * delete listeners and onActivityResult clear it.
	 */
	ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();

	/**
	 * new Handler() binds to the looper of the thread that constructs the fragment, so onChange
	 * runs on that thread.
	 */
	ContentObserver observer = new MediaChangeObserver(this, new Handler());

	/**
	 * Builds a breadcrumb for dir and passes it to NavigationStack.addUnique. Its path is dir's
	 * parent path from FileUtils.getParentPath; local id 0 is set for the storage root, named
	 * rootName, and 1 for any other folder, named after the directory.
	 */
	private void addFolderInfo(File dir)
	{
		ADataInfo info = new FolderInfo();
		info.setId("");
		info.setLocal(true);
		info.setPath(FileUtils.getParentPath(dir.getAbsolutePath()));
		info.setModifyDate(TimestampFormatter.format(dir.lastModified()));

		if (isRootFolder(dir))
		{
			info.setName(rootName);
			info.setLocalId(0L);
		}
		else
		{
			info.setName(dir.getName());
			info.setLocalId(1L);
		}

		NavigationStack.getInstance().addUnique(info);
	}


	/**
	 * Rejects regular files, dot-prefixed names and the three excluded paths (cloud folder, office
	 * folder, the Android folder under the external root). Matching is case-insensitive but
	 * whole-path only, so a subfolder such as Android/data still passes. A path that does not
	 * exist is not a file, so it gets through the first test.
	 */
	private boolean isVisibleFolder(File parent)
	{
		if (parent.isFile())
		{
			return false;
		}
		String parentPath = parent.getAbsolutePath().toLowerCase();
		String cloudDir = CloudPaths.getCloudDir().toLowerCase();
		String officeDir = CloudPaths.getOfficeDir().toLowerCase();
		String infraDir = (CloudPaths.externalRoot + "Android").toLowerCase();

		if (!parent.getName().startsWith(".") && !parentPath.equals(officeDir) && !parentPath.equals(cloudDir) && !parentPath.equals(infraDir))
		{
			return true;
		}

		return false;
	}

	/**
	 * Appends the direct visible children of location to fileList. A non-root folder also gets a
	 * breadcrumb and a parentInfo built from its parent, while the root clears the navigation
	 * stack instead. Both happen before the visibility check, so scanning a hidden or excluded
	 * folder still sets them but adds no entries.
	 */
	void scanDirectory(String location)
	{
		if (location == null)
		{
			return;
		}

		File parent = new File(location);
		if (parent == null)
		{
			return;
		}

		if (isRootFolder(parent))
		{
			parentInfo = null;
			NavigationStack.getInstance().clear();
		}
		else
		{
			addFolderInfo(parent);

			parentInfo = new FileInfo();
			parentInfo.setLocal(true);
			parentInfo.setPath(FileUtils.getParentPath(parent.getParentFile().getAbsolutePath()));
			parentInfo.setModifyDate(TimestampFormatter.format(parent.getParentFile().lastModified()));
			parentInfo.setName(parent.getParentFile().getName());
		}

		if (isVisibleFolder(parent))
		{
			// listFiles returns null for a path that is not a readable directory or on an I/O
			// error, which leaves fileList unchanged.
			if (parent.listFiles() != null)
			{
				for (File file : parent.listFiles())
				{
					Logger2.debug(new Object[]{rootPath + ":" + file.getAbsolutePath()});
					if (isVisibleFolder(file) || isVisibleFile(file))
					{
						FileInfo fileInfo = new FileInfo();

						if (file.isDirectory())
						{
							fileInfo.setType(com.eltarix.widgets.uucloud.activity.filemanager.FileCategory.NORMAL_FOLDER);
						}
						else
						{
							fileInfo.setType(com.eltarix.widgets.uucloud.activity.filemanager.FileCategory.FILE);
						}

						// Children of the root get no parent id; deeper entries store their
						// folder's absolute path as parent id.
						if (!isRootFolder(parent))
						{
							fileInfo.setParentId(file.getParentFile().getAbsolutePath());
						}

						fileInfo.setLocal(true);
						fileInfo.setPath(FileUtils.getParentPath(file.getAbsolutePath()));
						fileInfo.setModifyDate(TimestampFormatter.format(file.lastModified()));
						fileInfo.setName(file.getName());
						fileInfo.setSize(file.length());

						fileList.add(fileInfo);
					}
				}
			}
		}
	}

	/**
	 * Same filter as isVisibleFolder but for anything that is not a directory: dot-prefixed names
	 * and the excluded paths are rejected.
	 */
	private boolean isVisibleFile(File parent)
	{
		if (parent.isDirectory())
		{
			return false;
		}
		String parentPath = parent.getAbsolutePath().toLowerCase();
		String cloudDir = CloudPaths.getCloudDir().toLowerCase();
		String officeDir = CloudPaths.getOfficeDir().toLowerCase();
		String infraDir = CloudPaths.externalRoot + "Android";

		if (!parent.getName().startsWith(".") && !parentPath.equals(officeDir) && !parentPath.equals(cloudDir) && !parentPath.equals(infraDir))
		{
			return true;
		}

		return false;
	}

	/**
	 * Walks the visible tree under location depth-first and appends only files whose paths pass
	 * isDocumentFile; folders are descended into but never added. parentInfo is reset at every
	 * level and not restored, so after the walk it describes the parent of the last folder scanned
	 * rather than of location. Unlike scanDirectory this leaves the navigation stack untouched.
	 */
	final void scanDirectoryRecursive(String location)
	{
		if (location == null)
		{
			return;
		}

		File parent = new File(location);
		if (parent == null)
		{
			return;
		}

		if (isRootFolder(parent))
		{
			parentInfo = null;
		}
		else
		{
			parentInfo = new FileInfo();
			parentInfo.setLocal(true);
			parentInfo.setPath(FileUtils.getParentPath(parent.getParentFile().getAbsolutePath()));
			parentInfo.setModifyDate(TimestampFormatter.format(parent.getParentFile().lastModified()));
			parentInfo.setName(parent.getParentFile().getName());
		}

		if (isVisibleFolder(parent))
		{
			if (parent.listFiles() != null)
			{
				for (File file : parent.listFiles())
				{
					FileInfo fileInfo = new FileInfo();

					if (file.isDirectory())
					{
						if (isVisibleFolder(file))
						{
							fileInfo.setType(com.eltarix.widgets.uucloud.activity.filemanager.FileCategory.NORMAL_FOLDER);
							scanDirectoryRecursive(file.getAbsolutePath());
						}
					}
					else
					{
						if (isVisibleFile(file))
						{
							fileInfo.setType(com.eltarix.widgets.uucloud.activity.filemanager.FileCategory.FILE);
						}
						else
						{
							continue;
						}

						String fileName = file.getAbsolutePath();
						if (isDocumentFile(fileName))
						{
							if (!isRootFolder(parent))
							{
								fileInfo.setParentId(file.getParentFile().getAbsolutePath());
							}

							fileInfo.setLocal(true);
							fileInfo.setPath(FileUtils.getParentPath(file.getAbsolutePath()));
							fileInfo.setModifyDate(TimestampFormatter.format(file.lastModified()));
							fileInfo.setName(file.getName());
							fileInfo.setSize(file.length());

							fileList.add(fileInfo);
						}
					}
				}
			}
		}
	}

	/**
	 * Requires the fragment to still be attached, because getActivity() is dereferenced.
	 */
	private void unregisterObserver()
	{
		Logger2.info(new Object[]{"unregisterObserver() : " + mediaType});
		getActivity().getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public void onFileSelected(int position, FileInfo file)
	{
	}

	/**
	 * Turns a picked file and the destination folder returned by the folder chooser into an upload
	 * item. paused is true for any type other than FILE, the folder's id goes into contentHash,
	 * both encodedTime and label take the current time, and createdTime, modifiedTime and fileSize
	 * take the file's play time, local id and size.
	 */
	public UploadItem toShareInfo(FileInfo file, ADataInfo folder)
	{
		UploadItem info = new UploadItem();
		info.fileName = file.getName();
		info.folderPath = file.getPath();
		info.paused = (file.getType() != com.eltarix.widgets.uucloud.activity.filemanager.FileCategory.FILE);
		info.encodedTime = TimestampFormatter.now();
		info.label = TimestampFormatter.now();
		info.createdTime = file.getPlaytime();
		info.modifiedTime = file.getLocalId();
		info.fileSize = file.getSize();
		info.contentHash = folder.getId();

		return info;
	}

	/**
	 * Converts a cursor from buildMediaCursor into FileInfo entries. A null or empty cursor gives
	 * null, not an empty list; otherwise every row is read and the cursor is closed before
	 * returning.
	 */
	public ArrayList<FileInfo> parseMediaCursor(Cursor cursor)
	{
		if ((cursor == null) || (cursor.getCount() <= 0))
		{
			return null;
		}
		int count = cursor.getCount();
		// This local list shadows the field; the fragment's fileList is not changed here.
		ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
		long thumbnailId = 0L;
		for (int i = 0; i < count; i++)
		{
			cursor.moveToPosition(i);

			long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			// Audio.Media.SIZE and DATA are the _size and _data columns that every media table
			// shares, so these lookups also work on photo and video cursors.
			long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
			// The media store keeps these dates in seconds; appending three zeros to the text
			// makes milliseconds, e.g. 1500000000 becomes 1500000000000. A null value yields
			// null000.
			String createDate = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)) + "000";
			String modifyDate = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) + "000";
			String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			long playTime = 0;

			// file types: 1 image, 2 audio, 3 video
			if (FileUtils.getFileType(filePath) == 3)
			{
				try
				{
					// Only video cursors carry the duration column; a failure is logged and
					// playTime stays 0.
					playTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
				}
				catch (Exception localException)
				{
					Logger2.debug(new Object[]{localException});
				}
			}
			else if (FileUtils.getFileType(filePath) != 1)
			{
				if (FileUtils.getFileType(filePath) == 2)
				{
					// audio entries use their album id as thumbnail id
					id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				}
				else
				{
					// Types other than image, audio or video take the id left by the previous row,
					// which is 0 on the first row; e.g. an image with id 42 followed by such a
					// file gives that file 42 as well.
					id = thumbnailId;
				}
			}

			// A missing creation date becomes 0000, which parses to 0; a missing modified date has
			// no such guard, so parseLong throws and that row is logged and skipped.
			if (createDate.startsWith("null"))
			{
				createDate = "0000";
			}
			try
			{
				FileInfo info = new FileInfo();

				info.setLocal(true);
				info.setPath(FileUtils.getParentPath(filePath));
				info.setName(FileUtils.getFileName(filePath));

				info.setCreateDate(FormatUtil.formatDate(Long.valueOf(Long.parseLong(createDate))));
				info.setModifyDate(FormatUtil.formatDate(Long.valueOf(Long.parseLong(modifyDate))));

				info.setSize(size);
				info.setType(com.eltarix.widgets.uucloud.activity.filemanager.FileCategory.FILE);
				info.setPlaytime(playTime);
				info.setThumbnailId(id);

				fileList.add(info);
			}
			catch (Exception localException1)
			{
				Logger2.debug(new Object[]{localException1});
			}
			// Set even when the row failed to build, so the next row can inherit this id.
			thumbnailId = id;
		}
		cursor.close();
		return fileList;
	}

	/**
	 * Handles item menu actions: 0 confirms deleting one file, 3 sends one file to the folder
	 * chooser for upload, 4 confirms deleting a list; other codes do nothing. The casts assume a
	 * FileInfo for 0 and 3 and an ArrayList for 4.
	 */
	public void onItemOption(int option, Object object)
	{
		MessageDialog dialog = new MessageDialog(getActivity());

		switch (option)
		{
			case 0:
				// The selection is reset to just this file; DeleteFileListener clears it after
				// deleting.
				selectedFiles.clear();
				selectedFiles.add((FileInfo) object);

				FileInfo selectedInfo = (FileInfo) object;

				dialog.setTitleText(getString(R.string.PHONE_DIALOG_TITLE_DEL));
				dialog.setMessage(String.format(getString(R.string.PHONE_DIALOG_MESSAGE_DEL), selectedInfo.getName()));
				dialog.setOkButton(getString(R.string.DELETE), new DeleteFileListener(this, selectedInfo, dialog));
				dialog.setCancelButton(getString(R.string.CANCEL), new CancelDialogListener(this, dialog));
				dialog.setButtonFlags(3);

				dialog.show();
				break;
			case 3:
				selectedFiles.clear();
				selectedFiles.add((FileInfo) object);
				openFolderChooser();
				break;
			case 4:
				// selectedFiles is not updated here; BatchDeleteListener gets this list directly
				// and clears selectedFiles after deleting.
				ArrayList deletedList = (ArrayList) object;

				dialog.setTitleText(getString(R.string.PHONE_DIALOG_TITLE_DEL));
				dialog.setMessage(getString(R.string.PHONE_DIALOG_MESSAGE_DEL_FIELS));
				dialog.setOkButton(getString(R.string.DELETE), new BatchDeleteListener(this, deletedList, dialog));
				dialog.setCancelButton(getString(R.string.CANCEL), new DismissClickListener(this, dialog));
				dialog.setButtonFlags(3);

				dialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the loading indicator and starts the load for type: DOC opens rootPath, the three
	 * media categories each start a QueryTask with this fragment, and anything else reloads
	 * rootPath. onCompletedScan is the method here that hides the indicator.
	 */
	public void scanMediaType(FileCategory type)
	{
		Logger2.info(new Object[]{"scanInitFileInfo() : " + type});

		showLoading(true);
		Map externalLocations = StorageLocations.getStorageLocations();
		Logger2.debug(new Object[]{"externalLocations = " + externalLocations});
		File sdCard = (File) externalLocations.get("sdCard");
		File externalSdCard = (File) externalLocations.get("externalSdCard");

		switch (type)
		{
			case DOC:
				openFolder(rootPath);
				break;
			case VIDEO:
				new QueryTask(this).execute();
				break;
			case MUSIC:
				new QueryTask(this).execute();
				break;
			case PHOTO:
				new QueryTask(this).execute();
				break;
			default:
				reloadFolder(rootPath);
		}
	}

	/**
	 * Deletes the media store row whose _data equals the file's full path, picking the audio,
	 * image or video table from the type FileUtils derives from the file name; any other type
	 * touches no table.
	 */
	public void deleteMediaRecord(FileInfo info)
	{
		int fileType = FileUtils.getFileType(info.getName());

		if (fileType == 2)
		{
			getActivity().getContentResolver()
					.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{info.getFullPath()});

			int count = CloudPaths.pendingCount;
		}
		else if (fileType == 1)
		{
			getActivity().getContentResolver()
					.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{info.getFullPath()});

			int count = CloudPaths.pendingCount;
		}
		else if (fileType == 3)
		{
			getActivity().getContentResolver()
					.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{info.getFullPath()});

			int count = CloudPaths.pendingCount;
		}
	}

	/**
	 * Shows the success toast only; the argument, a single FileInfo or a list, is ignored.
	 */
	public void onDeleteFinished(Object message)
	{
		showToast(R.string.PHONE_DIALOG_MESSAGE_DEC_SUC);
	}

	public void onFolderOpened(String path)
	{
	}

	public void onPathSelected(String path)
	{
		onFolderOpened(path);
	}

	public void confirmSelection()
	{
	}

	/**
	 * Replaces the selection before opening the chooser, because onActivityResult builds the
	 * upload items from selectedFiles.
	 */
	public void onFilesSelected(ArrayList<FileInfo> files)
	{
		selectedFiles.clear();
		selectedFiles.addAll(files);
		openFolderChooser();
	}

	public void setMultiSelectMode(boolean state)
	{
		Logger2.debug(new Object[]{"setMultiSelectMode " + state});
		getTopBarController().setSelectionMode(state);
	}

	public boolean isRootFolder(File dir)
	{
		// Exact, case-sensitive string match, false for null; e.g. rootPath with a trailing slash
		// added does not count as the root.
		return dir != null ? dir.getAbsolutePath().equals(rootPath) : false;
	}

	public void onFolderSelected(ADataInfo info)
	{
	}

	/**
	 * Deletes dir depth-first; children go first because File.delete cannot remove a non-empty
	 * directory. A media scanner broadcast for each path is sent just before that path is deleted.
	 * A null or missing path returns at once.
	 */
	public void deleteRecursively(File dir)
	{
		if ((dir == null) || (!dir.exists()))
		{
			return;
		}
		if (dir.isDirectory())
		{
			File[] files = dir.listFiles();
			if (files != null)
			{
				for (File child : files)
				{
					deleteRecursively(child);
				}
			}

			getActivity()
					.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dir)));
			dir.delete();
		}
		else
		{
			getActivity()
					.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dir)));
			dir.delete();
		}
	}

	/**
	 * Routes a multi-file delete through option 4 so it gets the same confirmation dialog.
	 */
	public void deleteFiles(ArrayList<FileInfo> deletedList)
	{
		onItemOption(4, deletedList);
	}

	public void setCheckMode(boolean state)
	{
		setTabState(8, state);
	}

	public boolean isDocumentFile(String path)
	{
		// Case-sensitive suffix test on the whole path, so report.PDF is not matched.
		return (path.endsWith(".doc")) || (path.endsWith(".docx")) || (path.endsWith(".pages")) ||
				(path.endsWith(".keys")) || (path.endsWith(".key")) || (path.endsWith(".numbers")) ||
				(path.endsWith(".txt")) || (path.endsWith(".xls")) || (path.endsWith(".xlsx")) || (path.endsWith(
				".ppt")) ||
				(path.endsWith(".pptx")) || (path.endsWith(".pdf")) || (path.endsWith(".hwp"));
	}

	/**
	 * Same as openFolder: both hand the path to a new LoadTask with this fragment.
	 */
	public void reloadFolder(String path)
	{
		new LoadTask(this).execute(new String[]{path});
	}

	public void openPermissionActivity()
	{
	}

	public void openFolder(String path)
	{
		new LoadTask(this).execute(new String[]{path});
	}

	public void enterSelectMode()
	{
		getTopBarController().setSelectionMode(true);
		getTopBarController().refresh();
		getTopBarController().setTitleIcon(CloudPaths.pendingCount);
	}

	public void hideCheckBoxes()
	{
		getTopBarController().refresh();
	}

	public void exitSelectMode()
	{
		// The null check lets this run when no top bar controller is available. isPhoneRoot
		// returns true here, so the back button is hidden unless a subclass overrides it.
		if (getTopBarController() != null)
		{
			getTopBarController().setSelectionMode(false);
			getTopBarController().refresh();
			setCheckMode(false);
			getTopBarController().setBackVisible(!isPhoneRoot());
			updateTitleBar();
		}
	}

	public void onFileListRefreshed()
	{
	}

	public void onScanStarted()
	{
	}

	public void onCompletedScan()
	{
		Logger2.info(new Object[]{"onCompletedScan()"});
		showLoading(false);
	}

	public void onCompletedScan2()
	{
		onCompletedScan();
	}

	public boolean isPhoneRoot()
	{
		return true;
	}

	public boolean handleBack()
	{
		// A back press while selecting only leaves selection mode and returns false; otherwise it
		// returns true.
		if (getTopBarController().isSelectionMode())
		{
			exitSelectMode();
			return false;
		}
		return true;
	}

	@Override
	public void onUploadStarted()
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// -1 is Activity.RESULT_OK and 103 is the request code openFolderChooser uses.
		if ((resultCode == -1) && (requestCode == 103))
		{
			boolean cancel = data.getBooleanExtra("EXTRA_CANCEL_SELECT", false);
			ADataInfo selectedFolder = (ADataInfo) data.getSerializableExtra("EXTRA_SELECTED_FOLDER");

			// Each selected file becomes an upload item for the chosen folder, and the list goes
			// to a new UploadManager along with this fragment passed twice.
			if (!cancel)
			{
				ArrayList<UploadItem> items = new ArrayList<UploadItem>();

				for (FileInfo file : selectedFiles)
				{
					items.add(toShareInfo(file, selectedFolder));
				}
				UploadManager uploadManager = new UploadManager();
				uploadManager.upload(getActivity(), this, this, items);
			}
			// Cleared on any OK result from the chooser, cancelled or not; other results leave the
			// selection as it was.
			selectedFiles.clear();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy()
	{
		// Runs before super.onDestroy while the fragment is still attached, since
		// unregisterObserver needs getActivity().
		unregisterObserver();
		super.onDestroy();
	}

	public String getRootName()
	{
		return rootName;
	}

	public LinearLayout createTitleLayout()
	{
		LinearLayout layout = new LinearLayout(getActivity());
		TextView dummyView = new TextView(getActivity());
		// Width -1 is ViewGroup.LayoutParams.MATCH_PARENT; the empty TextView is as tall as the
		// top_bar_tab_sort dimension.
		layout.addView(dummyView, -1, getResources().getDimensionPixelSize(R.dimen.top_bar_tab_sort));
		return layout;
	}

	protected void registerObserver()
	{
		Logger2.info(new Object[]{"registerObserver() : " + mediaType});
		Uri uri = null;
		// Only PHOTO, VIDEO and MUSIC map to a media store URI; other categories register nothing.
		switch (mediaType)
		{
			case PHOTO:
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				break;
			case VIDEO:
				uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				break;
			case MUSIC:
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				break;
		}
		if (uri != null)
		{
			// notifyForDescendants is false, so only changes reported for this exact table URI are
			// delivered.
			getActivity().getContentResolver().registerContentObserver(uri, false, observer);
		}
	}

	public BaseActivity2 getHostActivity()
	{
		// The cast assumes the hosting activity is a BaseActivity2.
		return (BaseActivity2) getActivity();
	}

	public void openFolderChooser()
	{
		Intent intent = new Intent(getActivity(), SelectFolderActivity.class);
		intent.putExtra("EXTRA_MODE", 5);
		// Started for result so the chosen folder returns through onActivityResult under request
		// code 103.
		startActivityForResult(intent, 103);
	}

	public void updateTitleBar()
	{
		// isPhoneRoot returns true here, so the title text is blanked and the phone icon shown;
		// the rootName branch runs only if a subclass overrides it.
		if (isPhoneRoot())
		{
			getHostActivity().getContentManager().setTitle("");
			getHostActivity().getContentManager().setTitleIcon(R.drawable.title_phone);
		}
		else
		{
			getHostActivity().getContentManager().setTitleIcon(CloudPaths.pendingCount);
			getHostActivity().getContentManager().setTitle(getRootName());
		}
	}

	public Cursor buildMediaCursor()
	{
		Cursor cursor = null;
		// Rows come newest-modified first; each column list matches what parseMediaCursor reads
		// for that type, album_id for music and duration for video. Any other category leaves the
		// cursor null, which parseMediaCursor turns into null.
		switch (mediaType)
		{
			case MUSIC:
				String[] columns = {"_id", "_data", "album_id", "date_added", "date_modified", "_size"};
				cursor = queryContent(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, "date_modified DESC");
				break;
			case VIDEO:
				String[] columns1 = {"_id", "_data", "date_added", "date_modified", "duration", "_size"};
				cursor = queryContent(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns1, null, null, "date_modified DESC");
				break;
			case PHOTO:
				String[] columns2 = {"_id", "_data", "date_added", "date_modified", "_size"};
				cursor = queryContent(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns2, null, null, "date_modified DESC");
		}
		return cursor;
	}

	public void updateEmptyView()
	{
		// Needs an attached activity and the tv_file_empty view; without either nothing changes.
		if ((getActivity() != null) && (fileList != null))
		{
			TextView emptyView = (TextView) getActivity().findViewById(R.id.tv_file_empty);
			if (emptyView != null)
			{
				if (fileList.size() == 0)
				{
					emptyView.setVisibility(View.VISIBLE);
					String titleName = "";
					// Only the four listed categories supply a title; ALL falls through with an
					// empty string, so PHONE_EMPTY is filled with empty text.
					switch (mediaType)
					{
						case PHOTO:
						case DOC:
						case VIDEO:
						case MUSIC:
							titleName = getString(mediaType.getTitleRes());
					}
					emptyView.setText(String.format(getString(R.string.PHONE_EMPTY), new Object[]{titleName}));
				}
				else
				{
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	}
}
