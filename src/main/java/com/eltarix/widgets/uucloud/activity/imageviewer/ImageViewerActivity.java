/*
 * Shows a swipeable, full-screen gallery of images. The list, start item, list source and viewing
 * context are taken from intent extras and an application cache entry. onCreate reads that state,
 * builds the views and pages to the start item, and tapping an image hides or shows the title and
 * bottom bars. Bottom-bar buttons and the memo icon start actions: download, upload into a chosen
 * folder, share menus, favorite toggles, info dialogs and memo editing. Their server replies come
 * back through NetworkCallback and update the shared list, the title and the result returned to
 * the caller.
 */
package com.eltarix.widgets.uucloud.activity.imageviewer;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.browse.model.TimestampFormatter;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.common.BottomBar;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DownloadHelper;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.common.ImageLoadListener;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.common.UploadManager;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.FileInfoRes;
import com.eltarix.widgets.uucloud.network.response.FolderInfoRes;
import com.eltarix.widgets.uucloud.network.response.SearchFileRes;
import com.eltarix.widgets.uucloud.network.response.info.FileBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.media.MediaPlayerHelper;

import java.util.ArrayList;

public class ImageViewerActivity extends BaseActivity implements View.OnClickListener, ImageLoadListener {

    /**
     * Request code for MemoActivity; its reply is matched in the default branch of
     * onActivityResult.
     */
    private final int m_nMemoRequestCode = 1000;
    private final int m_nFolderRequestCode = 2000;
    private final int m_nFileRequestCode = 3000;

    private final int m_nModeAll = 0;
    int m_bottomBarMode;

    private final int m_nModeSingle = 1;
    ImageViewPager m_vPager;
    TextView m_vTitle;
    TextView m_vMemo;
    View m_vTitleMain;
    View m_vToolbarLeft;
    /**
     * Files whose favorite flag changed in this session, sent back to the caller as
     * EXTRA_CHANGED_LIST with result code 100.
     */
    ArrayList<FileInfo> m_arChangedList = new ArrayList<FileInfo>();
    /**
     * Backing list for the pager and getCurrentFile. loadFileList replaces it with the cached
     * list, and onFileListResult appends image entries to it.
     */
    ArrayList<FileInfo> m_arList = new ArrayList<FileInfo>();
    ArrayList<String> m_arMenu = new ArrayList<String>();
    ImagePagerAdapter m_vAdapter;
    ImageLoader m_vImageLoader;
    FileBaseInfo m_vFileBaseInfo;
    boolean m_bLoading = false;

    /**
     * Both handlers receive the activity; pending messages are removed in onDestroy so they stop
     * acting on a finished screen.
     */
    AutoHideHandler m_vHideHandler = new AutoHideHandler(this);
    SlideShowHandler m_vSlideHandler = new SlideShowHandler(this);

    /**
     * 2 and 9 switch image loading to local ids/paths, and 7 and 8 count as the special (memo)
     * types; these values also choose the bottom bar mode and the share menu entries.
     */
    int m_nListType = 0; // list source type passed with EXTRA_LIST_TYPE

    /**
     * Grows by the raw size of each server page, including non-image entries that are dropped from
     * m_arList.
     */
    int m_nCount = 0;
    /**
     * Index of the start item, overwritten by loadFileList only when the start file is found in
     * the cached list.
     */
    int m_nStartPosition = CloudPaths.pendingCount;
    int m_nPageLimit = 5;
    int m_nTotal = 0;
    ADataInfo m_vParentData;
    ADataInfo m_vShareInfo;
    FileInfo m_vTempData;
    String m_strSortType = "DA";
    String m_strSearchWord;
    String m_strPath;
    Animation m_vHideTitle;
    Animation m_vShowTitle;
    Animation m_vHideBottom;
    Animation m_vShowBottom;
    /**
     * From EXTRA_SLIDE_MODE (default true); when false the slide-show button is hidden.
     */
    boolean m_bSlideMode = true;
    View m_vSlide;
    /**
     * Memo text of the current file, set by the server reply or by MemoActivity, and passed back
     * into MemoActivity as EXTRA_MEMO.
     */
    String m_strMemo;
    View m_vMemoLayout;
    ImageView m_vMemoIcon;

    PlayerFileInfoType m_oPlayerHandleType;

    final int m_nTypeZero = 0;
    final int m_nTypeOne = 1;

    // Lets the pager adapter load an image through the private loader method.
    static void displayImage(ImageViewerActivity activity, FileInfo vFileInfo, ImageView iv) {
        activity.loadImage(vFileInfo, iv);
    }

