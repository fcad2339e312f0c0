/*
 * Base for factories that build comment list rows: subclasses implement rebuild to bind an
 * ArticleComment into a recycled row view and use the helpers here for the shared parts. Each
 * helper wraps the row in a new CommentContentView. For comments of type 1 on API level 12 or
 * higher, a helper either hooks the row's audio view to the shared AudioPlayMap by comment id or
 * resets that view's state. Avatar taps open the user-info screen.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public abstract class CommentItemViewFactoryBase {

	protected final Context context;
	final ZhiyueModel zhiyueModel;
	final AudioPlayMap players;

	public CommentItemViewFactoryBase(Context context,
			ZhiyueModel zhiyueModel, AudioPlayMap players) {
		this.context = context;
		this.zhiyueModel = zhiyueModel;
		this.players = players;
	}

	/**
	 * initCommentContent passes commentMsgLines on to CommentContentView unchanged.
	 */
	public abstract View rebuild(View convertView, ArticleComment comment,
			final int commentMsgLines);

	protected void initCommentContent(View convertView,
			final ArticleComment comment, int commentMsgLines) {
		CommentContentView commentContentView = new CommentContentView(
				convertView, comment, commentMsgLines);
		int APIVersion = SystemManagers.sdkVersion();
		// Only type 1 comments on API 12 or higher touch the audio view; every other comment skips
		// this step.
		if (comment.getType() == 1 && APIVersion >= 12) {
			commentContentView
					.getCommentAudioView()
					.getView()
					.registePlayEvent(context, players, null, comment.getId(),
							false);
		}
	}

	protected void setAvatarClickEvent(ImageView iv_avatar,
			final String userId, final String avatar, final String userName) {
		iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(final View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				UserInfoActivityFactory.start(
						context,
						userId,
						avatar,
						userName,
						false);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Builds a throwaway CommentContentView with -1 lines only to reach the audio view and reset
	 * it, under the same type and API-level condition as initCommentContent.
	 */
	protected void resetAudioState(View convertView, ArticleComment comment) {
		CommentContentView commentContentView = new CommentContentView(
				convertView, comment, -1);
		int APIVersion = SystemManagers.sdkVersion();
		if (comment.getType() == 1 && APIVersion >= 12) {
			commentContentView.getCommentAudioView().getView().resetState();
		}
	}
}
