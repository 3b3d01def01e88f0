/*
 * Runs one login attempt with credentials taken either from values saved by an earlier auto login
 * or from the launching screen's extras, then sends the user to the next screen. onCreate reads
 * the extras and, unless a logout was requested or the device is rooted, calls requestLogin. The
 * usual sequence is a member-number lookup whose reply is encrypted with the password before the
 * login request itself; NetworkCallback routes each reply by request code. A successful login
 * stores account data in preferences, wiping local databases when the account changed, and
 * proceedAfterLogin picks the next screen. Failures open dialogs whose callbacks choose what
 * follows, with failure counts of 5 and 10 leading to unlock or password reset.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.UCloudHomeActivity;
import com.eltarix.widgets.uucloud.activity.UCloudHomeMenuWebActivity;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.rcs.UCloudRCSActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ErrorMessages;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.database.AutoUploadManager2;
import com.eltarix.widgets.uucloud.database.DownloadFileDatabase;
import com.eltarix.widgets.uucloud.database.UploadFileDatabase;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.IntroRes;
import com.eltarix.widgets.uucloud.network.response.LoginRes;
import com.eltarix.widgets.uucloud.network.response.MemNoRes;
import com.eltarix.widgets.uucloud.network.response.info.AuthInfo;
import com.eltarix.widgets.uucloud.network.response.info.TermAgreeInfo;
import com.eltarix.widgets.uucloud.network.response.info.TermSearchInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.util.AccountState;
import com.eltarix.widgets.uucloud.util.CryptoUtil;
import com.eltarix.widgets.uucloud.util.CryptoUtils;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.io.File;

/**
 * 입력받은 아이디와 암호로 로그인을 처리한다.
 */
public class ProcessLoginActivity extends BaseActivity {
    // 중복 로그인 메시지
    private String dupMessage = "";
    // 자동로그인 여부
    private boolean autoLogin = false;
    // 로그인할 아이디
    private String userId = null;
    // 비밀번호
    private String password = null; 
    // 해쉬된 암호(비밀번호를 알고리즘으로 처리한 값)
    private String hashedPassword = null;
    // 암호화-회원번호(비밀번호와 회원번호)
    private String encryptedMemNo = null;
    // 자동가입방지
    private String captchaCode = null;
    /**
     * Passed unchanged with captchaCode to every login request; both are only filled from intent
     * extras.
     */
    private String userCaptcha = null;
    /**
     * Comes from the registration result; when non-empty it is opened as a web page after login
     * and is also handed to the terms screen.
     */
    private String returnSurl;
    // 어떤 경로로 이 엑티비티가 시작되었는가?
    private int fromSource;
    // 사용자가 바뀌어 PreferenceManager 의 설정값이 초기화되었는가?
    boolean preferencesCleared = false;
    /**
     * Kept after a successful login so gotoHome can forward its notice to the home screen.
     */
    private IntroRes introResult;
    /**
     * If either term type has non-empty contents, proceedAfterLogin sends the user to the
     * agreement screen.
     */
    private TermSearchInfo termSearchResult;
	private TermAgreeInfo termAgreeResult;
	// 로그아웃 요구받았는가?
    private boolean logoutRequested;

    /**
     * 	잠금 해제 로그인 화면으로 이동한다.
     * @param loginFailCount ==> 로그인 실패 누적 횟수
     */
    void gotoUnlockLogin(int loginFailCount) {
        // The caller receives RESULT_OK before the unlock screen starts, so it knows this activity
        // has finished.
        setResult(RESULT_OK); // finished ProcessLoginActivity.
        // Auto login is switched off so the next launch does not retry with the stored
        // credentials.
        UCloudPreferences.setAutoLogin(false);
        Intent intent = new Intent(this, UnlockLoginActivity.class);
        // userId is held in its encrypted form here, the same form saveLoginUserInfo2 decrypts
        // before storing it.
        intent.putExtra("EXTRA_ID", userId);
        intent.putExtra("EXTRA_FAIL_COUNT", loginFailCount);
        startActivity(intent);
        
        
        Logger2.info("Start UnlockLoginActivity And ProcessLoginActivity Finish()");
        finish();
    }
    
