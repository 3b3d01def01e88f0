/*
 * Loads the notice icon from iconUrl through BitmapLoader on a background thread. onPostExecute
 * then runs on the main thread and shows the bitmap in the PopupActivity's package-visible icon
 * views. A null result leaves those views unchanged.
 */
package com.wellevik.lib.popup;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.wellevik.lib.util.BitmapLoader;

final class NoticeIconLoader extends AsyncTask<Void, Void, Object> {
	private PopupActivity activity;
	private final String iconUrl;

	NoticeIconLoader(final PopupActivity al, final String url) {
		super();
		this.activity = al;
		this.iconUrl = url;
	}

	@Override
	protected final Object doInBackground(final Void... params) {
		return BitmapLoader.loadBitmap(this.iconUrl, 100, 100);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		Bitmap bm = (Bitmap)result;
		super.onPostExecute(bm);
		if (bm != null) {
			this.activity.mNoticeIconView.setImageBitmap(bm);
			this.activity.mNoticeIconView.setVisibility(View.VISIBLE);
			this.activity.mNoticeIconBlankView.setVisibility(View.VISIBLE);
		}
	}
}
