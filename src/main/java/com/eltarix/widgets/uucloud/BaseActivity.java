/*
 * Acts as the base screen for the app's activities. It builds a shared frame of top bar, bottom
 * bar and an optional side drawer around each screen's own layout, keeps the loading and progress
 * dialogs and one shared toast, and runs the same session checks each time a screen returns. Two
 * ApiClient instances are created in onCreate. The general one reports to this activity's
 * NetworkCallback, and the update one reports to a separate handler. Broadcast receivers are
 * registered in onCreate or onResume and released in onPause or onDestroy. Most top bar methods
 * use m_topBar without a null check, so setMainView must run before them.
 */
package com.eltarix.widgets.uucloud;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.eltarix.widgets.uucloud.activity.login.ProcessLoginActivity;
import com.eltarix.widgets.uucloud.common.ActivityReceiver;
import com.eltarix.widgets.uucloud.common.AppEventListener;
import com.eltarix.widgets.uucloud.common.BottomBar;
import com.eltarix.widgets.uucloud.common.BottomBarListener;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.DoughnutDialog;
import com.eltarix.widgets.uucloud.common.EditNameDialog;
import com.eltarix.widgets.uucloud.common.ErrorMessages;
import com.eltarix.widgets.uucloud.common.HomeSlideMenu;
import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.LoadingDialog;
import com.eltarix.widgets.uucloud.common.NetworkReceiver;
import com.eltarix.widgets.uucloud.common.NetworkStatusListener;
import com.eltarix.widgets.uucloud.common.PasswordPattern;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.common.SortKeys;
import com.eltarix.widgets.uucloud.common.TopBarClickListener;
import com.eltarix.widgets.uucloud.common.TopBarController;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.HiddenRes;
import com.eltarix.widgets.uucloud.network.response.IAPRes;
import com.eltarix.widgets.uucloud.network.response.UpdateRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.MusicService;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.CrashLogger;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.share.AppUtils;

import java.util.ArrayList;

/**
 * Implements the listener interfaces so that the receivers, bars and ApiClient built here can call
 * back into the activity. NetworkCallback handles the endpoints common to every screen and shows
 * server errors for all others.
 */
