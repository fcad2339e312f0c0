/*
 * Builds and shows a list dialog of actions on one post, chosen for the current user, and runs the
 * one tapped. show works out the choices from ZhiyueModel's user and the post's userId. The click
 * listener then matches the tapped label back to an action: report opens InformActivity, delete
 * runs DestoryPostAsyncTask with deleteCallback, and block runs block(). block calls contribBlock
 * and, on success, tells blockUserCallback.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.draft.DestoryPostAsyncTask;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" choices of a post: report it; for its author or an administrator, delete it (the
 * answer goes to the DestoryPostAsyncTask callback); for others, block its author (then the
 * BlockUserCallback is told).
 */
public class MoreDialog {

	/**
	 * Told the blocked user's id only after the server accepted the block; the field holding it
	 * may be null.
	 */
	public interface BlockUserCallback {
		void onBlockUser(String userId);
	}

	/**
	 * Label resources of the three choices; the click handler compares label texts, not positions,
	 * so these texts must differ.
	 */
	private static final int REPORT = R.string.complaint;
	private static final int DELETE = R.string.btn_delete;
	private static final int BLOCK = R.string.more_block_user;

	private final Activity activity;
	private final ZhiyueModel zhiyueModel;
	private final String itemId;
	private final String articleId;
	private final String userId;
	private final DestoryPostAsyncTask.Callback deleteCallback;
	private final BlockUserCallback blockUserCallback;

	public MoreDialog(Activity activity, ZhiyueModel zhiyueModel, String itemId, String clipId, String tag,
			String articleId, String userId, String title, List<ImageInfo> images, int currentIndex,
			CardMetaAtom.ArticleType articleType, DestoryPostAsyncTask.Callback deleteCallback,
			BlockUserCallback blockUserCallback) {
		this.activity = activity;
		this.zhiyueModel = zhiyueModel;
		this.itemId = itemId;
		this.articleId = articleId;
		this.userId = userId;
		this.deleteCallback = deleteCallback;
		this.blockUserCallback = blockUserCallback;
	}

	public void show() {
		final List<String> choices = new ArrayList<String>();
		choices.add(activity.getString(REPORT));
		User user = zhiyueModel.getUser();
		// own is false when no user is signed in. Example: an admin viewing another user's post
		// gets report, delete and block; the author gets report and delete; a signed-out viewer
		// gets report and, when the post has a userId, block.
		boolean own = user != null && StringUtils.equals(user.getId(), userId);
		if (own || (user != null && user.isAdmin())) {
			choices.add(activity.getString(DELETE));
		}
		// Blocking needs a target, so a blank userId leaves it out even for admins.
		if (!own && StringUtils.isNotBlank(userId)) {
			choices.add(activity.getString(BLOCK));
		}
		new AlertDialog.Builder(activity).setItems(choices.toArray(new String[choices.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which indexes the array built from choices, so the same list turns it
						// back into the label.
						String choice = choices.get(which);
						if (activity.getString(REPORT).equals(choice)) {
							InformActivity.start(activity, articleId, 0);
						} else if (activity.getString(DELETE).equals(choice)) {
							new DestoryPostAsyncTask(zhiyueModel).setCallback(deleteCallback).execute(itemId);
						} else {
							block();
						}
					}
				}).show();
	}

	private void block() {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(GenericAsyncTask<ActionMessage>.Result result) throws Exception {
				// The server's answer is handed to handle below as message.
				result.result = zhiyueModel.getContribManagers().contribBlock(userId);
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage message, int count) {
				// Success needs no exception, a message and code 0; anything else, including a
				// null message, shows the failure notice and leaves the callback untold.
				if (e == null && message != null && message.getCode() == 0) {
					Notice.notice(activity, R.string.more_block_user_done);
					if (blockUserCallback != null) {
						blockUserCallback.onBlockUser(userId);
					}
				} else {
					Notice.notice(activity, R.string.action_fail);
				}
			}
		}).execute();
	}
}
