/*
 * Builds the settings screen and keeps its rows, switches and labels in step with values stored in
 * UCloudPreferences and AppPreferences. onCreate sets up the Facebook session before initViews,
 * because the views read the SDK's active session when they are first filled in. Row taps go to
 * onClick, which opens sub-screens or confirmation dialogs, and switch changes go to
 * onSwitchChanged, which writes preferences. Sub-screens started for a result come back through
 * onActivityResult, which hands every result to the active Facebook session and then refreshes the
 * label for the request code that returned OK. onResume re-reads the PIN state and the
 * hidden-upload flag on every return to the screen.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.SessionState;
import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.PermissionActivity;
import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.IndexListener;
import com.eltarix.widgets.uucloud.common.PasswordPattern;
import com.eltarix.widgets.uucloud.common.switchbutton.OnSwitchChangeListener;
import com.eltarix.widgets.uucloud.common.switchbutton.SwitchButton;
import com.eltarix.widgets.uucloud.common.twitter.TwitterOAuthLogin;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.push.PushRegistrar;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.wellevik.lib.service.PushClientService;

/**
 * 설정 화면. 자동 업로드, 트위터와 페이스북 인증, 비밀번호 사용 여부 등을 설정합니다.
 */
public class UCloudSettingActivity extends BaseActivity implements View.OnClickListener, OnSwitchChangeListener {
    /**
     * Clickable rows, each registered in initViews with this activity as its click listener;
     * onClick picks the branch by view id.
     */
    private RelativeLayout autoUploadLayout;
    private RelativeLayout twitterAuthLayout;
    private RelativeLayout facebookAuthLayout;
    private RelativeLayout passwordLayout;
    private LinearLayout permissionLayout;
    private RelativeLayout redundantFileLayout;

    /**
     * Labels that show each setting's current value. The update methods write to them, so each
     * field must be assigned before its update method runs.
     */
    private TextView autoUploadState;
    private TextView redundantFileState;
    private TextView twitterAuthState;
    private TextView facebookAuthState;
    private TextView passwordState;
    /**
     * Request code for the Twitter login screen. onActivityResult refreshes the Twitter label only
     * when this code returns RESULT_OK.
     */
    private final int twitterRequestCode = 100;

    /**
     * Final and initialised with constants, these fields are constant expressions, so they can
     * serve as case labels in onActivityResult and in the duplicate-file listener.
     */
    private final int autoUploadRequestCode = 200;
    /**
     * Indices into the REDUNDANT_FILE_SETTING list: 0 stands for overwrite off and 1 for overwrite
     * on. updateRedundantFileState reads the same array with the same indices.
     */
    private final int modeOff = 0;
    private final int modeOn = 1;

    SwitchButton mobileNetworkSwitch;
    private SwitchButton pushSwitch;
    SwitchButton copyToGallerySwitch;

    /**
     * initFacebookSession registers this as the SDK's active session; the other methods read
     * Session.getActiveSession() instead of this field.
     */
    Session facebookSession;
    /**
     * While true, the next push_switch event only resets this flag and leaves the push preference
     * and service untouched.
     */
    private boolean suppressPushSwitchEvent = false;

    /**
     * 갤러리 복사 설정을 적용하며, 새로 켤 때는 확인 대화상자를 표시
     * 
     * @param checked
     *            토글 버튼 값
     */
    private void applyCopyToGallery(boolean checked) {
        // Only a change from off to on asks for confirmation. Turning the switch off, or a value
        // that matches the stored one, is written directly.
        if(checked && !UCloudPreferences.isCopyToGallery()){
            // The preference is written only inside the callbacks, so until the dialog is answered
            // the switch shows on while the stored value is still false.
            DialogUtils.showAlertRes(this, R.string.SETTING_COPY_TO_GALLERY_MESSAGE,
                    new ActionCallback() {
                public void invoke() {
                    UCloudPreferences.setCopyToGallery(true);
                }
           }, new ActionCallback() {
                // On the second action the flag stays off, and the switch is reset from the stored
                // value so it no longer shows on.
                public void invoke() {
                    UCloudPreferences.setCopyToGallery(false);
                    copyToGallerySwitch.setSwitchChange(UCloudPreferences.isCopyToGallery());
                }
            });
        } else {
            UCloudPreferences.setCopyToGallery(checked);
        }
    }

