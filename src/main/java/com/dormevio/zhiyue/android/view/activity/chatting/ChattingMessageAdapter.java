/*
 * Adapts its own copy of the chat messages to chatting_message_item rows and aligns each row by
 * direction: sent to the right, received to the left with an optional sender name, and anything
 * else centered. The body text comes from the message type, and sent messages get a posting or
 * unsent suffix. A long press builds an action dialog through MessageDialog from the list, the
 * position and the callback. The list changes only through resetMessages and clearMessages, and
 * both notify the view.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表：发出的消息靠右，收到的靠左，系统提示居中；长按一条消息弹出操作框（删除、复制、重发）。
 */
public class ChattingMessageAdapter extends BaseAdapter {
	/**
	 * These are the values of ChattingMessage.getDir; any other value is drawn as a centered
	 * notice.
	 */
	static final int DIR_SEND = 0;
	static final int DIR_RECEIVE = 1;

	final Activity context;
	final MessageDialog.MessageActionCallback actionCallback;
	final ChattingTask.TaskType taskType;
	final LayoutInflater inflater;
	final ZhiyueScopedImageFetcher imageFetcher;
	final MessageDialog messageDialog;
	final String imageDir;
	final AudioPlayMap players;
	/**
	 * The caller's list is copied into this one, so later changes to the caller's list do not
	 * reach the adapter until resetMessages is called.
	 */
	final List<ChattingMessage> messages = new ArrayList<ChattingMessage>();
	String avatar;

	public ChattingMessageAdapter(Activity context, MessageDialog.MessageActionCallback actionCallback,
			ChattingTask.TaskType taskType, LayoutInflater inflater, ZhiyueScopedImageFetcher imageFetcher,
			List<ChattingMessage> messages, MessageDialog messageDialog, String imageDir, AudioPlayMap players) {
		this.context = context;
		this.actionCallback = actionCallback;
		this.taskType = taskType;
		this.inflater = inflater;
		this.imageFetcher = imageFetcher;
		this.messageDialog = messageDialog;
		this.imageDir = imageDir;
		this.players = players;
		if (messages != null) {
			this.messages.addAll(messages);
		}
	}

	/** 自己的头像（发出的消息用） */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void resetMessages(List<ChattingMessage> newMessages) {
		messages.clear();
		if (newMessages != null) {
			messages.addAll(newMessages);
		}
		notifyDataSetChanged();
	}

	public void clearMessages() {
		messages.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public ChattingMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift when the messages are replaced.
		return position;
	}

	/**
	 * Type 1 shows the image placeholder string, type 2 shows the voice string with the length
	 * from getSecond, and any other type shows its text, or "" when that is null.
	 */
	String text(ChattingMessage message) {
		switch (message.getType()) {
		case 1:
			return context.getString(R.string.chatting_message_image);
		case 2:
			return context.getString(R.string.chatting_message_voice, message.getSecond());
		default:
			String text = message.getTextMessage();
			return text == null ? "" : text;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so each branch below sets the visibility,
		// background and gravity again.
		LinearLayout row = (LinearLayout) (convertView != null ? convertView
				: inflater.inflate(R.layout.chatting_message_item, parent, false));
		TextView name = (TextView) row.findViewById(R.id.tv_chatting_message_name);
		TextView body = (TextView) row.findViewById(R.id.tv_chatting_message_body);
		ChattingMessage message = getItem(position);
		int gravity;
		if (message.getDir() == DIR_SEND) {
			gravity = Gravity.RIGHT;
			body.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
			name.setVisibility(View.GONE);
		} else if (message.getDir() == DIR_RECEIVE) {
			gravity = Gravity.LEFT;
			body.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
			// A received message shows its sender name only when the name is not blank.
			name.setVisibility(StringUtils.isNotBlank(message.getName()) ? View.VISIBLE : View.GONE);
			name.setText(message.getName());
		} else {
			gravity = Gravity.CENTER_HORIZONTAL;
			body.setBackgroundColor(Color.TRANSPARENT);
			name.setVisibility(View.GONE);
		}
		row.setGravity(gravity);
		String text = text(message);
		// Posting takes priority over unsent: a sent message that is still posting gets only the
		// posting suffix, even when its id is -1.
		if (message.getDir() == DIR_SEND && message.isPosting()) {
			text = text + context.getString(R.string.chatting_message_posting);
		} else if (message.getDir() == DIR_SEND && message.getId() == -1) {
			text = text + context.getString(R.string.chatting_message_unsent);
		}
		body.setText(text);
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The dialog may be null, and in that case the long press is not consumed.
				Dialog dialog = messageDialog.create(messages, position, messages, actionCallback);
				if (dialog != null) {
					dialog.show();
				}
				return dialog != null;
			}
		});
		return row;
	}
}
