/*
 * Builds an image notification on whatever thread runs it: it downloads the optional icon and
 * banner bitmaps at fixed sizes and passes them with the push data to
 * PopupUtil.createAdaptiveNotification.
 */
package com.wellevik.lib.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.wellevik.lib.net.data.GCMPushData;
import com.wellevik.lib.popup.PopupUtil;
import com.wellevik.lib.util.BitmapLoader;
import com.wellevik.lib.util.Constant;

final class PopupNotificationTask implements Runnable
{
	PopupNotificationTask(String iconUrl, String bannerUrl, Context context, GCMPushData data) {
		mIconUrl = iconUrl; 
		mBannerUrl = bannerUrl; 
		mContext = context;
		mData = data;
	}
	
	@Override
	public final void run()
	{
		// A null or empty URL skips the download and yields null, so either image may be absent;
		// icons load at 100 by 100 and banners at 892 by 394.
		Bitmap notiIcon = (mIconUrl != null && !"".equals(mIconUrl)) ? 
				BitmapLoader.loadBitmap(mIconUrl,
						Constant.ICON_IMAGE_WIDTH, Constant.ICON_IMAGE_HEIGHT) : null;
		Bitmap notiBanner = (mBannerUrl != null && !"".equals(mBannerUrl)) ? 
				BitmapLoader.loadBitmap(mBannerUrl,
						Constant.NOTI_IMAGE_WIDTH, Constant.NOTI_IMAGE_HEIGHT) : null;

		PopupUtil.createAdaptiveNotification(mContext, mData, notiIcon, notiBanner);
	}
	
	private final String mIconUrl;
    private final String mBannerUrl;
    private final Context mContext;
    private final GCMPushData mData;
}
