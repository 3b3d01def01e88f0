/*
 * Keeps the MusicInfo that was playing when an image load began. Once the load completes, it
 * copies the bitmap into the service's notification view and posts the notification again.
 */
package com.eltarix.widgets.uucloud.service;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eltarix.widgets.uucloud.common.ImageLoadListener;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;

/**
 * Puts a thumbnail loaded later into the playback notification, if its item is still playing.
 */
class MusicThumbnailCallback implements ImageLoadListener {

	final MusicService service;
	/**
	 * Compared by reference with PlaylistManager.getCurrentItem(), so a thumbnail that arrives
	 * after the current item changed is dropped.
	 */
	final MusicInfo playInfo;

	MusicThumbnailCallback(MusicService service, MusicInfo playInfo) {
		this.service = service;
		this.playInfo = playInfo;
	}

	@Override
	public void onLoadComplete(ImageView imageView, int nErrorCode) {
		// An error code other than 0, or a drawable that is not a BitmapDrawable, leaves the
		// notification unchanged.
		if (nErrorCode == 0 && playInfo == PlaylistManager.getCurrentItem() && imageView.getDrawable() instanceof BitmapDrawable) {
			// The bitmap goes into the shared m_remoteView. Building m_builder again and posting
			// under the same NOTIFICATION_ID replaces the notification on screen.
			service.m_remoteView.setImageViewBitmap(R.id.notification_music_iv_thumbnail, ((BitmapDrawable) imageView.getDrawable()).getBitmap());
			((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(MusicService.NOTIFICATION_ID, service.m_builder.build());
		}
	}
}
