package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.Settings;
import com.eltarix.widgets.uucloud.common.LoadingDialog;
import com.eltarix.widgets.uucloud.common.twitter.TwitterOAuthLogin$TwitterOAuthJavaScriptInterface;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import twitter4j.conf.ConfigurationContext;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Twitter and Facebook jobs (link accounts in settings, tweet a file's link, post a photo) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest extends FolderJobsBase {
	/** twitter4j takes its server addresses from system properties: they point at the stand-in. */
	@Before
	public void pointTwitterAtTheStandIn() throws Exception {
		String base = CloudPaths.UrlConfig.serverUrl;
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		// A request token's authorize address comes from the configuration twitter4j reads once per
		// process; each test has a stand-in of its own, so the address follows it.
		Method set = Class.forName("twitter4j.conf.ConfigurationBase").getDeclaredMethod("setOAuthAuthorizationURL", String.class);
		set.setAccessible(true);
		set.invoke(ConfigurationContext.getInstance(), base + "/oauth/authorize");
	}

	/** The SDK's requests wait here: Facebook's server is out of reach. */
	final List<Runnable> facebookRequests = new ArrayList<Runnable>();

	@Before
	public void keepFacebookRequests() {
		Settings.setExecutor(facebookRequests::add);
		AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
		Session.setActiveSession(null);
		// Installed with its install-time permission (the SDK's login page checks it).
		shadowOf(host.app).grantPermissions(Manifest.permission.INTERNET);
	}

	/** The SDK keeps its token for the process: a test's sign-in is undone. */
	@After
	public void signOutOfFacebook() {
		if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
	}

	/**
	 * The SDK's login screen shows Facebook's page; once the user signs in there, the page goes to
	 * the SDK's redirect address with a token for the permissions granted (the page itself is out
	 * of reach).
	 */
	Activity signInToFacebook(String grantedScopes) {
		assertEquals("com.facebook.LoginActivity", host.front().getClass().getName());
		WebView page = find(host.dialog().getWindow().getDecorView(), WebView.class);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=FBTOKEN&expires_in=3600&granted_scopes=" + grantedScopes);
		return host.settle();
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	String text(int id) {
		return ((TextView) host.front().findViewById(id)).getText().toString();
	}

	/** Waits while the front screen is of the given kind (its work runs on a thread of its own). */
	Activity whileOn(String screen) {
		for (int i = 0; i < 50 && screen.equals(name(host.front())); i++) host.settle();
		return host.front();
	}

	/**
	 * The sign-in screen's WebView: the user allows the app on the page it shows, the page with the
	 * PIN loads, and the app's script hands the PIN element to the app's bridge.
	 */
	Activity allowTheApp() throws Exception {
		WebView web = host.front().findViewById(R.id.twitter_webview);
		for (int i = 0; i < 50 && shadowOf(web).getLastLoadedUrl() == null; i++) host.settle();
		Uri authorize = Uri.parse(shadowOf(web).getLastLoadedUrl());
		String pageUrl = authorize.buildUpon().clearQuery().build().toString();
		HttpURLConnection allow = (HttpURLConnection) new URL(pageUrl).openConnection();
		allow.setDoOutput(true);
		allow.getOutputStream().write(("oauth_token=" + authorize.getQueryParameter("oauth_token")).getBytes("UTF-8"));
		String page = new Scanner(allow.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.PINCODE.getPinCode(document.getElementById('oauth_pin').innerHTML)"));
		String pin = page.substring(page.indexOf("<div id=\"oauth_pin\">") + 20, page.indexOf("</div>"));
		((TwitterOAuthLogin$TwitterOAuthJavaScriptInterface) shadowOf(web).getJavascriptInterface("PINCODE")).getPinCode(pin);
		return whileOn("TwitterOAuthLogin");
	}

	@Test
	public void twitterIsLinkedInSettingsAndUnlinked() throws Exception {
		logInToHome();
		assertEquals("UCloudSettingActivity", name(host.click(R.id.item_setting)));
		assertEquals("TwitterOAuthLogin", name(host.click(R.id.twitter_auth_layout)));
		assertEquals("UCloudSettingActivity", name(allowTheApp()));
		assertEquals(host.app.getString(R.string.SETTING_SNS_AUTH_SUCCESS), text(R.id.twitter_auth_state));
		assertTrue(UCloudPreferences.getTwitterKey().length() > 0);
		host.click(R.id.twitter_auth_layout);
		assertTrue(dialogText().contains(host.app.getString(R.string.TWITTER_LOGOUT_ALERT)));
		host.press(R.id.default_btn_ok);
		assertEquals(host.app.getString(R.string.SETTING_SNS_AUTH_FAIL), text(R.id.twitter_auth_state));
		assertEquals("", UCloudPreferences.getTwitterKey());
	}

	@Test
	public void facebookIsLinkedInSettingsAndUnlinked() {
		logInToHome();
		host.click(R.id.item_setting);
		host.click(R.id.facebook_auth_layout);
		assertEquals("UCloudSettingActivity", name(signInToFacebook("public_profile")));
		assertTrue(Session.getActiveSession().isOpened());
		host.click(R.id.facebook_auth_layout);
		assertTrue(dialogText().contains(host.app.getString(R.string.FACEBOOK_LOGOUT_ALERT)));
		host.press(R.id.default_btn_ok);
		assertEquals(host.app.getString(R.string.SETTING_SNS_AUTH_FAIL), text(R.id.facebook_auth_state));
		assertTrue(!Session.getActiveSession().isOpened());
	}

	@Test
	public void aCloudPhotoGoesToFacebookWithAMessage() throws Exception {
		assertEquals("FbUploadActivity", name(facebookUpload("public_profile,publish_actions")));
		int before = facebookRequests.size();
		host.click(R.id.item_bottom_btn_send);
		// The photo and its message are handed to the SDK, which would post them.
		assertTrue(facebookRequests.size() > before);
	}

	@Test
	public void withoutPublishPermissionThePhotoWaitsWhileFacebookAsksForIt() throws Exception {
		facebookUpload("public_profile");
		host.click(R.id.item_bottom_btn_send);
		assertEquals("com.facebook.LoginActivity", host.front().getClass().getName());
		// The upload screen shows no sending under Facebook's screen.
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
		}
	}

	/** From the file manager, the user sends a photo to Facebook, signs in there and writes a message. */
	Activity facebookUpload(String grantedScopes) throws Exception {
		drive("beach.jpg");
		openFileManager();
		quick("beach.jpg", R.id.item_file_manager_ll_send);
		choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SENDFACEBOOK));
		signInToFacebook(grantedScopes);
		host.type(R.id.txtcontents, "At the beach");
		return host.front();
	}

	/** From the file manager, the user sends the file to Twitter and allows the app there. */
	Activity tweetScreen() throws Exception {
		drive("beach.jpg");
		openFileManager();
		quick("beach.jpg", R.id.item_file_manager_ll_send);
		assertEquals("TwitterOAuthLogin", name(choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SENDTWITTER))));
		return allowTheApp();
	}

	@Test
	public void aFilesLinkIsTweeted() throws Exception {
		assertEquals("TwitterUploadActivity", name(tweetScreen()));
		host.type(R.id.txtcontents, "At the beach");
		assertEquals("12", text(R.id.txtlength));
		host.click(R.id.item_bottom_btn_send);
		assertEquals("FileManagerActivity", name(whileOn("TwitterUploadActivity")));
		assertEquals(host.app.getString(R.string.TWITTER_UPLOAD_SUCCESS), toast());
		assertTrue(server.tweets.get(0), server.tweets.get(0).matches("At the beach http://127\\.0\\.0\\.1:\\d+/link/L\\d+"));
	}

	@Test
	public void anOverLongTweetIsRefused() throws Exception {
		tweetScreen();
		host.type(R.id.txtcontents, new String(new char[130]).replace('\0', 'a'));
		host.click(R.id.item_bottom_btn_send);
		whileOn("TwitterUploadActivity");
		assertEquals(host.app.getString(R.string.TWITTER_UPLOAD_FAIL), toast());
		assertTrue(server.tweets.isEmpty());
	}
}
