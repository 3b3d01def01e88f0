package com.eltarix.widgets.uucloud.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;

/**
 * A one-time hint laid over a screen; EXTRA_DATA_TYPE names the screen (1001 home, 1002 file
 * manager, 1003 share box, 1004 save box, 1005 TV album). A tap closes it for good.
 */
public class CoachMarkActivity extends Activity implements View.OnClickListener {
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_mark);
		// Without the extra the type is 1001, the home hint.
		type = getIntent().getIntExtra("EXTRA_DATA_TYPE", 1001);
		findViewById(R.id.coach_mark_root).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AppPreferences.init(getApplicationContext());
		switch (type) {
		case 1002: AppPreferences.setCoachmarkFileManagerNoView(true); break;
		case 1003: AppPreferences.setCoachmarkShareboxNoView(true); break;
		case 1004: AppPreferences.setCoachmarkSaveboxNoView(true); break;
		case 1005: AppPreferences.setCoachmarkTvAlbumNoView(true); break;
		// Any type other than 1002 to 1005, including 1001, marks the home hint as seen.
		default: AppPreferences.setCoachmarkHomeNoView(true); break;
		}
		// RESULT_OK is returned on every tap, whichever hint was closed.
		setResult(RESULT_OK);
		finish();
	}
}
