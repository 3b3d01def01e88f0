/*
 * Click handler that opens the current event's mobileContents string as a URI through an
 * ACTION_VIEW intent, then finishes the event page activity.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class EventPageLinkClickListener implements OnClickListener {
	final EventPageActivity activity;
	
	EventPageLinkClickListener(EventPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.introInfo.eventInfo.mobileContents)));
		activity.finish();
	}
}