    /**
     * 	로그인이 성공하게 되면 수행되는 모듈
     * @param response
     */
    private void onLoginSuccess(BaseRes response)
    {
    	LoginRes loginRes = (LoginRes) BaseRes.parse(LoginRes.class, response);
    	
        AuthInfo authInfo = loginRes.authInfo.authDataInfo;
        // While migration is in progress nothing is saved; the flow stops at the dialog and the
        // activity stays open.
        if ( authInfo.migrationStatus.equals("doing") )
        {
        	// 마이그레이션 작업을 진행중이다.
        	// 마이그레이션이 끝난후에 로그인할수 있다.
            showLoading(false);
            DialogUtils.showTwoMessages(this, R.string.MIGRATION_TITLE, R.string.MIGRATION_MSG);
        }
        else
        {
            // Account data is saved before the duplicate-login check, so preferences already hold
            // the new account even when that notice is shown.
            saveLoginUserInfo2(authInfo);
            
            dupMessage = authInfo.dupMessage; 
            
            returnSurl = authInfo.registerResult.returnSurl;
            
            // intro 정보
            introResult = loginRes.introResult;
            
            // Term (약관) 정보
            termSearchResult = loginRes.termSearchResult;
            termAgreeResult = loginRes.termAgreeResult;
            
            // 공지 정보
            if ( null != introResult.noticeInfo )
            {
          	  // The notice is cached under this key and, separately, passed by gotoHome as an
          	  // intent extra.
          	  UCloudApplication.putCache("ucloudintronoti", introResult.noticeInfo);
            }
            
            // STS 정보 clear
            UCloudApplication.removeCache("sts");
            UCloudApplication.removeCache("authKey");
            
            // A non-empty duplicate-login message is shown first and the next step is left to its
            // callback; otherwise proceedAfterLogin runs at once.
            if ( false == TextUtils.isEmpty(dupMessage) )
            {
                DialogUtils.showMessageWithCallback(this, dupMessage, new ShowPanelCallback(this));
            }
            else
            {
            	proceedAfterLogin();
            }
        }
    }

    private void showLoginError(LoginRes loginRes)
    {
        // The server message is shown and the callback receives the whole parsed reply.
        DialogUtils.showMessageWithCallback(this, loginRes.getMessage(), new ProcessLoginLoginResCallback(this, loginRes));
    }
    
    // 코드를 붙여 메시지를 보여준다.
    private void showErrorWithCode(String message, int nResult)
    {
        // The result code is appended in brackets, e.g. a message "X" with result -2 is shown as
        // "X(-2)"; its callback refreshes the login.
        DialogUtils.showMessageWithCallback(this, message + "(" + nResult + ")", new RefreshLoginCallback(this));
    }

    private void gotoResetPassword(int loginFailCount)
    {
        // Auto login is switched off before the web screen of type 106 opens; CLEAR_TOP removes
        // activities above an existing instance.
        UCloudPreferences.setAutoLogin(false);
        Intent intent = new Intent(this, UCloudHomeMenuWebActivity.class);
        intent.putExtra("extra.support.webtype", 106);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        Logger2.info("Start gotoResetPasswd And ProcessLoginActivity Finish()");
    }

