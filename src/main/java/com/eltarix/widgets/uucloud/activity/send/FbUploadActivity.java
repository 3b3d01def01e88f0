/*
 * Posts one file to Facebook as a photo with a typed message, using the Facebook SDK's Session
 * API. onCreate reads the file info from the intent, builds the views, then restores or opens a
 * session, asking for login when none is open. uploadPhoto makes sure publish permission exists,
 * then sends the file and message asynchronously, with FbPostCallback receiving the reply. Results
 * from the SDK's screens return through onActivityResult.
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

import com.facebook.AccessToken;
import com.facebook.Request;
import com.facebook.Session;
import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.StringUtils;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class FbUploadActivity extends BaseActivity {
	
	private ADataInfo dataInfo;
	private String filePath;
	private int fileType;
	
	EditText messageInput;
	TextView lengthText;
	
	int sendMode = 0; 

	Session session;
	private ImageView imageView;
	private View buttonLayout;
	private Button cancelButton;
	private Button sendButton;
	ImageLoader imageLoader = new ImageLoader();
	
	private void initSession() {
		// The false argument reopens a cached session without showing login; when there is none, a
		// new unopened Session is made. A key saved in preferences is then used to open it, and
		// the session becomes the active one that the other methods read.
		session = Session.openActiveSession(this, false, new FbSessionLogCallback(this));
        if(session == null){
            session = new Session(getApplicationContext());
        }
        
        Logger2.d(new Object[] {"m_facebookSession = " + session});
        Logger2.d(new Object[] {"m_facebookSession.isOpened() = " + session.isOpened()});
        Logger2.d(new Object[] {"m_facebookSession.isClosed() = " + session.isClosed()});

        String savedKey = UCloudPreferences.getFacebookKey();
        if(!TextUtils.isEmpty(savedKey)) {
        	restoreOldToken();
        }
        
        Session.setActiveSession(session);
	}
	
	/**
	 * Reads the SDK's active session rather than the field, so it relies on initSession having set
	 * one first.
	 */
	final boolean isSessionOpened() {
		Session session = Session.getActiveSession();
        Logger2.d(new Object[] {"session = " + session});
        return session.isOpened();
	}
	
	private void restoreOldToken() {
		Logger2.d(new Object[] {"resotreOldToken()"});
		// Only the stored key is given, and the token's other fields stay null. The result of the
		// open arrives later in FbSessionStateCallback, while the stored key is cleared right
		// away.
		AccessToken accessToken = AccessToken.createFromExistingAccessToken(UCloudPreferences.getFacebookKey(), null, null, null, null);
		session.open(accessToken, new FbSessionStateCallback(this));
		UCloudPreferences.clearSession();
	}
	
	final void requestSessionOpen() {
		// Passing true lets the SDK show its login screen. The outcome reaches FbSessionCallback
		// once onActivityResult forwards the login result.
		Session session = Session.openActiveSession(this, true, new FbSessionCallback(this));
        Logger2.d(new Object[] {"session = " + session});
	}
	
	private void readIntentData() {
		Intent intent = getIntent();
		dataInfo = (ADataInfo)(intent.getSerializableExtra("EXTRA_DATA_INFO"));
		// Without EXTRA_DATA_INFO there is nothing to show or upload, so the activity finishes and
		// onCreate stops at its null check.
		if(dataInfo == null) {
			this.finish();
			return;
		}
		filePath = intent.getStringExtra("EXTRA_DATA_FILEPATH");
		fileType = FileUtils.getFileType(dataInfo.getName());
	}
	
	private void initViews() {
		imageView = (ImageView) findViewById(R.id.imglinkfile);
		lengthText = (TextView) findViewById(R.id.txtlength);
		messageInput = (EditText) findViewById(R.id.txtcontents);
		messageInput.setHint(getString(R.string.MENU_SENDMAIL_CONTENT_HINT));
		messageInput.setText("");
		buttonLayout = findViewById(R.id.ucloudsend_btn_lay);
		cancelButton = (Button) buttonLayout.findViewById(R.id.item_bottom_btn_cancel);
		sendButton = (Button) buttonLayout.findViewById(R.id.item_bottom_btn_send);
		cancelButton.setOnClickListener(new FbCancelListener(this));
		sendButton.setOnClickListener(new FbLoginClickListener(this));
		
		messageInput.addTextChangedListener(new LengthWatcher(lengthText));
		
		// The file-type icon is shown first, then imageLoader is asked to fill the same view using
		// the item id and fileType.
		imageView.setImageResource(FileIcons.getFileIcon(dataInfo.getName()));
		imageLoader.displayByPath(dataInfo.getId(), fileType, imageView);
	}
	
	/**
	 * Asks for publish permission when it is lacking and stops there; once it is granted, the next
	 * send builds and sends the upload.
	 */
	final void uploadPhoto() {
		try {
			 Logger2.d(new Object[] {"Facebook Permissions: " + Session.getActiveSession().getPermissions().toString()});
			 if (!Session.getActiveSession().getPermissions().contains("publish_actions")) {
	             Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, "publish_actions");
	             Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
	             return;
	         }
			 
			// If filePath names no file, the request builder throws and the catch below logs it,
			// so nothing is sent and no loading is shown.
			Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), new File(filePath), new FbPostCallback(this));
			Bundle params = request.getParameters();
			params.putString("message", messageInput.getText().toString());
			request.setParameters(params);
			showLoading(true);
			request.executeAsync();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is required so that login and permission requests started by the SDK can
		// complete their session callbacks.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.joyn_upload, 5, 0, getString(R.string.MENU_SEND_FACEBOOK_TITLE), false);
		// Order matters: initViews reads dataInfo, so readIntentData must run first. If it
		// finishes the activity, the calls after it are skipped.
		this.readIntentData();
		if(dataInfo == null) {
			return;
		}
		this.initViews();
		this.initSession();
		
		if(!isSessionOpened()) {
			this.requestSessionOpen();
		}
	}

	@Override
	public void onTopBarClick(int type, int subKey) {
		switch(type) {
		// Type 0 hides the soft keyboard before the base class handles the click.
		case 0:
			StringUtils.hideKeyboard(this, messageInput);
			break;
		}
		super.onTopBarClick(type, subKey);
	}

}
