/*
 * Creates a shareable link for either a folder or a list of files, shows it in linkUrlText, and
 * offers a grid of apps to send it through. onCreate reads the intent extras, binds the views,
 * fills the share grid, and then starts one network request chosen by the input: a folder link
 * picked by entryMode, a single public link, or a policy check that leads to a superlink request.
 * Replies arrive in NetworkCallback, which dispatches on the endpoint and either shows the URL or
 * shows a limit or failure dialog. The SMS path needs both an app-level preference and the runtime
 * SEND_SMS permission; the permission and settings callbacks retry sending to smsTarget once both
 * are granted.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.PermissionActivity;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.send.data.AppGridAdapter;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ErrorMessages;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.PublicLinkAddRes;
import com.eltarix.widgets.uucloud.network.response.SuperLinkPolicyRes;
import com.eltarix.widgets.uucloud.network.response.SuperLinkRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.share.ShareItem;

import java.util.ArrayList;

/**
 * Registers itself as the SmsSender listener in onCreate, so failures from the share targets come
 * back through onError with a code between 2002 and 2006.
 */
@SuppressLint("NewApi")
public class LinkMakeActivity extends BaseActivity implements LinkActionListener {

	String logTag = getClass().getSimpleName();
	
	/**
	 * listMode is assigned the literals 0 and 1 in onCreate, and these match modeNone and
	 * modeSingle.
	 */
	private final int modeNone = 0;
	private final int modeSingle = 1;
	
	private int listSize = 0;
	private boolean fromJoyn = false;
	ArrayList<ADataInfo> dataList = null;
	private ADataInfo shareFolder = null;
	
	private int listMode = modeNone;
	
	//View
	TextView linkUrlText;
	private Button cancelButton;
	private GridView appGrid;
	
	//for AppGridAdapter
	private AppGridAdapter appAdapter;
	ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();
	/**
	 * Recipient used by every SMS send, including the retries after permission grants, so it must
	 * be set before ensureSmsPermission runs.
	 */
	String smsTarget = "";
	SmsSender smsSender;
	
	private int mediaType;
	
	private String linkUrl;
	/**
	 * Static, so all instances share it, and each readIntentExtras call overwrites it with 0 when
	 * the extra is absent. onCreate uses only 101 (share link) and 102 (TV album link).
	 */
	public static int entryMode = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		readIntentExtras();
		
		this.setMainView(R.layout.activity_link_make, 5, 0, getString(R.string.MENU_LINKMAKE_TITLE), false);
		
		readIntentExtras();
		bindViews();
		buildShareTargets();
		
		smsSender = new SmsSender(this);
		smsSender.setListener(this);
		
		// The adapter is filled only after buildShareTargets has populated shareItems, so the grid
		// positions follow the order the items were added.
		appAdapter.setItems(shareItems);
		appAdapter.notifyDataSetChanged();
		appGrid.setOnItemClickListener(new AppItemClickListener(this));
		
