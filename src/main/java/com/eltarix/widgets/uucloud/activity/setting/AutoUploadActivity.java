/*
 * Settings screen for auto-upload: the upload target (0 pictures and videos, 1 pictures, 2
 * videos), the time standard and whether mobile data may be used. Stored values from
 * UCloudPreferences are read into fields, shown in views, and changed through the target screen, a
 * list dialog and two switches. Nothing is written back until applySettings runs from the confirm
 * button or from StopUploadCallback. With the main switch on, applySettings saves everything and
 * starts a scan through AutoUploadManager; UploadStartCallback then starts the service and closes
 * the screen. The helper callback classes in this package work on the package-private fields
 * directly.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.common.switchbutton.OnSwitchChangeListener;
import com.eltarix.widgets.uucloud.common.switchbutton.SwitchButton;
import com.eltarix.widgets.uucloud.database.AutoUploadManager;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.text.SimpleDateFormat;

public class AutoUploadActivity extends  BaseActivity implements View.OnClickListener, OnSwitchChangeListener {
	
	/**
	 * Tags the AutoUploadTargetActivity launch so onActivityResult can recognise its reply.
	 */
	private final int uploadRequestCode = 100;
	
	
	private RelativeLayout targetLayout, standardLayout, mobileLayout;
	private LinearLayout confirmLayout;
	private TextView targetStateText, standardStateText;
	SwitchButton autoSwitch,  mobileSwitch;
	
	/**
	 * Target code: 0 is pictures and videos, 1 pictures, 2 videos, matching the labels built in
	 * updateTargetText.
	 */
	private int uploadType;
	/**
	 * 0 means a date standard shown from timeMillis; any other value shows item 1 of the
	 * AUTO_UPLOAD_STANDARD array.
	 */
	int timeType;
	/**
	 * Read from preferences only when timeType is 0, otherwise 0 until UploadTimeChoiceListener
	 * sets it to the current time.
	 */
	long timeMillis;
	
	/**
	 * startAutoUpload2 and stopAutoUpload2 do nothing while this is null, and UploadStartCallback
	 * calls startService on it.
	 */
	AutoUploadManager uploadManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMainView(R.layout.activity_setting_autoupload,
				5, 0,
				Integer.valueOf(R.string.SETTING_AUTO_UPLOAD_TITLE));
		
		// Must run before initViews, which renders uploadType, timeType and timeMillis into the
		// labels.
		loadSettings();
		initViews();
		
		if(uploadManager != null) {
			uploadManager.flushNewFiles();
		}
		
		// The manager is flushed in onDestroy once it exists.
		uploadManager = new AutoUploadManager(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(uploadManager != null) {
			uploadManager.flushNewFiles();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Only RESULT_OK replies are handled, so a cancelled target screen leaves uploadType
		// unchanged.
		if(resultCode == Activity.RESULT_OK) {
			
			switch(requestCode) {
			case uploadRequestCode:
				// Falls back to 0 (pictures and videos) when the extra is absent.
				uploadType = data.getIntExtra("EXTRA_UPLOAD_TYPE", 0);
				// Each target value leads to its own openMenu code; any value other than 0 and 1
				// takes the last branch.
				if(uploadType == 0) {
					SamMenuManager.openMenu(6);
				} else if(uploadType == 1) {
					SamMenuManager.openMenu(52);
				} else {
					SamMenuManager.openMenu(102);
				}
				// Only the label changes here; the new target is saved only when applySettings
				// runs.
				updateTargetText();
				break;
			}
		}
	}

	private void loadSettings(){
		uploadType = UCloudPreferences.getAutoUploadTarget();
		timeType = UCloudPreferences.getAutoUploadTimeType();
		
		// For other time types timeMillis is not loaded, because updateStandardText does not show
		// a date for them.
		if(timeType == 0) {
			timeMillis = UCloudPreferences.getAutoUploadCurrentTime();
		} 
	}
	
	private void initViews() {
		targetLayout = (RelativeLayout)findViewById(R.id.auto_upload_target_layout);
		standardLayout = (RelativeLayout)findViewById(R.id.auto_upload_standard_layout);
		mobileLayout = (RelativeLayout)findViewById(R.id.mobile_auto_upload_layout);
		confirmLayout = (LinearLayout)findViewById(R.id.auto_upload_ll_confirm);
		
		// mobileLayout gets no click listener; its switch handles input through onSwitchChanged.
		View okBtn = findViewById(R.id.auto_upload_btn_ok);
		okBtn.setOnClickListener(this);
		targetLayout.setOnClickListener(this);
		standardLayout.setOnClickListener(this);
		
		targetStateText = (TextView)findViewById(R.id.auto_upload_target_state);
		standardStateText = (TextView)findViewById(R.id.auto_upload_standard_state);
		autoSwitch = (SwitchButton)findViewById(R.id.auto_upload_switch);
		mobileSwitch = (SwitchButton) findViewById(R.id.mobile_auto_upload_switch);
		
		// Both switch states are set before either listener is attached, so setting them does not
		// reach this activity's onSwitchChanged.
		mobileSwitch.setSwitchChange(UCloudPreferences.isNetCheck());
		autoSwitch.setSwitchChange(UCloudPreferences.isAutoUploadCheck());
		
		updateTargetText();
		updateStandardText();

		// The option rows and the confirm button appear only when auto-upload is stored as on.
		setLayoutsVisible(UCloudPreferences.isAutoUploadCheck());

		autoSwitch.setOnSwitchChangedListener(this);
		mobileSwitch.setOnSwitchChangedListener(this);
	}
	
	/**
	 * Type 0 gives the picture and video strings joined by ", "; 1 and 2 give a single string; any
	 * other value leaves the label empty.
	 */
	private void updateTargetText(){
		StringBuilder sb = new StringBuilder();
		switch(uploadType) {
		case 0:
			sb.append(getResources().getString(R.string.SETTING_AUTO_UPLOAD_TARGET_PICTURE));
			sb.append(", ");
			sb.append(getResources().getString(R.string.SETTING_AUTO_UPLOAD_TARGET_VIDEO));
			break;
		case 1:
			sb.append(getResources().getString(R.string.SETTING_AUTO_UPLOAD_TARGET_PICTURE));
			break;
		case 2:
			sb.append(getResources().getString(R.string.SETTING_AUTO_UPLOAD_TARGET_VIDEO));
			break;
		}
		targetStateText.setText(sb.toString());
	}
	
	/**
	 * For time type 0 the date is shown as a four-digit year, then two-digit month and day,
	 * separated by dots.
	 */
	final void updateStandardText(){
		if(timeType == 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
			standardStateText.setText(format.format(timeMillis));
		} else {
			standardStateText.setText(getResources().getStringArray(R.array.AUTO_UPLOAD_STANDARD)[1]);
		}
	}

	/**
	 * The loading indicator stays up until UploadStartCallback closes the activity when the scan
	 * ends.
	 */
	private void startAutoUpload2() {
        if (uploadManager != null) {
        	Logger2.log("startAutoUpload()");
        	showLoading(true);
                uploadManager.startAutoUpload(new UploadStartCallback(this));
        }
	}
	
	private void stopAutoUpload2() {
        if (uploadManager != null) {
            	Logger2.log("stopAutoUpload()");
            	uploadManager.stopAll();
        }
	}
	
	/**
	 * Runs from the confirm button and from StopUploadCallback. The time-type comparisons must
	 * read the stored value before it is overwritten below.
	 */
	final void applySettings() {
		if(timeType != UCloudPreferences.getAutoUploadTimeType()) {
                	
                	// A change to time type 1 resets two stored last-update times, keys 1 and 3,
                	// to 0.
                	if(timeType == 1) {
                		Logger2.log("m_nTimeType != PreferencesManager.getAutoUploadTimeType()");
                        UCloudPreferences.setAutoUploadLastUpdateTime(1, 0);
        		        UCloudPreferences.setAutoUploadLastUpdateTime(3, 0);
                	}
		}
	
		UCloudPreferences.isAutoUploadCheck();
		
		if(autoSwitch.isChecked()){
			// A changed time standard stops running uploads before they are started again below
			// with the new settings.
			if (timeType != UCloudPreferences.getAutoUploadTimeType()) {
				stopAutoUpload2();
			}

			if (mobileSwitch.isChecked()) {
				SamMenuManager.openMenu(5);
			}

			UCloudPreferences.setAutoUploadTarget(uploadType);
			UCloudPreferences.setAutoUploadTimeType(timeType);
			// The date is saved only for the date standard; other types keep whatever value was
			// stored before.
			if (timeType == 0) {
				UCloudPreferences.setAutoUploadCurrentTime(timeMillis);
			}
			UCloudPreferences.setAutoUploadCheck(autoSwitch.isChecked());
			UCloudPreferences.setNetCheck(mobileSwitch.isChecked());

			// The activity is not finished here; it closes when the scan callback runs.
			startAutoUpload2();
		}else {
			// Off resets to the defaults: target 1 (pictures), time type 0, and both checks false.
			// Uploads stop and the screen closes with RESULT_OK.
			UCloudPreferences.setAutoUploadTarget(1);
			UCloudPreferences.setAutoUploadTimeType(0);
			UCloudPreferences.setAutoUploadCheck(false);
			UCloudPreferences.setNetCheck(false);
			stopAutoUpload2();
			AutoUploadActivity.this.setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so hidden rows take no space.
	 */
	final void setLayoutsVisible(boolean isVisible) {
		if(isVisible) {
			targetLayout.setVisibility(View.VISIBLE);
			standardLayout.setVisibility(View.VISIBLE);
			mobileLayout.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.VISIBLE);
		} else {
			targetLayout.setVisibility(View.GONE);
			standardLayout.setVisibility(View.GONE);
			mobileLayout.setVisibility(View.GONE);
			confirmLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSwitchChanged(View switchView, boolean isChecked,
			boolean isManual) {
		switch(switchView.getId()) {
		case R.id.auto_upload_switch:
			// Turning off a switch that is stored as on asks for confirmation. StopUploadCallback
			// hides the rows and applies the off state right away; SwitchOffCallback animates the
			// switch to off.
			if(!isChecked && UCloudPreferences.isAutoUploadCheck()) {
				DialogUtils.showAlertRes(this, R.string.AUTO_UPLOAD_STOP, new StopUploadCallback(this, isChecked), new SwitchOffCallback(this));
			}else{	
				setLayoutsVisible(isChecked);
			}
			break;
			
		case R.id.mobile_auto_upload_switch:

			// Turning mobile data on asks through a warning dialog, with NoopCallback and
			// MobileSwitchOnCallback as its actions; turning it off shows no dialog. The
			// preference changes only in applySettings.
			if(isChecked == true){
				DialogUtils.showThreeButtonDialog(this, R.string.MOBILE_WARNING_AUTO_UPLOAD_3G_ALLOW, R.string.USE, R.string.CANCEL, new NoopCallback(this), new MobileSwitchOnCallback(this));
			}
			
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.auto_upload_target_layout:
			// Passes the current type so the target screen can pre-check its boxes; the reply
			// arrives in onActivityResult.
			Intent targetIntent = new Intent(this, AutoUploadTargetActivity.class);
			targetIntent.putExtra("EXTRA_UPLOAD_TYPE", uploadType);
			startActivityForResult(targetIntent, uploadRequestCode);
			break;

		case R.id.auto_upload_standard_layout:
			// The list opens with timeType selected; the choice goes to UploadTimeChoiceListener.
			DialogUtils.showListDialog(this, getString(R.string.AUTO_UPLOAD_TIME_TITLE), R.array.AUTO_UPLOAD_STANDARD, timeType, new UploadTimeChoiceListener(this));
			break;
		case R.id.auto_upload_btn_ok:
			applySettings();
			break;	
		default:
			break;
		}
	}
	
}
