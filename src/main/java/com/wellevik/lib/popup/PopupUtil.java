/*
 * Builds and posts Android notifications from push payloads. All three public entry points take a
 * different request type but run the same steps. Each splits the payload on "&" and reads title,
 * content, action and destination with Utils.getNoticeValue. It builds a NotificationCompat with
 * the default sound and auto-cancel, adds an optional large icon and big-picture style, and
 * attaches a tap intent from createIntent wrapped in a PendingIntent. The request's transaction id
 * serves as both the PendingIntent request code and the notification id.
 */
package com.wellevik.lib.popup;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.wellevik.lib.R;
import com.wellevik.lib.net.data.AdaptivePushRequest;
import com.wellevik.lib.net.data.GCMPushData;
import com.wellevik.lib.net.data.PushRequest;
import com.wellevik.lib.util.Utils;

/**
 * Holds no state; every method is static and works only from its arguments.
 */
public class PopupUtil {
	/**
	 * Entry point for GCMPushData; bigIcon and bigPicture may each be null, which leaves that
	 * visual feature out.
	 */
	public static void createAdaptiveNotification(Context context
			, GCMPushData data
			, Bitmap bigIcon
			, Bitmap bigPicture) {
		String payload = data.getPayloadStr();
		// Splits the payload into "&"-separated pieces that the lookups below search by key.
		String[] values = payload.split("&");

		// optional
		String noti_action = Utils.getNoticeValue(values, "data.noti_action");

		String noti_to = Utils.getNoticeValue(values, "data.noti_to");

		String noti_title = Utils.getNoticeValue(values, "data.noti_title");

		String noti_content = Utils.getNoticeValue(values, "data.noti_content");

		// Priority 2 equals NotificationCompat.PRIORITY_MAX, and auto-cancel removes the
		// notification once it is tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle(noti_title)
				.setContentText(noti_content)
				.setPriority(2)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setAutoCancel(true);

		if (bigIcon != null) {
			builder.setLargeIcon(bigIcon);
		}

		// Set on every path, because a notification without a small icon is not shown.
		builder.setSmallIcon(R.drawable.kpns_default_notice_symbol);

		// The expanded view repeats the title and uses the content as its summary line beneath the
		// picture.
		if (bigPicture != null) {
			NotificationCompat.BigPictureStyle bigPictureStyle =
					new NotificationCompat.BigPictureStyle();
			bigPictureStyle.setBigContentTitle(noti_title);
			bigPictureStyle.setSummaryText(noti_content);
			bigPictureStyle.bigPicture(bigPicture);
			builder.setStyle(bigPictureStyle);
		}

		// The whole payload string is passed along so the "popup" action can hand it to its
		// activity.
		Intent intent = createIntent(context, noti_action, noti_to, data.getPayloadStr());

		// A null intent comes only from an unrecognised action; the notification is then still
		// posted, but tapping it opens nothing.
		if (intent != null) {
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addNextIntent(intent);
			// Using the transaction id as the request code keeps pending intents of different
			// pushes apart, while FLAG_UPDATE_CURRENT refreshes the extras when the same id
			// arrives again.
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent(data.getTransactionId(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(resultPendingIntent);
		}

		NotificationManager manager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with an id already shown replaces that notification rather than adding a
		// second one.
		manager.notify(data.getTransactionId(), builder.build());
	}

	/**
	 * Entry point for AdaptivePushRequest; it takes the same steps as the GCMPushData overload.
	 */
	public static void createAdaptiveNotification(Context context
			, AdaptivePushRequest data
			, Bitmap bigIcon
			, Bitmap bigPicture) {
		String payload = data.getPayloadStr();
		String[] values = payload.split("&");
		
		// optional
		String noti_action = Utils.getNoticeValue(values, "data.noti_action");
		
		String noti_to = Utils.getNoticeValue(values, "data.noti_to");
		
		String noti_title = Utils.getNoticeValue(values, "data.noti_title");
		
		String noti_content = Utils.getNoticeValue(values, "data.noti_content");
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle(noti_title)
				.setContentText(noti_content)
				.setPriority(2)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setAutoCancel(true);
		
		if (bigIcon != null) {
			builder.setLargeIcon(bigIcon);
		}
		
		builder.setSmallIcon(R.drawable.kpns_default_notice_symbol);
		
		if (bigPicture != null) {
			NotificationCompat.BigPictureStyle bigPictureStyle =
					new NotificationCompat.BigPictureStyle();
			bigPictureStyle.setBigContentTitle(noti_title);
			bigPictureStyle.setSummaryText(noti_content);
			bigPictureStyle.bigPicture(bigPicture);
			builder.setStyle(bigPictureStyle);
		}
		
		Intent intent = createIntent(context, noti_action, noti_to, data.getPayloadStr());

		if (intent != null) {
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addNextIntent(intent);
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent(data.getTransactionId(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(resultPendingIntent);
		}
		
		NotificationManager manager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(data.getTransactionId(), builder.build());
	}
	
	/**
	 * Builds the intent opened when the notification is tapped, or null for an unknown action.
	 */
	private static Intent createIntent(Context context, final String noticeAction, final String noticeDest, final String data) {
		Intent intent = null;
		// With no action key in the payload, a blank intent is used, so the notification still
		// gets a content intent.
		if (noticeAction == null) {
			intent = new Intent();
		} else if (noticeAction.equals("app")) {
			// For "app", noti_to is taken as a package name; if that package has no launch intent,
			// the code falls back to a blank intent.
			intent = context.getPackageManager().getLaunchIntentForPackage(noticeDest);
			if (intent != null) {
				intent.setAction(Intent.ACTION_MAIN);
			} else {
				intent = new Intent();
			}
		} else if (noticeAction.equals("popup")) {
			// For "popup", the full raw payload travels under the NOTI_CONTENT extra, and the
			// flags start the activity in a new task, even if one is already open.
			intent = new Intent("com.wellevik.pa.action.VIEW_NOTICE_ACTIVITY");
			intent.putExtra("NOTI_CONTENT", data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		} else if (noticeAction.equals("web")) {
			// For "web", noti_to is parsed as a URI and opened with ACTION_VIEW.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(noticeDest));
		}
		
		// For example, an action of "sms" matches no branch, so null is returned.
		return intent;
	}
	
	/**
	 * Entry point for PushRequest; it mirrors the two createAdaptiveNotification overloads step
	 * for step.
	 */
	public static void createNotification(
			Context context
			, PushRequest data
			, Bitmap bigIcon
			, Bitmap bigPicture) {
		String payload = data.getPayloadStr();
		String[] values = payload.split("&");

		// optional
		String noti_action = Utils.getNoticeValue(values, "data.noti_action");

		String noti_to = Utils.getNoticeValue(values, "data.noti_to");

		String noti_title = Utils.getNoticeValue(values, "data.noti_title");

		String noti_content = Utils.getNoticeValue(values, "data.noti_content");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle(noti_title)
				.setContentText(noti_content)
				.setPriority(2)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setAutoCancel(true);

		if (bigIcon != null) {
			builder.setLargeIcon(bigIcon);
		}

		builder.setSmallIcon(R.drawable.kpns_default_notice_symbol);

		if (bigPicture != null) {
			NotificationCompat.BigPictureStyle bigPictureStyle =
					new NotificationCompat.BigPictureStyle();
			bigPictureStyle.setBigContentTitle(noti_title);
			bigPictureStyle.setSummaryText(noti_content);
			bigPictureStyle.bigPicture(bigPicture);
			builder.setStyle(bigPictureStyle);
		}

		Intent intent = createIntent(context, noti_action, noti_to, data.getPayloadStr());

		// When createIntent gives null, no content intent is set, so tapping the notification does
		// nothing.
		if (intent != null) {
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addNextIntent(intent);
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent(data.getTransactionId(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(resultPendingIntent);
		}

		NotificationManager manager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same transaction id keys the notification, so a repeated push updates the one
		// already shown.
		manager.notify(data.getTransactionId(), builder.build());
	}
}
