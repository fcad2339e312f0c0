package com.dormevio.zhiyue.android.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * Receives what the Getui push SDK delivers (registered with PushManager.registerPushIntentService):
 * the intent carries the same extras as the Getui broadcast (action 10001 with a payload, 10002
 * with the client id) and is handed on to MessageBroadcastReceiver.
 */
public class GetuiPushMessageService extends IntentService {

	public GetuiPushMessageService() {
		// IntentService handles intents one at a time on a worker thread with this name.
		super("GetuiPushMessageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// An intent with no extras carries no action or payload, so it is not handed on.
		if (intent != null && intent.getExtras() != null) {
			new MessageBroadcastReceiver().onReceive(getApplicationContext(), intent);
		}
	}
}
