/*
 * Started service that passes the "message" string extra of each start Intent to a
 * MessageNotifyServiceImpl. That impl is built once in onCreate from the application and its user
 * settings. The service cannot be bound, since onBind returns null.
 */
package com.dormevio.zhiyue.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dormevio.zhiyue.android.ZhiyueApplication;

public class MessageNotifyService extends Service {
	MessageNotifyServiceImpl serviceImpl;

	public static final String KEY_MESSAGE = "message";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		serviceImpl = new MessageNotifyServiceImpl(application, application.getUserSettings());
	}

	@Override
	public void onStart(final Intent intent, int startId) {
		// A null intent is ignored, so prepare never reads from null.
		if (intent != null) {
			serviceImpl.start(new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {
				@Override
				public String prepare() {
					return intent.getStringExtra(KEY_MESSAGE);
				}
			});
		}
	}

}
