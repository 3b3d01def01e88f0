/*
 * Shows one cloud document in a WebView by loading a server conversion URL built from the user key
 * and the file id, then, if the conversion call succeeds, loading the redirect URL it returns.
 * Intent extras supply the file, optional share info and a display path. The share info decides
 * the view height and whether the file counts as invited. Bottom-bar taps start sharing, favorite
 * toggling, info lookup, copying through a folder picker, or download. Replies arrive in
 * NetworkCallback, and files changed here are collected and returned with result code 100 so the
 * caller can refresh them.
 */
package com.eltarix.widgets.uucloud.activity.document;

import org.apache.http.message.BasicNameValuePair;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.HttpClient;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.FileInfoRes;
import com.eltarix.widgets.uucloud.network.response.info.FileBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;
import java.util.List;

public class DocumentViewerActivity extends BaseActivity {

	WebView webView;
	FileInfo fileInfo;
	ADataInfo shareInfo;
	String path;
	/**
	 * Default height; readIntentExtras lowers it to 260 or 292 for invited files.
	 */
	int mainViewHeight = 420;
	/**
	 * Holds each changed file at most once, by FileInfo equality; addChangedFile re-sends the
	 * whole list as the activity result.
	 */
	ArrayList<FileInfo> changedFiles = new ArrayList<FileInfo>();

	private void applyFavoriteResult(ADataInfo d, BaseRes res) {
		// The favorite request sent the negated flag, so the local flag is flipped only on success
		// to match the server state.
		if(res.isSuccess()) {
			d.setFavorite(!d.isFavorite());
			m_bottomBar.setFavoriteSelected(d.isFavorite());

			// The cast relies on the request tag being the FileInfo passed at the favorite tap.
			addChangedFile((FileInfo) d);
		}
	}

	private void addChangedFile(FileInfo fi) {
		// Removing before adding keeps one entry per file and moves it to the end of the list.
		changedFiles.remove(fi);
		changedFiles.add(fi);

		Intent intent = new Intent();
		intent.putExtra("EXTRA_CHANGED_LIST", changedFiles);
		// The result is reset on every change, so whenever the activity finishes, the caller gets
		// the latest full list.
		setResult(100, intent);
	}

	private void showShareMenu(ArrayList<? extends ADataInfo> items) {
		// Only these three labels are offered here, although onShareMenuItem also matches several
		// other labels.
		ArrayList<String> menuList = new ArrayList<String>();
		menuList.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
		menuList.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
		menuList.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
		
		showMenu(menuList, items);
	}
	

	/**
	 * Invited files skip the info request; the dialog is built from the local fileInfo, with the
	 * modify date and an empty tag field.
	 */
	private void showFileInfo() {
		showLoading(false);
				
		String inviterID = null;
		if(isInvited()) {
			String formatStr = getString(R.string.FOLDER_INVITED_FILE_INFO_MESSAGE);
			inviterID = String.format(formatStr, fileInfo.getName(),
					FormatUtil.formatSize(fileInfo.getSize()), path, 
					FormatUtil.formatDate(fileInfo.getModifyDate(),"yyyy.MM.dd a hh:mm"));
		}
		DialogUtils.showCustomDialogDefault(this, true, fileInfo.getName(), 
				FormatUtil.formatSize(fileInfo.getSize()), path, 
				1,
				FormatUtil.formatDate(fileInfo.getModifyDate(),"yyyy.MM.dd a hh:mm"), 
				"", "");
	}

	private void showInfoResult(ADataInfo d, BaseRes res) {
		if(res.isSuccess()) {
			
			String tag = "";
			// A tag is parsed only for plain files; other types, or a null or empty tag, fall back
			// to the no-info string.
			if(d.getType() == FileCategory.FILE) {
				FileInfoRes infoRes = (FileInfoRes) res.parse(FileInfoRes.class);
				FileBaseInfo baseInfo = infoRes.base;
				
				if(baseInfo.tag != null && baseInfo.tag.length() > 0) {
					tag = baseInfo.tag;
				}
			}
			
			// Unlike showFileInfo, this dialog shows the creation date of the data returned with
			// the reply.
			DialogUtils.showCustomDialogDefault(this, true, d.getName(),
					FormatUtil.formatSize(d.getSize()), path, 
					1,
					FormatUtil.formatDate(d.getCreateDate(),"yyyy.MM.dd a hh:mm"),
					"", 
					TextUtils.isEmpty(tag) ? getString(R.string.FILE_INFO_TAG_NOINFO) : tag);
		}
	}
	
