/*
 * Runs one chat conversation screen for a user and task. The constructor takes the task's message
 * manager, starts a flusher that saves the list every 20 seconds, shows any cached messages and,
 * when needed, starts a fetch of the newest page. It then binds the list adapter and pages in
 * older messages when the list is scrolled to the top. Sends go through the poster, and removals
 * go through a server request. Their callbacks refresh the adapter and keep the manager's
 * ChattingMessages in step. The callback fields are instance initializers, so they exist before
 * the constructor body passes them on.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageUserManager;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.ChattingMassagePoster;
import com.dormevio.zhiyue.android.view.ayncio.ChattingMessageStartup;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;

import java.util.List;

public class ChattingListViewController {
	static final String TAG = "ChattingListViewController";
	final Activity context;
	final ListView msgList;
	final String userId;
	final String taskId;
	final ChattingMessageAdapter msgListAdapter;
	final ZhiyueScopedImageFetcher scopedImageFetcher;

	final ChattingMessageFlush chattingMessageFlush;
	final ChattingMessageManager chattingMessageManager;
	final ChattingMassagePoster poster;
	final RealtimeChatting realtimeChatting;
	/**
	 * Set only when the constructor starts a fetch of the newest page.
	 */
	ChattingMessageStartup startupTask;

	/**
	 * Becomes true after a confirmed removal or a successful activity result, and is reported by
	 * hasDeleted.
	 */
	boolean deleted = false;
	/**
	 * Guards loadOldChattingMessage, because onScroll fires many times while the top row stays
	 * visible and each call would otherwise start another request.
	 */
	boolean loadingOld = false;
	
	public ChattingListViewController(final String userId, final String taskId, final String taskTitle, final int taskTypeValue, final Activity context,
			final ListView msgList, final TextView noticeText, final ProgressBar headerProgressBar,
			final AudioPlayMap players, final boolean isRecoverFromInstanceState) {
		this.userId = userId;
		this.context = context;
		this.msgList = msgList;
		this.taskId = taskId;
		MenuSetter MenuSetter = new MenuSetter(context);
		MenuSetter.initSlidingMenu(0);

		ZhiyueApplication appContext = (ZhiyueApplication) context.getApplication();

		scopedImageFetcher = appContext.createScopedImageFetcher();
		ChattingMessageManagers managers = appContext.getZhiyueModel().getChattingMessageManagers().getManagers(userId);
		chattingMessageManager = managers.grabMessageManager(taskId);
		chattingMessageFlush = new ChattingMessageFlush(managers, chattingMessageManager, context, userId, taskId);
		// 20 * 1000 ms, so the flusher checks for unsaved changes every 20 seconds.
		chattingMessageFlush.start(20 * 1000);
		realtimeChatting = new RealtimeChatting(chattingMessageManager, taskId);
		// Registers the realtime listener now; the activity calls this again on resume to register
		// it again.
		onActivityResume(appContext);
		poster = new ChattingMassagePoster(chattingMessageManager);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		List<ChattingMessage> messages = null;

		ChattingTask.TaskType taskType = ChattingTask.taskType(taskTypeValue);
		displayNotice(appContext, context, noticeText, taskType);

		ChattingMessages chattingMessages = chattingMessageManager.getChattingMessages();
		// The spinner stays up until messages exist: it is hidden at once when the manager already
		// has a cache, otherwise when the fetch callback runs.
		headerProgressBar.setVisibility(View.VISIBLE);
		if (chattingMessages != null) {
			messages = chattingMessages.getMessages();
			headerProgressBar.setVisibility(View.INVISIBLE);
		}

		// The network fetch is skipped only when the screen is restored from saved state and a
		// cache is already present.
		if (!isRecoverFromInstanceState || chattingMessages == null) {
			// Resumes from the cursor that ChattingMessageFlush stored with setMpListNext, asking
			// for a page of 20.
			String next = appContext.getMpListNext(userId, taskId);
			startupTask = new ChattingMessageStartup(chattingMessageManager, next, 20, this.userId);
			startupTask.setCallback(new ChattingMessageStartup.Callback() {
				@Override
				public void handle(ChattingMessages messages, int newMsgCount, Exception e) {
					// A null result means the fetch failed, so a notice is shown; otherwise the
					// admin notice, the list, the badge and the saved copy are updated.
					if (messages != null) {
						if (messages.getLastSystemMessage() != null) {
							noticeText.setText(context.getString(R.string.admin_notice) + messages.getLastSystemMessage().getTextMessage());
							noticeText.setVisibility(View.VISIBLE);
						}
						if (messages.getMessages() != null) {
							msgListAdapter.resetMessages(messages.getMessages());
						}
						// Clearing the badge and flushing only when something new arrived avoids a
						// save on every open.
						if (newMsgCount > 0) {
							BadgeBroadcast.clearChattingTask(context, taskId);
							chattingMessageFlush.flush();
						}
					} else {
						Notice.notice(context, "获取数据失败");
					}
					headerProgressBar.setVisibility(View.INVISIBLE);
				}
			});
			startupTask.execute();
		}

		MessageDialog messageDialog = new MessageDialog(context, poster, postCallback);
		String imageDir = appContext.getSystemManager().getAppImageDir().getAbsolutePath();
		msgListAdapter = new ChattingMessageAdapter(context, messageDialogActionCallback, taskType, inflater, scopedImageFetcher, messages,
				messageDialog, imageDir, players);

		User user = appContext.getZhiyueModel().getUser();
		if (user != null) {
			msgListAdapter.setAvatar(user.getAvatar());
		}
		msgList.setAdapter(msgListAdapter);
		msgList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads older messages only when the first row is visible, the list is longer than
				// the screen and it holds fewer than 500 items. For example, 30 items with 10
				// visible from row 0 triggers a load, while 8 items that all fit on screen do not.
				if (firstVisibleItem==0 && totalItemCount>0 && visibleItemCount>0 && totalItemCount>visibleItemCount && totalItemCount < 500) {
					loadOldChattingMessage(headerProgressBar);
				}
			}
		});
	}

	public void onActivityResume(ZhiyueApplication application) {
		application.setChattingWith(taskId, new RealtimeChatting.NewMessageListener() {

			@Override
			public void onNewMessage() {
				realtimeChatting.loadChattingMessage(newMessageReceiver);
			}
		});
	}
	
	public void loadOldChattingMessage(final ProgressBar headerProgressBar){
		ChattingMessages chattingMessages = chattingMessageManager.getChattingMessages();
		// Does nothing when there is no cache yet or when a load is already running.
		if (chattingMessages != null && !loadingOld) {
			loadingOld = true;
			
			if (chattingMessages.getMessages() != null) {
				// The paging cursor is the id of the first message in the list; the stored prev
				// value is used only when the list is empty.
				String before = chattingMessages.getPrev();
				if (chattingMessages.getMessages().size() > 0) {
					before = ""+chattingMessages.getMessages().get(0).getId();
				}
				
				ZhiyueApplication appContext = (ZhiyueApplication) context.getApplication();
				final ZhiyueModel zhiyueModel = appContext.getZhiyueModel();
				MpAsyncTask MpAsyncTask = new MpAsyncTask(zhiyueModel);

				MpAsyncTask.getChatingMessages(chattingMessageManager, userId, before, null, new MpAsyncTask.MessageCallback() {
					@Override
					public void onBegin() {
						headerProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception ex, final int newMsgCount) {
						if (ex != null) {
							ex.printStackTrace();
							Notice.notice(context, R.string.chatting_message_fail);
							headerProgressBar.setVisibility(View.INVISIBLE);
							loadingOld = false;
						} else {
							// Zero new messages means the history is exhausted, so the flag is
							// released and no reset happens.
							if (newMsgCount == 0) {
								Notice.notice(context, R.string.chatting_message_no);
								headerProgressBar.setVisibility(View.INVISIBLE);
								loadingOld = false;
							} else {
								msgListAdapter.resetMessages(chattingMessageManager.getChattingMessages().getMessages());
								// After 200 ms, selects position newMsgCount. If the 20 fetched
								// messages sit ahead of the old first item, that item lands at
								// index 20 and stays in view instead of the list jumping to the
								// top.
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										msgList.setSelection(newMsgCount);
										headerProgressBar.setVisibility(View.INVISIBLE);
									}
								}, 200);
								
								// Released right away rather than inside the delayed runnable, so
								// a scroll within those 200 ms can start another load.
								loadingOld = false;
							}
							
						}
					}
				});
			}

		}
	}
	
	
	public ChattingMessage lastMessage() {
		ChattingMessages chattingMessages = chattingMessageManager.getChattingMessages();
		return chattingMessages == null ? null : chattingMessages.getLastMessage();
	}

	public void postAudio(String audioFile, int audioTime) {
		poster.postAudio(taskId, audioFile, audioTime, postCallback);
	}

	public void postText(String text) {
		poster.postText(taskId, text, postCallback);
	}

	public void postImage(String imageFile, int rotate) {
		poster.postImage(taskId, imageFile, rotate, postCallback);
	}

	public void postSticker(Sticker sticker) {
		poster.postSticker(taskId, sticker, postCallback);

	}

	/**
	 * USER tasks show the deletion notice only on the first visit and record that visit. GROUP
	 * tasks show the latest system message as an admin notice when there is one. Every other type
	 * hides the notice.
	 */
	private void displayNotice(ZhiyueApplication application, Activity activity, TextView noticeText,
			ChattingTask.TaskType taskType) {
		ChattingMessage systemMessage = chattingMessageManager.getSystemMessages();
		switch (taskType) {
		case USER:
			if (application.getUserSettings().isTaskVisit(taskId)) {
				noticeText.setVisibility(View.GONE);
				break;
			}
			application.getUserSettings().setTaskVisit(taskId);
			noticeText.setText(R.string.admin_notice_del);
			noticeText.setVisibility(View.VISIBLE);
			break;
		case GROUP:
			if (systemMessage != null) {
				noticeText.setText(activity.getString(R.string.admin_notice) + systemMessage.getTextMessage());
				noticeText.setVisibility(View.VISIBLE);
				break;
			}
			noticeText.setVisibility(View.GONE);
			break;
		default:
			noticeText.setVisibility(View.GONE);
			break;
		}
	}

	ChattingMassagePoster.Callback postCallback = new ChattingMassagePoster.Callback() {

		@Override
		public void onPostFinished(final ChattingMessage message, final Exception e) {
			onUpdate();
			if (message != null) {
				ZhiyueApplication appContext = (ZhiyueApplication) context.getApplicationContext();
				ChattingMessageUserManager chattingMessageManagers = appContext.getZhiyueModel().getChattingMessageManagers();
				ChattingMessageManagers managers = chattingMessageManagers.getManagers(userId);
				managers.updateLastMessage(taskId, message);
				if (0 != message.getResult()) {
					ViewUtils.hideSoftInputMode(msgList, context, true);
					Notice.notice(context, message.getMessage());
				}
			} else {
				// This branch runs only when message is null, so the trace receives the "unkown"
				// label.
				ZhiyueEventTrace.chattingMsgPostFailed(message != null ? (message.getType() + "") : "unkown");
				Notice.notice(context, "消息发送失败");
			}
		}

		@Override
		public void onAddFackMessage(ChattingMessage message) {
			onUpdate();
		}
		
		private String genReasonText(ChattingMessage message) {
			message.getResult();
			return "";
		}

		private void onUpdate() {
			onDataSetChanged();
		}
	};

	void onDataSetChanged() {
		msgListAdapter.notifyDataSetChanged();
	}

	MessageDialog.MessageActionCallback messageDialogActionCallback = new MessageDialog.MessageActionCallback() {

		@Override
		public void onMessageRemoved(final long id) {
			ZhiyueApplication appContext = (ZhiyueApplication) context.getApplicationContext();
			final ZhiyueModel zhiyueModel = appContext.getZhiyueModel();
			MpAsyncTask MpAsyncTask = new MpAsyncTask(zhiyueModel);

			MpAsyncTask.remove(id + "", new MpAsyncTask.Callback() {
				@Override
				public void onBegin() {

				}

				@Override
				public void handle(Exception ex, ActionMessage message) {
					if (ex != null) {
						Notice.noticeException(context, ex);
					} else {
						if (message == null) {
							Notice.notice(context, context.getString(R.string.action_fail));
						} else {
							if (message.getCode() != 0) {
								Notice.notice(context, context.getString(R.string.action_fail) + ":" + message.getMessage());
							} else {
								ChattingMessages chattingMessages = chattingMessageManager.getChattingMessages();
								if (chattingMessages != null) {
									chattingMessages.remove(id);
									chattingMessageFlush.flush();
									msgListAdapter.resetMessages(chattingMessages.getMessages());
								}
								deleted = true;

							}
						}
					}
				}
			});
			// Runs right after the request is queued, before any reply, so the visible list is
			// unchanged at this point.
			msgListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * RESULT_OK empties the adapter, marks the conversation deleted and saves the result.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			msgListAdapter.clearMessages();
			deleted = true;
			chattingMessageFlush.flush();
		}
	}

	public void stopChatting() {
		// Saves once more before stopping. stop only blocks the next scheduled tick, so a flush
		// already running still completes.
		chattingMessageFlush.flush();
		chattingMessageFlush.stop();
	}

	public boolean isChatting() {
		return false;
	}

	RealtimeChatting.NewMessageReceiver newMessageReceiver = new RealtimeChatting.NewMessageReceiver() {
		@Override
		public void onNewMessage(int newMessageCount) {
			Log.d(TAG, "onNewMessage");
			// Hands the refresh to newMessageHandler, so the adapter is notified on that handler's
			// thread and not on the receiver's thread.
			newMessageHandler.sendEmptyMessage(0);

			ZhiyueApplication appContext = (ZhiyueApplication) context.getApplicationContext();

			if (appContext.isAppInUse()) {
				ZhiyueNotification.notifyInApp(context, appContext.getUserSettings());
			}
		}
	};

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the controller.
	 */
	Handler newMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "onNewMessage handleMessage");
			onDataSetChanged();
		}
	};

	public boolean hasDeleted() {
		return deleted;
	}
}
