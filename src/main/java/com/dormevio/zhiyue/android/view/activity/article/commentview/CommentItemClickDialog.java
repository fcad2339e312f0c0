/*
 * Builds the list dialog shown when a comment is tapped, offering actions that depend on the
 * comment and the signed-in user. create collects Action entries in display order, copies their
 * labels into the item array passed to CuttListDialog, and the click listener maps the tapped
 * index back through that same list to pick what to run. Reply is handed to the caller's listener,
 * inform and delete start background work whose results go to a notice or the caller's delete
 * callback, and copy puts the comment text on the clipboard. Every choice, cancel included, then
 * dismisses the dialog.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentDeleter;
import com.dormevio.zhiyue.android.view.ayncio.InformCommentTask;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CommentItemClickDialog {

	public static interface OnReplyClickListener {
		void onReply(String commentId, String name);
	}

	private enum ActionType {
		REPLY, COPY, INFORM, CANCEL, DELETE
	}

	/**
	 * Pairs the label shown in the dialog with the action type its click dispatches to.
	 */
	private static class Action {

		final String desc;
		final ActionType action;

		private Action(String desc, ActionType action) {
			this.desc = desc;
			this.action = action;
		}
	}

	/**
	 * Shared static instances, reused by every dialog this class creates.
	 */
	private static Action ACTION_REPLY = new Action(
			"回复评论", ActionType.REPLY);;
	private static Action ACTION_COPY = new Action(
			"复制评论", ActionType.COPY);;
	private static Action ACTION_INFORM = new Action(
			"举报评论", ActionType.INFORM);
	private static Action ACTION_DELETE = new Action(
			"删除评论", ActionType.DELETE);
	private static Action ACTION_CANCEL = new Action(
			"取消", ActionType.CANCEL);;

	public static Dialog create(final Context context,
								final ArticleComment articleComment,
								final OnReplyClickListener replyClickListener,
								LayoutInflater inflater, final ArticleCommentDeleter.Callback deleteCommentCallback) {
		// The order of the adds below is the order shown. The dialog's click index refers to
		// positions in this list, so labels and dispatch must both come from it.
		final ArrayList<Action> actions = new ArrayList<>(5);

		// Any non-zero blocked value hides reply. For example, blocked=1, type=0 and a non-admin
		// reader who did not write the comment get copy, inform and cancel.
		boolean blocked = articleComment.getBlocked() != 0;
		if (!blocked) {
			actions.add(ACTION_REPLY);
		}

		// Only comments of type 0 offer copy.
		int type = articleComment.getType();
		if (type == 0) {
			actions.add(ACTION_COPY);
		}

		actions.add(ACTION_INFORM);

		ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
		User user = app.getZhiyueModel().getUser();
		// Delete needs a signed-in user who is an admin or whose id equals the comment's creator.
		if (user != null) {
			if (user.isAdmin() || StringUtils.equals(articleComment.getCreater(), user.getId())) {
				actions.add(ACTION_DELETE);
			}
		}

		actions.add(ACTION_CANCEL);

		final CharSequence[] strings = new CharSequence[actions.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = actions.get(i).desc;
		}

		return CuttListDialog.createDialog(context, (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), context.getString(R.string.btn_comment_next), strings, new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				// which is the tapped row, so it selects the action at that position in actions.
				Action action = actions.get(which);
				switch (action.action) {
					case REPLY: {
						if (replyClickListener != null)
							replyClickListener.onReply(articleComment.getId(), articleComment.getUserName());
						break;
					}

					case INFORM: {
						ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
						// A result of 0 shows the first notice and any other value shows the
						// second.
						new InformCommentTask(context, articleComment.getId(), 2, application.getZhiyueModel()).setCallbak(new InformCommentTask.Callbak() {
							@Override
							public void handle(Integer result) {
								Notice.notice(context, result.intValue() == 0 ? "举报成功" : "举报失败");
							}
						}).execute(new Void[0]);
						break;
					}

					case DELETE: {
						ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
						new ArticleCommentDeleter(application.getZhiyueModel(), articleComment.getId()).delete(deleteCommentCallback);
						break;
					}

					case COPY: {
						new ClipboardManager(context).copy(articleComment.getText());
						Notice.notice(context, R.string.copy_success);
						break;
					}

					default:
						break;
				}

				// Reached after every branch, including cancel and default.
				dialog.dismiss();
			}
		});
	}

}
