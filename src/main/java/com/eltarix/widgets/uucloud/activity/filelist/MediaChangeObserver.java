/*
 * Content observer that makes the host fragment rescan its current media category whenever the
 * watched media store URI reports a change; callbacks arrive on the supplied Handler's thread.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.database.ContentObserver;
import android.os.Handler;

import com.eltarix.widgets.uucloud.util.Logger2;

class MediaChangeObserver extends ContentObserver
{
	final PhoneFileFragment host;

	MediaChangeObserver(PhoneFileFragment hostActivity, Handler handler)
	{
		super(handler);
		host = hostActivity;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		Logger2.info(new Object[]{"onChange : = " + selfChange});
		host.scanMediaType(host.mediaType);
		super.onChange(selfChange);
	}
}