	private void shareSingle(FileInfo fi) {
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		list.add(fi);
		showShareMenu(list);
	}
	
	private void selectFolder() {
		Intent intent = new Intent(this, SelectFolderActivity.class);
		// Request code 101 is matched in onActivityResult to run the copy.
		intent.putExtra("EXTRA_MODE", 1);
		startActivityForResult(intent, 101);		
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		fileInfo = (FileInfo) intent.getSerializableExtra("EXTRA_FILE");
		shareInfo = (ADataInfo) intent.getSerializableExtra("EXTRA_SHARE_INFO");
		path = intent.getStringExtra("EXTRA_PATH");
		
		// Example: invited and read-only gives 260; invited and writable gives 292; not invited
		// keeps 420.
		if(isInvited() && !canWrite())
			mainViewHeight = 260;
		else if(isInvited())
			mainViewHeight = 292;
	}
	
	private boolean canWrite() {
		// Without share info, the file is treated as the user's own and therefore writable.
		return shareInfo == null ? true : shareInfo.isWritable();
	}
	
	private boolean isInvited() {
		return shareInfo != null && shareInfo.getType() == FileCategory.INVITED;
	}
	
	private void initWebView() {
		webView = (WebView)findViewById(R.id.document_wv);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(new DocumentChromeClient(this));
		webView.setWebViewClient(new DocumentWebViewClient(this));
		webView.setFocusableInTouchMode(true);		
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// With app cache off and LOAD_NO_CACHE, every open fetches a fresh conversion instead of a
		// stored page.
		webView.getSettings().setAppCacheEnabled(false);
    
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
        
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		String strUrl = ApiEndpoint.PT_CHANGE_HWP.getUrl();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userNo", UCloudPreferences.getUserKey()));
		params.add(new BasicNameValuePair("fileId", fileInfo.getId()));
		// Yields the endpoint URL plus "?userNo=<key>&fileId=<id>", with both values URL-encoded
		// as UTF-8.
		strUrl = strUrl +"?"+ org.apache.http.client.utils.URLEncodedUtils.format(params, "UTF-8");

		Logger2.log(new Object[] { "strUrl = " + strUrl});
		webView.loadUrl(strUrl, HttpClient.buildHeaders());
	}

	private boolean isNotInvited() {
		return !isInvited();
	}	

	@Override
	public boolean NetworkCallback(Object result, ApiEndpoint apiEndpoint,
			BaseRes res) {
		
		switch(apiEndpoint) {
		// Loading is cleared before the result is handled, so the spinner stops even when the
		// reply reports failure.
		case PT_GET_FILE_INFO:
			showLoading(false);
			showInfoResult((ADataInfo)result, res);
			break;
		case PT_SET_FAVORITE_FILE:
			showLoading(false);
			applyFavoriteResult((ADataInfo)result, res);
			break;
			
		// On success the WebView swaps to the converted document's redirect URL; on failure the
		// current page stays.
		case PT_CHANGE_HWP: 
			if(res.isSuccess()) {
				String uri = res.getString("redirect");
				
				webView.loadUrl(uri);
			} 
			break;
			
		default:
			break;
		}

		// Every reply also reaches the base class, whether or not this switch handled it.
		return super.NetworkCallback(result, apiEndpoint, res);
	}	
	
