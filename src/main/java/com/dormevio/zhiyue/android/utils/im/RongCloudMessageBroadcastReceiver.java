/*
 * Forwards Rong Cloud push notifications for private and group chats to the app's own notification
 * service, and holds them back until the app has finished starting. While the application's
 * atomicCount is below 1, each message is queued in messList and one AppInitImp listener is
 * registered. When that listener's doEnd runs, it replays every queued message through
 * onNotificationMessageArrived, clears the queue and unregisters itself. Once the app is ready, a
 * message is handed to MessageNotifyServiceImpl, whose prepare callback turns it into a PushVO
 * serialised as JSON.
 */
package com.dormevio.zhiyue.android.utils.im;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives Rong Cloud push notifications. Private and group chat messages are
 * converted to a PushVO and handed to the app's own notification service.
 */
public class RongCloudMessageBroadcastReceiver extends PushMessageReceiver {
	private static final String TAG = RongCloudMessageBroadcastReceiver.class.getSimpleName();

	/**
	 * Messages that arrived before start-up finished, each kept with its context. The list is
	 * created only when the first such message arrives and is cleared after it is replayed.
	 */
	private CopyOnWriteArrayList<ReceiverMeta> messList;
	/**
	 * Set while a replay is pending, so later early messages are only appended to messList and no
	 * second listener is registered.
	 */
	private AppInitRegisterManager.AppInitImp messAppInitImp;

	/**
	 * @param context this context may or may not be the ZhiyueApplication.
	 * @param message
     * @return true, so the SDK does not show the notification itself; the app handles it.
     */
	@Override
	public boolean onNotificationMessageArrived(final Context context, final PushNotificationMessage message) {
		// Other conversation types skip both branches, and the method still returns true.
		if(message.getConversationType() == RongPushClient.ConversationType.PRIVATE
				|| message.getConversationType() == RongPushClient.ConversationType.GROUP){
			if(ZhiyueApplication.getApplication().atomicCount.get() < 1){
				Log.d(TAG, "rongCloundReceiver onNotificationMessageArrived < 1 " );
				// app not initialised yet: queue the message and replay it once initialisation ends
				if(messList == null){
					messList = new CopyOnWriteArrayList<ReceiverMeta>();
				}
				if(messAppInitImp == null){
					messAppInitImp =  new AppInitRegisterManager.AppInitImp() {
						@Override
						public void doEnd() {
							Log.d(TAG, "rongCloundReceiver onNotificationMessageArrived doEnd " );
							super.doEnd();
							// A CopyOnWriteArrayList iterator walks a snapshot, so the re-entrant
							// calls below can add to messList without disturbing this loop. Each
							// replayed message runs the same readiness check again.
							for (ReceiverMeta meta : messList) {
								if(meta != null){
									onNotificationMessageArrived(meta.getContext(),meta.getPushNotificationMessage());
								}
							}
							messList.clear();
							// Unregistering keeps this replay from running again when a later
							// initialisation ends.
							AppInitRegisterManager.getInstance().unRegister(messAppInitImp);
						}
					};
					AppInitRegisterManager.getInstance().register(messAppInitImp);
				}
				// The message is queued with the context it came with, but conversion later uses
				// the application instance instead of this context.
				messList.add(new ReceiverMeta(context,message));
			}else{
				// app initialised: pass the message to the notification service
				final PushNotificationMessage notificationMessage = message;
				final ZhiyueApplication zhiyueApplication = ZhiyueApplication.getApplication();
				MessageNotifyServiceImpl noticeServiceImpl = zhiyueApplication.getNoticeServiceImpl();
				noticeServiceImpl.start(new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {
					@Override
					public String prepare() {
						// The application instance is passed rather than the receiver's context,
						// because pushNotificationMessageToPushVO casts its argument to
						// ZhiyueApplication.
						PushVO pushVO = pushNotificationMessageToPushVO(zhiyueApplication,notificationMessage);
						String msg = null;
						try {
							// If serialisation throws, the exception is dropped and prepare
							// returns null.
							msg = JsonWriter.writeValue(pushVO);
						} catch (JsonFormaterException e) {
						}
						return msg;
					}

					@Override
					public boolean isFromRongyun() {
						// Marks this notification for the service as one that came from Rong
						// Cloud.
						return true;
					}
				});
			}
		}
		return true;

	}

	/**
	 * Pairs a queued push message with the context it was delivered with, so that doEnd can replay
	 * it later with the same arguments.
	 */
	class ReceiverMeta {
		Context context;
		PushNotificationMessage pushNotificationMessage;

		public ReceiverMeta(Context context, PushNotificationMessage pushNotificationMessage) {
			this.context = context;
			this.pushNotificationMessage = pushNotificationMessage;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public PushNotificationMessage getPushNotificationMessage() {
			return pushNotificationMessage;
		}

		public void setPushNotificationMessage(PushNotificationMessage pushNotificationMessage) {
			this.pushNotificationMessage = pushNotificationMessage;
		}
	}
	/**
	 * @param context context
	 * @return false, so the SDK handles the click on the notification itself
	 */
	@Override
	public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
		return false;
	}

	/**
	 * Builds a chat-type PushVO from the message. For example, sender name A and push content hi
	 * give msg "A:hi". The send time becomes ct as a decimal string, and pid comes from the app
	 * id.
	 */
	private PushVO pushNotificationMessageToPushVO(Context context, PushNotificationMessage notificationMessage){
		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context;
		int pid = NumberUtils.parseInt(zhiyueApplication.getAppId());
		long aid = 0l;
		// The same fixed qmid and an aid of 0 are used for every chat notification.
		long qmid = NumberUtils.parseLong("1005");
		String msg = notificationMessage.getSenderName()+":"+notificationMessage.getPushContent();
		int type = NoticeType.CHATTING.ordinal();
		String taskid = notificationMessage.getSenderId();
		String articleContent = "";
		// For a group chat, taskid is the target (group) id and articleContent is "group". A
		// private chat keeps the sender id and an empty articleContent.
		if(notificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP){
			articleContent = "group";
			taskid = notificationMessage.getTargetId();
		}
		String ct = String.valueOf(notificationMessage.getReceivedTime());

		PushVO pushVO = new PushVO();
		pushVO.setPid(pid);
		pushVO.setAid(aid);
		pushVO.setQmid(qmid);
		pushVO.setMsg(msg);
		pushVO.setType(type);
		pushVO.setTaskid(taskid);
		pushVO.setArticleContent(articleContent);
		pushVO.setCt(ct);
		return pushVO;
	}
}
