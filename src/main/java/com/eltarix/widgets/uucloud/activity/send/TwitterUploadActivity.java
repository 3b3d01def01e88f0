/*
 * Lets the user share a cloud file on Twitter with a public link and typed text. onCreate reads
 * the file's details from the intent, builds the screen, then checks for a stored Twitter access
 * token. With a token it asks the server for a public link at once; without one it opens the OAuth
 * login screen for a result, and onActivityResult requests the link after a successful login.
 * NetworkCallback keeps the returned link in publicLink, and posting runs on a background thread
 * through TwitterPostTask.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.common.twitter.TwitterOAuthLogin;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.PublicLinkAddRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.io.File;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUploadActivity extends BaseActivity {

	private ADataInfo dataInfo;
	private int fileType;
	private String filePath;


	Twitter  twitter;

	EditText  contentEditText;
	TextView  lengthText;
	private ImageView linkImage;
	private View buttonLayout;
	private Button cancelButton;
	private Button sendButton;

    public final int requestCode = 1000;
    String publicLink;
	int uploadState = 0;
	ImageLoader thumbnailLoader = new ImageLoader();

	/**
	 * The loading indicator shown here is hidden in NetworkCallback when any server answer
	 * arrives.
	 */
	private void requestPublicLink() {
		showLoading(true);
		m_netManager.addPublicLink("", dataInfo.getId());
	}

	/**
	 * A new client is built from the stored token pair on every call, so it must run again after
	 * login saves new tokens, as onActivityResult does.
	 */
	private void initTwitter(){
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true)
		.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
		.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
		.setOAuthAccessToken(UCloudPreferences.getTwitterKey())
		.setOAuthAccessTokenSecret(UCloudPreferences.getTwitterSecret());

		TwitterFactory tf = new TwitterFactory(cb.build());
		twitter = tf.getInstance();

	}


	/**
	 * initTwitter runs before the check, so twitter is set even without a token. A false result
	 * means the login screen was launched and the link request waits for onActivityResult.
	 */
	private boolean checkLogin(){
		initTwitter();
		if (!TextUtils.isEmpty( UCloudPreferences.getTwitterKey() )) {
			return true;
		}
		else {
			Intent intent = new Intent(getApplicationContext(), TwitterOAuthLogin.class);
			startActivityForResult(intent, requestCode);
			return false;
		}
	}
	/**
	 * finish() does not end the calling onCreate, so onCreate tests dataInfo again after this
	 * returns.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		dataInfo = (ADataInfo) intent.getSerializableExtra("EXTRA_DATA_INFO");
		if (dataInfo == null) {
			finish();
			return;
		}
		filePath = intent.getStringExtra("EXTRA_DATA_FILEPATH");
		fileType = FileUtils.getFileType(dataInfo.getName());
	}

	/**
	 * Needs dataInfo to be non-null. A generic icon for the file name is set first so something
	 * shows before the thumbnail loader fills the same view.
	 */
	private void initViews() {
		linkImage = (ImageView) findViewById(R.id.imglinkfile);
		lengthText = (TextView) findViewById(R.id.txtlength);
		contentEditText = (EditText) findViewById(R.id.txtcontents);

		contentEditText.setHint(getString(R.string.MENU_SENDMAIL_CONTENT_HINT));
		contentEditText.setText("");

        buttonLayout = findViewById(R.id.ucloudsend_btn_lay);
		cancelButton = (Button) buttonLayout.findViewById(R.id.item_bottom_btn_cancel);
		sendButton = (Button) buttonLayout.findViewById(R.id.item_bottom_btn_send);

		cancelButton.setOnClickListener(new TwitterCancelListener(this));
		sendButton.setOnClickListener(new TwitterSubmitListener(this));
		contentEditText.addTextChangedListener(new LengthWatcher(lengthText));

		Logger2.log("filepath FileExite :");
		linkImage.setImageResource(FileIcons.getFileIcon(dataInfo.getName()));
		thumbnailLoader.displayByPath(dataInfo.getId(), fileType, linkImage);
	}


	/**
	 * The post runs off the main thread; the loading indicator is shown before the thread starts.
	 */
	final void uploadInBackground() {
		showLoading(true);
		new Thread(new TwitterPostTask(this)).start();
	}

	@Override
	public boolean NetworkCallback(Object aQuery, ApiEndpoint aApi,
			BaseRes aRes) {
		// Hiding the indicator comes first, so it ends for every API answer, not only public-link
		// replies.
		showLoading(false);	// 로딩 표시 중지.
		switch (aApi) {
		case PT_ADD_PUBLIC_LINK:
			// A result of 0 counts as success and keeps the link for the post; any other result
			// shows a toast and closes the screen.
			if (aRes.getResult() == 0) {
				PublicLinkAddRes res = (PublicLinkAddRes)aRes.parse(PublicLinkAddRes.class);

				publicLink = res.publicLink;
				Logger2.log(publicLink);
				File currFile = new File(CloudPaths.getPreviewDir() + File.separator + dataInfo.getName());

				UploadItem upItem = new UploadItem();
				upItem.fileId = dataInfo.getId();
				upItem.fileSize = dataInfo.getSize();

			} else {
				showToast(R.string.LINK_MAKE_FAIL);
				finish();
			}

			break;
		default:
			break;
		}


		return super.NetworkCallback(aQuery, aApi, aRes);
	}

	@Override
	protected void onActivityResult(int requestCodes, int resultCode, Intent data) {
		Logger2.log("requestCode :" + requestCodes + "/resultCode:" +  resultCode);
		// Only the login request code is handled; any result other than RESULT_OK closes the
		// screen.
		if (requestCodes == requestCode) {
			switch (resultCode) {
			case RESULT_OK: {
                try{
                    // The stored key is checked again because an OK result alone does not prove a
                    // token was saved.
                    if (!TextUtils.isEmpty( UCloudPreferences.getTwitterKey())) {

                        this.thumbnailLoader.displayByPath(dataInfo.getId(), fileType, linkImage);

                        // The client is rebuilt so it uses the tokens saved by login before the
                        // public link is requested.
                        initTwitter();
                        requestPublicLink();
                    }else{
                        DialogUtils.showTitledMessageOnly(this,getString(R.string.TWITTER_LOGIN_FAIL));

                    }
                }catch (Exception e){
                    DialogUtils.showTitledMessageOnly(this, getString(R.string.TWITTER_LOGIN_FAIL));
                }
				break;
			}
			default:
				finish();
				break;
			}
		}
		super.onActivityResult(requestCodes, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMainView(R.layout.joyn_upload, 5, 0, getString(R.string.MENU_SEND_TWITTER_TITLE),false);

		readIntent();
		// readIntent may already have called finish(); returning here keeps initViews from using
		// null data.
		if (dataInfo == null) {
			return;
		}
		initViews();
		if ( checkLogin() ) {
			// 로그인 되였으면  PublicLink를 얻는다.
			requestPublicLink();
		}
	}

}
