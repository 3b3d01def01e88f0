/*
 * Runs the app's start-up sequence. If access permission is missing, a permission screen comes
 * first; then the session values are reset and the server is asked for service-suspend state. On
 * first window focus it checks storage permission, starts a temp-file cleanup and steps through a
 * chain of dialogs (first-run update notice, network, roaming or mobile data, push consent) before
 * requesting update info. NetworkCallback routes the update reply to handleUpdateResponse and the
 * suspend reply to handleHiddenResponse. The update reply either shows a block message, offers an
 * update or opens login, and when login returns the launcher finishes.
 */
package com.eltarix.widgets.uucloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.eltarix.widgets.uucloud.activity.login.ProcessLoginActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.HiddenRes;
import com.eltarix.widgets.uucloud.network.response.UpdateRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.share.AppUtils;

import java.io.File;

public class LauncherActivity extends BaseActivity
{
    /** 
     * <p> 처음 누클라이언트 앱을 실행후 체크를 하였는가? 
     * @see #onWindowFocusChanged(boolean) 에서 사용된다 </p>
     */
    private boolean firstCheck = true;

    // ==============================================
    // custom API
    // ==============================================

    private void showSettingDialog(int stringRes)
    {
        // Settings opens the system settings and closes the launcher; confirm continues the start
        // sequence through the push check.
        DialogUtils.showThreeButtonDialog(this, stringRes, R.string.SETTING, R.string.CONFIRM,
                                          new LauncherSettingsCallback(this), new LauncherLoginCheckCallback(this));
    }

    /**
     * Acts only on a zero result, and any other result shows nothing here. A block flag of "Y"
     * shows its text and stops. Otherwise the server version is saved and compared with the
     * installed app to choose between the update dialog and the login screen.
     */
    private void handleUpdateResponse(BaseRes res)
    {
        if (res.getResult() == 0)
        {
            Logger2.debug("UpdateRes = " + BaseRes.parse(UpdateRes.class, res));
            Logger2.debug("Update Success");

            // A null parse result ends the method without showing any dialog.
            UpdateRes updateRes = res.parse(UpdateRes.class);
            if (updateRes != null)
            {
                if (updateRes != null && updateRes.blockInfo != null && updateRes.blockInfo.blockFlag.equals("Y"))
                {
                    try
                    {
                        // An exception while showing the block message is only logged, so start-up
                        // stays on the splash with no further step.
                        DialogUtils.showTitledMessageOnly(LauncherActivity.this, updateRes.blockInfo.contents);
                    }
                    catch (Exception e)
                    {
                        String err = "Exception: " + e.getMessage();
                        Logger2.error(err);
                    }
                }
                else
                {
                    // 버전 정보를 저장
                    UCloudPreferences.setUpdateVersion(updateRes.version.toString());

                    // 강제, 선택 업데이트 처리
                    if (DeviceInfo2.isAppOutdated(this, updateRes.version.toString()))
                    {
                        // The dialog is forced only when updateFlag is exactly "F". Any other
                        // value shows it as an optional update, whose cancel continues to login
                        // through LauncherRetryCallback.
                        DialogUtils.showUpdateDialog(LauncherActivity.this, updateRes, (updateRes.updateFlag.equals("F") ? true : false),
                                                     new LauncherRetryCallback(LauncherActivity.this));
                        
                    }
                    else
                    { 
                        // 업데이트 버전이 아닌경우 진행 
                        /** 로그인 화면으로 이동*/
                        startLoginActivity();
                    
                    }
                }
            }
        }
    }

    /**
     * Runs only once access permission is confirmed, either directly from onCreate or after
     * PermissionActivity returns RESULT_OK.
     */
    private void initView()
    {
        setContentView(R.layout.activity_launcher);

        // 누클라이언트 서비스 객체를 초기화한다.
        UCloudApplication.setService(null);
        // Clearing the cookie and token means each launch starts without a stored session.
        UCloudPreferences.setLoginCookie("");
        UCloudPreferences.setUserTokenKey("");

        // 개발자 모드일때 확인용
        findViewById(R.id.launcher_ll_debug_info).setVisibility(View.GONE);

        findViewById(R.id.launcher_ll_splash).setVisibility(View.VISIBLE);

        // The reply comes back through NetworkCallback as PT_CHECK_SUSPEND_SERVICE.
        m_netManager.checkSuspendService("");
    }

    /**
     * A non-zero result changes nothing, and on success only the upload value is saved to
     * preferences.
     */
    private void handleHiddenResponse(BaseRes res)
    {
        if (res.getResult() == 0)
        {
            Logger2.debug("HiddenRes = " + BaseRes.parse(HiddenRes.class, res));
            Logger2.debug("Hidden Success");

            HiddenRes hiddenRes = res.parse(HiddenRes.class);
            UCloudPreferences.setHiddenUpload(hiddenRes.upload);
        }
    }

    @SuppressLint("NewApi")
    private void startProcess()
    {
        Logger2.info("startProcess");

        // The chain continues only when getStoragePermissions returns null. Because firstCheck is
        // already false by now, a later focus change does not retry after any other value.
        if (AppUtils.getStoragePermissions(this) == null)
        {
            // 외부패널 파일들 지우고 네트워크 상태 체크
            runCheckTask();
            checkStartConditions();
        }
    }

