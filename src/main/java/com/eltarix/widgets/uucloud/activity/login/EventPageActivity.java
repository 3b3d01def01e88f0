package com.eltarix.widgets.uucloud.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.network.response.info.EventInfo;
import com.eltarix.widgets.uucloud.network.response.info.IntroInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.text.SimpleDateFormat;

/**
 * The intro page after login: the event banner (EXTRA_DATA_EVENT_VALID) and/or the notice
 * (EXTRA_DATA_NOTI_VALID) that the login reply brought (EXTRA_DATA_INTRO).
 */
public class EventPageActivity extends Activity {
	IntroInfo introInfo;
	boolean eventValid;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_page);
		// introInfo must be present whenever either valid flag is true, since both branches read
		// it.
		introInfo = (IntroInfo) getIntent().getSerializableExtra("EXTRA_DATA_INTRO");
		eventValid = getIntent().getBooleanExtra("EXTRA_DATA_EVENT_VALID", false);
		progressBar = (ProgressBar) findViewById(R.id.event_page_progress);
		View eventLayout = findViewById(R.id.event_page_ll_event);
		if (eventValid) {
			WebView webView = (WebView) findViewById(R.id.event_page_wv_image);
			webView.setWebViewClient(new EventPageWebViewClient(this));
			// eventInfo must be set when the event flag is true; its image address is loaded here.
			webView.loadUrl(introInfo.eventInfo.moblieImage);
			eventLayout.setOnClickListener(new EventPageEmptyClickListener(this));
			findViewById(R.id.event_page_btn_link).setOnClickListener(new EventPageLinkClickListener(this));
			findViewById(R.id.event_page_btn_close).setOnClickListener(new EventPageConfirmClickListener(this,
					(CheckBox) findViewById(R.id.event_page_chk_hide), introInfo.eventInfo));
		} else {
			eventLayout.setVisibility(View.GONE);
		}
		if (getIntent().getBooleanExtra("EXTRA_DATA_NOTI_VALID", false)) {
			// The notice is shown once per notice number.
			UCloudPreferences.setNotiVersion(introInfo.noticeInfo.noticeNo);
			DialogUtils.showMessageWithCancel(this, introInfo.noticeInfo.noticeTitle,
					new EventPageNoticeCallback(this, introInfo.noticeInfo), new EventPageFinishCallback(this));
		}
	}

	/** Hides this event for the rest of today; a newer event number shows again (home's check). */
	final void hideEventUntil(EventInfo event) {
		// eventNo is a numeric string; anything else throws NumberFormatException.
		UCloudPreferences.setEventNo(Integer.valueOf(event.eventNo).intValue());
		// The day is stored as an eight-digit int in yyyyMMdd form, taken in the device's default
		// time zone.
		UCloudPreferences.setEventDate(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis())));
	}
}