@SuppressLint("NewApi")
public class BaseActivity extends Activity implements LoadingToastView, AppEventListener, BottomBarListener,
		NetworkStatusListener, TopBarClickListener, NetworkListener {
	/**
	 * General request client, created in onCreate with this activity as its listener, so its
	 * responses arrive in NetworkCallback. onDestroy cancels all of its requests.
	 */
	public ApiClient m_netManager;
	// 업데이트 확인 전용 네트워크 매니저
	protected ApiClient m_netManagerUpdate;

	/**
	 * Null whenever the network receiver is not registered. unregisterNetworkReceiver resets it,
	 * so a second unregister call does nothing.
	 */
	protected NetworkReceiver m_nrNetwork;

	protected ActivityReceiver m_frFinish;

	/**
	 * When true, the network receiver is registered in onResume and dropped in onPause, so only
	 * the screen in the foreground hears network changes. When false, it is registered once in
	 * onCreate and kept until onDestroy. A subclass must change it before super.onCreate runs for
	 * the false path to apply.
	 */
	protected boolean m_bAutoRegisterNetworkReceiver = true;

	/**
	 * Both dialogs are created lazily by whichever show or setup method needs them first.
	 */
	protected LoadingDialog m_dlgLoading;
	protected DoughnutDialog m_dlgDoughtnut;
	protected DrawerLayout mHomeSlideMenuLayout;
	protected HomeSlideMenu mDrawerMenu;
	/**
	 * Acts once: onBackPressed clears it after the next back press, whatever path that press took.
	 */
	protected boolean disableBackkeyLockScreen = false;
	protected boolean blockUpdateCheck = false;

	protected boolean showLoadingBar = true;

	public BottomBar m_bottomBar;
	public TopBarController m_topBar;
	/**
	 * Static, so every activity instance shares one toast. It is built with the context of the
	 * first activity that shows a toast, and later calls only replace its text.
	 */
	static Toast m_toast;

	/**
	 * When true, onResume asks UCloudApplication to check the password lock.
	 */
	protected boolean m_bUsePattern = true;
	protected boolean m_bEnablePermissionCheck = true;

    /**
     * 네트워크 메시지 통합 처리
     */
    private NetworkFailHandler m_hNetworkHandler = new NetworkFailHandler(this);

    /**
     * Listens for ACTION_SCREEN_OFF. It is registered in onCreate together with the finish
     * receiver and released in onDestroy.
     */
    private ScreenOffReceiver startReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger2.log("onCreate() : " + this.getClass().getSimpleName());

		super.onCreate(savedInstanceState);

		// 메인 스레드에서의 네트워크 등 모든 작업을 허용한다.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// A StrictMode thread policy applies to the whole thread, so this relaxes checks for
		// everything on the main thread, not only for this activity.
		StrictMode.setThreadPolicy(policy);

		m_netManager = new ApiClient(getApplicationContext(), this);
		// Update-check responses go to their own handler, so they never pass through
		// NetworkCallback's generic error display.
		m_netManagerUpdate = new ApiClient(getApplicationContext(), new UpdateResponseHandler(this));

		// Registration here covers only the non-automatic mode. In automatic mode, onResume does
		// the registering.
		if (!m_bAutoRegisterNetworkReceiver) {
			registerNetworkReceiver();
		}

		// Calls the private no-argument overload, not Context.registerReceiver. It drops any
		// earlier receivers and then registers the screen-off and finish receivers.
		registerReceiver();
	}

	@Override
	protected void onPause() {
		UCloudApplication.updateLastActiveTime();
		if (m_bAutoRegisterNetworkReceiver) {
			unregisterNetworkReceiver();
		}

		super.onPause();
	}

	/**
	 * 화면 복귀 시 로밍 경고 또는 업데이트 확인 처리
	 */
	private void checkDialogView() {
		// Goes on only if the screen-off flag or the home-key flag is set; onBackPressed and
		// onUserLeaveHint set them. Neither flag is reset here.
		if (!UCloudPreferences.isScreenOff() && !UCloudPreferences.isPressHomeKey()) {
			return;
		}

		// Roaming takes precedence: when the roaming warning is shown, no update check is sent on
		// this resume.
		if (DeviceInfo2.isRoamingOverseas(this)) {
			DialogUtils.showRoamingWarning(this, null);
		} else {
			m_netManagerUpdate.checkUpdate("");
		}
	}

	/**
	 * 루팅 여부를 검사한다.
	 */
	protected void checkRooted() {
		// Login-flow screens are left out, so the broadcast is sent only from screens reached
		// after login.
		if (!(this instanceof LauncherActivity) && !(this instanceof LoginActivity)
				&& !(this instanceof ProcessLoginActivity)) {
			if (DeviceInfo2.isRooted()) {
				// The second argument of sendBroadcast is a receiver permission, so only receivers
				// holding a permission named after the package get this intent.
				sendBroadcast(new Intent("com.eltarix.widgets.uucloud.office.common.test"), getApplicationContext()
						.getPackageName());
			}
		}
	}

	/**
	 * 인앱 결제 상태 확인 요청
	 */
	private void doIAP() {
		// Sends a request only while a purchase is pending. procIAP clears the flag once the
		// server answers with either of its accepted codes.
		if (UCloudPreferences.isIap()) {
			// The third argument is the current time as 14 digits with a "0" appended, 15
			// characters in all.
			m_netManager.purchaseIap(null, PaymentPeriod.MONTH.getCode(), FormatUtil.formatNow("yyyyMMddHHmmss") + "0");
		}
	}

	/**
	 * 자동 로그아웃
	 */
	final void doLogout() {
		// The logout broadcast goes out first, limited to receivers holding the package-name
		// permission. The local session state is cleared after it.
		sendBroadcast(new Intent("com.eltarix.widgets.uucloud.office.common.logout"), getApplicationContext().getPackageName());

		// 자동로그인을 해지한다.
		AppUtils.stopBackgroundServices(getApplicationContext());
		// Both automatic login and simple login are turned off, so the login screen started next
		// cannot skip itself.
		UCloudPreferences.setAutoLogin(false);
		UCloudPreferences.setSimpleLogin(false);

		Intent localIntent = new Intent(this, LoginActivity.class);
		startActivity(localIntent);
		Logger2.log("Start LoginActivity And ProcessLoginActivity Finish()");
		finish();
	}

	final void gotoPermissionCheckActivity() {
		Intent intent = new Intent(this, PermissionActivity.class);
        intent.putExtra("EXTRA_LAUNCHERACTIVITY", true);
		// The result returns to this activity under request code 10013.
		startActivityForResult(intent, 10013);
	}

	/**
	 * 히든업로드 확인 처리
	 * 
	 * @param res
	 */
	private void processHiddenUpload(BaseRes res) {
		// Only result 0 is handled; any other result is ignored without a message. The response is
		// parsed twice, once for the log line and once for use.
		if (res.getResult() == 0) {
			Logger2.debug("HiddenRes = " + BaseRes.parse(HiddenRes.class, res));
			Logger2.debug("Hidden Success");
			HiddenRes hrs = res.parse(HiddenRes.class);
			UCloudPreferences.setHiddenUpload(hrs.upload);
		}
	}

	/**
	 * Checks run in order. A service block takes precedence over an update prompt, and the update
	 * prompt appears only when a version came back and the installed app is older than it.
	 */
	final void processUpdate(BaseRes res) {
		if (res.getResult() == 0) {
			Logger2.debug("BaseActivity UpdateRes = " + BaseRes.parse(UpdateRes.class, res));
			Logger2.debug("BaseActivity Update Success");
			UpdateRes urs = res.parse(UpdateRes.class);
			if (urs.version != null) {
				UCloudPreferences.setUpdateVersion(urs.version.toString());
			}

			// 서비스 차단 플래그가 "Y"일 경우 서비스 차단 메시지를 팝업으로 표시
			if (urs.blockInfo != null && urs.blockInfo.blockFlag.equals("Y")) {
				// The process ends when the user closes the message.
				DialogUtils.showMessageWithCallback(this, urs.blockInfo.contents, new BlockExitCallback());
				// Background services are stopped right after the block dialog is shown, without
				// waiting for the user to close it.
				AppUtils.stopBackgroundServices(getApplicationContext());
			} else if (urs.version != null && DeviceInfo2.isAppOutdated(this, urs.version.toString())) {
				// isFromLogin is true exactly when updateFlag equals "F". For example, "F" gives
				// true and "Y" gives false.
				boolean isFromLogin = !urs.updateFlag.equals("F") ? false : true;
				DialogUtils.showUpdateDialog(this, urs, isFromLogin, new EmptyCallbackB(this));
			}
		}
	}

	/**
	 * 네트워크 상태 리시버를 새로 등록한다.
	 */
	private void registerNetworkReceiver() {
		// Unregistering first means repeated calls, one per onResume, never leave two network
		// receivers registered.
		unregisterNetworkReceiver();

		m_nrNetwork = new NetworkReceiver(this);
		registerReceiver(m_nrNetwork, m_nrNetwork.createIntentFilter());
	}

	private void registerReceiver() {
		// Same pattern: the previous receivers are released before new ones are created.
		unregisterReceiver();
		startReceiver = new ScreenOffReceiver(this);
		IntentFilter intent = new IntentFilter();
		intent.addAction(Intent.ACTION_SCREEN_OFF);
		this.registerReceiver(startReceiver, intent);
		m_frFinish = new ActivityReceiver(this);
		registerReceiver(m_frFinish, m_frFinish.createIntentFilter());
	}

	@Override
	public boolean NetworkCallback(Object objTag, ApiEndpoint ePtId, BaseRes res) {
		// Every path returns false. Crash-report responses are ignored, and for any endpoint not
		// listed a nonzero result closes the loading dialog and shows the error for that code.
		switch (ePtId) {
		case PT_IAP:
			procIAP(res);
			break;
		case PT_CRASH_REPORT:
			break;
		case PT_CHECK_SUSPEND_SERVICE:
			processHiddenUpload(res);
			break;
		default:
			if (res.getResult() != 0) {
				showLoading(false);
				Logger2.log("ePtId = " + ePtId);
				Logger2.log("objTag = " + objTag);
				Logger2.log("res = " + res);
				ErrorMessages.showError(this, res.getResult(), res.getMessage());
				return false;
			}
			break;
		}
		return false;
	}

	protected void notiCancel(int index) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(index);
	}

	@Override
	public void onAppFinish() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back is handled in priority order. First the top bar gets a chance to consume it, then
		// an open drawer is closed, and only after that does normal back navigation run.
		if(m_topBar == null || !m_topBar.handleBack()){
			if(mHomeSlideMenuLayout != null && mHomeSlideMenuLayout.isDrawerOpen()){
				mHomeSlideMenuLayout.closeDrawer();
			}else {
				// Leaving the app by pressing back on the task root counts as a screen-off. The
				// next onResume then runs the roaming or update check in checkDialogView.
				if (this.isTaskRoot() && !disableBackkeyLockScreen) {
					UCloudPreferences.setScreenOff(true);
				}
				disableBackkeyLockScreen = false;
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onBottomBarClick(int type) {
		// Only logs the bar type code; no action is taken here.
		switch (type) {
		case 1:
			Logger2.log("BottomBar.TYPE_COPY");
			break;
		case 2:
			Logger2.log("BottomBar.TYPE_DELETE");
			break;
		case 4:
			Logger2.log("BottomBar.TYPE_DOWNLOAD");
			break;
		case 16:
			Logger2.log("BottomBar.TYPE_MOVE");
			break;
		case 32:
			Logger2.log("BottomBar.TYPE_SHARE");
			break;
		case 64:
			Logger2.log("BottomBar.TYPE_TV_ALBUM");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Receivers are released and pending requests cancelled before super.onDestroy.
		// showLoading(false) creates the plain loading dialog if it is missing and then dismisses
		// both dialogs.
		unregisterNetworkReceiver();
		unregisterReceiver();

		m_netManager.cancelAll();
		showLoading(false);
		super.onDestroy();
	}

	@Override
	public void onLogout() {
		finish();
	}

	@Override
	public void onNetworkStatucChanged(int nowNetworkState) {
		// States 0 and 2 cancel any pending message 0 before checking whether this screen is on
		// top, so even a background screen cancels it. State 1 queues message 0 with a 3000 ms
		// delay. A state 0 or 2 arriving within those 3 seconds stops it from being delivered.
		switch (nowNetworkState) {
		case 0:
		case 2:
			m_hNetworkHandler.removeMessages(0);
			if (!AppUtils.isTopActivityMatching(this, getClass().getName())) {
				return;
			}

			// show toast, wifi or 3G
			if (!(DeviceInfo2.isMobileConnected(this)) && !(DeviceInfo2.isWimaxConnected(this))) {
				showToast(R.string.MOBILE_WARNING_WIFI_MSG);
			} else {
				showToast(R.string.MOBILE_WARNING_3G_MSG);
			}
			break;
		case 1:
			if (!AppUtils.isTopActivityMatching(this, getClass().getName())) {
				return;
			}

			m_hNetworkHandler.sendEmptyMessageDelayed(0, 3000);
			break;
		}
	}

	@Override
	protected void onResume() {
		// The login-timeout and SIM-change dialogs are checked independently, so both can appear
		// on the same resume.
		if (UCloudApplication.shouldShowLogin(this)) {
			DialogUtils.showMessageResWithCallback(this, R.string.PROCESS_NO_USE_ON_LIMIT_TIME, new LogoutCallback(this));
		}

		// The SIM serial is compared only when one was stored. An empty stored serial skips the
		// check.
		if (!TextUtils.isEmpty(UCloudPreferences.getUsimSerial())
				&& !DeviceInfo2.getSimSerial(this).equals(UCloudPreferences.getUsimSerial())) {
			DialogUtils.showMessageResWithCallback(this, R.string.PROCESS_CHANGE_USIM, new LogoutClearCallback(this));
		}

		checkRooted();

		// 음악 서비스가 실행 중이 아니면 남은 알림을 지운다.
		if (!AppUtils.isServiceRunning(this, MusicService.class)) {
			notiCancel(MusicService.NOTIFICATION_ID);
		}

		if (m_bAutoRegisterNetworkReceiver) {
			registerNetworkReceiver();
		}

		UCloudPreferences.init(getApplicationContext());
		AppPreferences.init(getApplicationContext());
		checkDialogView();

		if (m_bUsePattern) {
			UCloudApplication.checkPasswordLock(this);
		}

		doIAP();
		checkCrash();
		checkMasterApp();
		super.onResume();

		// Called after super.onResume to refresh the drawer's play info, if a drawer exists.
		onPlayInfoChange();

		// The response arrives in NetworkCallback under PT_CHECK_SUSPEND_SERVICE and is handled by
		// processHiddenUpload.
		m_netManager.checkSuspendService("");
	}

	private void checkCrash() {
		// Runs only when logging is enabled and an error was recorded. The recorded flag is
		// cleared only if sending the report did not throw.
		if (CloudPaths.logEnabled && UCloudPreferences.isDetectedError()) {
			try {
				Logger2.log();
				m_netManager.sendCrashReport(null, CrashLogger.getCrashLogFile(getApplicationContext()));
				Logger2.log();
				UCloudPreferences.setDetectedError(false);
			} catch (Exception e) {
				Logger2.warn(e);
			}

			// In offline mode the dialog is shown even when sending the report failed.
			if (CloudPaths.offlineMode) {
				DialogUtils.showMessageWithCallback(this, "개발자에게 보여주세요.", new EmptyCallbackA(this));
			}
		}
	}

	/**
	 * 간편 로그인 상태에서 마스터 앱이 삭제된 경우 안내 다이얼로그를 표시한다.
	 */
	private void checkMasterApp() {
		boolean bSimpleLogin = UCloudPreferences.isSimpleLogin();
		if (!bSimpleLogin) {
			return;
		} else if (this instanceof LauncherActivity || this instanceof ucloudscheme || this instanceof LoginActivity) {
			return;
		}

		Logger2.warn("this = "+this.getClass().getName());

		boolean bApp = CustomerCenterAppChecker.isCustomerCenterAppInstalled(this);
		if (!bApp) {
			DialogUtils.showMessageResWithCallback(this, R.string.SIMPLE_LOGIN_DELETED_MASTER_APP, new EmptyCallbackA(this));
		}
	}

	@Override
	public void onPlayInfoChange() {
		if (mDrawerMenu != null) {
			mDrawerMenu.refreshPlayInfo();
		}
	}

	@Override
	public void onReceiveMessage(int type, int arg) {
		// Only the activity currently on top shows the message, so a broadcast received by several
		// open screens produces one dialog.
		if (!AppUtils.isTopActivityMatching(this, getClass().getName())) {
			return;
		}

		switch (type) {
		case 24419:// 저장 용량 초과 메시지 출력
			DialogUtils.showMessageRes(this, R.string.SERVICE_UCLOU_STORAGE_OVER_OLLEH);
			break;
		case 10007:
			DialogUtils.showMessageRes(this, R.string.SERVICE_DOWNLOAD_RETRY_TIME_OVER);
			break;
		case 10008:
			DialogUtils.showMessageRes(this, R.string.SERVICE_UPLOAD_RETRY_TIME_OVER);
			break;
		case 10003:
			// For type 10003, arg 3 selects the download message and arg 1 the upload message. Any
			// other arg shows nothing.
			if (arg == 3) {
				DialogUtils.showMessageRes(this, R.string.SERVICE_DOWNLOAD_FAIL_NET_ERROR);
			} else if (arg == 1) {
				DialogUtils.showMessageRes(this, R.string.SERVICE_UPLOAD_FAIL_NET_ERROR);
			}
			break;
		case 20003:
			DialogUtils.showMessageRes(this, R.string.SERVICE_DEVICE_STORAGE_OVER);
			break;
		case 20007:
			// arg is passed as the single format argument of the ALBUM_UPLOAD_FAIL string.
			showToast(String.format(getString(R.string.ALBUM_UPLOAD_FAIL), arg));
			break;
		case 20009:
			DialogUtils.showMessageRes(this, R.string.SERVICE_FAIL_COPY_TO_GALLERY);
			break;
		}
	}

	// TopBar 버튼 Event 처리
	@Override
	public void onTopBarClick(int button, int type) {
		// Button 0 closes the screen and button 40 opens the home activity. Button 9 opens the
		// sort list and button 4 opens the name edit dialog; other codes are ignored.
		switch (button) {
		case 0:
			finish();
			break;
		case 40:
			Intent intent = new Intent(getApplicationContext(), UCloudHomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case 9:
			ListDialog ld = new ListDialog(this, SortKeys.getSortDisplayNames(this, 0));
			ld.setListener(new SortCallbackHandler(this));
			ld.show();
			break;
		case 4:
			EditNameDialog dlgName = new EditNameDialog(this);
			dlgName.setCallback(new LogCallbackHandler(this));
			dlgName.show();
			break;
		}
	}

	@Override
	protected void onUserLeaveHint() {
		Logger2.log("onUserLeaveHint()");
		// Sets the flag that checkDialogView reads on the next resume.
		UCloudPreferences.setPressHomeKey(true);
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Set to true on every focus gain; it is never reset here.
			UCloudApplication.firstRun = true;
		}
		
		if (m_topBar != null && hasFocus) {
			// 화면이 표시될 때 top button 애니메이션 처리
			m_topBar.initAnimations();
		}

		Logger2.log("onWindowFocusChanged() " + "hasFocus:" + hasFocus);

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 등록된 네트워크 상태 리시버를 해제한다.
	 */
	private void unregisterNetworkReceiver() {
		// Safe to call when nothing is registered. onPause and onDestroy can both reach it.
		if (m_nrNetwork != null) {
			unregisterReceiver(m_nrNetwork);
		}
		m_nrNetwork = null;
	}

	private void unregisterReceiver() {
		Logger2.log("unregisterReceiver");
		if (m_frFinish != null) {
			unregisterReceiver(m_frFinish);
		}
		m_frFinish = null;

		if (startReceiver != null) {
			unregisterReceiver(startReceiver);
		}
		startReceiver = null;
	}

	public void procIAP(BaseRes res) {
		// Clears the pending IAP flag when the response succeeds with either USER_AVAILABLE or
		// ERROR_ALREADY. Any other result leaves it set, so doIAP sends the request again on the
		// next resume.
		if (res.isSuccess()) {
			IAPRes iap = res.parse(IAPRes.class);
			if (iap.result.equals(LoginResultCode.USER_AVAILABLE.getCode())
					|| iap.result.equals(LoginResultCode.ERROR_ALREADY.getCode())) {
				UCloudPreferences.setIap(false);
			}
		}
	}

	protected void resetHideTopBarValue() {
		// m_topBar is null until setMainView runs, and this and the other top bar setters below
		// rely on it.
		m_topBar.resetScroll();
	}

	public void setBottomBarEnable(int flag, boolean enable) {
		if (m_bottomBar != null) {
			m_bottomBar.setEnabledFlags(flag, enable);
		}
	}

	public void setBottomBarHide(boolean visible) {
		if (m_bottomBar != null) {
			m_bottomBar.setVisible(visible);
		}
	}

	public void setBottomBarType(int type) {
		// Unlike the two methods above, this one has no null check on m_bottomBar.
		m_bottomBar.setFlags(type);
	}

	/**
	 * Both dialogs are created if needed, so the setting also applies to whichever dialog is shown
	 * later.
	 */
	protected void setCancelableLoading(boolean bCancelable) {
		if (m_dlgLoading == null) {
			m_dlgLoading = new LoadingDialog(this);
		}
		m_dlgLoading.setCancelable(bCancelable);

		if (m_dlgDoughtnut == null) {
			m_dlgDoughtnut = new DoughnutDialog(this);
		}
		m_dlgDoughtnut.setCancelable(bCancelable);
	}

	public void setDrawerLockMode(boolean flag) {
		if (mHomeSlideMenuLayout != null) {
			// The flag is inverted: true disables the drawer layout, and false enables it again.
			mHomeSlideMenuLayout.setEnabled(!flag);
		}
	}

	protected void setEnableDialogAutoHide(boolean enable) {
		if (m_dlgLoading == null) {
			m_dlgLoading = new LoadingDialog(this);
		}
		m_dlgLoading.setTimeoutEnabled(enable);
	}

	protected void setFullScreenLoading() {
		if (m_dlgLoading == null) {
			m_dlgLoading = new LoadingDialog(this);
		}

		if (m_dlgDoughtnut == null) {
			m_dlgDoughtnut = new DoughnutDialog(this);
		}
		m_dlgDoughtnut.setFullScreen();
		m_dlgLoading.setFullscreen();
	}

	public void setHistory(ArrayList<ADataInfo> pathList) {
		m_topBar.setItems(pathList);
	}

	public void setMainView(int resid, int topBarType, int bottomBarType) {
		setMainView(resid, topBarType, bottomBarType, null);
	}

	public void setMainView(int resid, int topBarType, int bottomBarType, Object item) {
		setMainView(resid, topBarType, bottomBarType, item, true);
	}

	/**
	 * Both base layouts hold base_ll_child, where the screen's layout is inflated. The bottom bar
	 * is built before the top bar because the top bar takes it as its selection listener.
	 */
	public void setMainView(int resid, int topBarType, int bottomBarType, Object item, boolean bUseSideMenu) {

		int mainLayoutId = 0;
		if (bUseSideMenu) {

			setContentView(R.layout.activity_home);
			mainLayoutId = R.id.layout_inbase;
		} else {
			setContentView(R.layout.activity_base);
			mainLayoutId = R.id.base_rl_main;
		}

		LayoutInflater infl = LayoutInflater.from(this);
		ViewGroup vg = (ViewGroup) findViewById(R.id.base_ll_child);
		infl.inflate(resid, vg, true);

		m_bottomBar = new BottomBar(findViewById(R.id.bottom_rl_bottom_bar), bottomBarType, this);
		m_topBar = new TopBarController(findViewById(mainLayoutId), topBarType, item, this);
		m_topBar.setSelectionListener(m_bottomBar);
		m_topBar.setActivity(this);

		if (bUseSideMenu) {
			mHomeSlideMenuLayout = (DrawerLayout) findViewById(R.id.homeslidemenu_layout);
			mDrawerMenu = (HomeSlideMenu) findViewById(R.id.home_slidermenu);
			
			// SlideMenu
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mDrawerMenu.getLayoutParams();
			
			final int width = ScreenUtil.getScreenWidth();
			final int WIDE_SCREEN_DP = 720;
			
			Logger2.log("SlideMenu width : "+ width + "/px2dp:"+ScreenUtil.pxToDp(width));
			
			// 넓은 화면에서는 메뉴 폭을 화면의 절반으로 제한한다.
			if(ScreenUtil.pxToDp(width) >= WIDE_SCREEN_DP ){
				// On screens at least 720dp wide, the menu is set to half the screen width. For
				// example, a 1000dp screen gets a 500dp menu, converted back to pixels; narrower
				// screens keep the width from the layout.
				lp.width = ScreenUtil.dpToPx(ScreenUtil.pxToDp(width)/2);
				Logger2.log("SlideMenu width 480dp lp.width: "+ lp.width + "/px2dp" + ScreenUtil.pxToDp(width));
				mDrawerMenu.setLayoutParams(lp);
			}

			mDrawerMenu.setSlideMenu(mHomeSlideMenuLayout);
		}
	}

	// 선택모드 변경
	public void setSelectMode(boolean modeEnable) {
		m_topBar.setSelectionMode(modeEnable);
	}

	/**
	 * 선택된 수량/파일수량 적용
	 */
	public void setSelectedCount(int selectedCount, int totalCount) {
		m_topBar.setCounts(selectedCount, totalCount);
	}

	/**
	 * 정렬방식 변경 적용
	 */
	public void setSortType(String str) {
		m_topBar.setSortText(str);
	}

	/**
	 * 타이틀 영역 텍스트 적용
	 */
	public void setTitle(String title) {
		m_topBar.setTitle(title);
	}

	/**
	 * 탑바 타이틀 컬러 적용
	 */
	public void setTitleColor(String strColor) {
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on a string it cannot parse.
		m_topBar.setTitleColor(Color.parseColor(strColor));
	}

	/**
	 * 탑바 타이틀 아이콘 적용
	 */
	public void setTitleLeftDrawable(int resId) {
		m_topBar.setTitleIcon(resId);
	}

	public void setTopBarType(int type) {
		m_topBar.setPageType(type);
	}

	public void setVisivlePlayInfo(boolean visible) {
		if (mDrawerMenu != null) {
			mDrawerMenu.setVisiblePlayInfo(visible);
		}
	}

	public void showComplete() {
		if (m_dlgDoughtnut == null) {
			m_dlgDoughtnut = new DoughnutDialog(this);
		}

		// The progress dialog is switched to its completed state before being shown, if it is not
		// already visible.
		m_dlgDoughtnut.showComplete();

		if (!m_dlgDoughtnut.isShowing()) {
			m_dlgDoughtnut.show();
		}
	}

	@Override
	public void showLoading(boolean bShow) {
		showLoading(bShow, R.string.loading_default);
	}

	public void showLoading(boolean bShow, int strResId) {
		// A resource id of zero or below falls back to the default loading text.
		showLoading(bShow, strResId > 0 ? getString(strResId) : getString(R.string.loading_default));

		return;
	}

	/**
	 * 도넛모양 프로그래스 바에 진행률을 표시한다.
	 * 
	 * @param bShow
	 * @param current
	 * @param total
	 */
	public void showLoading(boolean bShow, int current, int total) {
		// The plain loading dialog is dismissed first so that only the progress dialog is visible.
		// The hide branch dismisses only the progress dialog.
		if (m_dlgLoading != null) {
			m_dlgLoading.dismiss();
		}

		if (bShow) {
			if (m_dlgDoughtnut == null) {
				m_dlgDoughtnut = new DoughnutDialog(this);
			}

			m_dlgDoughtnut.setProgress(current, total);

			if (!m_dlgDoughtnut.isShowing()) {
				m_dlgDoughtnut.show();
			}

		} else {
			if (m_dlgDoughtnut != null) {
				m_dlgDoughtnut.dismiss();
			}
		}
	}

	/**
	 * Showing affects only the plain dialog. Hiding dismisses both the plain and the progress
	 * dialogs.
	 */
	public void showLoading(boolean bShow, String strMessage) {
		if (m_dlgLoading == null) {
			m_dlgLoading = new LoadingDialog(this);
		}

		if (bShow) {
			m_dlgLoading.setMessage(strMessage);

			if (!m_dlgLoading.isShowing()) {
				m_dlgLoading.show();
			}
		} else {
			if (m_dlgLoading != null) {
				m_dlgLoading.dismiss();
			}

			if (m_dlgDoughtnut != null) {
				m_dlgDoughtnut.dismiss();
			}
		}

		return;
	}

	protected void showPermissionDialog(Context context, int msg, boolean flag) {
		// The same context and flag are passed to both callbacks: the settings button callback and
		// the confirm button callback.
		DialogUtils.showThreeButtonDialog(this, msg, R.string.SETTING, R.string.CONFIRM,
				new OpenSettingsCallback(this, context, flag), new BroadcastCallback(this, flag, context));
	}

	@Override
	public void showToast(int strResId) {
		showToast(getString(strResId));
	}

	public void showToast(String strMessage) {
		// The toast is built once with FILL gravity across the screen. Later calls only replace
		// the text in R.id.toast_tv.
		if (m_toast == null) {
			m_toast = new Toast(this);

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			m_toast.setView(layoutInflater.inflate(R.layout.item_toast, null));
			m_toast.setGravity(Gravity.FILL, 0, 0);
		}

		TextView tvMessage = (TextView) m_toast.getView().findViewById(R.id.toast_tv);
		tvMessage.setText(strMessage);

		m_toast.show();
	}

	public void showTopBarBackButton(boolean visible) {
		m_topBar.setBackVisible(visible);
	}

	// 메인 탭의 Title, Button 표시 여부 설정
	public void showTopBarMainTab(boolean visibleTitle, boolean visibleButtons) {
		m_topBar.setTabVisible(visibleTitle, visibleButtons);
	}

	@Override
	public void startActivity(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
		// Every launch through this class uses a fade transition instead of the default animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The no-user-action flag is added to the intent's existing flags.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	protected void startPatternActivity() {
		Intent patternIntent = new Intent(this, PasswordPattern.class);
		// REORDER_TO_FRONT brings an existing pattern screen forward instead of stacking a new
		// one. The result returns under request code 10004.
		patternIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.startActivityForResult(patternIntent, 10004);
	}

	public boolean checkAccessPermission() {
		boolean result = false;
        // Below API 23 there are no runtime permissions, so a stored preference decides. From API
        // 23, both permissions must be granted; -1 is PackageManager.PERMISSION_DENIED.
        if (Build.VERSION.SDK_INT < 23) {
        	AppPreferences.init(this.getApplicationContext());
        	result = AppPreferences.isPermissionEssential();
        } else {
        	if (!((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == -1) ||
        			(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1))) {
        		result = true;
        	}
		}
        
 		return result;
	}
	
	/**
	 * Holds the file that was not opened because the app-list permission was missing. It is set
	 * only on that path.
	 */
	public ADataInfo _tmpDataInfo = null;
	public boolean bLocalFile = false;
	/**
	 * Returns true only when the file is opened right away. Without the app-list permission, it
	 * shows the dialog and returns false.
	 */
	public boolean checkApplistPermission(ADataInfo file, boolean isLocal) {
		boolean result = false;	
		this.bLocalFile = isLocal;
        if (!AppPreferences.isPermissionAppList()) {
        	_tmpDataInfo = file;
        	DialogUtils.showTwoButtonDialog(this, this.getString(R.string.alert), this.getString(R.string.PERMISSION_NEED_APPLIST_CONTENT), 
        			R.string.SETTING, R.string.CONFIRM, 
        			new PermissionCheckCallback(this), 
        			null);
        } else {
        	new ShareActionController(this).handleFileOpen(file, bLocalFile);
        	result = true;
        }
 		return result;
	}

	/**
	 * 리스트 스크롤 상태에 따라 탑바 숨김 처리를 위임한다.
	 * 
	 * @param view
	 * @param scrollState
	 */
	protected void checkHideTopBar(AbsListView view, int scrollState) {
		// Does nothing before setMainView has created the top bar.
		if (m_topBar != null) {
			m_topBar.onListScroll(view, scrollState);
		}

	}
}
