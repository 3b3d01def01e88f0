package com.wellevik.lib.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.wellevik.lib.net.data.AdaptivePushRequest;
import com.wellevik.lib.popup.PopupUtil;
import com.wellevik.lib.util.BitmapLoader;

/**
 * Runnable that fetches the icon and banner images and then posts the notification. Run it off the
 * main thread, because the image loads happen inside run().
 */
final class AdaptiveNotificationTask implements Runnable {

	private final String iconUrl;
	private final String bannerUrl;
	private final Context context;
	private final AdaptivePushRequest request;

	/**
	 * 네트워크로부터 아이콘 이미지 획득후 노티피케이션 발생
	 * 
	 * @param iconUrl
	 *            아이콘 이미지 URL
	 * @param bannerUrl
	 *            배너 이미지 URL
	 * @param context
	 *            안드로이드 context
	 * @param request
	 *            노티피케이션에 출력될 푸시 요청
	 */
	AdaptiveNotificationTask(String iconUrl, String bannerUrl,
			Context context, AdaptivePushRequest request) {

		this.iconUrl = iconUrl;
		this.bannerUrl = bannerUrl;
		this.context = context;
		this.request = request;
	}

	@Override
	public final void run() {

		Bitmap bmIcon = null;
		Bitmap bmBanner = null;

		// A null or empty URL skips that load, and the notification is built with a null bitmap in
		// that slot.
		if (iconUrl != null && !"".equals(iconUrl)) {
			bmIcon = BitmapLoader.loadBitmap(iconUrl, 100, 100);
		}

		if (bannerUrl != null && !"".equals(bannerUrl)) {
			bmBanner = BitmapLoader.loadBitmap(bannerUrl, 892, 394);
		}
		
		// The notification is posted whether or not either bitmap was obtained.
		PopupUtil.createAdaptiveNotification(context, request, bmIcon, bmBanner);
	}
}