		// The spinner is hidden later by the response handlers or by the limit dialogs in
		// validateLinkPolicy.
		showLoading(true);
		if(shareFolder != null){
            if (LinkMakeActivity.entryMode == 101) {
                m_netManager.makeShareLink(null, shareFolder.getId(), shareFolder.getName());
            } else if (LinkMakeActivity.entryMode == 102) {
                m_netManager.requestTvAlbumShareLink(null, shareFolder.getId());
            }
        } else {
            // Only a single file that is not fromJoyn gets a plain public link. Any other case
            // goes through the policy check first; for example, three files lead to
            // getSuperlinkPolicy, then validateLinkPolicy, then getSuperlink.
            if (listSize == 1 && !fromJoyn) {
                listMode = 0;
                m_netManager.addPublicLink("", dataList.get(0).getId());
            } else {
                listMode = 1;
                m_netManager.getSuperlinkPolicy("");
            }
        }
	}
	
	/**
	 * A folder extra takes precedence, and the file list is read only when there is no folder. If
	 * neither is present, the activity calls finish.
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();

        shareFolder = (ADataInfo)intent.getSerializableExtra("EXTRA_DATA_SHARE_FOLDER");
        entryMode = getIntent().getIntExtra("EXTRA_DATA_ENTRY_MODE", 0);
        Logger2.log("m_folderInfo = " + shareFolder);
        if(shareFolder == null){
            dataList = (ArrayList<ADataInfo>)intent.getSerializableExtra("EXTRA_DATA_LIST");
            if (dataList == null) {
                Logger2.log("finish");
                finish();
                return;
            }

            // The whole list is classified by its first entry's name, so the limit check in
            // validateLinkPolicy applies that one type to every item.
            mediaType = FileUtils.getFileType(dataList.get(0).getName());
            fromJoyn = intent.getBooleanExtra("EXTRA_DATA_FROM_JOYN", false);
            listSize = dataList.size();
        }
	}
	
	/**
	 * View Binding
	 */
	private void bindViews(){
		linkUrlText = (TextView)findViewById(R.id.txtlinkurl);
		cancelButton = (Button)findViewById(R.id.item_bottom_btn_cancel);
		
		appGrid = (GridView)findViewById(R.id.gridapp);
		
		appAdapter = new AppGridAdapter(this, 1);
		appGrid.setAdapter(appAdapter);
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	
	@Override
	public boolean NetworkCallback(Object o, ApiEndpoint type, BaseRes res) {
        switch (type){
            case PT_ADD_PUBLIC_LINK:
                PublicLinkAddRes _res = (PublicLinkAddRes) res.parse(PublicLinkAddRes.class);
                showPublicLink(_res);
                break;
            case PT_REQUEST_TV_ALBUM_SHARE_LINK:
            case PT_MAKE_SHARE_LINK:
                showLinkFromData(res);
                showLoading(false);
                break;
            case PT_GET_SUPERLINK_POLICY:
                validateLinkPolicy(res);
                break;
            case PT_GET_SUPERLINK:
                showSuperLink(res);
                break;
            default:
                break;
        }
        if (res.getResult() != 0) {
            DialogUtils.showMessageWithCallback(this,
                    res.getResult() == 9999 ? res.getMessage() : ErrorMessages.getErrorMessage(UCloudApplication.getAppContext(), res.getResult()),
                    new ErrorDialogListener2(this));
        }
		return false;
	}
	
	/**
	 * 공유링크 표시
     * show public link from the response
	 * @param res
	 */
    private void showPublicLink(PublicLinkAddRes res){
        if(!res.isSuccess())
            return;
        if (TextUtils.isEmpty(res.publicLink)) {
            DialogUtils.showTitledMessage(this, R.string.LINK_MAKE_FAIL);
        } else {
            linkUrlText.setText(res.publicLink);
        }
        showLoading(false);
    }
	
	/**
     * show superlink from the response
     * @param _res
     */
	private void showSuperLink(BaseRes _res){
        if(!_res.isSuccess()){
            return;
        }
        // The generic response is converted to SuperLinkRes only after the success check, so
        // getUrllink is never read from a failed reply.
        SuperLinkRes res = (SuperLinkRes) BaseRes.parse(SuperLinkRes.class, _res);
		linkUrl = res.getUrllink();
        if(TextUtils.isEmpty(linkUrl)){
            DialogUtils.showTitledMessage(this, R.string.LINK_MAKE_FAIL);
        }
		else{
            linkUrlText.setText(linkUrl);
        }
        showLoading(false);
	}
	
    /**
     * show share link taken from the response's "data" element
     * @param _res
     */
    private void showLinkFromData(BaseRes _res) {
        int result = _res.getResult();
        if (result == 0){
            linkUrl = _res.getString("data");
            if(TextUtils.isEmpty(linkUrl)){
                DialogUtils.showTitledMessage(this, R.string.LINK_MAKE_FAIL);
            }else{
                linkUrlText.setText(linkUrl);
            }
        }
    }
	
	/**
	 * 공유링크 정책 확인
     * validation for making superlink policy
	 * @param _res
	 */
	private void validateLinkPolicy(BaseRes _res){
        if(!_res.isSuccess())
            return;
        SuperLinkPolicyRes res = (SuperLinkPolicyRes) BaseRes.parse(SuperLinkPolicyRes.class, _res);
        if (mediaType == 1
                && dataList.size() > res.getImageMaxCnt()) {
            DialogUtils.showTitledMessageOnly(this, String.format(getString(R.string.LINK_MAKE_LIMIT_IMAGE_MAXCNT), res.getImageMaxCnt()));
            showLoading(false);
        } else if (mediaType == 3
                && dataList.size() > res.getVideoMaxCnt()) {
            DialogUtils.showTitledMessageOnly(this, String.format(getString(R.string.LINK_MAKE_LIMIT_VIDOE_MAXCNT), res.getVideoMaxCnt()));
            showLoading(false);
        } else if (mediaType == 4
                && dataList.size() > res.getDocMaxCnt()) {
            DialogUtils.showTitledMessageOnly(this, String.format(getString(R.string.LINK_MAKE_LIMIT_DOC_MAXCNT), res.getDocMaxCnt()));
            showLoading(false);
        } else {
            // A maxLinkCnt of -1 means no quota. Otherwise, for example, a maxLinkCnt of 5 and a
            // nowLinkCnt of 5 leave 0 free, so the limit message is shown.
            if (res.getMaxLinkCnt() != -1 && res.getMaxLinkCnt() - res.getNowLinkCnt() <= 0) {
                DialogUtils
                        .showTitledMessageOnly(this, getString(R.string.JOYN_LIMIT_MSG));
                showLoading(false);
            }
            else{
                // Any mediaType other than 1, 3 or 4 keeps the "doc" type and skips the
                // SamMenuManager call.
                String msgtype = "doc";
                if (mediaType == 1) {
                    msgtype = "image";
                    SamMenuManager.openMenu(18);
                } else if (mediaType == 3) {
                    msgtype = "video";
                    SamMenuManager.openMenu(18);
                } else if (mediaType == 4) {
                    msgtype = "doc";
                    SamMenuManager.openMenu(18);
                }
                m_netManager.getSuperlink("", fromJoyn, msgtype, dataList);
            }
        }
	}
	
	/**
     * prepare sharing app list
	 */
	private void buildShareTargets(){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "[[ ucloud 공유 ]]");
		
		ShareItem item;
		
		//문자메시지
		item = new ShareItem();
		item.icon = getResources().getDrawable(R.drawable.link_app_message);
		item.label = getString(R.string.LINK_SEND_APP_MESSAGE);
		shareIntent.setPackage("");
		item.intent = shareIntent;
		shareItems.add(item);
		
		//카카오톡
		item = new ShareItem();
		item.icon = getResources().getDrawable(R.drawable.link_app_kakaotalk);
		item.label = getString(R.string.LINK_SEND_APP_KAKAOTALK);
		shareIntent.setPackage("");
		item.intent = shareIntent;
		shareItems.add(item);
		
		//라인
		item = new ShareItem();
		item.icon = getResources().getDrawable(R.drawable.link_app_line);
		item.label = getString(R.string.LINK_SEND_APP_LINE);
		shareIntent.setPackage("jp.naver.line.android");
		item.intent = shareIntent;
		shareItems.add(item);
		
		//트위터
		item = new ShareItem();
		item.icon = getResources().getDrawable(R.drawable.link_app_twitter);
		item.label = getString(R.string.LINK_SEND_APP_TWITTER);
		shareIntent.setPackage("");
		item.intent = shareIntent;
		shareItems.add(item);
		
		//페이스북
		item = new ShareItem();
		item.icon = getResources().getDrawable(R.drawable.link_app_facebook);
		item.label = getString(R.string.LINK_SEND_APP_FACEBOOK);
		shareIntent.setPackage("");
		item.intent = shareIntent;
		shareItems.add(item);
	}

    /**
     * Checks the SMS permission and sends the SMS when it is granted
     * @return true if the SMS was sent
     */
	final boolean ensureSmsPermission(){
		if(!AppPreferences.isPermissionSms()){
			DialogUtils.showTwoButtonDialog(
					this,
					getString(R.string.alert),
					getString(R.string.PERMISSION_NEED_SMS_CONTENT),
					R.string.SETTING,
					R.string.CONFIRM,
					new SettingsClickListener(this),
					null
					);
			return false;
		}
		
		// The request code matches the 10007 case in onRequestPermissionsResult, where the send is
		// retried.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 10007);
			
			return false;
		}
		
		smsSender.sendSms(smsTarget);
		return true;
	}
    
    /**
     * 설정 화면으로 이동
     * show permission setting screen
     */
    final void openPermissionSettings() {
		Intent intent = new Intent(this, PermissionActivity.class);
        intent.putExtra("EXTRA_LAUNCHERACTIVITY", true);
		startActivityForResult(intent, 10007);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
		
		case 10007:
			if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)){
				if(ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED){
					smsSender.sendSms(smsTarget);
				}	else {
					DialogUtils.showMessageWithConfirm(
							this,
							R.string.PERMISSION_NEED_TITLE,
							R.string.PERMISSION_NEED_SETTING_SMS_CONTENT,
							new SettingsClickListener(this)
							);
				}
					
			}
			
			break;

		default:
						
			break;
		
		}
		
	}
	
	@Override
	public void onError(int pos) {
		String url = null;
		String market = null;
		
		String msg = "설치를 위해 Google Play로 연결됩니다.";
        switch(pos){
            case 2002:
                String.format(getString(R.string.LINK_SEND_NOWINSATLL), getString(R.string.LINK_SEND_APP_JOYN));
                market = "market://details?id=com.kt.rcs";
                break;
            case 2003:
                String.format(getString(R.string.LINK_SEND_NOWINSATLL), getString(R.string.LINK_SEND_APP_KAKAOTALK));
                //onestore path
                url = "http://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=K0000207200";
                market = "market://details?id=com.kakao.talk";
                break;
            case 2004:
                String.format(getString(R.string.LINK_SEND_NOWINSATLL), getString(R.string.LINK_SEND_APP_LINE));
                url = "";
                market = "market://details?id=jp.naver.line.android";
                break;
            case 2005:
                String.format(getString(R.string.LINK_SEND_NOWINSATLL), getString(R.string.LINK_SEND_APP_FACEBOOK));
                url = "";
                market = "market://details?id=com.facebook.katana";
                break;
            case 2006:
                String.format(getString(R.string.LINK_SEND_NOWINSATLL), getString(R.string.LINK_SEND_APP_TWITTER));
                url = "";
                market = "market://details?id=com.twitter.android";
                break;

        }
		
		// Only code 2003 sets a non-empty url, so it alone reaches the choice dialog; the other
		// codes open the market URI right away.
		if(url == null || url.length() == 0){
			showToast(msg);
			
			Uri uri = Uri.parse(market);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			
			return;
		}

		// InstallChoiceListener receives both candidate addresses and opens the one the user
		// selects from CHOICE_INSTALL_PATH.
		DialogUtils.showListDialog(
				this,
				getString(R.string.INSTALL_CHOICE_TITLE),
				R.array.CHOICE_INSTALL_PATH,
				0,
				new InstallChoiceListener(this, url, market)
				);
		
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		
		case 10007:
			if(resultCode == RESULT_OK && AppPreferences.isPermissionSms()){
				if(ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED){
					smsSender.sendSms(smsTarget);
				}
			}
			break;
		case 10008:
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED){
				smsSender.sendSms(smsTarget);
			}
			break;
		
		}
	}
	
	
		
}
