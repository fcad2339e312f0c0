/*
 * Builds the chat settings screen for one RongIM conversation, taken from the target id, title and
 * conversation type extras. The do-not-disturb switch, and the blacklist switch for private chats,
 * first load their state from RongIM and only then get change listeners, so setting the starting
 * state does not write back. Clearing the history reports success or failure with a notice. Group
 * chats hide the blacklist and offer group info and an exit; exiting calls the server through
 * MpAsyncTask and finishes with RESULT_EXIT_GROUP when the response code is 0.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 聊天设置：消息免打扰、清空聊天记录；私聊可拉黑对方，群聊可看群资料或退出群组
 * （退出后以 RESULT_EXIT_GROUP 返回，聊天页随之关闭）。
 */
public class ChattingSettingRongCloundActivity extends ZhiyueActivity {
	/**
	 * The result code returned to the starting activity after leaving a group, which it can check
	 * in onActivityResult.
	 */
	public static final int RESULT_EXIT_GROUP = 10;
	static final String TARGET_ID = "targetId";
	static final String TITLE = "title";
	static final String CONVERSATION_TYPE = "conversationType";

	String targetId;
	Conversation.ConversationType conversationType;

	/**
	 * conversationType travels as an int and is turned back into a type with
	 * ConversationType.setValue in onCreate.
	 */
	public static void startForResult(Activity activity, String targetId, String title, int conversationType,
			int requestCode) {
		Intent intent = new Intent(activity, ChattingSettingRongCloundActivity.class);
		intent.putExtra(TARGET_ID, targetId);
		intent.putExtra(TITLE, title);
		intent.putExtra(CONVERSATION_TYPE, conversationType);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		targetId = getIntent().getStringExtra(TARGET_ID);
		// A missing extra falls back to 1 before the conversion.
		conversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra(CONVERSATION_TYPE, 1));
		setContentView(R.layout.chatting_setting_rong_cloud);
		String name = getIntent().getStringExtra(TITLE);
		// Without a title extra, the header keeps the text from the layout.
		if (name != null) {
			((TextView) findViewById(R.id.header_title)).setText(name);
		}

		final CheckBox quiet = (CheckBox) findViewById(R.id.cb_setting_quiet);
		RongIM.getInstance().getConversationNotificationStatus(conversationType, targetId,
				new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
					@Override
					public void onSuccess(Conversation.ConversationNotificationStatus status) {
						// The box is checked only for DO_NOT_DISTURB; any other status shows it
						// unchecked.
						quiet.setChecked(status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
						// The listener is attached only after the starting state is set, so that
						// setChecked does not trigger a write.
						quiet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId,
										isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
												: Conversation.ConversationNotificationStatus.NOTIFY,
										null);
							}
						});
					}

					// On error the box keeps its default state and never gets a listener, so
					// toggling it changes nothing.
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}
				});

		findViewById(R.id.btn_setting_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean ok) {
						Notice.notice(getActivity(), getString(R.string.chatting_setting_cleared));
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						Notice.notice(getActivity(), getString(R.string.chatting_setting_clear_failed));
					}
				});
			}
		});

		// Only GROUP gets the group buttons; every other type is handled as a one-to-one chat.
		if (conversationType == Conversation.ConversationType.GROUP) {
			findViewById(R.id.cb_setting_blacklist).setVisibility(View.GONE);
			findViewById(R.id.btn_setting_group_info).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupInfoActivityFactory.start(getActivity(), targetId);
				}
			});
			findViewById(R.id.btn_setting_group_exit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitGroup();
				}
			});
		} else {
			findViewById(R.id.btn_setting_group_info).setVisibility(View.GONE);
			findViewById(R.id.btn_setting_group_exit).setVisibility(View.GONE);
			final CheckBox block = (CheckBox) findViewById(R.id.cb_setting_blacklist);
			RongIM.getInstance().getBlacklistStatus(targetId, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
				@Override
				public void onSuccess(RongIMClient.BlacklistStatus status) {
					block.setChecked(status == RongIMClient.BlacklistStatus.IN_BLACK_LIST);
					block.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								// No callback is passed here, so the box is not reverted when the
								// call fails.
								RongIM.getInstance().addToBlacklist(targetId, null);
							} else {
								RongIM.getInstance().removeFromBlacklist(targetId, null);
							}
						}
					});
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
				}
			});
		}
	}

	void exitGroup() {
		new MpAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).delete(targetId, "2",
				new MpAsyncTask.Callback() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ActionMessage msg) {
						// Success needs no exception, a non-null message and code 0; anything else
						// shows the failure notice.
						if (e == null && msg != null && msg.getCode() == 0) {
							Notice.notice(getActivity(), getString(R.string.group_exit_success));
							// The result is set before finish so that the starting activity
							// receives RESULT_EXIT_GROUP.
							setResult(RESULT_EXIT_GROUP);
							finish();
						} else {
							Notice.notice(getActivity(), getString(R.string.group_exit_fail));
						}
					}
				});
	}
}