    /**
     * Handles a page of list results. PT_SEARCH_FILE replies are parsed as SearchFileRes and every
     * other list operation as ContetntListRes. A failed reply leaves the list and counters
     * untouched.
     */
    private void onFileListResult(ApiEndpoint nOperation, BaseRes vResponse) {
        if (!vResponse.isSuccess()) {
            return;
        }

        ArrayList<FileInfo> arFileList;

        switch (nOperation) {
        case PT_SEARCH_FILE:
            SearchFileRes vSearchFileRes = (SearchFileRes) vResponse.parse(SearchFileRes.class);
            m_nTotal = vSearchFileRes.totalCount;
            arFileList = vSearchFileRes.arFileList;
            break;
        default:
            ContetntListRes vFolderRes = (ContetntListRes) vResponse.parse(ContetntListRes.class);
            m_nTotal = vFolderRes.iTotalCnt;
            arFileList = vFolderRes.filelist;
            break;
        }

        // m_nTotal now holds the server-side total, which can be larger than m_arList because
        // non-image entries are skipped below.
        Logger2.log("m_nTotal = " + m_nTotal);
        if (arFileList != null) {
            m_nCount += arFileList.size();
            for (FileInfo vItem : arFileList) {
                // only image files are shown
                if (FileUtils.getFileType(vItem.getName()) != 1) {
                    continue;
                }
                // Items from a folder listing inherit the parent's id and device id, which later
                // requests on the item may need.
                if (m_vParentData != null) {
                    vItem.setParentId(m_vParentData.getId());
                    vItem.setDeviceId(m_vParentData.getDeviceId());
                }

                m_arList.add(vItem);
            }
            // The adapter is refreshed only when the reply had a list, even if every entry was
            // filtered out.
            m_vAdapter.refresh();
        }
    }

    /**
     * Builds the fields of the info dialog from a file or folder info reply and shows it; a failed
     * reply shows nothing. For files, the viewing context decides which fields are filled and
     * which dialog type is passed (1 or 3, and 0 for any other context).
     */
    private void onFileInfoResult(ADataInfo vDataInfo, BaseRes vResponse) {
        if (!vResponse.isSuccess()) {
            return;
        }

        String strName = "";
        String strSize = "";
        String strDirName = "";
        String strCreateDate = "";
        String strExpireDate = "";
        String strTag = "";
        boolean bFile = true;
        int type = 1;
        if (vDataInfo.getType() == FileCategory.FILE) {
            FileInfoRes vFolderRes = (FileInfoRes) vResponse.parse(FileInfoRes.class);
            FileBaseInfo vFileInfo = vFolderRes.base;
            String strFileTag = "";
            // Keeps the tag only when non-null and non-empty, so an empty tag falls through to the
            // "no info" string in the contexts that show tags.
            if (vFileInfo.tag != null && vFileInfo.tag.length() > 0) {
                strFileTag = vFileInfo.tag;
            }

            switch (m_oPlayerHandleType) {
            case DEFAULT:
            case FILEMANAGER:
            case UPLOAD_AUTO_LIST:
                strName = vFileInfo.name;
                strSize = FormatUtil.formatSize(vFileInfo.size);
                // The folder path is shown only in these three contexts; TVALBUM, TVALBUM_SHARE,
                // ULOUD and SHARE leave it empty.
                strDirName = m_strPath;
                strCreateDate = FormatUtil.formatDate(vFileInfo.modifyDate, "yyyy.MM.dd a hh:mm");
                type = 1;
                strTag = strFileTag;
                if (TextUtils.isEmpty(strTag)) {
                    strTag = getString(R.string.FILE_INFO_TAG_NOINFO);
                }
                break;
            case TVALBUM:
                strName = vFileInfo.name;
                strSize = FormatUtil.formatSize(vFileInfo.size);
                strCreateDate = FormatUtil.formatDate(vFileInfo.modifyDate, "yyyy.MM.dd a hh:mm");
                type = 3;
                break;
            case TVALBUM_SHARE:
                strName = vFileInfo.name;
                strSize = FormatUtil.formatSize(vFileInfo.size);
                strCreateDate = FormatUtil.formatDate(vFileInfo.modifyDate, "yyyy.MM.dd a hh:mm");
                type = 3;
                break;
            case ULOUD:
                strName = vFileInfo.name;
                strSize = FormatUtil.formatSize(vFileInfo.size);
                strCreateDate = FormatUtil.formatDate(vFileInfo.modifyDate, "yyyy.MM.dd a hh:mm");
                type = 1;
                strTag = strFileTag;
                if (TextUtils.isEmpty(strTag)) {
                    strTag = getString(R.string.FILE_INFO_TAG_NOINFO);
                }
                break;
            case SHARE:
                strName = vFileInfo.name;
                strSize = FormatUtil.formatSize(vFileInfo.size);
                strCreateDate = FormatUtil.formatDate(vFileInfo.modifyDate, "yyyy.MM.dd a hh:mm");
                type = 1;
                break;
            default:
                type = 0;
                break;
            }
        } else {
            // Folder branch: no size, the creation date as the date field, and dialog type 1
            // regardless of context.
            FolderInfoRes vFolderRes = (FolderInfoRes) vResponse.parse(FolderInfoRes.class);
            bFile = false;
            strName = vFolderRes.name;
            strSize = "";
            strCreateDate = FormatUtil.formatDate(vFolderRes.createDate, "yyyy.MM.dd a hh:mm");
            FormatUtil.formatDate(vFolderRes.modifyDate, "yyyy.MM.dd a hh:mm");
            type = 1;
        }

        // The expire-date field stays empty on every path through this method.
        DialogUtils.showCustomDialogDefault(this, bFile, strName, strSize, strDirName, type, strCreateDate, strExpireDate,
                strTag);
    }