    /**
     * The checks run in a fixed order and the first match decides the next step: the first-run
     * update notice, no network, overseas roaming, mobile or Wimax data, and otherwise the
     * one-time push consent.
     */
    final void checkStartConditions()
    {
        if (!AppPreferences.isUpdateNoti())
        {
            DialogUtils.showMessageResWithCallback(this, R.string.APP_UPDATE_FIRST_NOTI,
                                                   new LauncherInitCallback(LauncherActivity.this));
        }
        else if (!DeviceInfo2.isAnyNetworkConnected(getApplicationContext()))
        {
            showNetworkDisconnectedDialog();
        }
        else
        {
            // Roaming is tested before the mobile check, so a roaming mobile connection gets the
            // roaming message rather than the data warning.
            if (DeviceInfo2.isRoamingOverseas(getApplicationContext()))
            {
                // 로밍 상태 시
                showSettingDialog(R.string.ROAMING_MSG);
            }
            else if (DeviceInfo2.isMobileConnected(getApplicationContext())
                    || DeviceInfo2.isWimaxConnected(getApplicationContext()))
            {
                // Mobile or Wimax 시
                showSettingDialog(R.string.MOBILE_WARNING_3G_MSG);
            }
            else
            {
                // WiFi 환경에서 최초 1회 푸시허용 유무 확인시
                if (!AppPreferences.isPushCheck())
                {
                    // Both the allow and the skip buttons record the choice and continue through
                    // proceedAfterAgree.
                    showPushAgreeDialog();
                }
                else
                    proceedAfterAgree();
            }
        }
    }

    private void sendInitRequest()
    {
        // The reply is handled as PT_UPDATE in NetworkCallback.
        m_netManager.checkUpdate("");
    }

    private void runCheckTask()
    {
        new TempFileCleanupTask(this).execute();
    }

    final void showPushAgreeDialog()
    {
        DialogUtils.showOkCancelStrings(this, getString(R.string.alert), getString(R.string.PUSH_AGREE_TEXT),
                                        new LauncherPermissionCallback(LauncherActivity.this),
                                        new LauncherSkipCallback(LauncherActivity.this));
    }

    /**
     * Also reached directly when push consent is already recorded. emptyStep has no body, so the
     * only effect is the update request.
     */
    final void proceedAfterAgree()
    {
        emptyStep();
        sendInitRequest();
    }

    private void showNetworkDisconnectedDialog()
    {
        // Positive closes the app. The second button goes on to the login screen anyway, even
        // though there is no network.
        DialogUtils.showAlertRes(this, R.string.RESULT_FAIL_NETWORK_DISCONNECTED,
                                 new LauncherFinishCallback(LauncherActivity.this),
                                 new LauncherLoginCallback(LauncherActivity.this));
    }

    private void emptyStep()
    {
    }

    final void startLoginActivity()
    {
        // 로그인 화면으로
        Intent intent = new Intent(this, ProcessLoginActivity.class);
        intent.putExtra("EXTRA_FROM", 1);
        // Request code 10059 makes onActivityResult finish the launcher when login returns,
        // whatever its result code.
        startActivityForResult(intent, 10059); 
    }

    // ==============================================
    // override
    // ==============================================

    @Override
    public boolean NetworkCallback(Object object, ApiEndpoint reqProtocol, final BaseRes res)
    {
        // The loading indicator is hidden for every reply, unknown protocols included.
        showLoading(false);

        switch (reqProtocol)
        {
            case PT_UPDATE:
                handleUpdateResponse(res);
                break;
            case PT_CHECK_SUSPEND_SERVICE:
                handleHiddenResponse(res);
                break;
            default:
                Logger2.warn("unknown protocol : " + reqProtocol);
                break;
        }

        // The base class still receives every reply after this dispatch, and its return value is
        // passed on.
        return super.NetworkCallback(object, reqProtocol, res);
    }

    /**
     * Walks the directory tree recursively and deletes regular files last modified more than seven
     * days ago, keeping directories even when emptied. A path that does not exist does nothing.
     */
    public void deleteOldFiles(String strFullPath)
    {
        Logger2.info("strFullPath = " + strFullPath);
        File file = new File(strFullPath);
        if (file.exists())
        {
            // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, so the product does not
            // overflow before it is subtracted from the long time. Example: with now at
            // 1,000,000,000,000 the cutoff is 999,395,200,000, so a file modified at
            // 999,000,000,000 is deleted.
            long expiredTime = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;

            File files[] = file.listFiles();
            for (File currentFile : files)
            {
                if (currentFile.isDirectory())
                {
                    // 폴더일때
                    deleteOldFiles(currentFile.getAbsolutePath());
                } else
                {
                    if (currentFile.lastModified() < expiredTime)
                    {
                        // The result of delete is ignored, so a file that cannot be removed is
                        // passed over silently.
                        currentFile.delete();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10004)
        {
            // A missing Intent counts as a failed pattern check.
            boolean bPatternOK = data != null && data.getBooleanExtra("EXTRA_PATTERN_RESULT", false);
            Logger2.info("bPatternOK = " + bPatternOK);

            // Clearing the flag stops onWindowFocusChanged from starting the process again. On
            // failure the launcher stays on the splash.
            firstCheck = false;
            if (bPatternOK)
            {
                startProcess();
            }
        }
        else if (requestCode == 10059) // 로그인
        {
            finish();
        }
        else if (requestCode == 101) // 접근 권한
        {
            // Any other result, including the user backing out, closes the launcher.
            if (resultCode == RESULT_OK)
            {
                initView();
            }
            else
            {
                finish();
            }
        }

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // initView and its server request wait until permission is confirmed.
        if (!checkAccessPermission())
        {
            startActivityForResult(new Intent(this, PermissionActivity.class), 101);
        }
        else
            initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logger2.info("onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (hasFocus)
        {
            // The flag is cleared before startProcess, so focus changes caused by its dialogs do
            // not restart the chain.
            if (firstCheck)
            {
                firstCheck = false;
                startProcess();
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