    /**
     * 세부 메뉴들의 뷰를 찾아 메뉴 아이템별 리스너를 설정하고 UI를 구성
     */
    private void initViews() {

        autoUploadLayout = (RelativeLayout) findViewById(R.id.auto_upload_layout);
        twitterAuthLayout = (RelativeLayout) findViewById(R.id.twitter_auth_layout);
        facebookAuthLayout = (RelativeLayout) findViewById(R.id.facebook_auth_layout);
        passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);
        permissionLayout = (LinearLayout) findViewById(R.id.permission_layout);
        redundantFileLayout = (RelativeLayout) findViewById(R.id.redundant_file_layout);
        redundantFileLayout = (RelativeLayout) findViewById(R.id.redundant_file_layout);

        // Every row shares this activity as its listener; onClick separates them by view id.
        autoUploadLayout.setOnClickListener(this);
        twitterAuthLayout.setOnClickListener(this);
        facebookAuthLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
        redundantFileLayout.setOnClickListener(this);

        mobileNetworkSwitch = (SwitchButton) findViewById(R.id.mobile_network_switch);
        pushSwitch = (SwitchButton) findViewById(R.id.push_switch);
        copyToGallerySwitch = (SwitchButton) findViewById(R.id.setting_sbtn_copy_to_gallery);
        // Initial switch states are applied here and in syncSwitchStates, before any listener is
        // registered below, so these calls run while no listener is attached.
        copyToGallerySwitch.setSwitchChange(UCloudPreferences.isCopyToGallery());
        syncSwitchStates();
        mobileNetworkSwitch.setOnSwitchChangedListener(this);
        pushSwitch.setOnSwitchChangedListener(this);
        copyToGallerySwitch.setOnSwitchChangedListener(this);
        
        // With push already enabled, onSwitchChanged ignores the first push_switch event it
        // receives.
        if (AppPreferences.isPushEnable()) {
            suppressPushSwitchEvent = true;
        }

        // Each label is looked up just before its update method runs, since that method writes
        // straight to the field.
        autoUploadState = (TextView) findViewById(R.id.auto_upload_state);
        updateAutoUploadState();
        redundantFileState = (TextView) findViewById(R.id.redundant_file_state);
        updateRedundantFileState();
        twitterAuthState = (TextView) findViewById(R.id.twitter_auth_state);
        updateTwitterAuthState();
        facebookAuthState = (TextView) findViewById(R.id.facebook_auth_state);
        updateFacebookAuthState();
        // The password label is filled in onResume rather than here, so it is refreshed each time
        // the user returns from PinSetupActivity.
        passwordState = (TextView) findViewById(R.id.password_state);

