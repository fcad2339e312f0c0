package com.dormevio.zhiyue.android.view.utils.notification;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Plays the device's notification sound once (for an in-app notice).
 */
public class Ring {

	public static void ring(Context context) {
		// Best effort: any failure only means no sound.
		try {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			// getRingtone returns null when nothing can play the URI.
			if (ringtone != null) {
				ringtone.play();
			}
		} catch (Exception e) {
			// No sound on a device without a notification ringtone.
		}
	}
}
