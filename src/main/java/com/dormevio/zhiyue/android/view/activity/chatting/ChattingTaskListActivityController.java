/*
 * Drives the chat conversation-list screen: onCreate reads the ChattingListRongCloudActivity.Meta
 * param, fills the header, avatar, message-center links, badge and browse-records view, then takes
 * the user's chatting tasks from the per-user managers or loads them with ChattingTaskLoader,
 * which decides whether the discover entries show. onResume either shows a reconnect bar when the
 * IM token is blank (its retry fetches a token and then reloads) or reloads, binds the RongCloud
 * conversation-list fragment to a URI and, when the param carries a numeric targetId, opens that
 * group or private chat from a background thread. That thread and the loader callbacks share
 * pauseJump2Chatting under pauseJump2ChattingLock, so the jump waits until a task load started in
 * onCreate has finished.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.ChattingTaskLoader;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.badge.BadgePositionType;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.slidingmenu.lib.SlidingMenu;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class ChattingTaskListActivityController
		extends
			ActivityController {

	/**
	 * Request codes are static, so the request-code constructor resets them for the whole class;
	 * otherwise they keep 1 to 4.
	 */
	static int REQUEST_DISCOVERY = 1;
	static int REQUEST_GROUP_INFO = 2;
	static int REQUEST_CHAT = 3;
	static int REQUEST_PERSON_CHAT = 4;
	ZhiyueModel zhiyueModel;
	@SuppressWarnings("unused")
	ChattingMessageManagers managers;
	/**
	 * Stays null until checkReload finds cached tasks in the managers or the loader delivers a
	 * non-null result.
	 */
	ChattingTasksWithDiscover chattingTasks;
	SlidingMenu menu;
	/**
	 * Set true only when onCreate reaches its end with a non-blank user id.
	 */
	boolean created = false;
	ChattingListRongCloudActivity.Meta meta;
	ProfileBrowseRecordsView profileBrowseRecordsView;
	/**
	 * pauseJump2Chatting is true while ChattingTaskLoader runs; it is read and written only under
	 * this lock, and the loader's handle calls notifyAll to wake the waiting jump thread.
	 */
	private final Object pauseJump2ChattingLock = new Object();
	private boolean pauseJump2Chatting = false;

	/**
	 * Each code is an offset from the base; for example, base 100 gives discovery 101, group info
	 * 102, chat 103 and person chat 104.
	 */
	public ChattingTaskListActivityController(Activity activity, View container, int requestCodeBase) {
		super(activity, container);
		REQUEST_DISCOVERY = requestCodeBase + 1;
		REQUEST_GROUP_INFO = requestCodeBase + 2;
		REQUEST_CHAT = requestCodeBase + 3;
		REQUEST_PERSON_CHAT = requestCodeBase + 4;
	}

	public ChattingTaskListActivityController(Activity activity) {
		super(activity, null);
	}

	@Override
	public boolean isCreated() {
		return this.created;
	}

	@Override
	public boolean checkin() {
		// Only a non-anonymous user passes the check.
		return !userAnonymous();
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object param) {
		super.onCreate(savedInstanceState, param);
		if (this.isNeedSlideMenu()) {
			this.menu = new MenuSetter(getActivity()).initSlidingMenu(0);
		}
		this.meta = (ChattingListRongCloudActivity.Meta) param;
		String title = this.meta.title;

		TextView tv_header_title = (TextView) this.findViewById(R.id.header_title);
		tv_header_title.setText(title);
		((TextView) this.findViewById(R.id.tv_clt_title)).setText(R.string.talk);
		ImageView iv_clrc_avatar = (ImageView) this.findViewById(R.id.iv_clrc_avatar);
		TextView tv_clrc_user_name = (TextView) this.findViewById(R.id.tv_clrc_user_name);
		this.zhiyueModel = application.getZhiyueModel();
		// The avatar and its profile click are wired only for a logged-in, non-anonymous user.
		// userAvartar records the URL shown, so onResume can skip redisplaying the same image.
		if (this.zhiyueModel.getUser() != null && !this.zhiyueModel.getUser().isAnonymous()) {
			tv_clrc_user_name.setText(R.string.nav_fix_vip_profile);
			if (StringUtils.isNotBlank(this.zhiyueModel.getUserAvatar())) {
				ImageLoaderZhiyue.getInstance().displayImagePortrait25to25Dp(this.zhiyueModel.getUserAvatar(), iv_clrc_avatar,
						ImageLoaderZhiyue.getUserAvatarImageOptions());
				userAvartar = this.zhiyueModel.getUserAvatar();
			}
			iv_clrc_avatar.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserInfoActivityFactory.start(getActivity(), ChattingTaskListActivityController.this.zhiyueModel.getUserId(),
									ChattingTaskListActivityController.this.zhiyueModel.getUserAvatar(),
									ChattingTaskListActivityController.this.zhiyueModel.getUser().getName(), false);
						}
					});
		}
		findViewById(R.id.messages).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						VipMessageCenterActivity.start(getActivity());
					}
				});
		// The badge button and the messages entry both open the message center.
		BadgeRegister.resisterUserCenterMessage(getActivity(), (Button) this.findViewById(R.id.cue_number), BadgePositionType.chatting_list);
		findViewById(R.id.cue_number).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						VipMessageCenterActivity.start(getActivity());
					}
				});

		profileBrowseRecordsView = new ProfileBrowseRecordsView(getActivity(), (ViewGroup) findViewById(R.id.rl_clrc_browse_records));
		profileBrowseRecordsView.init();
		String uid = this.zhiyueModel.getUserId();
		if (StringUtils.isBlank(uid)) {
			return false;
		}

		this.checkReload();
		this.created = true;
		return true;
	}

	/**
	 * Uses the tasks cached in the current user's managers when present and only toggles the
	 * discover entries; a null cache starts an asynchronous reload. A blank user id does nothing.
	 */
	private void checkReload() {
		String uid = this.zhiyueModel.getUserId();
		if (!StringUtils.isBlank(uid)) {
			this.managers = this.zhiyueModel.getChattingMessageManagers().getManagers(uid);
			this.chattingTasks = this.managers.getChattingTasks();
			if (this.chattingTasks != null) {
				this.setDiscoverVisible(this.chattingTasks.hasDiscover());
			} else {
				this.reload();
			}
		}
	}

	/**
	 * The header progress bar is visible from onBeginLoad until handle, and the jump flag follows
	 * the same span.
	 */
	private void reload() {
		final ProgressBar pb_header_progress = (ProgressBar) this.findViewById(R.id.header_progress);
		ChattingTaskLoader loader = new ChattingTaskLoader(this.zhiyueModel, this.zhiyueModel.getUserId());
		loader.setCallback(new ChattingTaskLoader.Callback() {

			@Override
			public void onBeginLoad() {
				// Raising the flag before loading makes a chat jump started in onResume wait for
				// the result.
				synchronized (pauseJump2ChattingLock) {
					pauseJump2Chatting = true;
				}
				pb_header_progress.setVisibility(View.VISIBLE);

			}

			@Override
			public void handle(ChattingTasksWithDiscover chattingTasks, Exception e) {
				// loading finished, let a waiting chat jump continue
				synchronized (pauseJump2ChattingLock) {
					pauseJump2Chatting = false;
					pauseJump2ChattingLock.notifyAll();
				}
				pb_header_progress.setVisibility(View.GONE);
				// A successful load with null tasks keeps the previous tasks and discover state;
				// an error only shows a notice.
				if (e == null) {
					if (chattingTasks != null) {
						ChattingTaskListActivityController.this.chattingTasks = chattingTasks;
						setDiscoverVisible(chattingTasks.hasDiscover());
					}

				} else {
					Notice.notice(getActivity(), "加载任务失败");
				}

			}
		});

		loader.execute();
	}

	/**
	 * Listeners are attached only when visible, so a later call with false hides the find view but
	 * leaves the earlier listeners in place.
	 */
	private void setDiscoverVisible(boolean visible) {
		View btn_header_discover = this.findViewById(R.id.find);
		btn_header_discover.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			View.OnClickListener hanleContact = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyFollowActivity.start(getActivity(), ChattingTaskListActivityController.this.zhiyueModel.getUserId());
				}

			};
			// The contact row and its icon share one listener that opens the followed-users list
			// for the current user id.
			this.findViewById(R.id.ll_clrc_contact).setOnClickListener(hanleContact);
			this.findViewById(R.id.iv_clrc_contact).setOnClickListener(hanleContact);
			this.findViewById(R.id.ll_clrc_discover).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DiscoverDiscoverActivity.start(getActivity());
						}
					});
			this.findViewById(R.id.ll_clrc_near).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Entity DISCOVER_USER makes DiscoverActivityFactory.buildIntent pick
							// DiscoverUserActivity, with id -9999 and show type 0 carried as
							// extras.
							DiscoverActivityFactory.start(getActivity(),
									new DiscoverType(-9999, "附近的人", 0, DiscoverActivityFactory.DISCOVER_USER));
						}
					});
		}
	}

	/**
	 * Starts empty, so the first non-blank avatar URL always triggers a display.
	 */
	String userAvartar = "";

	@Override
	public void onResume(final Object param, final boolean skipCreate) {
		if (this.zhiyueModel == null) {
			this.zhiyueModel = ((ZhiyueApplication) this.getApplication()).getZhiyueModel();
		}

		if (this.zhiyueModel.getUser() != null) {
			if (StringUtils.isBlank(zhiyueModel.getUser().getImToken())) {
				findViewById(R.id.lay_reconnect).setVisibility(View.VISIBLE);
				findViewById(R.id.text_reconnect_im).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new GenericAsyncTask<VoActionResult>() {
							@Override
							protected void query(Result result) throws Exception {
								result.result = zhiyueModel.updateUserImToken();
							}
						}.setCallback(new GenericAsyncTask.Callback<VoActionResult>() {
							@Override
							public void onBegin() {
								findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
							}

							@Override
							public void handle(Exception e, VoActionResult result, int versionNotChange) {
								findViewById(R.id.header_progress).setVisibility(View.GONE);
								if (e != null) {
									notice(getString(R.string.action_fail) + e.getMessage());
								} else {
									// Only result code 0 with a non-blank message hides the bar,
									// reloads the tasks and binds the list. Code 0 with a blank
									// message leaves the bar and shows nothing, and any other code
									// shows a failure notice.
									if (result != null && result.getResult() == 0) {
										if (e == null && result.getResult() == 0) {
											if (StringUtils.isNotBlank(result.getMessage())) {
												findViewById(R.id.lay_reconnect).setVisibility(View.GONE);
												checkReload();
												enterFragment();
											}
										}
									} else {
										notice(getString(R.string.action_fail));
									}

								}
							}
						}).execute();
					}
				});
			} else {
				findViewById(R.id.lay_reconnect).setVisibility(View.GONE);
				this.checkReload();
				enterFragment();

				// A Meta param with a target id asks the screen to jump straight into that
				// conversation.
				if (param != null) {
					ChattingListRongCloudActivity.Meta m = (ChattingListRongCloudActivity.Meta) param;
					final String targetId = m.targetId;
					final boolean isGroup = m.isGroup();
					if (StringUtils.isNotBlank(targetId)) {
						try {
							// Only numeric ids go on: "123" starts the jump thread, while "abc"
							// throws NumberFormatException, which the empty catch below swallows,
							// so nothing opens.
							Long.parseLong(targetId);
							// A separate thread is used because waiting on the lock on the UI
							// thread would freeze the screen while the loader runs.
							new Thread(new Runnable() {

								@Override
								public void run() {
									// When skipCreate is true the thread does not wait for a task
									// load.
									if (!skipCreate) {
										synchronized (pauseJump2ChattingLock) {
											// The loop re-checks the flag after every wake-up, and
											// an interrupt is ignored, so the thread keeps waiting
											// until handle clears the flag.
											while (pauseJump2Chatting) {
												try {
													pauseJump2ChattingLock.wait();
												} catch (InterruptedException e) {
												}
											}
										}
									}
									ZhiyueApplication app = (ZhiyueApplication) getApplication();
									ZhiyueModel model = app.getZhiyueModel();
									model.getUserId();
									if (isGroup) { // 群聊
										new MpAsyncTask(model).loadGroupMeta(targetId, new MpAsyncTask.MpGroupCallback() {

											@Override
											public void onBegin() {
											}

											@Override
											public void handle(Exception e, ActionMessage action) {
											}

											@Override
											public void handle(Exception e, GroupMeta group) {
												// Without group meta the chat opens with a fixed
												// generic title instead of the group name.
												if (group != null) {
													RongCloudWrapper.startGroupChatting(getActivity(), targetId, group.getName());
												} else {
													RongCloudWrapper.startGroupChatting(getActivity(), targetId, "群聊");
												}
											}

										});
									} else {// 单聊
										// LOCAL_FIRST looks up the user locally before the
										// network. An error or a null user falls back to a fixed
										// title.
										new UserInfoLoader(model, targetId, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST).setCallback(new UserInfoLoader.Callback() {

											@Override
											public void onBeginLoad() {
											}

											@Override
											public void handle(Exception e, User user) {
												if (e == null && user != null) {
													ChattingActivityFactory.startPrivateChatting(getActivity(), user.getName(), targetId);
												} else {
													ChattingActivityFactory.startPrivateChatting(getActivity(), "消息", targetId);
												}
											}
										}).execute();
									}
								}
							}).start();
						} catch (Exception e) {
						}

					}
				}

				// The avatar is redrawn only when the URL is non-blank and differs from the one
				// last shown.
				if (StringUtils.isNotBlank(zhiyueModel.getUserAvatar()) && !StringUtils.equals(userAvartar, zhiyueModel.getUserAvatar())) {
					ImageLoaderZhiyue.getInstance().displayImagePortrait25to25Dp(zhiyueModel.getUserAvatar(),
							(ImageView) findViewById(R.id.iv_clrc_avatar), ImageLoaderZhiyue.getUserAvatarImageOptions());
					userAvartar = zhiyueModel.getUserAvatar();
				}
				// Null when onResume runs before onCreate has created the view.
				if (profileBrowseRecordsView != null)
					profileBrowseRecordsView.tryCheckReload();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The meta from onCreate is handed to ChattingActivityFactory to save into the state
		// bundle.
		ChattingActivityFactory.onSaveInstanceState(meta, outState);
	}

	private void enterFragment() {

		ConversationListFragment fragment = (ConversationListFragment) ((FragmentActivity) getActivity()).getSupportFragmentManager()
				.findFragmentById(R.id.conversationlist);

		// 设置会话列表界面
		Uri uri = Uri.parse("rong://" + ZhiyueApplication.getApplication().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")// 设置群组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 设置讨论组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")// 设置系统会话非聚合显示
				.build();

		fragment.setUri(uri);
	}

	@Override
	public void onReEntry() {
		super.onReEntry();
	}

}
