package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
	public static final int RESULT_EXIT_GROUP = 10;
	static final String TARGET_ID = "targetId";
	static final String TITLE = "title";
	static final String CONVERSATION_TYPE = "conversationType";

	String targetId;
	Conversation.ConversationType conversationType;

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
		conversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra(CONVERSATION_TYPE, 1));
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setTextSize(18);
		String name = getIntent().getStringExtra(TITLE);
		title.setText(name == null ? "聊天设置" : name);
		root.addView(title);

		final CheckBox quiet = new CheckBox(this);
		quiet.setText("消息免打扰");
		root.addView(quiet);
		RongIM.getInstance().getConversationNotificationStatus(conversationType, targetId,
				new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
					@Override
					public void onSuccess(Conversation.ConversationNotificationStatus status) {
						quiet.setChecked(status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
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

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}
				});

		Button clear = new Button(this);
		clear.setText("清空聊天记录");
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean ok) {
						Notice.notice(getActivity(), "已清空");
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						Notice.notice(getActivity(), "清空失败");
					}
				});
			}
		});
		root.addView(clear);

		if (conversationType == Conversation.ConversationType.GROUP) {
			Button info = new Button(this);
			info.setText("群资料");
			info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupInfoActivityFactory.start(getActivity(), targetId);
				}
			});
			root.addView(info);
			Button exit = new Button(this);
			exit.setText("退出群组");
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitGroup();
				}
			});
			root.addView(exit);
		} else {
			final CheckBox block = new CheckBox(this);
			block.setText("加入黑名单");
			root.addView(block);
			RongIM.getInstance().getBlacklistStatus(targetId, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
				@Override
				public void onSuccess(RongIMClient.BlacklistStatus status) {
					block.setChecked(status == RongIMClient.BlacklistStatus.IN_BLACK_LIST);
					block.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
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
		setContentView(root);
	}

	void exitGroup() {
		new MpAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).delete(targetId, "2",
				new MpAsyncTask.Callback() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ActionMessage msg) {
						if (e == null && msg != null && msg.getCode() == 0) {
							Notice.notice(getActivity(), getString(R.string.group_exit_success));
							setResult(RESULT_EXIT_GROUP);
							finish();
						} else {
							Notice.notice(getActivity(), getString(R.string.group_exit_fail));
						}
					}
				});
	}
}
