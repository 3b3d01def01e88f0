/*
 * Action callback bound to one notice. When invoked it parses the notice's noticeUrl, starts an
 * ACTION_VIEW intent for that URI, and then finishes the event page activity.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.net.Uri;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.info.NoticeInfo;

class EventPageNoticeCallback implements ActionCallback {
	final EventPageActivity activity;
	private final NoticeInfo notice;
	
	EventPageNoticeCallback(EventPageActivity activity, NoticeInfo notice) {
		this.activity = activity;
		this.notice = notice;
	}
	
	@Override
	public void invoke() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    Uri uri = Uri.parse(notice.noticeUrl);
	    intent.setData(uri);
	    activity.startActivity(intent);
		activity.finish();
	}
}
