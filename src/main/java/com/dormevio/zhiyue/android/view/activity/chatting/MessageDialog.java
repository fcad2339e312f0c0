/*
 * Builds the long-press menu for one chat message as a list dialog from CuttListDialog. create
 * offers remove for every message, copy only for type 0, and retry only for a message that is not
 * posting and whose id is -1. Cancel always comes last. The chosen row is looked up by index in
 * the same actions list that supplied the labels. Remove edits both lists passed in and reports
 * the id through MessageActionCallback, while retry uses the poster and callback given to the
 * constructor.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.ChattingMassagePoster;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class MessageDialog {

	/**
	 * Shared entries: desc is the label shown in the dialog and action drives the switch in the
	 * click handler.
	 */
	private static Action ACTION_REMOVE = new Action("删除",
			ActionType.REMOVE);
	private static Action ACTION_COPY = new Action("复制", ActionType.COPY);
	private static Action ACTION_RETRY = new Action("重试", ActionType.RETRY);
	private static Action ACTION_CANCEL = new Action("取消",
			ActionType.CANCEL);

	private enum ActionType {
		REMOVE, COPY, RETRY, CANCEL
	}

	private static class Action {
		final String desc;
		final ActionType action;

		private Action(String desc, ActionType action) {
			super();
			this.desc = desc;
			this.action = action;
		}
	}

	public static interface MessageActionCallback {

		void onMessageRemoved(long messageId);

	}

	final Context context;
	final ChattingMassagePoster msgPoster;
	final ChattingMassagePoster.Callback postCallback;

	public MessageDialog(Context context, ChattingMassagePoster msgPoster, ChattingMassagePoster.Callback postCallback) {
		super();
		this.context = context;
		this.msgPoster = msgPoster;
		this.postCallback = postCallback;
	}

	/**
	 * position indexes items, which may hold things other than messages; messages is a separate
	 * list that removal also edits. Returns null when the item at position is not a
	 * ChattingMessage, and callers get no dialog in that case.
	 */
	public Dialog create(final List items, final int position, final List<ChattingMessage> messages, final MessageActionCallback actionCallback) {
		final Object item = items.get(position);
		if (item instanceof ChattingMessage) {
			final ChattingMessage chattingMessage = (ChattingMessage) item;

			final ArrayList<Action> actions = new ArrayList<Action>(4);
			 actions.add(ACTION_REMOVE);
			// Only text messages can be copied
			if (chattingMessage.getType() == 0) {
				actions.add(ACTION_COPY);
			}

			if (!chattingMessage.isPosting() && chattingMessage.getId() == -1) {
				actions.add(ACTION_RETRY);
			}

			actions.add(ACTION_CANCEL);

			CharSequence[] strings = new CharSequence[actions.size()];
			for (int i = 0; i < strings.length; ++i) {
				strings[i] = actions.get(i).desc;
			}

			Dialog dialog = CuttListDialog.createDialog(
					context,
					(LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
					"操作本条消息", strings,
					new DialogInterface.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(DialogInterface dialogInterface, int which) {
							VdsAgent.onClick(this, dialogInterface, which);
							// which is an index into strings, which matches actions one to one
							// because strings was built from it in the same order. A type-0
							// message not eligible for retry gets remove, copy, cancel, so which 1
							// copies.
							Action action = actions.get(which);
							switch (action.action) {
							case REMOVE:
								// items changes by index and messages by object equality, both
								// before the callback runs, so the callback sees the lists already
								// updated.
								items.remove(position);
								messages.remove(chattingMessage);
								if (actionCallback != null) {
									actionCallback
											.onMessageRemoved(chattingMessage
													.getId());
								}
								dialogInterface.dismiss();
								break;
							case RETRY:
								msgPoster.retry(chattingMessage, postCallback);
								dialogInterface.dismiss();
								break;
							case COPY:
								ClipboardManager clipboardManager = new ClipboardManager(
										context);
								clipboardManager
										.copy(chattingMessage.getMessage());
								Notice.notice(context,
										R.string.copy_success);
								dialogInterface.dismiss();
								break;
							// CANCEL lands here and only closes the dialog.
							default:
								dialogInterface.dismiss();
								break;
							}
						}
					});
			return dialog;
		} else {
			return null;
		}
	}

}
