/*
 * Home screen that hosts a two-page view pager, a cloud page (ucloudPage) and a phone page
 * (phonePage), and sends network responses, clicks, bar events and back presses to one of them
 * according to mode. onCreate inflates the layout and wires the pager through logout(). The first
 * window focus starts the transfer services. NetworkCallback starts an onboarding chain after a TV
 * album invite response: folder selection, tutorial or coach mark, then registerReceivers, which
 * posts cached intro data to handler2. When folder selection returns, the cached file paths become
 * UploadItems and are handed to UploadManager.
 */
package com.eltarix.widgets.uucloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.activity.filemanager.SelectFolderActivity;
import com.eltarix.widgets.uucloud.activity.browse.model.TimestampFormatter;
import com.eltarix.widgets.uucloud.activity.login.CoachMarkActivity;
import com.eltarix.widgets.uucloud.activity.login.EventPageActivity;
import com.eltarix.widgets.uucloud.activity.login.TutorialActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ImageViewerLauncher;
import com.eltarix.widgets.uucloud.common.UploadManager;
import com.eltarix.widgets.uucloud.common.UploadStartedListener;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.InitWorkRes;
import com.eltarix.widgets.uucloud.network.response.info.EventInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.IntroInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.AutoUploadService;
import com.eltarix.widgets.uucloud.service.DownloadService;
import com.eltarix.widgets.uucloud.service.ServiceConnector;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.service.UploadService;
import com.eltarix.widgets.uucloud.service.push.PushRegistrar;
import com.eltarix.widgets.uucloud.util.AccountState;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class UCloudHomeActivity extends BaseActivity2 implements
        View.OnClickListener, LoadingToastView, UploadStartedListener {
    /**
     * Request codes matched in onActivityResult; REQUEST_COACH_MARK is also sent to
     * CoachMarkActivity as its EXTRA_DATA_TYPE value.
     */
    public final int REQUEST_TUTORIAL = 1000;
    public final int REQUEST_COACH_MARK = 1001;
    public final int REQUEST_SELECT_FOLDER = 1002;

    HomeViewPager viewPager;

    HomeMenuController ucloudPage;

    StorageFilterPanel phonePage;

    ArrayList<String> pathList;

    /**
     * Picks the target page in NetworkCallback, onBackPressed, onClick, onTopBarClick and
     * onBottomBarClick; starts as UCLOUD.
     */
    HomeMode mode = HomeMode.UCLOUD;

    /**
     * Receives message 100 carrying the cached IntroInfo from registerReceivers.
     */
    Handler handler2 = new IntroHandler(this);

    /**
     * Passed to initHomeLayout in onCreate as the top and bottom bar settings.
     */
    private final int topBarFlags = 4;
    private final int bottomBarFlags = 8;
    boolean firstRun = true;
    /**
     * Added to the pager's view tree observer in logout(), so it runs on the pager's global layout
     * passes.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new InitLayoutListener(this);
    AdapterView.OnItemClickListener itemClickListener = new HomeMenuItemClickListener(this);
    private IntroInfo introData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before logout(), which looks up R.id.main_viewpager with
        // findViewById.
        initHomeLayout(R.layout.activity_main_pager, topBarFlags, bottomBarFlags, "");
        // With hidden upload set, content starts disabled; onResume applies the same rule again
        // each time the screen returns.
        if (UCloudPreferences.isHiddenUpload()) {
        	setContentEnabled(false, true);
        } else {
        	setContentEnabled(true, true);
        }
        logout();
        if( AppPreferences.isPushEnable() )
        	PushRegistrar.initialize(this);
    }
    /**
     * Builds one upload entry for a local file headed to the folder in shareInfo. encodedTime and
     * label both get the current time from the same formatter. createdTime comes from the play
     * time and modifiedTime from the local id. contentHash holds the selected folder's id. Only
     * FileCategory.FILE entries start unpaused; every other type starts paused.
     */
    private UploadItem createUploadItem(FileInfo file, ADataInfo shareInfo) {
        UploadItem item = new UploadItem();

        item.fileName = file.getName();
        item.folderPath = file.getPath();
        item.encodedTime = FormatUtil
                .formatTime(System.currentTimeMillis());
        item.label = FormatUtil.formatTime(System
                .currentTimeMillis());
        item.createdTime = file.getPlaytime();
        item.modifiedTime = file.getLocalId();

        item.fileSize = file.getSize();

        item.contentHash = shareInfo.getId();

        if (file.getType() == FileCategory.FILE) {
            item.paused = false;
        } else {
            item.paused = true;
        }

        return item;
    }
    void processIntroData(IntroInfo introInfo) {
        Logger2.info("proccessIntroData: goNotiPageActivity");
        Logger2.info("IntroInfo = " + introInfo);
        // A null IntroInfo does nothing, and EventPageActivity opens only if the event or the
        // notice below passes.
        if (introInfo != null) {

            boolean eventValid = false, notiValid = false;

            // The event counts only if isEventValid passes and moblieImage is neither null nor
            // empty.
            if (introInfo.eventInfo != null) {
                eventValid = isEventValid(introInfo.eventInfo);
                if (!eventValid || introInfo.eventInfo.moblieImage==null) {
                    eventValid = false; // 이벤트가 마감되었다면, 이미지가 없다면 이벤트 표시 X
                }
                if (introInfo.eventInfo.moblieImage == null || introInfo.eventInfo.moblieImage.equals(""))
                    eventValid = false;
            }

            // The notice counts when its number differs from the stored notice version; an empty
            // number clears the stored version and suppresses the notice.
            if (introInfo.noticeInfo != null) {
                // 저장된 값과 같으면 표시 X
                if (!introInfo.noticeInfo.noticeNo
                        .equals(UCloudPreferences.getNotiVersion())) {
                    notiValid = true;
                    // 저장된 버전이 빈값이면 버전정보 저장 안함.
                    if (introInfo.noticeInfo.noticeNo.equals("")) {
                        UCloudPreferences.setNotiVersion("");
                        notiValid = false;
                    }
                }
            }

            if( eventValid || notiValid ) {
            	Intent adIntent = new Intent(this, EventPageActivity.class);
				// Both flags travel with the intro data so the event page can show only the valid
				// parts.
				adIntent.putExtra("EXTRA_DATA_INTRO", introInfo);
				adIntent.putExtra("EXTRA_DATA_EVENT_VALID", eventValid);
				adIntent.putExtra("EXTRA_DATA_NOTI_VALID", notiValid);
				startActivity(adIntent);
            }
        }
    }

    /**
     * Expects eventStart and eventEnd to begin with yyyy-MM-dd, and eventEnd to carry a time after
     * a '|', as in yyyy-MM-dd|HH:mm. Any parse failure, missing '|' part or short string lands in
     * the catch and yields false.
     */
    private boolean isEventValid(EventInfo eventInfo) {
        try {

            if (TextUtils.isEmpty(eventInfo.eventStart)) {
                return false;
            }

            String[] splitEnd = eventInfo.eventEnd.split("\\|");

            // Dashes are stripped so dates compare as yyyyMMdd integers. The end time becomes an
            // HHmm integer, so "18:30" becomes 1830.
            int nStartDate = Integer.valueOf(eventInfo.eventStart.substring(0,
                    10).replace("-", ""));
            int nEndDate = Integer.valueOf(eventInfo.eventEnd
                    .substring(0, 10).replace("-", ""));
            int nEndTime = Integer.valueOf(splitEnd[1].replace(":", ""));

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            int nCurrentDate = Integer.parseInt(dateFormat
                    .format(System.currentTimeMillis()));

            if (FormatUtil.isWithinPeriod(nStartDate, nEndDate,
                    nCurrentDate, nEndTime)) {
                // When the event number is newer than the stored one, the stored event date resets
                // to 0, so the date check below passes for the new event.
                if( !TextUtils.isEmpty(eventInfo.eventNo) ) {
                    final int nEventNo = UCloudPreferences.getEventNo();
                    final int nInfoNo = Integer.valueOf(eventInfo.eventNo).intValue();
                    if( nEventNo < nInfoNo ) {
                        UCloudPreferences.setEventDate(0);
                    }
                }

                // True only when today's yyyyMMdd is greater than the stored event date, so an
                // event stays hidden on any day up to the stored one.
                if (nCurrentDate > UCloudPreferences.getEventDate()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void handleUpdateResponse(BaseRes base) {
        // Failed responses change nothing. On success the web archive and deleted folder values
        // are saved, and onResume stops calling initWork once the web folder is non-empty.
        if (base.isSuccess()) {
            InitWorkRes res = base.parse(InitWorkRes.class);
            Logger2.info("workRes=  " + res);
            UCloudPreferences.setWebFolder(res.webArchive);
            UCloudPreferences.setDeletedFolder(res.deleted);
        }
    }
    /**
     * Auto upload starts only when its preference is on; the upload and download services always
     * start.
     */
    private void checkSimpleLoginApp() {
        if (UCloudPreferences.isAutoUploadCheck()) {
            ServiceConnector.startService(this, AutoUploadService.class);
        }

        ServiceConnector.startService(this, UploadService.class);
        ServiceConnector.startService(this, DownloadService.class);
    }
    private void logout() {
    	// Sets up the slide menu and the pager: touch interception starts off, the adapter and
    	// both listeners are attached, and hidden upload mode makes the pager untouchable.
    	refreshSlideMenu();
    	viewPager = (HomeViewPager) findViewById(R.id.main_viewpager);
        viewPager.setOnPageScrollListener(new HomePageChangeListener(this));
        viewPager.setInterceptionTouchEnable(false);
        viewPager.setInterceptionTouchDirectLeft(false);
        viewPager.setAdapter(new HomePagerAdapter(this));
        viewPager.setOnPageChangeListener(new HomePagerListener(this));

        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (UCloudPreferences.isHiddenUpload()) {
        	viewPager.setTouchable(false);
        } else {
        	viewPager.setTouchable(true);
        }

    }

    /**
     * Requests the file count with an empty argument, then calls the cloud page's onPause.
     * onResume calls it only when ucloudPage is non-null, because it dereferences that field.
     */
    final void unregisterReceivers() {
    	networkManager.getFileCount("");
        ucloudPage.onPause();
    }

    /**
     * Chooses the next onboarding step. With upload storage keys present it opens folder selection
     * with mode 5. Otherwise it opens the tutorial unless that is marked as seen, then the coach
     * mark unless that is marked as seen, and with both seen it goes straight to
     * registerReceivers.
     */
    final void unregisterNetworkReceiver() {
        if (AccountState.hasUploadStorageKeys()) {
            Intent intent = new Intent(this, SelectFolderActivity.class);
            intent.putExtra("EXTRA_MODE", 5);
            startActivityForResult(intent, REQUEST_SELECT_FOLDER);
        } else {
            if (!AppPreferences.isTutorialNoView()) {
                Intent intent = new Intent(this, TutorialActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_TUTORIAL);
            } else {
                if (!AppPreferences.isCoachmarkHomeNoView()) {
                    Intent intent = new Intent(this, CoachMarkActivity.class);
                    intent.putExtra("EXTRA_DATA_TYPE", REQUEST_COACH_MARK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, REQUEST_COACH_MARK);
                } else {
                	registerReceivers();
                }
            }
        }
    }

    /**
     * Reads the intro info cached under "ucloudintronoti". If present, it posts it as message 100
     * to handler2, so handling happens on a later loop pass rather than inside this call.
     */
    private void registerReceivers() {
        introData = (IntroInfo) UCloudApplication.getCache("ucloudintronoti");
        if (introData != null) {
            Logger2.info("proccessIntroData: introInfo is NOT null : "
                    + introData);
            Message msg = Message.obtain(handler2, 100, 0, 0, introData);
            handler2.sendMessage(msg);

        }
    }

    /**
     * Shows the EXIT_MESSAGE alert with two callbacks; onBackPressed uses it in UCLOUD mode when
     * the drawer is closed.
     */
    private void registerNetworkReceiver() {
        DialogUtils.showAlertRes(this,
                R.string.EXIT_MESSAGE, new BroadcastCallback(this), new NoOpCallback(this));
    }

    /**
     * 저장된 TV앨범 초대 키가 있으면 지우고 안내 메시지를 표시한다.
     */
    final boolean sendTimestampRequest() {
        // The literal string "null" counts as no key, like a real null. A true result makes
        // onActivityResult stop the tutorial chain.
        String album = UCloudPreferences.getTvAlbumKey();
        if (album != null && !album.equals("null")) {
            UCloudPreferences.setTvAlbumKey(null);
            DialogUtils.showOkMessage(this, getResources().getString(R.string.TV_ALBUM_NOT_ACCEPT));
            return true;
        }
        return false;
    }

    @Override
    public boolean NetworkCallback(Object source, ApiEndpoint request, BaseRes res) {
    	switch( request ) {
    	// Init-work responses are consumed here and never reach a page.
    	case PT_INIT_WORK:
            handleUpdateResponse(res);
            return false;

        case PT_ACCEPT_TV_ALBUM_INVITE:
            // The success toast depends on the response, but the onboarding chain runs either way
            // before the response falls through to page routing.
            if (res.isSuccess()) {
            	showLoading(false);
                showToast(R.string.TV_ALBUMSHARE_SUCCESS);
            }

        	unregisterNetworkReceiver();
            // fall through

        default:
        	// In UCLOUD mode the cloud page gets every response. In PHONE mode it gets only quota,
        	// init-all and file-count responses, and all others go to the base class, which also
        	// handles everything before ucloudPage exists.
        	switch (mode) {
            case UCLOUD:
                if (ucloudPage != null) {
                	return ucloudPage.onPacketResponse(source, request, res);
                }
                return super.NetworkCallback(source, request, res);

            case PHONE:
            	switch( request ) {
            	case PT_QUOTA:
            	case PT_INIT_ALL:
            	case PT_GET_FILE_COUNT:
            		if (ucloudPage != null) {
            			return ucloudPage.onPacketResponse(source, request, res);
                    }
            		return super.NetworkCallback(source, request, res);

            	default:
                    return super.NetworkCallback(source, request, res);
            	}

            default:
                return super.NetworkCallback(source, request, res);
            }
        }
    }

    public void setInterceptTouch(boolean value) {
        viewPager.setInterceptionTouchEnable(value);
    }

    @Override
    public void onUploadStarted() {
        // Delays the UploadStorageLaunchTask by 500 ms on a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new UploadStorageLaunchTask(this), 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_TUTORIAL:
                // If a TV album key was found and cleared, the method returns early and
                // super.onActivityResult is not called for this result.
                if (!sendTimestampRequest()) {
                    if (!AppPreferences.isCoachmarkHomeNoView()) {
                        Intent i = new Intent(this, CoachMarkActivity.class);
                        i.putExtra("EXTRA_DATA_TYPE", REQUEST_COACH_MARK);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(i, REQUEST_COACH_MARK);
                    } else {
                    	registerReceivers();
                    }
                } else {
                    return;
                }
                break;

            case REQUEST_COACH_MARK:
            	registerReceivers();
                break;

            case REQUEST_SELECT_FOLDER:
                // Unless the selection was marked cancelled, each cached path is turned into a
                // local FileInfo. Paths whose file no longer exists are dropped, so the upload
                // list can be shorter than the cached list.
                if(data.getBooleanExtra("EXTRA_CANCEL_SELECT", false) == false) {
                    final ADataInfo selectedData = (ADataInfo) data.getSerializableExtra("EXTRA_SELECTED_FOLDER");
                    final ArrayList<UploadItem> items = new ArrayList<UploadItem>();
                    final ArrayList<String> paths = (ArrayList<String>) UCloudApplication.getCache("upload_storage_key");
                    final ArrayList<FileInfo> files = new ArrayList<FileInfo>(paths.size());
                    for (int i = 0; i < paths.size(); i++) {
                        String path = paths.get(i);
                        File file = new File(path);
                        if (file.exists()) {
                            FileInfo fileInfo = new FileInfo();
                            // Parent id and path both come from the file's parent directory, and
                            // the modify date comes from the file's last-modified time.
                            fileInfo.setParentId(FileUtils.getParentPath(path));
                            fileInfo.setLocal(true);
                            fileInfo.setPath(FileUtils.getParentPath(path));
                            fileInfo.setModifyDate(TimestampFormatter.format(file.lastModified()));
                            fileInfo.setName(FileUtils.getFileName(path));
                            fileInfo.setSize(file.length());
                            files.add(fileInfo);
                        }
                    }

                    for (FileInfo fileInfo : files) {
                        items.add(createUploadItem(fileInfo, selectedData));
                    }

                    // The activity is passed three times, as context and as the loading and
                    // upload-start listeners; onUploadStarted is the callback it implements.
                    final UploadManager manager = new UploadManager();
                    manager.upload(this, this, this, items);
                } else {
                	// A cancelled selection drops the cached paths and closes the home screen.
                	UCloudApplication.removeCache("upload_storage_key");
                    finish();
                }
            }
        } else if(resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_SELECT_FOLDER) {
        	//업로드 화면에서 Back 버튼을 누른 경우
        	UCloudApplication.removeCache("upload_storage_key");
            // Back from folder selection also drops the cached paths and closes the screen.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        switch (mode) {
        case UCLOUD:
        	// In UCLOUD mode, back closes an open drawer first; otherwise it asks whether to exit
        	// instead of finishing directly.
        	if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
        		drawerLayout.closeDrawer();
        	} else {
                registerNetworkReceiver();
            }
            break;

        case PHONE:
        	// In PHONE mode the pager moves to the first page only if the phone page accepts the
        	// back press; otherwise nothing happens, since super.onBackPressed is never called.
        	if (phonePage.canHandleBack()) {
                viewPager.setCurrentItem(0, true);
            }
            break;
        }
    }

    @Override
    public void onBottomBarClick(int id) {
        switch (mode) {
        case PHONE:
            // Bottom bar ids reach only the phone page; every other mode ignores them.
            phonePage.updateButtons(id);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
        case UCLOUD:
            // Clicks are forwarded only in UCLOUD mode and dropped in other modes.
            ucloudPage.onClick(v);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        Logger2.debug("onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.info("onNewIntent");
        // Clears the application-wide screenOff flag whenever the activity is brought back with a
        // new intent.
        UCloudApplication.screenOff = false;
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.info("onPause()");

        if (ucloudPage != null) {
            // Badges are reset on pause and rebuilt by refreshFileBoxBadge in onResume.
            ucloudPage.resetBadges();
        }
    }

    @Override
    protected void onResume() {
        Logger2.info("onResume()");
        super.onResume();

        // On each resume the quota is requested, badges and notice refresh, the file count is
        // requested through unregisterReceivers, and then the page refreshes; all of it is skipped
        // until ucloudPage exists.
        if (ucloudPage != null) {
        	networkManager.getQuota(null);
        	ucloudPage.refreshFileBoxBadge();
        	ucloudPage.refreshNotice();
        	unregisterReceivers();
            ucloudPage.refresh();
        }

		// Clears the image viewer's running flag whenever the home screen returns to the
		// foreground.
		ImageViewerLauncher.sRunning = false;

        // Init-work runs until a web folder has been stored by handleUpdateResponse.
        if (TextUtils.isEmpty(UCloudPreferences.getWebFolder())) {
        	networkManager.initWork(null);
        }

		if (UCloudPreferences.isHiddenUpload()) {
			setContentEnabled(false, true);
		} else {
			setContentEnabled(true, true);
		}
    }

    @Override
    public void onTopBarClick(int id, int sub) {
        switch (id) {
        // Ids 16 and 17 switch pages directly. Id 10 (the menu button) opens the slide menu. Other ids go to the
        // page for the current mode.
        case 16:
            viewPager.setCurrentItem(0, true);
            break;
        case 17:
            viewPager.setCurrentItem(1, true);
            break;
        case 10:
            getDrawerLayout().openDrawer(Gravity.START);
            break;

        // Ids without a case here are forwarded as a notification to the cloud page or as a top
        // bar click to the phone page; other modes ignore them.
        default:
            switch (mode) {
            case UCLOUD:
                ucloudPage.onNotified(id, sub);
                break;
            case PHONE:
                phonePage.onTopBarClick(id, sub);
                break;
            }
            break;
        }
    }

    /**
     * 처음 포커스를 받을 때 업로드/다운로드 서비스를 시작한다.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Services start only on the first gain of focus; the flag is cleared before starting, so
        // later focus changes do not start them again.
        if (hasFocus && pendingFocusStart) {
            pendingFocusStart = false;
            checkSimpleLoginApp();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Starts true and is cleared once in onWindowFocusChanged.
     */
    boolean pendingFocusStart = true;
}
