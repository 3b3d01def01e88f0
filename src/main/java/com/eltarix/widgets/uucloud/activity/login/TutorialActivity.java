package com.eltarix.widgets.uucloud.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;

/**
 * The first-run tutorial shown over home. Closing it with "do not show again" ticked keeps it
 * from coming back; it always returns RESULT_OK so home goes on to the coach mark.
 */
public class TutorialActivity extends Activity implements View.OnClickListener {
	CheckBox noViewCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		noViewCheck = (CheckBox) findViewById(R.id.tutorial_chk_no_view);
		// Opened again from the notice list, the tutorial is only shown, not offered to hide.
		if (getIntent().getBooleanExtra("EXTRA_DATA_FROM_NOTILIST", false)) {
			noViewCheck.setVisibility(View.GONE);
		}
		findViewById(R.id.tutorial_btn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An unticked box writes nothing, so an earlier "do not show again" setting is neither set
		// nor cleared.
		if (noViewCheck.isChecked()) {
			AppPreferences.init(getApplicationContext());
			AppPreferences.setTutorialNoView(true);
		}
		setResult(RESULT_OK);
		finish();
	}
}
