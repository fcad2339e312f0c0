package com.dormevio.zhiyue.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the Getui push SDK runs in (handed to PushManager.initialize). The SDK here is a
 * stand-in that starts nothing, so the service only keeps itself alive when started.
 */
public class GetuiPushInitService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to restart the service after it is killed, then with a null
		// intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null: the service cannot be bound.
		return null;
	}
}
