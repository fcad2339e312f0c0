/*
 * Handles Xiaomi push callbacks for the app. Notification clicks and registration results that
 * arrive while the application's atomicCount is below 1 are stored as ReceiverMeta entries and
 * replayed by an AppInitImp registered with AppInitRegisterManager when its doEnd runs. The other
 * callbacks only log, some after storing the content in mMessage. A handled click is parsed into a
 * PushVO and either handed to the application's MIPushHandler or reported as ignored. A successful
 * register result is committed to the server through ZhiyueModel, and failures fall back to
 * initNormalPush.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Context;
import android.os.Message;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication.MIPushHandler;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager.AppInitImp;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiPushBroadcastReceiver extends PushMessageReceiver {
	/**
	 * Registration results queued while atomicCount is below 1; created on first need and emptied
	 * by messAppInitImp's doEnd.
	 */
	private CopyOnWriteArrayList<ReceiverMeta> messList;
	/**
	 * Notification clicks queued while atomicCount is below 1; emptied by bindAppInitImp's doEnd.
	 */
	private CopyOnWriteArrayList<ReceiverMeta> bindList;
	private static final String TAG = "MiPushBroadcastReceiver";
	/**
	 * Content of the latest message seen by any callback; each callback overwrites it, and click
	 * handling sets it and then reads it back.
	 */
	private String mMessage;
	// 向服务器发送客户端id时使用的token类型
	private static final String XIAOMI_PUSH_COMMIT_TOKEN_TYPE = "2";
	/**
	 * Replays bindList; created with the first deferred click and registered at that time.
	 */
	private AppInitImp bindAppInitImp;
	private AppInitImp messAppInitImp;

	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		mMessage = message.getContent();
		Log.i(TAG, "onReceivePassThroughMessage:" + mMessage);
	}

	@Override
	public void onNotificationMessageClicked(final Context context,
			final MiPushMessage message) {
		// Below 1 the click is stored rather than handled; doEnd later calls this method again
		// with each stored context and message.
		if (ZhiyueApplication.getApplication().atomicCount.get() < 1) {
			Log.d(TAG, "mipush onNotificationMessageClicked < 1 ");
			if (bindList == null) {
				bindList = new CopyOnWriteArrayList<MiPushBroadcastReceiver.ReceiverMeta>();
			}
			if (bindAppInitImp == null) {
				bindAppInitImp = new AppInitImp() {
					@Override
					public void doEnd() {
						super.doEnd();
						Log.d(TAG,
								"mipush onNotificationMessageClicked doEnd ");
						for (ReceiverMeta meta : bindList) {
							if (meta != null) {
								onNotificationMessageClicked(meta.getContext(),
										meta.getMiPushMessage());
							}
						}
						// Clearing after the loop and then unregistering keeps the same entries
						// from being replayed a second time.
						bindList.clear();
						AppInitRegisterManager.getInstance().unRegister(
								bindAppInitImp);
					}
				};
				AppInitRegisterManager.getInstance().register(bindAppInitImp);
			}
			bindList.add(new ReceiverMeta(context, message));
		} else {
			mMessage = message.getContent();
			final ZhiyueApplication application = (ZhiyueApplication) context
					.getApplicationContext();
			if (StringUtils.isNotBlank(mMessage)) {
				Log.i(TAG, "onNotificationMessageClicked:" + mMessage);
				try {
					// The content is JSON mapped into a PushVO; a push whose type
					// NoticeType.getNoticeType does not map is dropped without further action.
					final PushVO pushVO = JsonParser.getValue(
							JsonObjectMapper.getObjectMapper(), mMessage,
							PushVO.class);
					if (pushVO != null) {
						final NoticeType type = NoticeType.getNoticeType(pushVO
								.getType());
						if (type != null) {
							// Concatenating with "" turns the numeric pid into the string that
							// inchargeAppId takes.
							final String appId = pushVO.getPid() + "";
							if (application.inchargeAppId(appId)) {
								Log.i(TAG,
										"onNotificationMessageClicked: incharge"
												+ appId);
								// The handler always receives a Message, but obj carries the
								// content only when the SDK marks the message as notified;
								// otherwise obj stays null.
								Message msg = Message.obtain();
								if (message.isNotified()) {
									Log.i(TAG, "message is Notified");
									msg.obj = mMessage;
								}
								MIPushHandler handler = ZhiyueApplication.instance
										.getMiPushHandler();
								if (handler != null) {
									handler.sendMessage(msg);
								}
							} else {
								// incharge = false
								Log.i(TAG,
										"onNotificationMessageClicked: not incharge"
												+ appId);
								// A push for an app id this application is not in charge of is
								// reported through UserClickCommiter with the push's ct plus
								// "_unknown" and the IGNORED_FOR_APPID result.
								new UserClickCommiter(application)
										.commitMessageNofity(
												pushVO.getCt() + "_unknown", "",
												UserClickCommiter.MessageProcessResult.IGNORED_FOR_APPID);
							}
						}
					}
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		mMessage = message.getContent();
		Log.i(TAG, "onNotificationMessageArrived:" + mMessage);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		Log.i(TAG, "onCommandResult:" + command);
	}

	@Override
	public void onReceiveRegisterResult(final Context context,
			final MiPushCommandMessage message) {
		// Same deferral as for clicks, using messList and messAppInitImp.
		if (ZhiyueApplication.getApplication().atomicCount.get() < 1) {
			Log.d(TAG, "mipush onReceiveRegisterResult < 1 ");
			if (messList == null) {
				messList = new CopyOnWriteArrayList<MiPushBroadcastReceiver.ReceiverMeta>();
			}
			if (messAppInitImp == null) {
				messAppInitImp = new AppInitImp() {
					@Override
					public void doEnd() {
						super.doEnd();
						Log.d(TAG,
								"mipush onReceiveRegisterResult doEnd");
						for (ReceiverMeta meta : messList) {
							if (meta != null) {
								onReceiveRegisterResult(meta.getContext(),
										meta.getMessage());
							}
						}
						messList.clear();
						AppInitRegisterManager.getInstance().unRegister(
								messAppInitImp);
					}
				};
				AppInitRegisterManager.getInstance().register(messAppInitImp);
			}
			messList.add(new ReceiverMeta(context, message));
		} else {
			String command = message.getCommand();
			Log.i(TAG, "onReceiveRegisterResult:" + command);
			List<String> arguments = message.getCommandArguments();
			// The registration id is the first command argument, or null when there are no
			// arguments.
			String regId = ((arguments != null && arguments.size() > 0) ? arguments
					.get(0) : null);
			if ("register".equals(command)) {
				// Result code 0 is success; any other code falls back to initNormalPush.
				if (message.getResultCode() == 0L) {
					ZhiyueApplication application = (ZhiyueApplication) context
							.getApplicationContext();
					long current = Calendar.getInstance().getTimeInMillis();
					long lastCommitTime = application.getBaseUserSettings()
							.getLastXiaoMiCidCommiteTime();
					// Six hours in milliseconds: 6*60*60*1000 = 21,600,000.
					long delta = 6 * 60 * 60 * 1000;
					if (StringUtils.isNotBlank(regId)) {
						Log.p(TAG, regId);
					}
					// The id is committed again when it differs from the stored one or the last
					// commit is over six hours old. For example, the same id last committed 7
					// hours ago is resent, while at 5 hours it is not. The id and time are stored
					// right after the commit is scheduled, before its outcome is known.
					if (!application.getBaseUserSettings().getLastXiaoMiCid()
							.equals(regId)
							|| ((current - lastCommitTime) > delta)) {
						commitClientId(application.getZhiyueModel(), regId);
						application.getBaseUserSettings().setLastXiaoMiCid(
								regId);
						application.getBaseUserSettings()
								.setLastXiaoMiCidCommiteTime(current);
					}
				} else {
					ZhiyueApplication.instance.initNormalPush();
				}
			}
		}
	}

	/**
	 * Runs commitToken on a GenericAsyncTask with token type XIAOMI_PUSH_COMMIT_TOKEN_TYPE; a null
	 * result, a non-zero result code or an exception each call initNormalPush.
	 */
	private void commitClientId(final ZhiyueModel zhiyueModel,
			final String cid) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(
					GenericAsyncTask<ActionMessage>.Result result)
					throws Exception {
				try {
					Log.i(TAG, " is do commit xiaomi token");

					result.result = zhiyueModel.commitToken(cid,
							XIAOMI_PUSH_COMMIT_TOKEN_TYPE);
					if (result.result != null) {
						if (result.result.getCode() != 0) {
							ZhiyueApplication.instance.initNormalPush();
						}
					} else {
						ZhiyueApplication.instance.initNormalPush();
					}

				} catch (Exception e) {
					ZhiyueApplication.instance.initNormalPush();
				}
			}
		}.execute();
	}

	/**
	 * Holds the arguments of a deferred callback; the constructor used sets either message or
	 * miPushMessage, and the other stays null.
	 */
	class ReceiverMeta {
		Context context;
		MiPushCommandMessage message;
		MiPushMessage miPushMessage;

		public ReceiverMeta(Context context,
				MiPushCommandMessage message) {
			super();
			this.context = context;
			this.message = message;
		}

		public ReceiverMeta(Context context, MiPushMessage miPushMessage) {
			super();
			this.context = context;
			this.miPushMessage = miPushMessage;
		}

		public Context getContext() {
			return context;
		}

		public MiPushCommandMessage getMessage() {
			return message;
		}

		public MiPushMessage getMiPushMessage() {
			return miPushMessage;
		}
	}
}
