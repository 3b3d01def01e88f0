/*
 * Base screen for the app's activities. onCreate builds two ApiClient instances and registers the
 * screen-off and activity receivers. initLayout builds the content view with a TopBarController
 * and a BottomBar. onResume re-registers the network receiver and runs a fixed series of account,
 * update, crash-log and purchase checks, and onPause and onDestroy take the receivers down again.
 * The activity passes itself as listener to its bars, clients and receivers, so their events come
 * back to the overridden callbacks here. State is shared through UCloudPreferences flags, a static
 * Toast and UCloudApplication.firstRun. initLayout must run before any method that uses
 * contentManager, bottomBar or backgroundLayout without a null check.
 */
package com.eltarix.widgets.uucloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.entropy.slidingmenu2.layout.DrawerLayout;
import com.eltarix.widgets.uucloud.activity.UCloudHomeActivity;
import com.eltarix.widgets.uucloud.activity.login.LoginActivity;
import com.eltarix.widgets.uucloud.activity.login.LoginResultCode;
import com.eltarix.widgets.uucloud.activity.login.CustomerCenterAppChecker;
import com.eltarix.widgets.uucloud.activity.login.PaymentPeriod;
import com.eltarix.widgets.uucloud.common.ActivityReceiver;
import com.eltarix.widgets.uucloud.common.AppEventListener;
import com.eltarix.widgets.uucloud.common.BottomBar;
import com.eltarix.widgets.uucloud.common.BottomBarListener;
import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DoughnutDialog;
import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.ErrorMessages;
import com.eltarix.widgets.uucloud.common.HomeSlideMenu;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.LoadingDialog;
import com.eltarix.widgets.uucloud.common.NetworkReceiver;
import com.eltarix.widgets.uucloud.common.NetworkStatusListener;
import com.eltarix.widgets.uucloud.common.SortKeys;
import com.eltarix.widgets.uucloud.common.TopBarClickListener;
import com.eltarix.widgets.uucloud.common.TopBarController;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.IAPRes;
import com.eltarix.widgets.uucloud.network.response.UpdateRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.MusicService;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.CrashLogger;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.share.AppUtils;

import java.util.ArrayList;

/**
 * The six interfaces let the same instance be handed as `this` to ApiClient, BottomBar,
 * TopBarController, NetworkReceiver and ActivityReceiver, so their callbacks arrive in the
 * overridden methods below.
 */
