/*
 * Lets the user edit a text memo for a file passed in the launching intent, with a live character
 * count shown against 100. The confirm button sends the field's text through the inherited network
 * manager. Only a successful PT_SET_TV_ALBUM_FILE_COMMENT response returns the new memo as the
 * result and closes the activity. readIntent must run before initViews, which uses memo and
 * fileInfo.
 */
package com.eltarix.widgets.uucloud.activity.imageviewer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;

public class MemoActivity extends BaseActivity implements View.OnClickListener {
	
	FileInfo fileInfo;
	String memo;
	
	EditText commentEdit;
	TextView lengthText;
	Button confirmButton;
	int maxLength = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_memo);
		
		readIntent();
		initViews();
	}
	
	@Override
	public void onClick(View v) {}
	
	private void readIntent() {
		Intent intent = getIntent();
		fileInfo = (FileInfo)intent.getSerializableExtra("EXTRA_FILE_INFO");
		memo = intent.getStringExtra("EXTRA_MEMO");
		// A missing extra becomes empty text, so setText and length() in initViews still work.
		if(memo==null) memo = "";
	}

	private void initViews() {
		commentEdit = (EditText)findViewById(R.id.memo_et_comment);
		lengthText = (TextView)findViewById(R.id.memo_tv_length);
		confirmButton = (Button)findViewById(R.id.memo_btn_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fileInfo must have come from the intent; the reply is handled in
				// NetworkCallback.
				m_netManager.setTvAlbumFileComment("static", fileInfo.getId(), commentEdit.getText().toString());
			}
		});
		
		commentEdit.setText(memo);
		// Puts the cursor after the prefilled text: a 12-character memo gives cursor 12 and the
		// label "12 / 100".
		commentEdit.setSelection(memo.length());
		lengthText.setText(String.valueOf(memo.length())+" / "+maxLength);
		
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				lengthText.setText(length+" / "+maxLength);
			}
		});
	}

	@Override
	public boolean NetworkCallback(Object callerTag, ApiEndpoint endpoint, BaseRes baseResponse) {
		switch (endpoint) {
		case PT_SET_TV_ALBUM_FILE_COMMENT:
			if(baseResponse.isSuccess()) {
				// Reads the field at callback time, so edits made after sending are what get
				// returned.
				setResult(RESULT_OK, new Intent().putExtra("EXTRA_MEMO", commentEdit.getText().toString()));
				finish();
			}
			break;
		default:
			break;
		}
		// Every endpoint, handled or not, is still passed to the base class.
		return super.NetworkCallback(callerTag, endpoint, baseResponse);
	}
}
