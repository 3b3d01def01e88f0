/*
 * Shows local files under the office directory as a browsable list and runs single-item and
 * multi-select actions on them: rename, delete, details, folder size, share, play, and upload to a
 * folder picked in SelectFolderActivity. onCreate builds the views and sets rootPath, then each
 * onResume passes a path to FileListLoadTask through scanFiles. scanLocalFolder fills fileList,
 * pushes the folder onto the shared NavigationHistory and sets currentFolder to its parent. Back
 * navigation pops or clears that history and rescans currentFolder.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.activity.browse.model.TimestampFormatter;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.activity.login.CoachMarkActivity;
import com.eltarix.widgets.uucloud.activity.search.SearchActivity2;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.common.SortKeys;
import com.eltarix.widgets.uucloud.common.UploadManager;
import com.eltarix.widgets.uucloud.common.UploadStartedListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.common.listview.lib.QuickMenuListener;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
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
import java.util.Iterator;

public class FileBoxActivity extends BaseActivity implements android.view.View.OnClickListener,
android.widget.AbsListView.OnScrollListener, FileActionListener, UploadStartedListener, QuickMenuListener 
{
	private final int typeAll = 0;
	private final int typeFolder = 1;
	private final int typeFile = 2;
	private final int typeMusic = 3;
	final int pageSize = 20;
	/**
	 * Request code for SelectFolderActivity. openSelectFolder and selectTargetFolder pass the
	 * literal 100, so this must stay equal to it. As a final field with a constant initializer, it
	 * is a compile-time constant and can serve as a case label.
	 */
	final int selectFolderRequestCode = 100;
	/**
	 * Assigned in onCreate. isRootFolder, isAtRoot and isAtHome compare against it by exact string
	 * equality, so a path that differs only by a trailing separator does not count as the root.
	 */
	String rootPath;
	/**
	 * Read by onResume, getTitleText and the search button as the folder to list when not at home;
	 * navigateBack clears it on reaching the root.
	 */
	FileInfo parentFolder;
	/**
	 * Set by scanLocalFolder to a descriptor of the scanned folder's parent, or to null when the
	 * scanned folder is rootPath; navigateBack rescans it.
	 */
	FileInfo currentFolder;
	/**
	 * Layout codes passed to setMainView in onCreate; initViews replaces the bottom code with 2082
	 * when no login cookie is stored.
	 */
	int topBarType;
	int bottomBarType;
	/**
	 * Starts as "FDD", is replaced by the stored file box sort in initViews, and is written back
	 * to preferences by setSortType.
	 */
	String sortType;
	LinearLayout emptyLayout;
	PullToRefreshListView listView;
	FileInfoAdapter adapter;
	/**
	 * scanLocalFolder only appends to this list and never clears it; updateEmptyView shows the
	 * empty layout when its size is zero.
	 */
	ArrayList<FileInfo> fileList;
	/**
	 * Targets of the pending action. onActivityResult and onShareTargetSelected read it after the
	 * folder picker or share menu closes, so nothing may clear it while those are open.
	 */
	ArrayList<FileInfo> selectedItems;
	ArrayList<String> pendingPaths;
	/**
	 * Running totals for calculateFileSize; calculateFolderSize zeroes both before starting
	 * FolderInfoTask, so a previous result is not added to.
	 */
	int fileCount;
	long totalSize;
	final int defaultMode = 1;

	public FileBoxActivity()
	{
		topBarType = 17;
		bottomBarType = 2090;
		sortType = "FDD";
		fileList = new ArrayList();
		selectedItems = new ArrayList();
		pendingPaths = new ArrayList();
		fileCount = 0;
		totalSize = 0L;
	}

	/**
	 * Builds the picker intent with the mode and the items, but launches it only when the mode is
	 * 5.
	 */
	private void openSelectFolder(int i, ArrayList arraylist)
	{
		Intent intent;
		intent = new Intent(this, SelectFolderActivity.class);
		intent.putExtra("EXTRA_MODE", i);
		intent.putExtra("EXTRA_SELECTED_LIST", arraylist);
		if (i == 5)
		{
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * Sets no icon: it opens a SamMenuManager menu chosen by the FileUtils type of the name, and
	 * any type outside 1 to 4 falls back to 17.
	 */
	void setFileTypeIcon(FileInfo fileinfo)
	{
		int i;
		i = FileUtils.getFileType(fileinfo.getName());
		switch (i)
		{
			case 3:
				SamMenuManager.openMenu(107);
				break;
			case 1:
				SamMenuManager.openMenu(57);
				break;
			case 2:
				SamMenuManager.openMenu(207);
				break;
			case 4:
				SamMenuManager.openMenu(157);
				break;
			default:	
				SamMenuManager.openMenu(17);
				break;
		}
	}

	void showFileDetails(ADataInfo adatainfo)
	{
		boolean bFile;
		String fullName;
		String size;
		String modifyDate;
		String innerFoldCount;
		
		innerFoldCount = "";
		
		if (adatainfo.getType() == FileCategory.FILE)
		{
			bFile = true;
			fullName = adatainfo.getName();
			size = FormatUtil.formatSize(adatainfo.getSize());
			modifyDate = FormatUtil.formatDate(adatainfo.getModifyDate(), "yyyy.MM.dd a hh:mm");
		} else
		{
			bFile = false;
			fullName = adatainfo.getName();
			size = FormatUtil.formatSize(adatainfo.getSize());
			modifyDate = FormatUtil.formatDate(adatainfo.getModifyDate(), "yyyy.MM.dd a hh:mm");
			// Any item whose type is not FILE must be a FolderInfo, or this cast throws
			// ClassCastException.
			FolderInfo folderinfo = (FolderInfo)adatainfo;
			innerFoldCount = String.valueOf(folderinfo.iFileCnt);
		}
		DialogUtils.showCustomDialog(this, 
			bFile, fullName, size, "", 2, modifyDate, "", 
			"", innerFoldCount);
	}

	void shareFile(FileInfo fileinfo)
	{
		try
		{
			ArrayList arraylist = new ArrayList();
			arraylist.add(fileinfo);
			new DeleteTask(this, arraylist).execute(new String[0]);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Classifies a list by its items of FileUtils type 1 or 3. A single item gives 1 if it
	 * matches, else 0. A longer list gives 2 when every item matches and 3 otherwise; for example,
	 * two matches out of three gives 3. An empty list gives 2, since 0 equals its size.
	 */
	private int countMediaItems(ArrayList<? extends ADataInfo> arraylist)
	{
		int i = 0;
		if (arraylist.size() == 1)
		{
			int j = FileUtils.getFileType(((ADataInfo)arraylist.get(0)).getName());
			int k;
			if (j == 3 || j == 1)
			{
					k = 1;
			} else
			{
				k = 0;
			}
			return k;
		}
		for (int l = 0; l < arraylist.size(); l++)
		{
			int j1 = FileUtils.getFileType(((ADataInfo)arraylist.get(l)).getName());
			if (j1 == 3 || j1 == 1)
			{
					i++;
			}
		}

		int j;
		if (i == arraylist.size())
		{
			j = 2;
		} else
		{
			j = 3;
		}
		return j;
	}

	private void calculateFolderSize(ADataInfo adatainfo)
	{
		fileCount = 0;
		totalSize = 0L;
		showLoading(true);
		(new FolderInfoTask(this)).execute(new ADataInfo[] {
			adatainfo
		});
	}

	private void renameFile(FileInfo fileinfo)
	{
		showRenameDialog(fileinfo);
	}

	/**
	 * Recursively adds every regular file under the path to fileCount and totalSize; a null or
	 * missing path adds nothing.
	 */
	void calculateFileSize(File file)
	{
		if (file != null && file.exists())
		{
			if (file.isDirectory())
			{
				// listFiles returns null for an unreadable directory or an I/O error, and such a
				// directory then contributes nothing.
				File afile[] = file.listFiles();
				if (afile != null)
				{
					for (int i = 0; i < afile.length; i++)
					{
						if (file.isDirectory())
						{
							calculateFileSize(afile[i]);
						} else
						{
							totalSize = totalSize + afile[i].length();
						}
					}

				}
			} else
			{
				fileCount = fileCount + 1;
				totalSize = totalSize + file.length();
			}
		}
	}

	/**
	 * Describes the folder at s by pushing it onto NavigationHistory, setting currentFolder to its
	 * parent (null at the root), and appending one FileInfo per child. A null path does nothing. A
	 * path that cannot be listed still gets the push and the currentFolder update, but adds no
	 * entries.
	 */
	void scanLocalFolder(String s)
	{
		if (s != null)
		{
			File file = new File(s);
			if (file != null)
			{
				registerLocalFolder(file);
				if (isRootFolder(file))
				{
					currentFolder = null;
				} else
				{
					currentFolder = new FileInfo();
					currentFolder.setLocal(true);
					currentFolder.setPath(FileUtils.getParentPath(file.getParentFile().getAbsolutePath()));
					currentFolder.setModifyDate(TimestampFormatter.format(file.getParentFile().lastModified()));
					currentFolder.setName(file.getParentFile().getName());
				}
				if (file.isDirectory() && file.listFiles() != null)
				{
					File afile[] = file.listFiles();
					for (int i = 0; i < afile.length; i++)
					{
						File file1 = afile[i];
						FileInfo fileinfo = new FileInfo();
						boolean flag = true;
						if (file1.isDirectory())
						{
							fileinfo.setType(FileCategory.NORMAL_FOLDER);
							// Only a directory named .nomedia, compared in lower case, is skipped;
							// a plain file with that name is still listed.
							if (file1.getName().toLowerCase().equals(".nomedia"))
							{
								flag = false;
							}
						} else
						{
							fileinfo.setType(FileCategory.FILE);
						}
						if (flag)
						{
							// Children of the root get no parent id; children of any other folder
							// get the scanned folder's absolute path.
							if (!isRootFolder(file))
							{
								fileinfo.setParentId(file1.getParentFile().getAbsolutePath());
							}
							fileinfo.setLocal(true);
							fileinfo.setPath(FileUtils.getParentPath(file1.getAbsolutePath()));
							fileinfo.setModifyDate(TimestampFormatter.format(file1.lastModified()));
							fileinfo.setName(file1.getName());
							fileinfo.setSize(file1.length());
							fileList.add(fileinfo);
						}
					}

					return;
				}
			}
		}
	}

	/**
	 * A file is edited without its extension, which is passed to RenameListener separately; a
	 * folder is edited by its full name.
	 */
	private void showRenameDialog(ADataInfo adatainfo)
	{
		String s = FileUtils.getExtension(adatainfo.getName());
		EditNameDialog editnamedialog = new EditNameDialog(this);
		editnamedialog.setTitle(R.string.FILE_MANGER_MORE_RENAME);
		if (adatainfo.getType() == FileCategory.FILE)
		{
			editnamedialog.setInputText(FileUtils.getPathWithoutExtension(adatainfo.getName()));
		} else
		{
			editnamedialog.setInputText(adatainfo.getName());
		}
		editnamedialog.setHintText("");
		editnamedialog.setConfirmTextRes(R.string.RENAME);
		editnamedialog.setCallback(new RenameListener(this, adatainfo, s));
		editnamedialog.show();
	}

	/**
	 * Each scan adds one entry to the shared history. The root entry gets the file box title and
	 * local id 0; any other folder gets its own name and local id 1.
	 */
	private void registerLocalFolder(File file)
	{
		ADataInfo adatainfo = new FolderInfo();
		adatainfo.setId("");
		adatainfo.setLocal(true);
		adatainfo.setPath(FileUtils.getParentPath(file.getAbsolutePath()));
		adatainfo.setModifyDate(TimestampFormatter.format(file.lastModified()));
		if (isRootFolder(file))
		{
			adatainfo.setName(getString(R.string.FILEBOX_TITLE));
			adatainfo.setLocalId(0L);
		} else
		{
			adatainfo.setName(file.getName());
			adatainfo.setLocalId(1L);
		}
		NavigationHistory.getInstance().push(adatainfo);
	}

	/**
	 * Offers a single option, sending to another app; the dialog's choice goes to a SearchListener
	 * bound to this activity.
	 */
	private void shareSelectedItems(ArrayList<? extends ADataInfo> arraylist)
	{
		ArrayList arraylist1 = new ArrayList();
		countMediaItems(arraylist);
		arraylist1.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
		showShareMenu(arraylist1);
	}

	/**
	 * Returns true for more than one item. For a single item, it returns true when that item is a
	 * folder or a type 2 file, the type onFileAction refuses to send. An empty list or any other
	 * single file gives false.
	 */
	private boolean hasFolderOrNonMusic(ArrayList<FileInfo> arraylist)
	{
		boolean flag;
		if (arraylist.size() <= 1)
		{
			Iterator iterator = arraylist.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					break;
				}
				ADataInfo adatainfo = (ADataInfo)iterator.next();
				if (adatainfo.getType() == FileCategory.FILE && 
					FileUtils.getFileType(adatainfo.getName()) != 2)
				{
					continue;
				}
				flag = true;
				return flag;
			} while (true);
			flag = false;
		} else
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * True as soon as any item's FileUtils type is not 2; an empty list gives false.
	 */
	private boolean hasNonMusicItem(ArrayList<FileInfo> paramArrayList)
	{
		boolean i = false;
		for (ADataInfo s1 : paramArrayList)
		{
			if (FileUtils.getFileType(s1.getName()) != 2)
		    {
				i = true;
				break;
			}
		}
		return i;
	}

	private void createAdapter()
	{
		adapter = new FileInfoAdapter(this, this);
	}

	/**
	 * Must run after setMainView, which provides these views, and after createAdapter, because the
	 * adapter is attached here.
	 */
	private void initViews()
	{
		emptyLayout = (LinearLayout)findViewById(R.id.filebox_ll_empty);
		emptyLayout.setVisibility(View.GONE);
		listView = (PullToRefreshListView)findViewById(R.id.filebox_lv);
		m_topBar.setSortVisible(true);
		// The header takes list position 0, which is why onQuickOpen and onQuickClose subtract one
		// from the positions they receive.
		listView.addHeader(createHeaderView());
		sortType = UCloudPreferences.getFileBoxSort();
		m_topBar.setSortText(sortType);
		listView.setAdapter(adapter);
		listView.setQuickMenuListener(this);
		if (TextUtils.isEmpty(UCloudPreferences.getLoginCookie()))
		{
			bottomBarType = 2082;
			setBottomBarType(bottomBarType);
			setBottomBarHide(true);
		}
		updateTopBarIcon();
	}

	private void setListeners()
	{
		listView.setOnScrollListener(this);
		listView.setDrawerLayout(mHomeSlideMenuLayout);
		listView.setOnItemLongClickListener(new FileBoxLongClickListener(this));
		listView.setOnItemClickListener(new FileBoxItemClickListener(this));
		listView.setOnScrollListener(this);
	}

	/**
	 * Disables the whole mask 32767, then re-enables it minus the cleared bits, and only when
	 * something is selected. With one type 2 file selected, bit 32 is cleared and 0x800 kept, so
	 * 32735 is enabled.
	 */
	final void updateBottomBar()
	{
		int i = 32767;
		setBottomBarEnable(i, false);
		// 32 is the share button, 0x800 the player button
		if (hasFolderOrNonMusic(adapter.getSelectedItems())) {
			i &= ~32;
		}
		if (hasNonMusicItem(adapter.getSelectedItems())) {
			i &= ~0x800;
		}
		boolean flag;
		if (adapter.getSelectedCount() > 0)
		{
			flag = true;
		} else
		{
			flag = false;
		}
		setBottomBarEnable(i, flag);
	}

	/**
	 * Shows the back icon whenever no login cookie is stored; otherwise the home icon at home and
	 * the back icon elsewhere.
	 */
	final void updateTopBarIcon()
	{
		if (TextUtils.isEmpty(UCloudPreferences.getLoginCookie()))
		{
			m_topBar.setTitleBackground(R.drawable.title_btn_back);
		} else
		{
			if (isAtHome())
			{
				m_topBar.setTitleBackground(R.drawable.title_btn_home);
			} else
			{
				m_topBar.setTitleBackground(R.drawable.title_btn_back);
			}
		}
	}

	@Override
	public boolean NetworkCallback(Object obj, ApiEndpoint apien, BaseRes baseres)
	{
		return super.NetworkCallback(obj, apien, baseres);
	}

	/**
	 * Matches by reference (==) rather than equals, so only the very same FileInfo object is
	 * found.
	 */
	protected int indexOfItem(ArrayList<FileInfo> arraylist, FileInfo fileinfo)
	{
		int i;
		ArrayList arraylist1;
		arraylist1 = new ArrayList();
		i = 0;
		do
		{
			if (i < arraylist.size())
			{
				if (arraylist.get(i) == fileinfo)
				{
					break;
				}
				i++;
				continue;
			}
			i = 0;
			break;
		} while (true);
		return i;
	}

	/**
	 * A full-width (-1 is MATCH_PARENT) blank row as tall as the sort and search bar.
	 */
	public LinearLayout createHeaderView()
	{
		LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setBackgroundColor(Color.parseColor("#fcfcfc"));
		linearlayout.addView(new TextView(this), -1, getResources().getDimensionPixelSize(R.dimen.top_bar_sort_search));
		return linearlayout;
	}

	/**
	 * Called by onActivityResult once per selected item, with the folder picked in
	 * SelectFolderActivity. The folder's id becomes contentHash, encodedTime and label come from
	 * two separate clock reads, and any item that is not a plain file is marked paused.
	 */
	public UploadItem buildShareInfo(FileInfo fileinfo, ADataInfo adatainfo)
	{
		UploadItem uploaditem = new UploadItem();
		uploaditem.fileName = fileinfo.getName();
		uploaditem.folderPath = fileinfo.getPath();
		uploaditem.encodedTime = FormatUtil.formatTimestamp(Long.valueOf(System.currentTimeMillis()));
		uploaditem.label = FormatUtil.formatTimestamp(Long.valueOf(System.currentTimeMillis()));
		uploaditem.createdTime = fileinfo.getPlaytime();
		uploaditem.modifiedTime = fileinfo.getLocalId();
		uploaditem.fileSize = fileinfo.getSize();
		uploaditem.contentHash = adatainfo.getId();
		boolean flag;
		if (fileinfo.getType() != FileCategory.FILE)
		{
			flag = true;
		} else
		{
			flag = false;
		}
		uploaditem.paused = flag;
		return uploaditem;
	}

	@Override
	public void onQuickClose(int i)
	{
		adapter.clearExpandedPosition(i - 1);
	}

	/**
	 * selectedItems is cleared first, so a previous action's selection is never reused. Only the
	 * move and send actions refill it, because they finish later.
	 */
	@Override
	public void onFileAction(int i, FileInfo fileinfo)
	{
		selectedItems.clear();
		
		switch (i)
		{
		default:
			break;
		case 0:
			listView.closeOpenedItems();
			break;
		case 1:
			listView.openItemMenu(CloudPaths.pendingCount);
			break;
		case 2:
			selectedItems.add(fileinfo);
			selectTargetFolder();
			break;
		
		case 3:
			// Folders are ignored here, and type 2 files get a message instead of the share menu.
			if (fileinfo.getType() != FileCategory.FILE) 
			{
				break;
			}
			if ((FileUtils.getFileType(fileinfo.getName()) == 2)) 
			{				
				DialogUtils.showOkMessage(this, getString(R.string.FILE_MANGER_MUSIC_NO_SEND));				
				break;
			}
			selectedItems.add(fileinfo);
			shareSelectedItems(selectedItems);
			break;			
			
		case 4:
			renameFile(fileinfo);
			break;
		case 5:
			FileInfoActionListener deleteListener = new FileInfoActionListener(this, fileinfo);
			DialogUtils.showFileDeleteDialog(this, fileinfo, 
					deleteListener, 1);
			break;
		
		case 6:
			showFileDetails((ADataInfo) fileinfo);
			break;
		case 7:
			calculateFolderSize((ADataInfo) fileinfo);
			break;
		}	
	}

	/**
	 * Removes the chosen entry from NavigationHistory before rescanning its path, and refreshes
	 * the top bar history items only while at home.
	 */
	public void navigateToFolder(ADataInfo adatainfo)
	{
		NavigationHistory.getInstance().remove(adatainfo);
		if (isAtHome())
		{
			m_topBar.setItems(NavigationHistory.getInstance().snapshot());
		}
		scanFiles(adatainfo.getFullPath());
	}

	/**
	 * Children are deleted first because File.delete fails on a directory that still has entries.
	 * Each file's ImageLoader cache entry is dropped before the file itself is deleted.
	 */
	public void deleteFileRecursive(File file)
	{
		if (file != null && file.exists())
		{
			if (file.isDirectory())
			{
				File afile[] = file.listFiles();
				if (afile != null)
				{
					for (int i = 0; i < afile.length; i++)
					{
						deleteFileRecursive(afile[i]);
					}

				}
				file.delete();
			} else
			{
				(new ImageLoader()).deleteCachedFile(file, 172);
				file.delete();
			}
		}
	}

	/**
	 * The listing runs in FileListLoadTask, not on the calling thread.
	 */
	public void scanFiles(String path)
	{
		Logger2.debug(new Object[] {
			(new StringBuilder()).append(" scannigFiles path:").append(path).toString()
		});
		(new FileListLoadTask(this)).execute(new String[] {
			path
		});
	}

	protected void shareFiles(ArrayList<FileInfo> paramArrayList)
	{
		try
		{
			DeleteTask deleteTask = new DeleteTask(this, paramArrayList);
			deleteTask.execute(new String[] { });
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Edit mode turns off swipe quick menus and sets adapter view mode 3 (2 when leaving), then
	 * recomputes the bottom bar; leaving also restores the title.
	 */
	public void setEditMode(boolean flag)
	{
		setSelectMode(flag);
		listView.setSwipeEnable(!flag);
		int listviewmode;
		if (flag)
		{
			listviewmode = 3;
		} else
		{
			listviewmode = 2;
		}
		adapter.setViewMode(listviewmode);
		updateBottomBar();
		if (!flag)
		{
			setTitle(getTitleText());
		}
	}

	protected int getItemCount()
	{
		return adapter.getCount();
	}

	@Override
	public void onQuickOpen(int i)
	{
		adapter.setExpandedPosition(i - 1);
	}

	/**
	 * Acts only on the first selected item, so selectedItems must hold at least one entry.
	 */
	public void onShareTargetSelected(String s)
	{
		if (s.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER)))
		{
			(new ShareActionController(this)).openTwitterUpload((ADataInfo)selectedItems.get(0));
		} else
		if (s.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK)))
		{
			(new ShareActionController(this)).openFacebookUpload((ADataInfo)selectedItems.get(0));
		} else
		if (s.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP)))
		{
			checkApplistPermission((ADataInfo)selectedItems.get(0), true);
		}
	}

	protected void showShareMenu(ArrayList<String> arraylist)
	{
		ListDialog listdialog = new ListDialog(this, arraylist);
		listdialog.setListener(new SearchListener(this));
		listdialog.show();
	}

	/**
	 * Compares absolute paths by exact string; null gives false.
	 */
	public boolean isRootFolder(File file)
	{
		boolean flag;
		if (file != null)
		{
			flag = file.getAbsolutePath().equals(rootPath);
		} else
		{
			flag = false;
		}
		return flag;
	}

	public void selectTargetFolder()
	{
		Intent intent = new Intent(this, SelectFolderActivity.class);
		intent.putExtra("EXTRA_MODE", 5);
		startActivityForResult(intent, 100);
	}
	
	public void updateEmptyView()
	{
		if (fileList == null)
		{
			return;
		}
		
		TextView emptyView = (TextView)findViewById(R.id.txttitle);
		
		if (fileList.size() == 0)
		{
			emptyLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.FILE_BOX_EMPTY);
		} 
		else
		{
			emptyLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Posts RefreshRunnable to the main thread, so this can be called from any thread.
	 */
	public void refreshOnUiThread()
	{
		runOnUiThread(new RefreshRunnable(this));
	}

	/**
	 * With no current folder, as after scanning the root, the history is popped and the activity
	 * finishes. Otherwise the history is popped, or cleared along with parentFolder when isAtRoot
	 * holds. In both of those cases currentFolder is then rescanned.
	 */
	public void navigateBack()
	{
		if (currentFolder == null || TextUtils.isEmpty(currentFolder.getFullPath()))
		{
			NavigationHistory.getInstance().pop();
			finish();
		} 
		else
		{
			if (isAtRoot())
			{
				parentFolder = null;
				NavigationHistory.getInstance().clear();
			} 
			else
			{
				NavigationHistory.getInstance().pop();
			}
			scanFiles(currentFolder.getFullPath());
		}
	}	

	/**
	 * A null currentFolder counts as the root.
	 */
	public boolean isAtRoot()
	{
		boolean rootCheck;

		if (currentFolder == null || 
			currentFolder != null && currentFolder.getFullPath().equals(rootPath)) 
		{
			rootCheck = true;
		} 
		else
		{
			rootCheck = false;
		}		
		
		return rootCheck;
	}

	/**
	 * True when currentFolder is null, which scanLocalFolder sets on scanning the root, or when
	 * parentFolder's full path equals rootPath.
	 */
	public boolean isAtHome()
	{
		boolean bCheckAtHome;

		if (currentFolder == null || 
			parentFolder != null && parentFolder.getFullPath().equals(rootPath)) 
		{
			bCheckAtHome = true;
		} 
		else
		{
			bCheckAtHome = false;
		}
		
		return bCheckAtHome;
	}

	public void exitSelectMode()
	{
		setEditMode(false);
		updateTopBarIcon();
	}

	public String getTitleText()
	{
		String s;
		if (isAtHome())
		{
			s = getResources().getString(R.string.FILEBOX_TITLE);
		} else
		if (parentFolder != null)
		{
			s = parentFolder.getName();
		} else
		{
			s = getResources().getString(R.string.FILEBOX_TITLE);
		}
		return s;
	}

	@Override
	public void onUploadStarted()
	{
	}

	/**
	 * For request 10013, super._tmpDataInfo is reopened only if the app-list permission is now
	 * granted. For the folder picker, RESULT_OK without EXTRA_CANCEL_SELECT turns each item in
	 * selectedItems into an UploadItem and starts UploadManager. super is called on both paths.
	 */
	@Override
	protected void onActivityResult(int i, int j, Intent intent)
	{
		boolean flag = false;
		switch (i)
		{
			default:
				if (j == Activity.RESULT_OK)
				{
					switch (i) {
					case selectFolderRequestCode:
						flag = intent.getBooleanExtra("EXTRA_CANCEL_SELECT", false);
						if (!flag)
						{
							ADataInfo folder = (ADataInfo)intent.getSerializableExtra("EXTRA_SELECTED_FOLDER");
							ArrayList<UploadItem> items = new ArrayList<UploadItem>();
							for (FileInfo info : selectedItems)
							{
								UploadItem item = buildShareInfo(info, folder);
								items.add(item);
							}
							new UploadManager().upload(this, this, this, items);
						}
						break;
					}
				}
				super.onActivityResult(i, j, intent);
				break;
		
			case 10013:
				if (AppPreferences.isPermissionAppList())
				{
					new ShareActionController(this).handleFileOpen(super._tmpDataInfo, true);
				}
				super.onActivityResult(i, j, intent);
				break;
		}
	}

	/**
	 * Back first leaves selection mode, then at home uses the default behavior, and otherwise
	 * moves one folder up.
	 */
	@Override
	public void onBackPressed()
	{
		if (m_topBar.isSelectionMode())
		{
			exitSelectMode();
		} else
		if (isAtHome())
		{
			super.onBackPressed();
		} else
		{
			navigateBack();
		}
	}

	/**
	 * Actions work on a shallow clone of the adapter's selection, so later selection changes do
	 * not alter it. The bar is enabled only with a selection, which the delete and player cases
	 * rely on when reading item 0.
	 */
	@Override
	public void onBottomBarClick(int i)
	{
		selectedItems.clear();
		
		switch (i)
		{
		default:
			break;
		case 32:
			selectedItems = (ArrayList<FileInfo>)adapter.getSelectedItems().clone();
			shareSelectedItems(selectedItems);
			break;
		
		case 8:
			selectedItems = (ArrayList<FileInfo>)adapter.getSelectedItems().clone();
			openSelectFolder(5, selectedItems);
			break;
			
		case 2:
			Logger2.debug(new Object[] {
				"BottomBar.TYPE_DELETE"
				});
			selectedItems = (ArrayList<FileInfo>)adapter.getSelectedItems().clone();
			RefreshListener refreshListener = new RefreshListener(this);
			DialogUtils.showFileDeleteDialog(this, adapter.getSelectedItems().get(0), 
					refreshListener, selectedItems.size());
			
			break;
			
		case 2048:
			FileOpener.openFileInList(this, null, (FileInfo)adapter.getSelectedItems().get(0), 
				adapter.getSelectedItems(), null, null, 0, null, 0, 0, PlayerFileInfoType.FILEBOX);
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
	}

	/**
	 * The main view must exist before initViews looks up its views. rootPath is set here, before
	 * the first onResume scans it. The coach mark opens until its no-view preference is set.
	 */
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		if (TextUtils.isEmpty(UCloudPreferences.getLoginCookie()))
		{
			setMainView(R.layout.activity_file_box, topBarType, bottomBarType, Integer.valueOf(R.string.FILEBOX_TITLE), false);
		} else
		{
			setMainView(R.layout.activity_file_box, topBarType, bottomBarType, Integer.valueOf(R.string.FILEBOX_TITLE));
		}
		createAdapter();
		initViews();
		setListeners();
		showLoading(true);
		rootPath = CloudPaths.getOfficeDir();
		if (!AppPreferences.isCoachmarkSaveboxNoView())
		{
			Intent intent = new Intent(this, CoachMarkActivity.class);
			intent.putExtra("EXTRA_DATA_TYPE", 1004);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Rescans on every resume, so changes made in other activities appear; at home the root is
	 * listed, otherwise parentFolder's path.
	 */
	@Override
	protected void onResume()
	{
		String s;
		if (isAtHome())
		{
			s = rootPath;
		} else
		{
			s = parentFolder.getFullPath();
		}
		scanFiles(s);
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView abslistview, int i, int j, int k)
	{
		checkHideTopBar(abslistview, i);
	}

	@Override
	public void onScrollStateChanged(AbsListView abslistview, int i)
	{
	}

	/**
	 * History button j maps to snapshot entry j + 1. Case 7 toggles between selecting all and none
	 * by comparing the selected count with the item count. Search is limited to the folder being
	 * listed.
	 */
	@Override
	public void onTopBarClick(int i, int j)
	{
		switch (i)
		{
		case 0:
			navigateBack();
			break;
		case 2:
			Logger2.info(new Object[] {
				(new StringBuilder()).append("onTopBarClick BUTTON_HISTORY ").append(j).toString()
			});
			java.util.List list = NavigationHistory.getInstance().snapshot();
			navigateToFolder((ADataInfo)list.get(j + 1));
			break;
		case 6:
			setEditMode(true);
			break;
		case 7:
			if (adapter.getSelectedCount() == getItemCount())
			{
				adapter.clearSelection();
				updateBottomBar();
			} else
			{
				adapter.selectAll();
				updateBottomBar();
			}
			adapter.notifyDataSetChanged();
			setSelectedCount(getItemCount(), adapter.getSelectedCount());
			break;
		case 8:
			setEditMode(false);
			break;
		case 9:
		{
			ListDialog listdialog = new ListDialog(this, SortKeys.getSortDisplayNames(this, 1301));
			listdialog.setListener(new SortChangeListener(this));
			listdialog.show();
			break;
		}
		case 11:
		{
			Intent intent = new Intent(this, SearchActivity2.class);
			intent.putExtra("EXTRA_SEARCH_MODE", 1);
			intent.putExtra("EXTRA_LOCAL_PATH", isAtHome() ? rootPath : parentFolder.getFullPath());
			startActivity(intent);
			break;
		}
		case 40:
			super.onTopBarClick(i, j);
			break;
		default:
			break;
		}
	}

	/**
	 * Also stores the sort in preferences, so the next initViews restores it.
	 */
	@Override
	public void setSortType(String s)
	{
		super.setSortType(s);
		sortType = s;
		UCloudPreferences.setFileBoxSort(s);
	}
}