@SuppressLint("NewApi")
public class BaseActivity2 extends android.support.v4.app.FragmentActivity implements LoadingToastView, 
	AppEventListener, BottomBarListener, NetworkStatusListener, TopBarClickListener, 
	NetworkListener {

	/**
	 * Created in onCreate with this activity as listener, so every response it returns is routed
	 * through NetworkCallback; it is null before onCreate.
	 */
	public ApiClient networkManager = null;
    /**
     * Its responses go to a NetworkResultCallback instead of NetworkCallback; onUploadStarted uses
     * it for the update check.
     */
    protected ApiClient secondaryNetworkManager = null;
	/**
	 * Created lazily by the first showLoadingMessage(true) and reused after that;
	 * showLoadingMessage(false) dismisses it.
	 */
	protected LoadingDialog progressDialog;
    /**
     * Created lazily by showProgressDialog or showLoadingDialog; showLoadingMessage(false)
     * dismisses it too, so showLoading(false) also hides the progress doughnut.
     */
    protected DoughnutDialog loadingDialog;
	/**
	 * Assigned at the end of initLayout; setPhoneTitleBackground and clearBackgroundColor
	 * dereference it without a null check.
	 */
	LinearLayout backgroundLayout;
	protected BottomBar bottomBar;
    /**
     * Many setters below call it without a null check, so they need initLayout to have run;
     * onBackPressed, onListScrollStateChanged and onWindowFocusChanged do check for null.
     */
    protected TopBarController contentManager;
    
    /**
     * Assigned only when initLayout takes the home-layout path, otherwise it stays null.
     */
    protected DrawerLayout drawerLayout;
    protected HomeSlideMenu slideMenu;
    
    /**
     * When true, onResume may request storage permissions; a subclass can clear it to skip that
     * request.
     */
    protected boolean permissionCheck = true;
    
    private ScreenOffReceiver screenOffReceiver;
    /**
     * Exists only between onResume and onPause; registerNetworkReceiver and
     * unregisterNetworkReceiver keep at most one registration.
     */
    protected NetworkReceiver networkReceiver;
    protected ActivityReceiver activityReceiver;
    
    /**
     * onNetworkStatucChanged posts message 0 to it with a delay and removes that message again
     * when the connection returns.
     */
    private NetworkErrorHandler handler = new NetworkErrorHandler(this);
    /**
     * Static, so one Toast and its inflated view are shared by every instance and reused by
     * showToastMessage.
     */
    static Toast toast;
    
    String[] permissions = new String[] {
    	"android.permission.WRITE_EXTERNAL_STORAGE",
		"android.permission.READ_EXTERNAL_STORAGE",
		"android.permission.READ_PHONE_STATE"
    };
    
    ArrayList<String> pendingPermissions = new ArrayList<String>();
    
     public ADataInfo dataInfo = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Both clients are built before the receivers are registered, so a broadcast arriving
        // right away finds them in place.
        networkManager = new ApiClient(getApplicationContext(), this);
        secondaryNetworkManager = new ApiClient(getApplicationContext(), new NetworkResultCallback(this));
        
        // registerReceivers first unregisters any existing registrations, so calling it a second
        // time replaces them rather than adding duplicates.
        registerReceivers();
    }
    
    @Override
    public boolean NetworkCallback(Object objTag, ApiEndpoint ePtId, BaseRes res) {
        // Routing by endpoint: IAP replies update the purchase flag, crash-report replies are
        // ignored, and any other reply with a nonzero result hides the loading dialog and shows
        // the server error. The method returns false in every case.
        switch (ePtId) {
            case PT_IAP:
                handleIapResponse(res);
                break;
            case PT_CRASH_REPORT:
                break;
            default:
                // A result of 0 counts as success, the same test handleUpdateResponse uses, so
                // successful replies pass through silently.
                if (res.getResult() != 0) {
                    showLoading(false);
                    Logger2.debug(new Object[] { "ePtId = " + ePtId });
                    Logger2.debug(new Object[] { "objTag = " + objTag });
                    Logger2.debug(new Object[] { "res = " + res });
                    ErrorMessages.showError(this, res.getResult(), res.getMessage());
                }
                break;
        }
        return false;
    }

    public void initHomeLayout(int layoutResId, int topBarType, int bottomBarType, Object topBarData) {
        // Same as initLayout with homeLayout true, which adds the drawer and slide menu.
        initLayout(layoutResId, topBarType, bottomBarType, topBarData, true);
    }

    /**
     * The homeLayout flag picks both the shell layout and the view the top bar is attached to; the
     * caller's layout is then inflated into base_ll_child, which both shells must contain.
     */
    public void initLayout(int layoutResId, int topBarType, int bottomBarType, Object topBarData, boolean homeLayout) {
        int topBarParentId;
        if (homeLayout) {
            setContentView(R.layout.activity_home);
            topBarParentId = R.id.layout_inbase;
        } else {
            setContentView(R.layout.activity_base);
            topBarParentId = R.id.base_rl_main;
        }
        LayoutInflater.from(this).inflate(layoutResId, (ViewGroup) findViewById(R.id.base_ll_child), true);
        bottomBar = new BottomBar(findViewById(R.id.bottom_rl_bottom_bar), bottomBarType, this);
        contentManager = new TopBarController(findViewById(topBarParentId), topBarType, topBarData, this);
        // Links the bar controllers so that selection changes in the top bar reach the bottom bar.
        contentManager.setSelectionListener(bottomBar);
        contentManager.setActivity(this);
        if (homeLayout) {
            drawerLayout = (DrawerLayout) findViewById(R.id.homeslidemenu_layout);
            slideMenu = (HomeSlideMenu) findViewById(R.id.home_slidermenu);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slideMenu.getLayoutParams();
            int screenWidth = ScreenUtil.getScreenWidth();
            Logger2.debug(new Object[] { "SlideMenu width : " + screenWidth + "/px2dp:"
                    + ScreenUtil.pxToDp(screenWidth) });
            // On wide screens the slide menu takes half of the width
            if (ScreenUtil.pxToDp(screenWidth) >= 720) {
                // For example, if pxToDp reports 800 dp, the menu width becomes dpToPx(400); below
                // 720 dp the XML width is left unchanged.
                layoutParams.width = ScreenUtil.dpToPx(ScreenUtil.pxToDp(screenWidth) / 2);
                Logger2.debug(new Object[] { "SlideMenu width 480dp lp.width: " + layoutParams.width
                        + "/px2dp" + ScreenUtil.pxToDp(screenWidth) });
                slideMenu.setLayoutParams(layoutParams);
            }
            // Runs for every home layout, wide or not, so the menu always knows its drawer.
            slideMenu.setSlideMenu(drawerLayout);
        }
        backgroundLayout = (LinearLayout) findViewById(R.id.base_ll_bg);
    }

	public void setBottomBarEnabled(final int n, final boolean b) {
        bottomBar.setEnabledFlags(n, b);
	}
    
    public void onListScrollStateChanged(final AbsListView absListView, final int n) {
        // The scroll event is dropped when initLayout has not created the top bar yet.
        if (this.contentManager != null) {
            this.contentManager.onListScroll(absListView, n);
        }
    }
    
    public void handleIapResponse(BaseRes res)
    {
    	// Only a successful IAP reply is parsed; on failure the flag stays set and
    	// sendTimestampRequest sends the purchase request again on the next onResume.
    	if (res.isSuccess())
        {
            IAPRes res2 = (IAPRes) res.parse(IAPRes.class);
            // Either code clears the IAP flag, which stops sendTimestampRequest from sending
            // further purchase requests.
            if (res2.result.equals(LoginResultCode.USER_AVAILABLE.getCode()) ||
                res2.result.equals(LoginResultCode.ERROR_ALREADY.getCode()) )
            {
            	UCloudPreferences.setIap(false);
            }
        }
    }
    
    public void showToastMessage(final String text) {
        // The custom view is inflated only on the first call; later calls only replace the text,
        // so quick repeated messages update the same toast.
        if (toast == null) {
        	toast = new Toast(this);
        	LayoutInflater inflate = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	toast.setView(inflate.inflate(R.layout.item_toast, null));
        	toast.setGravity(0x77, 0, 0);
        }
        final TextView textView = (TextView) toast.getView().findViewById(R.id.toast_tv);
        textView.setText((CharSequence)text);
        toast.show();
    }
    
    public void showLoadingWithResource(final boolean b, final int n) {
        String messageText;
        // Any positive resource id is used as given; 0 or a negative value falls back to the
        // default loading text.
        if (n > 0) {
        	messageText = getString(n);
        }
        else {
        	messageText = getString(R.string.loading_default);
        }
        showLoadingMessage(b, messageText);
    }
    
    public void showProgressDialog(final boolean b, final int progress, final int n) {
        // Repeated calls with true only update the progress values; show() runs only when the
        // dialog is not already visible.
        if (b) {
            if (loadingDialog == null) {
                loadingDialog = new DoughnutDialog(this);
            }
            loadingDialog.setProgress(progress, n);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
    public void showLoadingMessage(final boolean b, final String message) {
        // On true the message is updated each time while the dialog is shown only once; on false
        // both dialog types are dismissed.
        if (b) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }
    
    public void setContentEnabled(final boolean tabVisible, final boolean subTabVisible) {
        contentManager.setTabVisible(tabVisible, subTabVisible);
    }
    
    public void setSelectedItems(final String[] tabTexts) {
        contentManager.setTabTexts(tabTexts);
    }
    
    protected void cancelNotification(final int n) {
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(n);
    }
    
    public void setDrawerEnabled(final boolean b) {
        // The argument is inverted: passing true disables the drawer layout, while setDrawerLocked
        // passes its argument unchanged.
        if (drawerLayout != null) {
            drawerLayout.setEnabled(!b);
        }
    }
    
    public void removeSelectedItems(final String[] subTabTexts) {
        contentManager.setSubTabTexts(subTabTexts);
    }
    
    public void setContentMode(final int selectTab) {
        contentManager.selectTab(selectTab);
    }
    
    public void setPhoneTitleBackground(final boolean backgroundFlag) {
        if (backgroundFlag) {
            backgroundLayout.setBackgroundResource(R.drawable.phone_title);
        }
        else {
            backgroundLayout.setBackgroundResource(R.drawable.title_bg);
        }
    }
    
    public void addSelectedItems(final String[] tabsWithDrawables) {
        contentManager.setTabsWithDrawables(tabsWithDrawables);
    }
    
    public void setViewMode(final int selectSubTab) {
        contentManager.selectSubTab(selectSubTab);
    }

	public void setDrawerLocked(boolean locked) {
		// Unlike setDrawerEnabled, there is no null check here, so it needs the home layout.
		drawerLayout.setEnabled(locked);
	}
    
    public void setBottomBarMode(final int flags) {
        bottomBar.setFlags(flags);
    }

    public void setContentSelectable(boolean visible) {
    	contentManager.setBackVisible(visible);
    }
    
    @Override
    public void finish() {
        super.finish();
        // The fade pair replaces the default closing animation of the window.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }
    
    public void clearBackgroundColor() {
        // Colour value 0 is fully transparent ARGB.
        backgroundLayout.setBackgroundColor(0);
    }
    
    public TopBarController getContentManager() {
        return contentManager;
    }
    
    public BottomBar getBottomBar() {
        return bottomBar;
    }
    
    public void showLoadingDialog() {
        // Shares the lazily created DoughnutDialog with showProgressDialog, but switches it to its
        // completed state before showing it.
        if (loadingDialog == null) {
            loadingDialog = new DoughnutDialog(this);
        }
        loadingDialog.showComplete();
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void refreshSlideMenu() {
        // slideMenu is assigned only by the home layout, so this needs initHomeLayout.
        slideMenu.refreshStorageInfo();
    }

    /**
     * Checks whether a download may start on the current network.
     * Warns on mobile data when it is not allowed and when there is no connection.
     */
    public boolean checkDownloadNetwork() {
        boolean allowed;
        // The mobile-data rule is tested first. With Wi-Fi off, mobile data on and isNet3g false,
        // the settings dialog is shown and false is returned even though a network is available.
        if (!UCloudPreferences.isNet3g()
                && (DeviceInfo2.isMobileConnected(this) || DeviceInfo2.isWimaxConnected(this))) {
            DialogUtils.showThreeButtonDialog(this, R.string.download_3g_warning, R.string.SETTING, R.string.CONFIRM,
                    new OpenUCloudSettingCallback(this), new EmptyCancelCallback(this));
            allowed = false;
        } else if (!DeviceInfo2.isAnyNetworkConnected(this)) {
            DialogUtils.showMessageRes(this, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
            allowed = false;
        } else {
            allowed = true;
        }
        return allowed;
    }
    
    @Override
    public void onAppFinish() {
        Logger2.debug(new Object[] { "onAppFinish" });
        this.finish();
    }
    
    @Override
    public void onBackPressed() {
        // Back handling goes in order: leave selection mode (not on page types 6 and 23), then
        // close an open drawer, and only then run the default back action.
        if (this.contentManager != null && this.getContentManager().getPageType() != 6 && this.getContentManager().getPageType() != 23 && this.contentManager.isSelectionMode()) {
            this.contentManager.setSelectionMode(false);
        }
        else if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen()) {
            this.drawerLayout.closeDrawer();
        }
        else {
            // Setting the screen-off flag when the task's last activity is left makes
            // onUploadStarted run its update or roaming check on the next resume.
            if (isTaskRoot()) {
                UCloudPreferences.setScreenOff(true);
            }
            super.onBackPressed();
        }
    }
    
    @Override
    public void onBottomBarClick(final int n) {
        // Only logs which bottom-bar button was pressed; no action is taken here.
        switch (n) {
            case 1: {
                Logger2.debug(new Object[] { "BottomBar.TYPE_COPY" });
                break;
            }
            case 2: {
                Logger2.debug(new Object[] { "BottomBar.TYPE_DELETE" });
                break;
            }
            case 4: {
                Logger2.debug(new Object[] { "BottomBar.TYPE_DOWNLOAD" });
                break;
            }
            case 16: {
                Logger2.debug(new Object[] { "BottomBar.TYPE_MOVE" });
                break;
            }
            case 32: {
                Logger2.debug(new Object[] { "BottomBar.TYPE_SEND" });
                break;
            }
            case 64: {
                Logger2.debug(new Object[] { "BottomBar.TYPE_TV_ALBUM" });
                break;
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // The order matters: receivers are released first, then pending requests on the main
        // client are cancelled, and open dialogs are dismissed before the window goes away.
        unregisterReceivers();
        if (this.networkManager != null) {
            this.networkManager.cancelAll();
        }
        this.showLoading(false);
        super.onDestroy();
    }
    
    @Override
    public void showLoading(final boolean b) {
        showLoadingWithResource(b, R.string.loading_default);
    }
    
    @Override
    public void onLogout() {
    	finish();
    }

    @Override
    public void onNetworkStatucChanged(final int n) {
        // Status 1 schedules message 0 after 3000 ms, but only while this activity is on top.
        // Status 0 or 2 removes any pending message and shows a toast that tells mobile from
        // Wi-Fi, so a connection that returns within 3 s cancels the delayed handling.
        switch (n) {
            case 0:
            case 2: {
                this.handler.removeMessages(0);
                if (AppUtils.isTopActivityMatching(this, new String[] { this.getClass().getName() })) {
                    if (DeviceInfo2.isMobileConnected(this) || DeviceInfo2.isWimaxConnected(this)) {
                        this.showToast(R.string.MOBILE_WARNING_3G_MSG);
                    }
                    else {
                        this.showToast(R.string.MOBILE_WARNING_WIFI_MSG);
                    }
                }
                break;
            }
            case 1: {
                if (AppUtils.isTopActivityMatching(this, new String[] { this.getClass().getName() })) {
                    this.handler.sendEmptyMessageDelayed(0, 3000L);
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    protected void onPause() {
        // The network receiver is registered only while the activity is in the foreground;
        // onResume registers it again.
        UCloudApplication.updateLastActiveTime();
        unregisterNetworkReceiver();
        super.onPause();
    }
    
    @Override
    public void onPlayInfoChange() {
        if (this.slideMenu != null) {
            this.slideMenu.refreshPlayInfo();
        }
    }
    
    @Override
    public void onReceiveMessage(final int n, final int n2) {
        // Messages reach only the activity currently on top, so a background instance of the same
        // class shows nothing.
        if (AppUtils.isTopActivityMatching(this, new String[] { this.getClass().getName() })) {
            switch (n) {
                case 24419: {
                    DialogUtils.showMessageRes(this, R.string.SERVICE_UCLOU_STORAGE_OVER_OLLEH);
                    break;
                }
                case 20003: {
                    DialogUtils.showMessageRes(this, R.string.SERVICE_DEVICE_STORAGE_OVER);
                    break;
                }
                case 20007: {
                    // Here n2 is not a mode but the value formatted into the upload-failure text.
                    this.showToastMessage(String.format(this.getString(R.string.ALBUM_UPLOAD_FAIL), n2));
                    break;
                }
                case 20009: {
                    DialogUtils.showMessageRes(this, R.string.SERVICE_FAIL_COPY_TO_GALLERY);
                    break;
                }
                case 10007: {
                    DialogUtils.showMessageRes(this, R.string.SERVICE_DOWNLOAD_RETRY_TIME_OVER);
                    break;
                }
                case 10008: {
                    DialogUtils.showMessageRes(this, R.string.SERVICE_UPLOAD_RETRY_TIME_OVER);
                    break;
                }
                case 10003: {
                    // For this code n2 picks the direction: 3 means download, 1 means upload, and
                    // any other value shows nothing.
                    if (n2 == 3) {
                        DialogUtils.showMessageRes(this, R.string.SERVICE_DOWNLOAD_FAIL_NET_ERROR);
                        break;
                    }
                    if (n2 == 1) {
                        DialogUtils.showMessageRes(this, R.string.SERVICE_UPLOAD_FAIL_NET_ERROR);
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    @Override
    protected void onResume() {
        // The time-limit message closes the app through CloseAppCallback, but the rest of onResume
        // still runs.
        if (UCloudApplication.shouldShowLogin(this)) {
            DialogUtils.showMessageResWithCallback(this, R.string.PROCESS_NO_USE_ON_LIMIT_TIME, new CloseAppCallback(this));
        }
        sendTestBroadcastIfRooted();
        if (!AppUtils.isServiceRunning(this, MusicService.class)) {
            	cancelNotification(MusicService.NOTIFICATION_ID);
        }
        final ArrayList<String> neededPermissions = AppUtils.getStoragePermissions(this);
        
        // firstRun becomes true in onWindowFocusChanged(true), so permissions are requested only
        // after a window has gained focus and only when AppUtils reports missing ones; the result
        // comes back with request code 10005.
        if (this.permissionCheck && UCloudApplication.firstRun && neededPermissions != null) {
            AppUtils.requestPermissions(this, neededPermissions, 10005);
        }
        
        // Both preference stores are initialised here, before onUploadStarted,
        // checkSimpleLoginApp, checkDeveloperNotice and sendTimestampRequest read their flags.
        registerNetworkReceiver();
        UCloudPreferences.init(this.getApplicationContext());
        AppPreferences.init(this.getApplicationContext());
        this.onUploadStarted();
        UCloudApplication.checkPasswordLock(this);
        this.checkSimpleLoginApp();
        this.checkDeveloperNotice();
        this.sendTimestampRequest();
        
        super.onResume();
        // Runs after super.onResume so the slide menu shows the current playback info on each
        // return.
        this.onPlayInfoChange();
    }
    
    @Override
    public void onTopBarClick(final int n, final int n2) {
        // Code 40 starts the home activity, 0 closes this screen, 9 opens the sort list and 4
        // opens the name editor. The callbacks receive this activity, and other codes are ignored.
        switch (n) {
            case 40:
            	Intent intent = new Intent(getApplicationContext(), UCloudHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case 0: 
                finish();
                break;
            case 9:
                final ListDialog listDialog = new ListDialog(this, SortKeys.getSortDisplayNames(this, 0));
                listDialog.setListener(new FileNameCallback(this));
                listDialog.show();
                break;
            case 4:
            	EditNameDialog editNameDialog = new EditNameDialog(this);
            	editNameDialog.setCallback(new NameCallback(this));
            	editNameDialog.show();
            	break;
        }
    }
    
    @Override
    protected void onUserLeaveHint() {
        com.eltarix.widgets.uucloud.util.Logger2.debug(new Object[]{"onUserLeaveHint()"});
        // Read by onUploadStarted on the next resume. Activities started through the startActivity
        // overrides below carry FLAG_ACTIVITY_NO_USER_ACTION, which suppresses this hint.
        UCloudPreferences.setPressHomeKey(true);
        super.onUserLeaveHint();
    }
    
    @Override
    public void onWindowFocusChanged(boolean b) {
        
        if(b) {
            // Any activity gaining focus sets the shared flag that onResume checks before
            // requesting permissions.
            UCloudApplication.firstRun = true;
        }
    	com.eltarix.widgets.uucloud.util.Logger2.debug(new Object[] { "onWindowFocusChanged()" + b} );
        
        if (this.contentManager != null && b) {
            // Animations start only once the window really has focus and the top bar exists.
            this.contentManager.initAnimations();
        }
        
         super.onWindowFocusChanged(b);
    }
    
    // Also called from the helper callbacks of this activity
    void logout() {
    	// The receiver permission is the package name, so only receivers holding a permission of
    	// that name get the logout broadcast.
    	sendBroadcast(new Intent("com.eltarix.widgets.uucloud.office.common.logout"), getApplicationContext().getPackageName());
    	
        AppUtils.stopBackgroundServices(getApplicationContext());
        
        // Both login flags are cleared before LoginActivity starts, so it opens without auto or
        // simple login.
        UCloudPreferences.setAutoLogin(false);
        UCloudPreferences.setSimpleLogin(false);
        startActivity(new Intent(this, LoginActivity.class));
        Logger2.debug(new Object[] { "Start LoginActivity And ProcessLoginActivity Finish()"});
        this.finish();
    }
    
    private void sendTimestampRequest() {
    	// The purchase reply reaches NetworkCallback, whose IAP branch clears this flag on the two
    	// codes handled in handleIapResponse. The last argument is the 14-digit time followed by
    	// "0".
    	if (UCloudPreferences.isIap()) {
    		networkManager.purchaseIap(null, PaymentPeriod.MONTH.getCode(), FormatUtil.getCurrentTime("yyyyMMddHHmmss") + "0");
    	}
    }
   
    private void sendTestBroadcastIfRooted() {
        // The test broadcast is limited to receivers holding the package-name permission, as in
        // logout.
        if (DeviceInfo2.isRooted()) {
            final Intent intent = new Intent("com.eltarix.widgets.uucloud.office.common.test");
            this.sendBroadcast(intent, this.getApplicationContext().getPackageName());
        }
    }
    
    private void onUploadStarted() {
        // Any of the three flags triggers the check; the flags themselves are not reset here.
        if ((UCloudPreferences.isScreenOff() || UCloudPreferences.isPressHomeKey()) || UCloudPreferences.isAutoLogin()) {
            // Roaming abroad shows the roaming warning. Otherwise the update check goes out
            // through the secondary client, whose callback handles the answer.
            if (DeviceInfo2.isRoamingOverseas(this)) {
                DialogUtils.showRoamingWarning((Activity)this, (ActionCallback)null);
            }
            else {
                secondaryNetworkManager.checkUpdate("");
            }
        }
    }
    
    private void checkDeveloperNotice() {
        // Needs both the build-wide log switch and the detected-error flag.
        if (CloudPaths.logEnabled && UCloudPreferences.isDetectedError()) {
            try {
                Logger2.debug(new Object[0]);
                this.networkManager.sendCrashReport(null, CrashLogger.getCrashLogFile(this.getApplicationContext()));
                Logger2.debug(new Object[0]);
                // The flag is cleared only when sendCrashReport returns without throwing, so a
                // failed send is tried again on a later resume.
                UCloudPreferences.setDetectedError(false);
            }
            catch (Exception e) {
                Logger2.error(e);
            }
            if (CloudPaths.offlineMode) {
                DialogUtils.showMessageWithCallback(this, "개발자에게 보여주세요.", new EmptyCancelCallback(this));
            }
        }
    }

    private void checkSimpleLoginApp() {
        // Applies only to simple-login sessions; they need the customer-centre app to be
        // installed.
        if (UCloudPreferences.isSimpleLogin()) {
            Logger2.info(new Object[] { "this = " + this.getClass().getName() });
            if (!CustomerCenterAppChecker.isCustomerCenterAppInstalled(this)) {
                DialogUtils.showMessageResWithCallback(this, R.string.SIMPLE_LOGIN_DELETED_MASTER_APP, new EmptyDismissCallback(this));
            }
        }
    }
    
    // Also called from the helper callbacks of this activity
    void handleUpdateResponse(final BaseRes res) {
        // Only result 0 is handled; other results leave the stored version and services as they
        // are.
        if (res.getResult() == 0) {
            Logger2.verbose("BaseActivity UpdateRes = " + BaseRes.parse(UpdateRes.class, res));
            Logger2.verbose("BaseActivity Update Success");
            final UpdateRes updateRes = (UpdateRes) res.parse(UpdateRes.class);
            if (updateRes.version != null) {
                // The version is stored before the checks below, so it is saved even when the app
                // is blocked.
                UCloudPreferences.setUpdateVersion(updateRes.version.toString());
            }
            // A block flag of "Y" stops the background services and ends the process when the
            // user closes the block message.
            if (updateRes.blockInfo != null && updateRes.blockInfo.blockFlag.equals("Y")) {
                DialogUtils.showMessageWithCallback(this, updateRes.blockInfo.contents, new BlockExitCallback());
                AppUtils.stopBackgroundServices(this.getApplicationContext());
            }
            else if (updateRes.version != null && DeviceInfo2.isAppOutdated(this, updateRes.version.toString())) {
                // The third argument is true only when updateFlag is "F"; updateFlag is read only
                // on this path.
                DialogUtils.showUpdateDialog(this, updateRes, updateRes.updateFlag.equals("F"), new EmptyPermissionCallback(this));
            }
        }
    }

	
	@Override
	public void showToast(int resId) {
		// Shares the static custom toast of showToastMessage.
		showToastMessage(getString(resId));
	}


	private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        
        // Setting the field to null makes a second call do nothing.
        networkReceiver = null;
    }
	
	private void registerNetworkReceiver() {
        // Unregistering first means a repeated onResume without onPause cannot register a second
        // receiver.
        unregisterNetworkReceiver();
        networkReceiver = new NetworkReceiver(this);
        registerReceiver(networkReceiver, networkReceiver.createIntentFilter());
    }
	
	private void unregisterReceivers() {
	    Logger2.debug(new Object[]{"unregisterReceiver"});
        if (activityReceiver != null) {
            unregisterReceiver(activityReceiver);
        }
        // Each field is cleared after it is unregistered, so registerReceivers and onDestroy can
        // both call this.
        activityReceiver = null;
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        screenOffReceiver = null;
    }
    
    private void registerReceivers() {
        unregisterReceivers();
        screenOffReceiver = new ScreenOffReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Only ACTION_SCREEN_OFF is in the filter; the ActivityReceiver supplies its own filter.
        registerReceiver(screenOffReceiver, intentFilter);
        activityReceiver = new ActivityReceiver(this);
        registerReceiver(activityReceiver, activityReceiver.createIntentFilter());
    }
    
    @Override
    public void startActivity(final Intent intent) {
        Logger2.debug(new Object[]{"UCloudApplication.isStartActivity"});
        
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NO_USER_ACTION
        // alone, including the CLEAR_TOP and SINGLE_TOP set in onTopBarClick.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        
        super.startActivity(intent);
        
        // Applies the same fade transition that finish uses.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        
    }
    
	@Override
    public void startActivityForResult(final Intent intent, final int n) {
        Logger2.debug(new Object[]{"startActivityForResult()"});
        // Unlike startActivity, addFlags keeps the caller's flags (the lock screen's
        // REORDER_TO_FRONT among them) and adds FLAG_ACTIVITY_NO_USER_ACTION.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        super.startActivityForResult(intent, n);
        // The fade matches startActivity and finish.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
	
}