    /**
     * Opens SelectFolderActivity for one file in mode 5. The chosen folder comes back under
     * request code 1001 and starts an upload in onActivityResult.
     */
    private void showFolderSelector(FileInfo fileInfo) {
        ArrayList<FileInfo> list = new ArrayList<FileInfo>();
        list.add(fileInfo);

        Intent intent = new Intent(this, SelectFolderActivity.class);
        intent.putExtra("EXTRA_MODE", 5);
        intent.putExtra("EXTRA_SELECTED_LIST", list);

        startActivityForResult(intent, 1001);

    }

    /**
     * For list types 2 and 9, a positive local id is used to load by id, otherwise the name and
     * path are used. All other list types load by the server id. The file type from the name is
     * passed in each case.
     */
    private void loadImage(FileInfo vFileInfo, ImageView iv) {
        if (m_nListType == 2 || m_nListType == 9) {
            Logger2.log("fileInfo.getPath() = " + vFileInfo.getPath());
            Logger2.log("fileInfo.getName() = " + vFileInfo.getName());
            if(vFileInfo.getLocalId() > 0){
                m_vImageLoader.displayById(vFileInfo.getLocalId(), FileUtils.getFileType(vFileInfo.getName()),
                        1136, iv);
            }else{
                m_vImageLoader.displayByPath(vFileInfo.getName(), vFileInfo.getPath(),
                        FileUtils.getFileType(vFileInfo.getName()), 1136, iv);
            }
            

        } else {
            m_vImageLoader.displayByPath(vFileInfo.getId(), FileUtils.getFileType(vFileInfo.getName()),
                    1136, iv);
        }

    }

    /**
     * The request sent the inverted flag, so the local flag is flipped only here, after success,
     * keeping the list, the favorite button and the changed-list result in step with the server.
     */
    private void onFavoriteResult(FileInfo vFileInfo, BaseRes vResponse) {
        // If failed, ignore event.
        if (!vResponse.isSuccess()) {
            return;
        }
        vFileInfo.setFavorite(!vFileInfo.isFavorite());

        // Looks the file up by equals in the pager list so the same position is updated and
        // redrawn.
        int pos = m_arList.indexOf(vFileInfo);

        m_arList.set(pos, vFileInfo);
        m_vAdapter.refresh();

        m_bottomBar.setFavoriteSelected(vFileInfo.isFavorite());
        updateChangedList(vFileInfo);

    }