    private void onMemNoResponse(BaseRes response)
    {
        Logger2.info("response = " + response);
        // On failure the server message is shown, or a generic network text if the server sent
        // none.
        if (response.isSuccess())
        {
            MemNoRes memRes = (MemNoRes) response.parse(MemNoRes.class);
            Logger2.info("memNo = " + memRes);
            //암호화 --> 비밀번호와 회원번호를 가지고 이를 알고리즘으로 처리한다.
            encryptedMemNo = CryptoUtil.encryptWithPassword(CryptoUtil.decrypt(password), memRes.memNo);
            // Second step of the sequence; its reply comes back to NetworkCallback as PT_LOGIN.
            m_netManager.login(null, userId, hashedPassword, "A", 5, -1, encryptedMemNo, captchaCode, userCaptcha);
        }
        else
        {
            String errMsg = !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.RESULT_FAIL_NETWORK);
            showErrorMessage(errMsg);
        }
    }
    
    // 로그인정보를 저장한다.
    // LoginRes.AuthInfo.AuthData 가 그 정보이다.
    private void saveLoginUserInfo2(AuthInfo authResult) {
        Logger2.info("saveLoginUserInfo()");

        if (autoLogin) {
            SamMenuManager.openMenu(1);
        }

        // 자동로그인이 아니였을 경우에는 자동업로드를 False으로 셋팅한다.
        if (autoLogin == false ) {
            UCloudPreferences.setAutoUploadCheck(false);
        }

        // Must run before setUserId below, because the comparison reads the user id stored by the
        // previous login.
        clearUserDataIfChanged(authResult);

        UCloudPreferences.setUserId(CryptoUtil.decrypt(userId));
        // The plain password is not kept; later auto logins read the hash and encrypted member
        // number back as stored values 1 and 2 in loadIntentExtras.
        UCloudPreferences.setUserPassword("");

        UCloudPreferences.setStoredValue1(hashedPassword);
        UCloudPreferences.setStoredValue2(encryptedMemNo);

        // The fields are blanked once their values are in preferences.
        hashedPassword = "";
        encryptedMemNo = "";
        UCloudPreferences.setAutoLogin(autoLogin);
        UCloudPreferences.setCheckedAutoLogin(autoLogin);
        UCloudPreferences.setUserTokenKey(authResult.token);
        UCloudPreferences.setEmail(authResult.userEmail);
        UCloudPreferences.setUserKey(authResult.userNo);
        UCloudPreferences.setName(authResult.userName);
        // The same index from syncSystem is written to both the migration and backup settings.
        UCloudPreferences.setOnlySystemMigration(AccountState.countryIndex(authResult.syncSystem));
        UCloudPreferences.setBackupStatus(AccountState.countryIndex(authResult.syncSystem));
        //LTE 팩 로그인 구분
        UCloudPreferences.setLtePackLoginType("");
        UCloudPreferences.setLtePackLoginId("");

        // requestLogin compares this stored SIM serial on auto login; a different SIM sends the
        // user back to the login screen.
        UCloudPreferences.setUsimSerial(DeviceInfo2.getSimSerial(this));
    }

    void showErrorMessage(String message) {
        // Used for plain errors; the reload callback decides what happens after the message.
        DialogUtils.showMessageWithCallback(this, message, new ProcessLoginReloadCallback(this));
    }

     // 로그인 실패가 5회 이상일 때 잠금 해제 다이얼로그를 보여준다.
    void showTimeoutDialog(int count)
    {
        // The unlock button gets the failure count through ProcessLoginCodeAction; the other
        // button refreshes the login.
        DialogUtils.showThreeButtonDialog(this, R.string.PROCESS_LOGIN_OVER_TIME, R.string.UNLOCK, R.string.CANCEL, new ProcessLoginCodeAction(this, count),
                new ProcessLoginRefreshCallback(this));
    }

    private void handleLoginResult(BaseRes response) {
        // The result code is read from the raw reply, while fail count and messages come from the
        // parsed LoginRes.
        int nResult = response.getResult();
        LoginRes loginRes = (LoginRes) BaseRes.parse(LoginRes.class, response);
        Logger2.info("loginFailCount = " + loginRes.loginFailCount);
        // Fail counts are only checked on a failed reply; a success always goes straight to the
        // switch.
        if (!loginRes.isSuccess())
        {
            // Source 4 never reaches the switch: 10 or more failures show the locked dialog, fewer
            // show the server message, e.g. a count of 7 calls showLoginError.
            if (fromSource == 4) {
                if (loginRes.loginFailCount >= 10) {
                    showLockedDialog(loginRes.loginFailCount);
                    return;
                } else {
                    showLoginError(loginRes);
                }
                return;
            }
            // For other sources, 10 or more failures offer a password reset, 5 to 9 offer an
            // unlock, and fewer fall through, e.g. a count of 3 with result -1 shows the
            // wrong-password message.
            if (loginRes.loginFailCount >= 10)
            {
                showPasswordResetDialog(loginRes.loginFailCount);
                return;
            }
            else if (loginRes.loginFailCount >= 5)
            {
                showTimeoutDialog(loginRes.loginFailCount);
                return;
            }
        }
        Logger2.info("nResult = " + nResult);
        switch (nResult)
        {
            case 0: // 성공적으로 처리된 경우 
                setResult(RESULT_OK); // finished ProcessLoginActivity
                onLoginSuccess(response);
                break;
            // Unlike the other failures, this one is shown without a code and uses the reload
            // callback.
            case -1: // 아이디 or 비밀번호 오류
                String errMsg = getString(R.string.WRONG_PASSWORD);
                showErrorMessage(errMsg);
                break;
            case -2:// 중복 로그인
                errMsg = getString(R.string.DUP_LOGIN);
                showErrorWithCode(errMsg, nResult);
                break;
            case -3:
            case -18:
                // 사용자가 입력한 비밀번호를 확인해 주세요.(비밀번호 불일치)
                errMsg = getString(R.string.WRONG_PASSWORD);
                showErrorWithCode(errMsg, nResult);
                break;
            case -4:
            case -5:
                // Ucloud 서비스가 가입되어 있지 않음
                showLoading(true);
                errMsg = getString(R.string.UNREGISTER_UCLOUD);
                showErrorWithCode(errMsg, nResult);
                break;
            case -17:
                // 비밀번호 변경 필요
                errMsg = getString(R.string.CHANGE_PASSWORD);
                showErrorWithCode(errMsg, nResult);
                break;
            case -19:
                errMsg = getString(R.string.USER_INFO_ERR_MSG);
                showErrorWithCode(errMsg, nResult);
                break;
            case -31:
                // 서버에서 넘어오는 메세지 표시
                errMsg = response.getMessage();
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.USER_INFO_ERR_MSG);
                }
                showErrorWithCode(errMsg, nResult);
                break;
            case -30:
                // The server message becomes the dialog text and confirming opens this fixed page
                // in the web activity.
                showConfirmDialog("http://login.example/wamui/MemGuideIntegrationMobile.do", response.getMessage());
                break;
            case -98: // 네트워크 미접속
            // An HTTP-style 500 is reported the same way as a lost network connection.
            case 500:
                errMsg = getString(R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
                showErrorWithCode(errMsg, nResult);
                break;
            case 9999: //서버가 에러를 내보냈을 경우
                errMsg = !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.RESULT_FAIL_NETWORK);
                showErrorWithCode(errMsg, nResult);
                break;
            case -99:
                // 서버에서 넘어온 메세지 표시
                showErrorWithCode(loginRes.getMessage(), nResult);
                break;
            case 403:
                errMsg = getString(R.string.INVALID_PARAM);
                showErrorWithCode(errMsg, nResult);
                break;
            case -1000:
                errMsg = getString(R.string.UNREGISTER_UCLOUD);
                showErrorWithCode(errMsg, nResult);
                break;
            default:
                // Any code not listed above is reported as a network failure, with the code
                // appended.
                errMsg = getString(R.string.RESULT_FAIL_NETWORK);
                showErrorWithCode(errMsg, nResult);
                break;
        }

    }
    
     // 로그인 실패가 10회 이상일 때 비밀번호 재설정 다이얼로그를 보여준다.
    private void showPasswordResetDialog(int count)
    {
        // Reached from handleLoginResult when 10 or more failures occur outside source 4; the
        // count goes to the reset action.
        DialogUtils.showThreeButtonDialog(this, R.string.PROCESS_LOGIN_OVER_10_TIMES,
                R.string.PROCESS_LOGIN_RESET_PASSWD, R.string.CANCEL, new ProcessLoginFailCodeAction(this, count), new ProcessLoginRestartCallback(this));
    }

    private void onInviteResult(BaseRes response) {
        String message = null;
        // 0 is success, 9999 carries a server message, and any other code is mapped to a text by
        // ErrorMessages.
        if (response.getResult() == 0) {
            message = getString(R.string.SHARE_INVITE_SECCESS);
        } else if (response.getResult() == 9999) {
            message = response.getMessage();
        } else {
            message = ErrorMessages.getErrorMessage(UCloudApplication.getAppContext(), response.getResult());
        }
        DialogUtils.showMessageWithCallback(this, message, new ProcessLoginBackCallback(this));
    }

    private void showLockedDialog(int count) {
        // Same text and buttons as the reset dialog, but both callbacks receive the failure count.
        DialogUtils.showThreeButtonDialog(this, R.string.PROCESS_LOGIN_OVER_10_TIMES,
                R.string.PROCESS_LOGIN_RESET_PASSWD, R.string.CANCEL,
                new ProcessLoginErrorCodeAction(this, count), new ProcessLoginFailCountResultCallback(this, count));
    }

    /**
     * Network Response 들을 처리한다.
     * @param sender  수신된 요청한 객체 정보
     * @param requestCode 수행한 Action code
     * @param response Response ==> 결과
     */
    @Override
    public boolean NetworkCallback(Object sender, ApiEndpoint requestCode, BaseRes response) {
        boolean retValue = false;
        // The loading indicator is hidden for every reply before dispatch; the method returns true
        // only when the base class does.
        showLoading(false);

        switch (requestCode) {
            case PT_GET_MEM_NO:
            	// 회원번호 조회
                onMemNoResponse(response);
                break;
            case PT_LOGIN:
            	// 실제 로그인
                handleLoginResult(response);
                break;
            case PT_ACCEPT_INVITE:
                onInviteResult(response);
                break;
            default:
                // Requests this activity does not handle go to the base class, whose return value
                // is passed back.
                retValue = super.NetworkCallback(sender, requestCode, response);
                break;
        }

        return retValue;
    }

    /**
     * 	로그인 처리를 진행한다.
     */
    public void requestLogin() {
        // Source 1 is the path where loadIntentExtras may have loaded saved credentials; each
        // check falls back to the login screen.
        showLoading(true);
        if (fromSource == 1) {
            if (!autoLogin) {
                gotoLoginActivity();
            } else if (!DeviceInfo2.getSimSerial(this).equals(UCloudPreferences.getUsimSerial())) {
                gotoLoginActivity();
            } else if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) { // ID 와 password 로 로그인 하는경우
                // With a password available the full sequence starts with the member-number
                // lookup.
                m_netManager.getMemNo(null, userId, 5);
            } else if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(hashedPassword) && !TextUtils.isEmpty(encryptedMemNo)) {
            	// 해쉬된 암호로 로그인하는 경우
                if (!TextUtils.isEmpty(hashedPassword) && !TextUtils.isEmpty(encryptedMemNo)) {
                    // With a saved hash and encrypted member number the lookup is skipped and
                    // login is requested directly.
                    m_netManager.login(null, userId, hashedPassword, "A", 5, -1, encryptedMemNo, captchaCode, userCaptcha);
                } else {
                    gotoLoginActivity();
                }
            } else {
                gotoLoginActivity();
            }
        } else {
        	// 일반 로그인
            m_netManager.getMemNo(null, userId, 5);
        }
    }

    // 유저 아이디가 변경되였을때 preferences & sqlite 데이터를 모두 삭제한다.
    protected void clearUserDataIfChanged(AuthInfo authResult) {
            // The server id has "pro!" removed before it is compared with the stored id; only a
            // different id clears data.
            if (!authResult.userId.replace("pro!", "").equals(UCloudPreferences.getUserId())) { // 유저가 변경되었다.
            preferencesCleared = true;
            Logger2.info("Initialize PreferencesManager Clear");
            // The login cookie is saved before the reset and written back after it, so it survives
            // the account change.
            String loginCookie = UCloudPreferences.getLoginCookie(); 
            UCloudPreferences.resetAndRestore();
            UCloudPreferences.setLoginCookie(loginCookie);

            // Upload, download and auto-upload records of the previous account are deleted and
            // each database is closed.
            UploadFileDatabase uploadDatabase = new UploadFileDatabase(this);
            uploadDatabase.deleteAllFiles();
            uploadDatabase.deleteFinishedFiles();
            uploadDatabase.close();

            DownloadFileDatabase downloadFileDatabase = new DownloadFileDatabase(this);
            downloadFileDatabase.deleteAllFiles();
            downloadFileDatabase.deleteNonZeroStatus();
            downloadFileDatabase.close();

            AutoUploadManager2 autoUploadDB = new AutoUploadManager2(this);
            autoUploadDB.deleteZeroStatusFiles();
            autoUploadDB.close();
        } // 동일할때는 아무것도 하지 않는다.
    }

    public void clearInternalCache(File folder) {
        // A null folder means the app's internal cache directory; subfolders are cleared
        // recursively but kept, and only files are deleted.
        if (folder == null) {
            folder = this.getCacheDir();
        }
        if (folder != null) {
            File[] files = folder.listFiles();
            // Any exception during the walk is ignored and the remaining files are left.
            try {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        clearInternalCache(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    protected void openWebPage(String url) {
        Intent intent = new Intent(this, RegularProductWebActivity.class);
        // The URL is passed under an extra whose key is the target class name.
        intent.putExtra("RegularProductWebActivity", url);
        startActivity(intent);
    }

    protected void showConfirmDialog(final String url, final String title) {
        DialogUtils.showMessageWithCallback(this, title, new ProcessLoginOpenUrlCallback(this, url));
    }

    protected void proceedAfterLogin() {
        // Branch order sets priority: terms agreement, then the returned web page, then the RCS
        // screen, then the auto-upload prompt, then home.
        if (termSearchResult != null &&
                ((termSearchResult.data.termTypeC.contents.equals("") == false) || (termSearchResult.data.termTypeP.contents.equals("") == false)))
        {
            // 약관동의가 필요한 경우
            gotoAgreeClause();
            // gotoAgreeClause does not finish this activity itself, so it is finished here.
            finish();
        } else if (!TextUtils.isEmpty(returnSurl)) {
            openWebPage(returnSurl);
            finish();
        }
        else if( AccountState.isFromJoyn() )
        {
        	startActivity(new Intent(this, UCloudRCSActivity.class));
            finish();
        }
        else if (preferencesCleared && UCloudPreferences.isAutoUploadCheck() && UCloudPreferences.isNetCheck()) {
            DialogUtils.showThreeButtonDialog(this, R.string.MOBILE_WARNING_AUTO_UPLOAD_3G_ALLOW, R.string.USE,
                    R.string.CANCEL, new ProcessLoginCompleteCallback(this), new ProcessLoginPrefCallback(this));
        } else {
            gotoHome();
            finish();
        }
    }

    public void clearExternalCache(File folder) {
        // A null folder means the external cache directory, which Android may return as null when
        // storage is unavailable; that case does nothing.
        if (folder == null) {
            folder = this.getExternalCacheDir();
        }

        if (folder != null) {
            File[] files = folder.listFiles();
            try {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        clearExternalCache(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    // 로그인 창으로 돌아간다.
    final void gotoLoginActivity()
    {
        // Every return to the login screen switches auto login off.
        UCloudPreferences.setAutoLogin(false);

        // Source 2 only finishes this activity, returning to the screen below without opening
        // LoginActivity.
        if (fromSource != 2) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        Logger2.info("Start LoginActivity And ProcessLoginActivity Finish()");
        finish();
    }

    private void loadIntentExtras() {
        try {
            Intent intent = getIntent();
            // A missing extra gives source 0, which takes the normal path in requestLogin.
            fromSource = intent.getIntExtra("EXTRA_FROM", 0);
            if (fromSource == 1 && UCloudPreferences.isAutoLogin() == true) {

                Logger2.info();
                // Stored values are plain, so id and password are encrypted to match the form the
                // fields hold elsewhere.
                userId = CryptoUtil.encrypt(UCloudPreferences.getUserId());
                password = CryptoUtil.encrypt(UCloudPreferences.getUserPassword());
                hashedPassword = UCloudPreferences.getStoredValue1();
                encryptedMemNo = UCloudPreferences.getStoredValue2();
                autoLogin = UCloudPreferences.isAutoLogin();
            } else {

                Logger2.info();
                // Otherwise every value comes from extras; only this branch reads the logout flag
                // and captcha values.
                autoLogin = intent.getBooleanExtra("EXTRA_AUTO_LOGIN", false);
                userId = intent.getStringExtra("EXTRA_ID");
                password = intent.getStringExtra("EXTRA_PASSWORD");
                logoutRequested = intent.getBooleanExtra("EXTRA_LOG_OUT", false);
                captchaCode = intent.getStringExtra("EXTRA_CAPTCHA_CODE");
                userCaptcha = intent.getStringExtra("EXTRA_USER_CAPTCHA");
            }

            // A hash is computed from the decrypted password only when no stored hash was loaded.
            if (TextUtils.isEmpty(hashedPassword) && !TextUtils.isEmpty(password)) {
                hashedPassword = CryptoUtils.latin1Digest(CryptoUtil.decrypt(password));
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    private void showLogoutConfirm() {
        // The logout button goes to LogoutCallback and the other to ExitCallback.
        DialogUtils.showThreeButtonDialog(this, R.string.LOGIN_LOGOUT_MESSAGE, R.string.LOGIN_LOGOUT, R.string.CANCEL,
                new LogoutCallback(this),
                new ExitCallback(this));
    }

    final void clearWebData() {
        // Only stops the app's background services through its application context.
        AppUtils.stopBackgroundServices(getApplicationContext());
    }
    
    // 이 엑티비티가 로드되면 가장 처음 처리하는 곳이다.
    // Intent 값을 읽은 후 로그아웃 확인, 루팅 기기 안내 또는 로그인 처리를 진행한다.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentExtras();

        // A logout request is handled first, a rooted device second; on a rooted device login is
        // never attempted.
        if (logoutRequested) {
            showLogoutConfirm();
        } else if (DeviceInfo2.isRooted()) {
            DialogUtils.showMessageResWithCallback(this, R.string.LOGIN_ROOT_DEVICE_MESSAGE, new FinishLoginCallback(this));
        } else {
            requestLogin(); // 로그인 처리를 진행한다.
        }
    }
    
   /**
    * 	사용자에 의해서 로그아웃되는 경우
    */
    @Override
    public void onLogout() {

    }
    
   /**
    * 	플랫폼이 종료되는 경우 
    */
    @Override
    public void onAppFinish() {

    }

   /**
    * 서브 엑티비티가 끝날때 반환되는 처리를 수행
    */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info("requestCode = " + requestCode); // 요구 코드(요청을 보낼때 보냄)
        Logger2.info("resultCode = " + resultCode); //결과 코드(받는 쪽에서 만든것)
        // 10051 and any unlisted code go back to the login screen; 10004 does nothing and the
        // activity stays open.
        switch (requestCode) {
            case 10051:
            	gotoLoginActivity();
                break;
            case 10004:
                break;
            default:
            	gotoLoginActivity();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
   /**
    * 	홈으로 이동한다.
    */
    protected void gotoHome() {
        Intent intent = new Intent(this, UCloudHomeActivity.class);
        // Reuses an existing home screen, clearing activities above it, instead of stacking
        // another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The notice is forwarded only when the login reply carried one.
        if ( (null != introResult)  && (null != introResult.noticeInfo) )
        {
     	   	Logger2.info("intro Result ");
            intent.putExtra("introRes", introResult.noticeInfo);
        }

        startActivity(intent);
        finish();
    }

   /**
    * 약관 동의 창으로 이동한다.
    */
    protected void gotoAgreeClause() {
        Intent intent = new Intent(this, AgreeClauseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Terms data and returnSurl travel with the intent; the caller finishes this activity
        // afterwards.
        intent.putExtra("term_response_data", termSearchResult);
        intent.putExtra("register_response_data", returnSurl);
        startActivity(intent);
    }
}