	public void onShareMenuItem(String item,
			ArrayList<? extends ADataInfo> items) {
		// Items are matched by their localized label text, so the labels must match the strings
		// used to build the menu.
		if(item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK))) {
			ShareActionController controller = new ShareActionController(this);
			controller.makeLinks(items, false);			
		} else if(item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL))) {
			ShareActionController controller = new ShareActionController(this);
			controller.sendMail(items, null, true);
		} else if(item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDJOYN))) {
			ShareActionController controller = new ShareActionController(this);
			controller.uploadToJoyn(items, false);
		} else if(item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER))) {
			ShareActionController controller = new ShareActionController(this);
			// items.get(0) needs a non-empty list; shareSingle always passes exactly one file.
			controller.openTwitterUpload(items.get(0));
		} else if(item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK))) {
			ShareActionController controller = new ShareActionController(this);
			controller.openFacebookUpload(items.get(0));
		} else if(item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP))) {
			boolean checkShowDlg = false; 
			// After the permission check, the file is opened through request code 10013 in
			// onActivityResult, if the preference then allows it.
			checkApplistPermission(items.get(0), checkShowDlg);
		} else if(item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK))) {
			ShareActionController controller = new ShareActionController(this);
			controller.openShareFolderLink(items.get(0));
		} else if(item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL))) {
			ShareActionController controller = new ShareActionController(this);
			controller.sendFolderByMail(items.get(0));
		} else if(item.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS))) {
			ShareActionController controller = new ShareActionController(this);
			controller.shareFolderByMail(items.get(0));
		}	
	}

	protected void showMenu(ArrayList<String> menuList,
			ArrayList<? extends ADataInfo> items) {
		ListDialog dlg = new ListDialog(this, menuList);
		// DocumentPathCallback receives the chosen label together with the items to share.
		dlg.setListener(new DocumentPathCallback(this, items));
		dlg.show();		
	}
    
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10013: {
                // app list permission request
                boolean isAllowed = AppPreferences.isPermissionAppList();

                if (isAllowed) {
                    // Opens _tmpDataInfo only if the app-list permission preference is now set;
                    // otherwise nothing happens.
                    new ShareActionController(DocumentViewerActivity.this).openFile(_tmpDataInfo);
                }

                super.onActivityResult(requestCode, resultCode, data);
                break;                
            }
            default:
                // Assumes data is non-null whenever the picker returns RESULT_OK.
                if (resultCode == RESULT_OK && requestCode == 101) {
                    boolean cancel = data.getBooleanExtra("EXTRA_CANCEL_SELECT", false);

                    ADataInfo selectedFolder = (ADataInfo) data.getSerializableExtra("EXTRA_SELECTED_FOLDER");

                    // A picker result flagged as cancelled starts no copy; otherwise the copy runs
                    // into the selected folder's id.
                    if (!cancel) {
                        m_netManager.copyFile(null, fileInfo.getId(), fileInfo.getName(), 
                                selectedFolder.getId(), fileInfo.getDeviceId(), 2);

                        showLoading(true);
                    }
                }

                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }    

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onBottomBarClick(int type) {
		switch(type) {
		case 32: // share
			shareSingle(fileInfo);
			break;
			
		case 128: // favorite
			Logger2.log(new Object[] { "BottomBar.TYPE_FAVORITE" });
			// SamMenuManager is called only when marking a file as favorite, not when clearing it.
			if(!fileInfo.isFavorite())
				SamMenuManager.openMenu(166);
			// Sends the opposite of the current flag; fileInfo itself goes as the request tag, so
			// applyFavoriteResult can update it.
			m_netManager.setFavoriteFile(fileInfo, fileInfo.getId(), !fileInfo.isFavorite());
			break;
			
		case 256: // file info
			Logger2.log(new Object[] { "BottomBar.TYPE_FILE_INFO" });
			if(isInvited()) 
				showFileInfo();
			else {
				// A remote lookup needs a file id, so nothing is requested when fileInfo is null.
				if(fileInfo != null) {
					showLoading(true);
					m_netManager.getFileInfo(fileInfo, fileInfo.getId());
				}
			}
			
			break;
			
		case 1: // copy
			Logger2.log(new Object[] { "BottomBar.TYPE_COPY" });
			selectFolder();
			break;
			
		case 4: // download
			Logger2.log(new Object[] { "BottomBar.TYPE_DOWNLOAD" });
			
			new DownloadHelper().downloadSingle(this, this, fileInfo);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isNotInvited();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run first: setMainView needs the height and file name, and initWebView needs the
		// file id.
		readIntentExtras();
		
		setMainView(R.layout.activity_document_viewer, 
				5, 
				mainViewHeight, 
				fileInfo.getName(), false);
		setBottomBarHide(false);
		// Passes mask 0x7FFF with true to setBottomBarEnable before the favorite state is set.
		setBottomBarEnable(0x7FFF, true);

		initWebView();
		m_bottomBar.setFavoriteSelected(fileInfo.isFavorite());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