    /**
     * List types 8 and 9 and invited shares get only the send-to-app entry; any other source also
     * gets link, mail and the two social posting entries, in that order.
     */
    private void showShareMenu(ArrayList<? extends ADataInfo> arList) {
        ArrayList<String> arMenu = new ArrayList<String>();

        if (m_nListType != 9 && m_nListType != 8 && !isInvitedShare()) {
            arMenu.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK));
            arMenu.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL));
            arMenu.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER));
            arMenu.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK));
        }
        arMenu.add(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
        showMenuDialog(arMenu, arList);
    }

    /**
     * Asks the server for the opposite of the current favorite flag; the flag itself changes in
     * onFavoriteResult. The menu call with 66 runs only when the file is becoming a favorite.
     */
    private void toggleFavorite(FileInfo fileInfo) {
        if (!fileInfo.isFavorite()) {
            SamMenuManager.openMenu(66);
        }

        m_netManager.setFavoriteFile(fileInfo, fileInfo.getId(), !fileInfo.isFavorite());
    }

    /**
     * Shows the memo only if the reply is for the page still on screen; a late reply for a page
     * the user already swiped past is dropped. Success also re-enables the memo icon that
     * showFileTitle disabled.
     */
    private void onMemoLoaded(FileInfo vFileInfo, BaseRes vResponse) {
        if (vResponse.isSuccess() && getCurrentFile().equals(vFileInfo)) {
            m_vMemoIcon.setEnabled(true);
            m_strMemo = vResponse.getString("data");
            m_vMemo.setText(m_strMemo);
        }
    }

    private void openMemo() {
        Intent intent = new Intent(this, MemoActivity.class);
        intent.putExtra("EXTRA_FILE_INFO", getCurrentFile());
        intent.putExtra("EXTRA_MEMO", m_strMemo);
        startActivityForResult(intent, m_nMemoRequestCode);
    }

    /**
     * Removing before adding keeps at most one entry per file (by equals) and moves it to the end.
     * The result intent is rebuilt each time so it always carries the whole list.
     */
    private void updateChangedList(FileInfo vFileInfo) {
        m_arChangedList.remove(vFileInfo);
        m_arChangedList.add(vFileInfo);

        Intent intent = new Intent();
        intent.putExtra("EXTRA_CHANGED_LIST", m_arChangedList);
        setResult(100, intent);
    }

    /**
     * Relies on pager positions matching m_arList indices.
     */
    private FileInfo getCurrentFile() {
        return m_arList.get(m_vPager.getCurrentItem());
    }

    private void shareFile(FileInfo fileInfo) {
        ArrayList<FileInfo> list = new ArrayList<FileInfo>();
        list.add(fileInfo);
        showShareMenu(list);
    }

    /**
     * The bottom bar is animated only when uploads are not hidden in preferences. For list types 7
     * and 8 the memo layout is removed at once without animation.
     */
    final void hideBars() {

        if (!UCloudPreferences.isHiddenUpload()) {
            m_bottomBar.startAnimation(m_vHideBottom);
        }
        m_vTitleMain.startAnimation(m_vHideTitle);
        if (isSpecialListType()) {
            m_vMemoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the title and favorite state for the page being shown. For list types 7 and 8 it
     * also disables the memo icon and asks for the memo, which onMemoLoaded fills in.
     */
    final void showFileTitle(FileInfo fileInfo) {
        m_vTitle.setText(fileInfo.getName());

        m_bottomBar.setFavoriteSelected(fileInfo.isFavorite());
        if (isSpecialListType()) {
            m_vMemoIcon.setEnabled(false);
            m_netManager.getTvAlbumFileComment(getCurrentFile(), getCurrentFile().getId());
        }

    }

    private boolean isInvitedShare() {
        return m_vShareInfo != null && m_vShareInfo.getType() == FileCategory.INVITED;
    }

    /**
     * With no share info the current item counts as writable.
     */
    private boolean canWriteCurrent() {
        return m_vShareInfo != null ? m_vShareInfo.isWritable() : true;
    }

    final boolean isSpecialListType() {
        return (m_nListType == 7 || m_nListType == 8);
    }

    /**
     * Refreshes the adapter and jumps without animation to the start index. The title is filled
     * only for a non-negative index, since showFileTitle reads m_arList at that position.
     */
    private void restorePosition() {
        int position = m_nStartPosition;
        Logger2.log("m_nStartPosition = " + m_nStartPosition);

        m_vAdapter.refresh();
        m_vPager.showPage(position, false);

        if(position >= 0){
            showFileTitle(m_arList.get(position));
        }
    }

    /**
     * Takes the list from the application cache under EXTRA_LIST and returns false for a missing
     * or empty list so onCreate can finish. It also finds the start page.
     */
    @SuppressWarnings("unchecked")
    private boolean loadFileList() {
        m_arList = (ArrayList<FileInfo>) UCloudApplication.getCache("EXTRA_LIST");
        if (m_arList == null || m_arList.size() == 0) {
            return false;
        }

        // filter by index, use first position of duplication.
        for (int i = 0; i < m_arList.size(); i++) {
            ADataInfo fileInfo = m_arList.get(i);
            if (!(fileInfo instanceof FileInfo)) {
                continue;
            }

            if (FileUtils.getFileType(fileInfo.getName()) != 1) {
                continue;
            }

            if (fileInfo.equals(m_vTempData)) {
                m_nStartPosition = i;
                break;
            }
        }
        Logger2.log("m_arList.size = " + m_arList.size());
        Logger2.log("m_nStartPosition = " + m_nStartPosition);
        return true;
    }

    /**
     * Reads all launch state and returns false when there is no list to show. m_vTempData must be
     * read before loadFileList, which searches for it, and the loader and bottom bar mode are set
     * only after the list is known to exist.
     */
    private boolean readIntentExtras() {
        Intent intent = getIntent();
        m_nTotal = intent.getIntExtra("EXTRA_TOTAL_COUNT", 0);
        m_vParentData = (ADataInfo) intent.getSerializableExtra("EXTRA_PARENT_DATA");
        m_vShareInfo = (ADataInfo) intent.getSerializableExtra("EXTRA_SHARE_INFO");
        m_vTempData = (FileInfo) intent.getSerializableExtra("EXTRA_START_DATA");
        m_strSortType = intent.getStringExtra("EXTRA_SORT_TYPE");
        m_nListType = intent.getIntExtra("EXTRA_LIST_TYPE", 0);
        m_strSearchWord = intent.getStringExtra("EXTRA_SEARCH_WORD");
        m_strPath = intent.getStringExtra("EXTRA_PATH");

        m_bSlideMode = intent.getBooleanExtra("EXTRA_SLIDE_MODE", true);

        Bundle extra = intent.getExtras();
        // The player type is read from the extras bundle as an enum; initViews and the info dialog
        // switch on it.
        m_oPlayerHandleType = (PlayerFileInfoType) extra.get("EXTRA_PLAYER_ENUM_TYPE");

        if (loadFileList()) {
            Logger2.log("m_nTotal = " + m_nTotal);
        } else {
            return false;
        }

        m_vImageLoader = new ImageLoader(this);
        m_vImageLoader.setLoadListener(this);
        m_vImageLoader.setMemoryCacheEnabled(false);

        // bottom bar button flags depend on where the list came from
        if (m_nListType == 2) {
            m_bottomBarMode = 8;
        } else if(m_nListType == 9){
            if (TextUtils.isEmpty(UCloudPreferences.getLoginCookie())) {
                m_bottomBarMode = 288;
            }else{
                m_bottomBarMode = 296;
            }
        } else if (isSpecialListType()) {
            m_bottomBarMode = 292;
        } else if (isInvitedShare() && !canWriteCurrent()) {
            m_bottomBarMode = 260;
        } else if (isInvitedShare()) {
            m_bottomBarMode = 292;
        }else if(m_oPlayerHandleType == PlayerFileInfoType.UPLOAD_AUTO_LIST){
    		m_bottomBarMode = 292;
    	} else {
            m_bottomBarMode = 420;
        }

        return true;
    }

    /**
     * Needs readIntentExtras to have run first, because the bottom bar is built from
     * m_bottomBarMode and the memo layout depends on m_oPlayerHandleType.
     */
    private void initViews() {
        m_bottomBar = new BottomBar(findViewById(R.id.image_viewer_bottom_bar), m_bottomBarMode, this);
        // 32767 has the low fifteen bits set, which covers every button id handled in
        // onBottomBarClick.
        setBottomBarEnable(32767, true);

        m_vTitle = (TextView) findViewById(R.id.image_viewer_tv_title);
        m_vMemo = (TextView) findViewById(R.id.item_memo_tv_memo);
        m_vTitleMain = (View) findViewById(R.id.image_viewer_ll_title_main);
        m_vToolbarLeft = (View) findViewById(R.id.image_viewer_btn_back);
        m_vSlide = (View) findViewById(R.id.image_viewer_btn_slide);
        m_vMemoLayout = (View) findViewById(R.id.image_viewer_memo);
        m_vPager = (ImageViewPager) findViewById(R.id.image_viewer_pager);
        m_vMemoIcon = (ImageView) findViewById(R.id.item_memo_iv_memo);
        if (!m_bSlideMode) {
            m_vSlide.setVisibility(View.GONE);
        }
        // Only the TVALBUM context shows the memo layout; TVALBUM_SHARE and all other contexts
        // hide it.
        switch (m_oPlayerHandleType) {
        case TVALBUM:
            m_vMemoLayout.setVisibility(View.VISIBLE);
            break;
        case TVALBUM_SHARE:
        	m_vMemoLayout.setVisibility(View.GONE);
            break;
        default:
            m_vMemoLayout.setVisibility(View.GONE);
            break;
        }

        m_vToolbarLeft.setOnClickListener(this);
        m_vSlide.setOnClickListener(this);
        m_vMemoIcon.setOnClickListener(this);
        m_vTitleMain.setOnClickListener(this);
        // Stays disabled until a memo reply for the current file arrives in onMemoLoaded.
        m_vMemoIcon.setEnabled(false);

        m_vAdapter = new ImagePagerAdapter(this);
        m_vPager.setAdapter(m_vAdapter);
        // Starts with one offscreen page. onLoadComplete raises the limit after the first image
        // has loaded.
        m_vPager.setOffscreenPageLimit(1);
        m_vPager.setOnPageChangeListener(new PageChangeListener(this));

        restorePosition();
    }

    private void showBars() {
        m_bottomBar.startAnimation(m_vShowBottom);
        m_vTitleMain.startAnimation(m_vShowTitle);
        if (!UCloudPreferences.isHiddenUpload()) {
            m_bottomBar.startAnimation(m_vShowBottom);
        }
    }

    /**
     * Advances one page and wraps to the first after the last. For 5 images, from index 4 nNext is
     * 5, which is not less than 5, so it becomes 0. The second argument is false only on that
     * wrap.
     */
    final void goNextPage() {
        int nNext = m_vPager.getCurrentItem() + 1;
        if (nNext >= m_arList.size()) {
            nNext = 0;
        }

        Logger2.log("nNext = " + nNext);
        m_vPager.showPage(nNext, nNext != 0);
    }

    /**
     * Sends message 0 to the hide handler at once and message 1 to the slide handler after 3000
     * ms.
     */
    private void startSlideShow() {
        showToast(R.string.IMAGE_VIEWER_START_SLIDE_SHOW);
        m_vHideHandler.sendEmptyMessage(0);
        m_vSlideHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Removes only the pending slide message (what 1); the hide handler's messages stay queued.
     */
    final void stopSlideShow() {
        m_vSlideHandler.removeMessages(1);
    }

    /**
     * Routes server replies by operation. List replies also clear m_bLoading before the result is
     * handled. Memo replies do not touch the loading indicator, since no indicator is shown for
     * them. Every reply is then passed on to the base class.
     */
    @Override
    public boolean NetworkCallback(Object oReq, ApiEndpoint nOperation, BaseRes vResponse) {
        switch (nOperation) {
        case PT_GET_FILE_INFO:
            showLoading(false);
            onFileInfoResult((ADataInfo) oReq, vResponse);
            break;
        case PT_SEARCH_FILE:
        case PT_GET_PHOTO_LIST:
        case PT_GET_PHOTO_LIST_BY_FOLDER:
        case PT_GET_LIST_BY_TAG:
        case PT_GET_PHOTO_LIST_BY_MONTH:
            showLoading(false);
            m_bLoading = false;
            onFileListResult(nOperation, vResponse);
            break;
        case PT_SET_FAVORITE_FILE:
            showLoading(false);
            onFavoriteResult((FileInfo) oReq, vResponse);
            break;
        case PT_GET_TV_ALBUM_FILE_COMMENT:
            onMemoLoaded((FileInfo) oReq, vResponse);
            break;
        default:
            break;
        }

        return super.NetworkCallback(oReq, nOperation, vResponse);
    }

    /**
     * Runs the first time an image loads with state 0; other states are ignored. It then
     * unregisters itself so it runs only once, raises the offscreen limit (3 for list types 2 and
     * 9, 5 otherwise) and re-attaches the adapter so neighbouring pages are built.
     */
    @Override
    public void onLoadComplete(ImageView vImageView, int nLoadState) {
        if (nLoadState != 0) {
            return;
        }

        m_vImageLoader.setLoadListener(null);
        Logger2.logInfo("setOffscreenPageLimit");
        if(m_nListType == 2 || m_nListType == 9){
            m_vPager.setOffscreenPageLimit(3);
        }else{
            m_vPager.setOffscreenPageLimit(5);
        }
        
        // The current index is taken before setAdapter so the same page is shown again, without
        // animation, after the adapter is re-attached.
        int nCurrentItem = m_vPager.getCurrentItem();
        m_vPager.setAdapter(m_vAdapter);
        m_vPager.showPage(nCurrentItem, false);
    }
    
    /**
     * Shows the info dialog of the item, requesting its details from the server where needed.
     * */
    protected void downloadOrOpen(ADataInfo vDataInfo){
    	// Server-backed contexts show the loading indicator and request file or folder details.
    	// The file reply arrives as PT_GET_FILE_INFO and ends in onFileInfoResult. SDCARD and
    	// FILEBOX build the dialog straight from the local item, with dialog type 1 or 2. Any
    	// other context does nothing.
    	switch(m_oPlayerHandleType){
    	case DEFAULT:
    	case ULOUD:
    	case SHARE:
    	case TVALBUM:
    	case TVALBUM_SHARE:
        case FILEMANAGER:
    	case UPLOAD_AUTO_LIST:
    		showLoading(true);
			if (vDataInfo.getType() == FileCategory.FILE) {
				m_netManager.getFileInfo(vDataInfo, vDataInfo.getId());
			} else {
				m_netManager.getFolderInfo(vDataInfo, vDataInfo.getId());
			}
    		break;
    		
    	case SDCARD:
    		DialogUtils.showCustomDialogDefault(this, true, vDataInfo.getName(), FormatUtil.formatSize((double)vDataInfo.getSize()), "", 1, "", "", "");
    		break;
            
    	case FILEBOX:
    		DialogUtils.showCustomDialogDefault(this, true, vDataInfo.getName(), FormatUtil.formatSize((double)vDataInfo.getSize()), "", 2, FormatUtil.formatTimestamp(vDataInfo.getModifyDate(), "yyyy.MM.dd a hh:mm"), "", "");
    		break;

    	default:
    		break;
    	}
    }

    /**
     * The listener receives the list so the chosen entry can act on the same items through
     * onMenuItemSelected.
     */
    protected void showMenuDialog(ArrayList<String> arMenu, ArrayList<? extends ADataInfo> arList) {
        ListDialog vDialog = new ListDialog(this, arMenu);
        vDialog.setListener(new MenuActionListener(this, arList));
        vDialog.show();
    }

    /**
     * Matches the chosen title against the localized menu strings. The single-item actions use
     * only the first element of arList. Send-to-app goes through checkApplistPermission, whose
     * outcome returns under request code 10013.
     */
    public void onMenuItemSelected(String strTitle, ArrayList<? extends ADataInfo> arList) {
        if (strTitle.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDLINK))) {
            (new ShareActionController(this)).makeLinks(arList, false);

        } else if (strTitle.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDMAIL))) {
            (new ShareActionController(this)).sendMail(arList, null, true);

        } else if (strTitle.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDJOYN))) {
            (new ShareActionController(this)).uploadToJoyn(arList, false);

        } else if (strTitle.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER))) {
            (new ShareActionController(this)).openTwitterUpload(arList.get(0));

        } else if (strTitle.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK))) {
            (new ShareActionController(this)).openFacebookUpload(arList.get(0));

        } else if (strTitle.equals(getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP))) {
            checkApplistPermission(arList.get(0), m_nListType == 9);
        } else if (strTitle.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_LINK))) {
            (new ShareActionController(this)).openShareFolderLink(arList.get(0));

        } else if (strTitle.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL))) {
            (new ShareActionController(this)).sendFolderByMail(arList.get(0));

        } else if (strTitle.equals(getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS))) {
            (new ShareActionController(this)).shareFolderByMail(arList.get(0));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Preferences are initialized before the permission flag is read below.
        UCloudPreferences.init(getApplicationContext());
        
        Logger2.log("===================================================================================");
        Logger2.log("[onActivityResult]requestCode(" + requestCode + ", 10013), resultCode(" + resultCode + ") => " + AppPreferences.isPermissionAppList());
        Logger2.log("===================================================================================");

        switch (requestCode) {

        // Request 10013 is the app-list permission check; the file is opened only when the
        // preference now grants the permission.
        case 10013:
            if (AppPreferences.isPermissionAppList()) { // 접근허용을 클릭한경우
                (new ShareActionController(this)).handleFileOpen(_tmpDataInfo, m_nListType == 9);
            }
            super.onActivityResult(requestCode, resultCode, data);
            break;

        default:
            // Memo editor result: a null or empty memo becomes "" so the memo view is cleared
            // rather than left showing the old text.
            if (resultCode == RESULT_OK && requestCode == m_nMemoRequestCode) {
                m_strMemo = data.getStringExtra("EXTRA_MEMO");
                if (TextUtils.isEmpty(m_strMemo)) {
                    m_strMemo = "";
                }
                m_vMemo.setText(m_strMemo);
            } else if (requestCode == 1001) { // from select folder
                // Folder picker result: nothing is uploaded when the intent is missing or
                // EXTRA_CANCEL_SELECT is true. Otherwise the current page's file is queued for a
                // single upload, with the chosen folder's id stored in contentHash and the local
                // id in modifiedTime.
                if (data != null) {
                    boolean bCancel = data.getBooleanExtra("EXTRA_CANCEL_SELECT", false);

                    ADataInfo vDataInfo = (ADataInfo) data.getSerializableExtra("EXTRA_SELECTED_FOLDER");

                    if (!bCancel) {
                        FileInfo item = getCurrentFile();

                        UploadItem info = new UploadItem();
                        info.fileName = item.getName();
                        info.folderPath = item.getPath();
                        info.encodedTime = TimestampFormatter.now();
                        info.label = TimestampFormatter.now();
                        info.modifiedTime = item.getLocalId();
                        info.fileSize = item.getSize();
                        info.contentHash = vDataInfo.getId();

                        (new UploadManager()).uploadSingle(ImageViewerActivity.this, ImageViewerActivity.this, null, info);
                    }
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

    /**
     * The ids match the values combined into m_bottomBarMode; id 1 only logs.
     */
    @Override
    public void onBottomBarClick(int nViewID) {
        switch (nViewID) {
        case 1:
            Logger2.log("BottomBar.TYPE_COPY");
            break;
        case 4:
            Logger2.log("BottomBar.TYPE_DOWNLOAD");
            (new DownloadHelper()).downloadSingle(ImageViewerActivity.this, ImageViewerActivity.this, getCurrentFile());
            break;
        case 8:
            // choose a target folder for the current file
            showFolderSelector(getCurrentFile());
            break;
        case 32:
            Logger2.log("BottomBar.TYPE_SHARE");
            shareFile(getCurrentFile());
            break;
        case 128:
            Logger2.log("BottomBar.TYPE_FAVORITE");
            toggleFavorite(getCurrentFile());
            break;
        case 256:
            Logger2.log("BottomBar.TYPE_FAVORITE");
            // Id 256 opens the info dialog through downloadOrOpen, even though the log text names
            // favorite.
            downloadOrOpen(getCurrentFile());
            break;
        default:
            break;
        }
    }

    /**
     * Any click first cancels a pending slide-show step, so tapping the image or a button stops a
     * running slide show.
     */
    @Override
    public void onClick(View view) {
        stopSlideShow();

        switch (view.getId()) {
        case R.id.image_viewer_btn_back:
            finish();
            break;

        case R.id.image_viewer_btn_slide:
            startSlideShow();
            break;

        case R.id.item_memo_iv_memo:
            openMemo();
            break;

        // Tapping the image toggles both bars, using the bottom bar's visibility as the current
        // state.
        case R.id.image_viewer_iv:
            if (m_bottomBar.isVisible()) {
                hideBars();
            } else {
                showBars();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The pager is null when onCreate finished early because there was no list.
        if (m_vPager != null) {
            m_vPager.handleConfigurationChanged();
        }
    }

    /**
     * Media playback is stopped before showing images. If the intent has no usable list the
     * activity finishes before any view is wired or the menu with id 53 is opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_viewer);
        MediaPlayerHelper.stopPlayback();

        if (!readIntentExtras()) {
            finish();
            return;
        }

        initViews();

        SamMenuManager.openMenu(53);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending slide and hide messages so neither handler fires after the activity
        // is gone, then closes the menu opened in onCreate.
        Logger2.log("onDestroy()");
        stopSlideShow();
        m_vHideHandler.removeMessages(0);

        SamMenuManager.closeMenu(53);

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // the bar animations need the measured heights, so they are built on the first focus
        if (m_vHideTitle == null && hasFocus) {
            Logger2.log("m_vTitleMain.getHeight() = " + m_vTitleMain.getHeight());
            Logger2.log("m_bottomBar.getHeight() = " + m_bottomBar.getHeight());
            // The hide animations move the title up by its own height and the bottom bar down by
            // its own height. The show animations run the same distances back to 0, each over 300
            // ms.
            m_vHideTitle = new TranslateAnimation(0, 0, 0, -m_vTitleMain.getHeight());

            m_vHideBottom = new TranslateAnimation(0, 0, 0, m_bottomBar.getHeight());
            m_vShowTitle = new TranslateAnimation(0, 0, -m_vTitleMain.getHeight(), 0);
            m_vShowBottom = new TranslateAnimation(0, 0, m_bottomBar.getHeight(), 0);

            m_vHideTitle.setDuration(300);
            m_vHideBottom.setDuration(300);
            m_vShowTitle.setDuration(300);
            m_vShowBottom.setDuration(300);

            // Only the title animations get listeners, and after 2000 ms the hide handler receives
            // message 0. The m_vHideTitle null check above makes this setup run only once.
            m_vHideTitle.setAnimationListener(new HideAnimationListener(this));
            m_vShowTitle.setAnimationListener(new ShowAnimationListener(this));
            m_vHideHandler.sendEmptyMessageDelayed(0, 2000);
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
