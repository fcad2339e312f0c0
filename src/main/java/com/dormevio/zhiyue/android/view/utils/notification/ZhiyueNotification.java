/*
 * Builds and posts status-bar notifications for pushes and orders, and plays in-app sound and
 * vibration with no notification. notify and orderNotify each build a legacy auto-cancelling
 * Notification. They add sound and vibration only when night is false and the user's settings
 * allow them. Each wraps a splash intent in a one-shot PendingIntent keyed by notifyId and posts
 * it under tag and notifyId. notify also adds push extras to the intent and passes totalCount to
 * tryNewMiuiBadge before posting.
 */
package com.dormevio.zhiyue.android.view.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.PhoneUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ZhiyueNotification {
	/**
	 * Keys of the extras that notify adds to the tap intent: a true flag, then the push's aid and
	 * its type.
	 */
	public static final String CLICK_PUSH = "click_push";
	public static final String CLICK_PUSH_AID = "click_push_aid";
	public static final String CLICK_PUSH_TYPE = "click_push_type";

	public static void notify(Context context, UserSettings userSettings, NoticeType noticeType,
			int notifyId, String tag, String title, String msg, String activityContext, boolean night, PushVO pushVO,
			int totalCount) {

		Notification notification = new Notification(R.drawable.ic_launcher, msg, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Sound and shock settings are looked up under this user id, so each user's choices apply
		// separately.
		String userId = userSettings.getUserId();
		Log.d("ZhiyueNotification", "userId = " + userId);

		// night mutes sound and vibration whatever the settings say. A system message whose sub is
		// -1 gets a fixed bundled sound resource; any other case uses the device default sound.
		if (!night && userSettings.getBoolNoticeSetting(userId, "sound")) {
			if(noticeType == NoticeType.SYSTEM_MESSAGE && pushVO.getSub() == -1) {//直接插入声音
				notification.sound =
						Uri.parse("android.resource://" + context.getPackageName() + "/2131099649");
			}else {
				notification.defaults = Notification.DEFAULT_SOUND;
			}
			Log.d("ZhiyueNotification", "SOUND");
		} else {
			Log.d("ZhiyueNotification", "NOT SOUND");
		}
		if (!night && userSettings.getBoolNoticeSetting(userId, "shock")) {
			// Pattern in milliseconds: wait 100, vibrate 250, wait 100, vibrate 500.
			long[] vibrate = new long[] { 100, 250, 100, 500 };
			notification.vibrate = vibrate;
			Log.d("ZhiyueNotification", "VIBRATE");
		} else {
			Log.d("ZhiyueNotification", "NOT VIBRATE");
		}

		// pushVO must be non-null: its aid and type are read here in every case, and its sub is
		// read above for system messages.
		Intent intent = SplashActivityFactory.buildIntentFromNotify(context, activityContext, noticeType, notifyId);
		intent.putExtra(CLICK_PUSH, true);
		intent.putExtra(CLICK_PUSH_AID, pushVO.getAid());
		intent.putExtra(CLICK_PUSH_TYPE, pushVO.getType());

		// notifyId is also the request code. Different ids keep separate pending intents; a
		// repeated id overwrites the earlier extras (FLAG_UPDATE_CURRENT), and the intent can fire
		// once (FLAG_ONE_SHOT).
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(context, title, msg, contentIntent);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The badge count is set before notify so it goes out with the posted notification.
		tryNewMiuiBadge(notification, totalCount);
		notificationManager.notify(tag, notifyId, notification);
	}

	/**
	 * Runs only when PhoneUtils.isXiaoMi() is true. It reflectively reads the notification's
	 * extraNotification field and calls its setMessageCount(int) with count. Any exception, such
	 * as a missing field or method, is swallowed, and the notification still posts without a
	 * count.
	 */
	private static void tryNewMiuiBadge(Notification notification, int count) {
		if (PhoneUtils.isXiaoMi()) {
			try {
				Field field = notification.getClass().getDeclaredField("extraNotification");
				Object extraNotification = field.get(notification);
				Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
				method.invoke(extraNotification, count);
			} catch (Exception e) {
			}
		}
	}

	// 不在通知栏装逼
	public static void notifyInApp(Context context, UserSettings userSettings) {
		// Posts nothing and ignores the night flag. The sound setting triggers Ring.ring, and the
		// shock setting gives a single 100 ms buzz.
		String userId = userSettings.getUserId();
		Log.d("ZhiyueNotification", "userId = " + userId);

		if (userSettings.getBoolNoticeSetting(userId, "sound")) {
			Ring.ring(context);
			Log.d("ZhiyueNotification", "SOUND");
		} else {
			Log.d("ZhiyueNotification", "NOT SOUND");
		}
		if (userSettings.getBoolNoticeSetting(userId, "shock")) {
			vibrate(context, 100);
			Log.d("ZhiyueNotification", "VIBRATE");
		} else {
			Log.d("ZhiyueNotification", "NOT VIBRATE");
		}
	}

	/**
	 * One continuous buzz of the given length in milliseconds through the system vibrator service.
	 */
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * Order variant of notify with the same auto-cancel flag, night rule, vibration pattern and
	 * one-shot tap intent. When sound is allowed it uses its own fixed bundled sound resource. It
	 * adds no push extras and no badge count.
	 */
	public static void orderNotify(Context context, UserSettings userSettings, NoticeType noticeType, int notifyId,
			String tag, String title, String msg, String activityContext, boolean night) {

		Notification notification = new Notification(R.drawable.ic_launcher, msg, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		String userId = userSettings.getUserId();
		Log.d("ZhiyueNotification", "userId = " + userId);

		if (!night && userSettings.getBoolNoticeSetting(userId, "sound")) {
			// context is cast to ZhiyueApplication here, so callers must pass the application
			// object; any other Context throws ClassCastException before anything is posted.
			notification.sound = Uri.parse("android.resource://" + ((ZhiyueApplication) context).getPackageName()
					+ "/2131099648");
			Log.d("ZhiyueNotification", "SOUND");
		} else {
			Log.d("ZhiyueNotification", "NOT SOUND");
		}
		if (!night && userSettings.getBoolNoticeSetting(userId, "shock")) {
			long[] vibrate = new long[] { 100, 250, 100, 500 };
			notification.vibrate = vibrate;
			Log.d("ZhiyueNotification", "VIBRATE");
		} else {
			Log.d("ZhiyueNotification", "NOT VIBRATE");
		}

		Intent intent = SplashActivityFactory.buildIntentFromNotify(context, activityContext, noticeType, notifyId);
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(context, title, msg, contentIntent);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(tag, notifyId, notification);
	}
}