        // 보안설정 사용자인 경우 자동 업로드 미노출
        if (UCloudPreferences.isHiddenUpload()) {
            ((TextView) findViewById(R.id.txtGuideUpDown)).setText(R.string.SETTING_3G_LTF_USE_SET_NOUP);
            ((TextView) findViewById(R.id.txtTitleUpDownSet)).setText(R.string.SETTING_3G_LTF_USE_SET_NOUP);
            ((RelativeLayout) findViewById(R.id.auto_upload_layout)).setVisibility(View.GONE);
        }
    }
    
	/**
	 * 간편 로그인이나 자동 로그인이 아닌 경우 경고 후, 그 외에는 바로 자동 업로드 설정 화면으로 이동
	 */
	private void openAutoUpload() {
		// The intent is final so the dialog callback can launch it. Both paths use
		// autoUploadRequestCode, so onActivityResult can refresh the ON/OFF label.
		final Intent intent = new Intent(this, AutoUploadActivity.class);
		Logger2.log(new Object[] { "PreferencesManager.isEnabledSimpleLogin() = " + UCloudPreferences.isSimpleLogin() });
		Logger2.log(new Object[] { "PreferencesManager.isEnabledAutoLogin() = " + UCloudPreferences.isAutoLogin() });
		// The warning appears only when neither simple login nor auto login is enabled. No action
		// is passed for the dialog's other button, so the screen opens only through the USE
		// callback.
		if (!UCloudPreferences.isSimpleLogin() && !UCloudPreferences.isAutoLogin()) {
			DialogUtils.showThreeButtonDialog(this, R.string.SETTING_AUTO_UPLOAD_WARNING, R.string.USE, R.string.CANCEL, new ActionCallback() {
				public void invoke() {
					startActivityForResult(intent, autoUploadRequestCode);
				}
			}, null);
		} else {
			startActivityForResult(intent, autoUploadRequestCode);
		}
	}

    private void openPermission() {
        // PermissionActivity is started with EXTRA_LAUNCHERACTIVITY set to true and without a
        // request code, so no result returns to this activity.
        Intent permission = new Intent(this, PermissionActivity.class);
        permission.putExtra("EXTRA_LAUNCHERACTIVITY", true);
        startActivity(permission);
    }

    /**
     * 최초 진입시 설정값 초기값 설정
     */
    private void syncSwitchStates() {
        // Called only from initViews, after both switches have been found and before their
        // listeners are attached.
        if (UCloudPreferences.isNet3g()) {
            mobileNetworkSwitch.animateToState(false);
        }
        if (AppPreferences.isPushEnable()) {
            pushSwitch.animateToState(false);
        }
    }

    /**
     * 문서 및 미디어에 대한 자동 업로드 설정 여부를 갱신
     */
    private void updateAutoUploadState() {
        // Reads the stored flag whether or not the auto-upload screen changed it, so calling this
        // again is harmless.
        if (UCloudPreferences.isAutoUploadCheck()) {
            autoUploadState.setText("ON");
        } else {
            autoUploadState.setText("OFF");
        }
    }

    /**
     * 중복 파일에 대한 설정 값을 갱신
     */
    final void updateRedundantFileState() {
        // The label comes from REDUNDANT_FILE_SETTING: entry 1 when overwrite is on, entry 0
        // otherwise, matching modeOn and modeOff in the list dialog.
        if (UCloudPreferences.isOverwriteFile()) {
            redundantFileState.setText(getResources().getStringArray(R.array.REDUNDANT_FILE_SETTING)[1]);
        } else {
            redundantFileState.setText(getResources().getStringArray(R.array.REDUNDANT_FILE_SETTING)[0]);
        }
    }

    /**
     * 트위터 인증값 여부을 확인 하여 뷰에 표시
     */
    final void updateTwitterAuthState() {
        // A null or empty key counts as not authenticated. clearTwitterToken and the logout dialog
        // both store an empty string to reach this state.
        if (TextUtils.isEmpty(UCloudPreferences.getTwitterKey())) {
            twitterAuthState.setText(getResources().getString(R.string.SETTING_SNS_AUTH_FAIL));
        } else {
            twitterAuthState.setText(getResources().getString(R.string.SETTING_SNS_AUTH_SUCCESS));
        }
    }

    /**
     * 페이스북계정 인증여부를 확인하여 뷰에 표시
     */
    final void updateFacebookAuthState() {
        // The state comes from the SDK's active session, not from a stored preference.
        if (!isFacebookSessionOpen()) {
            facebookAuthState.setText(getResources().getString(R.string.SETTING_SNS_AUTH_FAIL));
        } else {
            facebookAuthState.setText(getResources().getString(R.string.SETTING_SNS_AUTH_SUCCESS));
        }
    }

    /**
     * 저장된 트위터 인증 값을 삭제
     */
    final void clearTwitterToken() {
        UCloudPreferences.setTwitterKey("");
    }

    /**
     * 페이스북 세션을 열고, 저장된 토큰이 있으면 복원한 뒤 활성 세션으로 설정
     */
    private void initFacebookSession() {
        // With login UI disabled, this call may return null. In that case an unopened session is
        // built from the application context below.
        facebookSession = Session.openActiveSession(this, false, new Session.StatusCallback() {

            @Override
            public void call(Session session, SessionState state, Exception exception) {
            }
        });
        if (facebookSession == null) {
            facebookSession = new Session(getApplicationContext());
        }

        Logger2.log(new Object[] { "m_facebookSession = " + facebookSession });
        Logger2.log(new Object[] { "m_facebookSession.isOpened() = " + facebookSession.isOpened() });
        Logger2.log(new Object[] { "m_facebookSession.isClosed() = " + facebookSession.isClosed() });
        // A token kept in preferences is opened on the session, and the stored session data is
        // then cleared by restoreOldToken.
        if (!TextUtils.isEmpty(UCloudPreferences.getFacebookKey())) {
            restoreOldToken();
        }
        // Registering the session as active lets isFacebookSessionOpen and onActivityResult call
        // getActiveSession() straight away.
        Session.setActiveSession(facebookSession);
    }

    /**
     * 저장된 페이스북 토큰으로 세션을 연 뒤 저장된 값을 삭제
     */
    private void restoreOldToken() {
        Logger2.log(new Object[] { "resotreOldToken()" });
        String accessToken = UCloudPreferences.getFacebookKey();
        // Only the token string is stored, so every other argument of the token is passed as null.
        AccessToken curToken = AccessToken.createFromExistingAccessToken(accessToken, null, null, null, null);
        facebookSession.open(curToken, new Session.StatusCallback() {

            @Override
            public void call(Session session, SessionState state, Exception exception) {
            }
        });
        Session.setActiveSession(facebookSession);
        // The stored session data is cleared only after the token has been opened on the session
        // and made active.
        UCloudPreferences.clearSession();
    }

    private boolean isFacebookSessionOpen() {
        // Depends on an active session already being registered, which onCreate arranges before
        // any view reads this.
        Session session = Session.getActiveSession();
        Logger2.log(new Object[] { "session = " + session });
        return session.isOpened();
    }

    private void openFacebookSession() {
        // Passing true lets the SDK show its login UI. The login result comes back through
        // onActivityResult, which forwards it to the active session.
        Session session = Session.openActiveSession(this, true, new Session.StatusCallback() {

            @Override
            public void call(Session session, SessionState state, Exception exception) {
            }
        });

        Logger2.log(new Object[] { "session = " + session });
    }

    @Override
    public boolean NetworkCallback(Object sender, final ApiEndpoint endPoint, final BaseRes response) {

        // Returns true when the response is handled here. Only the push-unregister endpoint is
        // handled, and every other endpoint goes to BaseActivity.
        boolean handled = true;
        switch (endPoint) {
            case PT_SET_PUSHSERVICE_APP_UNREGISTER:
                // 푸시 해제 응답은 별도 처리 없이 처리된 것으로 간주
                break;

            default:
                handled = super.NetworkCallback(sender, endPoint, response);
        }
        return handled;
    }

    public void closeFacebookSession() {
        // Only a non-null session that is not yet closed gets closed. Clearing its token
        // information means isFacebookSessionOpen then reports false.
        Session session = Session.getActiveSession();
        if (session != null && !session.isClosed()) {
            Logger2.log(new Object[0]);
            session.closeAndClearTokenInformation();
        }
    }

    @Override
    public void onSwitchChanged(View view, boolean status, boolean byUser) {
        // The view id decides which preference the new status applies to.
        switch (view.getId()) {
            case R.id.mobile_network_switch:
                // Confirmation is shown only when mobile data is turned on while the stored value
                // is off. Any other change is saved directly.
                if (status && !UCloudPreferences.isNet3g()) {
                    // 보안 업로드 설정시와 일반사용시의 3G사용시 경고창 구분 해서 표시
                    if (UCloudPreferences.isHiddenUpload()) {
                        // Both dialogs use the same pair of actions; only the message resource
                        // differs.
                        DialogUtils.showThreeButtonDialog(this, R.string.MOBILE_WARNING_3G_ALLOW_NOUP, R.string.USE, R.string.CANCEL, new ActionCallback() {
                            public void invoke() {
                                UCloudPreferences.setNetworkState(true);
                            }

                        }, new ActionCallback() {
                            // The second action keeps mobile data off and resets the switch from
                            // the stored value.
                            public void invoke() {
                                UCloudPreferences.setNetworkState(false);
                                mobileNetworkSwitch.setSwitchChange(UCloudPreferences.isNet3g());
                            }
                        });
                    } else {
                        DialogUtils.showThreeButtonDialog(this, R.string.MOBILE_WARNING_3G_ALLOW, R.string.USE, R.string.CANCEL, new ActionCallback() {
                            public void invoke() {
                                UCloudPreferences.setNetworkState(true);
                            }

                        }, new ActionCallback() {
                            public void invoke() {
                                UCloudPreferences.setNetworkState(false);
                                mobileNetworkSwitch.setSwitchChange(UCloudPreferences.isNet3g());
                            }
                        });
                    }
                } else {
                    UCloudPreferences.setNetworkState(status);
                }
                break;
            case R.id.push_switch:
                // A suppressed event only clears the flag, so the event after it is processed
                // normally.
                if (suppressPushSwitchEvent) {
                    suppressPushSwitchEvent = false;
                } else {
                    // Acts only when the new status differs from the stored one. Repeated events
                    // with the same value therefore neither register again nor stop the service
                    // again.
                    if (status != AppPreferences.isPushEnable()) {
                        AppPreferences.setPushEnable(status);
                        if (status) {
                            // Turning push on registers through PushRegistrar; turning it off
                            // stops PushClientService.
                            PushRegistrar.initialize(this);
                        } else {
                            stopService(new Intent(this, PushClientService.class));
                        }
                    }
                }
                break;
            case R.id.setting_sbtn_copy_to_gallery:
                applyCopyToGallery(status);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.log(new Object[] { "requestCode = " + requestCode });
        Logger2.log(new Object[] { "resultCode = " + resultCode });
        Logger2.log(new Object[] { "data = " + data });
        // Every result, whatever its request code, goes to the active Facebook session first,
        // because the Facebook login started by openFacebookSession finishes through this
        // callback.
        super.onActivityResult(requestCode, resultCode, data);
        Session session = Session.getActiveSession();
        session.onActivityResult(this, requestCode, resultCode, data);
        // Labels are refreshed only on RESULT_OK, so a cancelled screen leaves them unchanged.
        // Facebook has no case here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case autoUploadRequestCode:
                    updateAutoUploadState();
                    break;
                case twitterRequestCode:
                    updateTwitterAuthState();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_upload_layout:
                openAutoUpload();
                break;
            case R.id.twitter_auth_layout:
                // 네트워크 여부에 따른 처리
                if (!DeviceInfo2.isAnyNetworkConnected(this)) {
                    showToast(R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
                } else {
                    // 활성화 미활성화 여부 확인
                    if (TextUtils.isEmpty(UCloudPreferences.getTwitterKey())) {
                        // 인증 가능
                        Intent twitterIntent = new Intent(UCloudSettingActivity.this, TwitterOAuthLogin.class);
                        startActivityForResult(twitterIntent, twitterRequestCode);
                    } else {
                        // 인증 해제 후 관련 값 삭제
                        String strMessage = getString(R.string.TWITTER_LOGOUT_ALERT);

                        DialogUtils.showMessageWithCancel(this, strMessage, new ActionCallback() {
                            @Override
                            public void invoke() {
                                // Has the same effect as clearTwitterToken. The label is refreshed
                                // at once because no activity result follows.
                                UCloudPreferences.setTwitterKey("");
                                updateTwitterAuthState();
                            }
                        }, null);
                    }
                }

                break;
            case R.id.facebook_auth_layout:
                if (!DeviceInfo2.isAnyNetworkConnected(this)) {
                    showToast(R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
                } else {
                    // A closed session starts login. An open one asks for confirmation before
                    // closing it and clearing its token.
                    if (!isFacebookSessionOpen()) {
                        openFacebookSession();
                    } else {
                        DialogUtils.showMessageWithCancel(this, getString(R.string.FACEBOOK_LOGOUT_ALERT), new ActionCallback() {
                            @Override
                            public void invoke() {
                                closeFacebookSession();
                                updateFacebookAuthState();
                            }
                        }, null);

                    }
                }
                break;
            case R.id.password_layout:
                // Started without a request code; the PIN label is re-read in onResume when the
                // user comes back.
                Intent pinSetupIntent = new Intent(UCloudSettingActivity.this, PinSetupActivity.class);
                startActivity(pinSetupIntent);
                break;
            case R.id.permission_layout:
                openPermission();
                break;
            case R.id.redundant_file_layout:
                // The preselected index comes from the stored flag: overwrite on gives modeOn (1),
                // off gives modeOff (0).
                DialogUtils.showListDialog(
                        this,
                        "중복파일 설정",
                        R.array.REDUNDANT_FILE_SETTING,
                        (UCloudPreferences.isOverwriteFile()) ? modeOn : modeOff,
                        new IndexListener() {

                            @Override
                            public void onIndexChanged(int which) {
                                // The dialog dismisses itself before the choice is stored. The label
                                // is refreshed inside each branch, so an index other than 0 or 1
                                // changes nothing.
                                switch (which) {
                                    case modeOff:
                                        // pref modeOff
                                        UCloudPreferences.setOverwriteFile(false);
                                        updateRedundantFileState();
                                        break;
                                    case modeOn:
                                        // pref modeOn
                                        UCloudPreferences.setOverwriteFile(true);
                                        updateRedundantFileState();
                                        break;
                                }
                            }
                        }
                        );
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_ucloud_setting, 5, 0, R.string.UCLOUD_SETTING_TITLE);

        m_topBar.setTitleBackground(R.drawable.title_btn_home);

        // The Facebook session is set up before initViews, because initViews fills the Facebook
        // label through Session.getActiveSession().
        initFacebookSession();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty stored PIN shows OFF and any other value shows ON. The check runs on every
        // resume, so a PIN set in PinSetupActivity appears as soon as the user returns.
        if(!PasswordPattern.getStoredPin(this).equals("")) { 
            passwordState.setText("ON");  
        } else {
            passwordState.setText("OFF");
        }

        // 보안설정 사용자인 경우 자동 업로드 미노출
        if (UCloudPreferences.isHiddenUpload()) {
            ((TextView) findViewById(R.id.txtGuideUpDown)).setText(R.string.SETTING_3G_LTF_USE_SET_NOUP);
            ((TextView) findViewById(R.id.txtTitleUpDownSet)).setText(R.string.SETTING_3G_LTF_USE_SET_NOUP);
            ((RelativeLayout) findViewById(R.id.auto_upload_layout)).setVisibility(View.GONE);
        }
    }
}
