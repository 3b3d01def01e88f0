/*
 * Hosts a WebView that shows one support page, chosen by the integer extra "extra.support.webtype"
 * (cases 100 to 107). onCreate sets up the WebView, reads the type and computes a device UUID.
 * loadWebPage then sets the top bar, pageUrl and sometimes postData for that type, and loads the
 * page by GET or POST. onNewIntent reads the type and loads again on the same WebView, reusing the
 * deviceId computed in onCreate. On the forum page, Back steps through web history until the start
 * page is reached.
 */
package com.eltarix.widgets.uucloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.share.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCloudHomeMenuWebActivity extends BaseActivity {
	/**
	 * The default 0 matches no case in loadWebPage, so no title or URL is set for it.
	 */
	private int webType = 0;
	private WebView webView;
	private String pageUrl = null;
	private String postData = null;
	private String deviceId = "";

	/**
	 * device id 구하기
	 */
	private String getDeviceUuid(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so the hashCode calls
		// below never see null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// The ANDROID_ID hash forms the high 64 bits. In the low 64 bits, the device-id hash is
		// shifted into the upper 32 and OR'd with the SIM serial hash. A negative serial hash is
		// sign-extended and sets all of those upper bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uuid = deviceUuid.toString();

		return uuid;
	}

	private void readWebType(Intent it) {
		webType = it.getIntExtra("extra.support.webtype", 0);
	}

	@SuppressLint("NewApi")
	private void loadWebPage() {
		switch (webType) {
		case 100: // 공지사항
			m_topBar.setPageType(5);
			m_topBar.setTitleText(getString(R.string.UCLOUD_SUPPORT_NOTI));
			
			m_topBar.setButtonImage(R.drawable.title_btn_home);
			// For the notice list, parameters go in a POST body rather than in the query string.
			postData = "APPID=" + "YOUR_APP_ID" + "&OS_GUBUN=" + "A" + "&TITLE_BAR=NO";
			pageUrl = CloudPaths.UrlConfig.getSupportUrl() + "/mobile/notice_list.php";
			break;
		case 101: // 포럼
			m_topBar.setPageType(5);
			m_topBar.setTitleText(getString(R.string.UCLOUD_SUPPORT_FORUM));
			m_topBar.setButtonImage(R.drawable.title_btn_home);
			String phoneNumber = DeviceInfo2.getPhoneNumber(getApplicationContext());
			// An empty or missing phone number is sent as the literal text "null".
			if(TextUtils.isEmpty(phoneNumber))
				phoneNumber = "null";
			List partNameValues = new ArrayList();
			partNameValues.add(new org.apache.http.message.BasicNameValuePair("R_app_id", "YOUR_FORUM_APP_ID"));
			partNameValues.add(new org.apache.http.message.BasicNameValuePair("R_phone_num",phoneNumber));
			// URLEncodedUtils encodes both pairs as UTF-8 into a query such as
			// R_app_id=...&R_phone_num=null, appended after "?".
			pageUrl = CloudPaths.UrlConfig.getSupportUrl() + "/mobile/fr/web/fr01_list.asp?" + org.apache.http.client.utils.URLEncodedUtils.format(partNameValues, "UTF-8");
			break;
		case 102:// 자주묻는 질문
			m_topBar.setPageType(5);
			m_topBar.setTitleText(getString(R.string.UCLOUD_SUPPORT_FAQ));
			m_topBar.setButtonImage(R.drawable.title_btn_home);
			pageUrl = CloudPaths.UrlConfig.getSupportUrl() + "/svc/faq/mobileList.kt";
			break;
		case 103: // 1:1고객의견 목록
			m_topBar.setPageType(5);
			m_topBar.setTitleText(getString(R.string.UCLOUD_VOA_LIST_ALL_TITLE));
			m_topBar.setButtonImage(R.drawable.title_btn_home);
			String appVersion = AppUtils.getCurrentVersionName();
			String osVersion = "Android" + Build.VERSION.RELEASE;
			// deviceId must already be set here; onCreate sets it before calling loadWebPage.
			postData = "APPID=" + "YOUR_APP_ID" + "&APP_VER=" + appVersion + "&OS_VER=" + osVersion + "&DEVICE_ID=" + deviceId + "&TITLE_BAR=NO";
			pageUrl = CloudPaths.UrlConfig.getSupportUrl() + "/mobile/voc_list_all.php";
			break;
		case 104: // 서비스 약관
			m_topBar.setPageType(5);
			m_topBar.setTitleText(getString(R.string.UCLOUD_SUPPORT_CLAUS));
			m_topBar.setButtonImage(R.drawable.title_btn_home);
			pageUrl = CloudPaths.UrlConfig.getSupportUrl() + "/svc/index/provisionApp.kt";
			break;
		case 105: // 개인정보취급방침
			m_topBar.setPageType(5);
			m_topBar.setTitleText(getString(R.string.UCLOUD_POLICY));
			m_topBar.setButtonImage(R.drawable.title_btn_home);
			pageUrl = CloudPaths.UrlConfig.getSupportUrl() + "/svc/index/privacyApp.kt";
			break;
		case 106: // 비밀번호찾기
			m_topBar.setPageType(5);
			m_topBar.setTitleText(getString(R.string.UCLOUD_SEARCH_PW));
			m_topBar.setButtonImage(R.drawable.title_btn_back);
			pageUrl = CloudPaths.UrlConfig.getSupportUrl() + "/svc/auth/findpasswdViewApp.kt";
			break;
		case 107: // 오픈소스 라이선스
			m_topBar.setPageType(5);
			m_topBar.setTitleText(getString(R.string.UCLOUD_OPENSOURCE));
			m_topBar.setButtonImage(R.drawable.title_btn_home);
			pageUrl = "file:///android_asset/opensource_license_office.html";
			break;
		default:
			break;
		}
		
		webView.setWebChromeClient(new MenuWebChromeClient(this));
		WebSettings set = webView.getSettings();
		
		// Pins text zoom at 100 percent so the system font size does not scale page text; this is
		// applied only above SDK 14.
		if(Build.VERSION.SDK_INT > 14){
			set.setTextZoom(100);
		}
			
		
		webView.setWebViewClient(new MenuWebViewClient(this));
		Logger2.log("Web url:"+pageUrl + "/ postdata:"+postData);
		// A non-empty postData sends a POST with its bytes as the body; otherwise pageUrl is
		// fetched by GET.
		if (TextUtils.isEmpty(postData)) {
			webView.loadUrl(pageUrl);
		} else {
			webView.postUrl(pageUrl, org.apache.http.util.EncodingUtils.getBytes(postData, "BASE64"));
		}
	}

	public void initWebView() {

		webView = (WebView) findViewById(R.id.webview);
		webView.setFocusableInTouchMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void onBackPressed() {

		// Only the forum page steps back through web history; every other type leaves on the first
		// Back press.
		if (webType == 101) {
			if (webView.canGoBack() == true) {// goback 가능
				// While the current URL still contains the forum start URL, Back leaves the
				// activity instead of going back within the page.
				if (webView.getUrl().contains(pageUrl)) {
					super.onBackPressed();
				} else {
					webView.goBack();
				}
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_homemenu_noti, 5, 0, R.string.UCLOUD, false);
		m_topBar.setButtonImage(R.drawable.title_btn_home);
		
		showLoading(true);

		// initWebView must run before loadWebPage, which sets clients on webView and loads into
		// it.
		initWebView();
		readWebType(getIntent());
		deviceId =getDeviceUuid(this);
		loadWebPage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readWebType(intent);
		showLoading(true);
		loadWebPage();
	}

}
