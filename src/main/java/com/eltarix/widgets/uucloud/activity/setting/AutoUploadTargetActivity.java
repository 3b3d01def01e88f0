/*
 * Lets the user pick pictures, videos or both as the auto-upload target and reports the pick as
 * EXTRA_UPLOAD_TYPE (0 both, 1 pictures, 2 videos) with RESULT_OK. The check boxes are set from
 * the incoming type. Each later change replaces the pending result at once, so closing the screen
 * returns the latest pick.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.office.R;

public class AutoUploadTargetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	
	private CheckBox pictureCheck, videoCheck;
	
	private int uploadType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMainView(R.layout.activity_setting_autoupload_target,
				5, 0,
				Integer.valueOf(R.string.SETTING_AUTO_UPLOAD_TARGET_TITLE));
		
		uploadType = getIntent().getIntExtra("EXTRA_UPLOAD_TYPE",0);
		
		initViews();
	}
	
	private void initViews() {
		pictureCheck = (CheckBox)findViewById(R.id.picture);
		videoCheck = (CheckBox)findViewById(R.id.video);
		
		// Setting a result here means closing without any change returns the incoming type; a type
		// outside 0–2 leaves both boxes unchecked and sets no result.
		switch(uploadType) {
		case 0:
			pictureCheck.setChecked(true);
			videoCheck.setChecked(true);
			setResultType(0);
			break;
		case 1:
			pictureCheck.setChecked(true);
			setResultType(1);
			break;
		case 2:
			videoCheck.setChecked(true);
			setResultType(2);
			break;
		}
		
		// Listeners are attached only after the boxes are set, so setting them does not rewrite
		// the result.
		pictureCheck.setOnCheckedChangeListener(this);
		videoCheck.setOnCheckedChangeListener(this);
	}
	
	private void setResultType(int typeID) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("EXTRA_UPLOAD_TYPE", typeID);
		setResult(RESULT_OK, resultIntent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()) {
		case R.id.picture:
			if(isChecked) {
				if(videoCheck.isChecked()) {
					setResultType(0);
				} else {
					setResultType(1);
				}
			} else {
				if(videoCheck.isChecked()) {
					setResultType(2);
				} else {
					// The last checked box cannot be cleared. Re-checking it runs this listener
					// again with isChecked true; for example, with video off, unchecking picture
					// re-checks it and sets 1.
					buttonView.setChecked(true);
				}
			}
			break;
		case R.id.video:
			if(isChecked) {
				if(pictureCheck.isChecked()) {
					setResultType(0);
				} else {
					setResultType(2);
				}
			} else {
				if(pictureCheck.isChecked()) {
					setResultType(1);
				} else {
					buttonView.setChecked(true);
				}
			}
			break;
		}
	}
}
