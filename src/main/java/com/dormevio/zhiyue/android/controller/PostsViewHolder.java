/*
 * Binds one mixed-feed item's article to a post row. After the base class binds its shared part,
 * it shows or hides the title and makes the whole row open the article detail, logging a view
 * statistic tagged by the feed's origin. When no user is passed, it fills the author avatar, name,
 * gender icon, level or role title, and a "from" label naming the article's clip. The views are
 * looked up once in the constructor, so setData can run many times on the same views; that is why
 * most branches set visibility in both directions.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class PostsViewHolder extends BasePostsViewHolder {

	/**
	 * Only the post-specific views are looked up here; avatar, name, level, source label, divider
	 * and the row view itself are fields the base class supplies.
	 */
	public PostsViewHolder(View convertView) {
		super(convertView);
		tv_PostsTitle = (TextView) convertView.findViewById(R.id.tv_lilp_posts_title);
		tv_PostsContent = (TextView) convertView.findViewById(R.id.tv_lilp_posts_content);
		tv_PostsMore = (TextView) convertView.findViewById(R.id.tv_lilp_posts_more);
		fl_PostsPics = (FrameLayout) convertView.findViewById(R.id.fl_lilp_posts_pics);
		ll_picsparentLayout = (LinearLayout) convertView.findViewById(R.id.ll_lilp_picslayout_parent);

	}

	public void setData(final Context context, final MixFeedItemBvo data, User user) {
		Log.d("PostsViewHolder", "setData is called");
		// The base class binds first, so the post-specific settings below take effect over
		// anything it set on shared views.
		super.setData(context, data, user);
		// The article is kept in a field, so the row click listener reads whichever article is
		// bound when the click happens.
		article = data.getArticle();

		// With no article, nothing below runs and the views keep what the previous bind left in
		// them.
		if (article != null) {
			String title = null;
			// A title of only spaces leaves title null, so it is hidden rather than shown blank.
			if (StringUtils.isNotBlank(article.getTitle())) {
				title = article.getTitle().trim();
			}
			if (StringUtils.isBlank(title)) {
				tv_PostsTitle.setVisibility(View.GONE);
			} else {
				tv_PostsTitle.setVisibility(View.VISIBLE);
				tv_PostsTitle.setText(title);
			}

			// The article detail opens first, then a view is logged. Only the three origins
			// "hotArticle", "profile" and "from_article_posts" produce a statistic; any other
			// origin, including null, logs nothing.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					toArticleDetail(context, article, false);

					String from = data.getFrom();
					if (StringUtils.equals(from, "hotArticle")) {
						StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
								ViewArticleCommiter.OtherEntry.TRENDINGLIST, article.getItemId(), data.getPostion(),
								ViewArticleCommiter.getCatByArticleBvo(article)));
					} else if (StringUtils.equals(from, "profile")) {
						StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
								ViewArticleCommiter.OtherEntry.USER_ACTIVITYS, article.getItemId(), data.getPostion(),
								ViewArticleCommiter.getCatByArticleBvo(article)));
					}
					else if (StringUtils.equals(from, "from_article_posts")) {
						StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
								ViewArticleCommiter.OtherEntry.ARTICLEPOSTLIST, article.getItemId(), data.getPostion(),
								ViewArticleCommiter.getCatByArticleBvo(article)));
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			// The author block runs only when no user is passed; otherwise the author views keep
			// whatever the base class put in them.
			if (user == null) {
				final UserInfo userInfo = article.getCreator();

				if (userInfo != null) {
					ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(userInfo.getAvatar(), iv_Avatar);
					tv_NameAndGender.setText(userInfo.getName());
					iv_Avatar.setOnClickListener(new View.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							UserInfoActivityFactory.start(context, userInfo.getUserId(), false);
							NBSEventTraceEngine.onClickEventExit();
						}
					});

					String genderString = userInfo.getGender();
					int level = userInfo.getLevel();

					// Gender "1" puts the man icon to the right of the name, "2" the woman icon,
					// and any other value clears it.
					if (StringUtils.equals(genderString, "1")) {
						tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.ico_article_user_man, 0);
					} else if (StringUtils.equals(genderString, "2")) {
						tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.ico_article_user_woman, 0);
					} else {
						tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}

					// A role title takes priority over the numeric level; for example, with no
					// role title, level 3 is formatted into the level_text string resource.
					if (StringUtils.isNotBlank(userInfo.getRoleTitle())) {
						tv_Level.setText(userInfo.getRoleTitle());
					} else {
						tv_Level.setText(String.format(context.getString(R.string.level_text), String.valueOf(level)));
					}
					tv_Level.setVisibility(View.VISIBLE);
					String clipId = null;
					String name = null;
					// When both the clip name and the clip id are empty, the source label and its
					// divider line are hidden.
					if (TextUtils.isEmpty(article.getClipName()) && TextUtils.isEmpty(article.getClipId())) {
						tv_PostsFrom.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
					} else {
						name = article.getClipName();
						final String fromSB = String.format("来自 %1$s", name);
						clipId = article.getClipId();
						if (StringUtils.isNotBlank(name)) {
							SpannableString ss = new SpannableString(fromSB);
							// The span starts at index 2, past the two-character prefix. For a
							// clip named "Ab", the text "来自 Ab" has length 5, so indices 2 to 5 ("
							// Ab") take the district color.
							ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
									R.color.iOS7_b__district)), 2, fromSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_PostsFrom.setText(ss);
							tv_PostsFrom.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
						} else {
							tv_PostsFrom.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
						}
						// A clip id with a blank name still gets a click listener, even though the
						// label was hidden just above.
						if (StringUtils.isNotBlank(clipId)) {
							final String finalClipId = clipId;
							tv_PostsFrom.setOnClickListener(new View.OnClickListener() {

								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									NBSEventTraceEngine.onClickEventEnter(v, this);
									// The clip is looked up in the app's clip list at click time,
									// not at bind time. The context must be an Activity because of
									// the cast.
									ClipMetaList clips = zhiyueModel.getAppClips();
									ClipMeta c = clips.getClip(finalClipId);
									MenuAction ctrl = new MenuAction((Activity) context, new Reloader(context));
									ctrl.gotoClip(c, true);
									NBSEventTraceEngine.onClickEventExit();
								}
							});
						} else {
							tv_PostsFrom.setClickable(false);
						}
					}
				} else if (user == null) {
					tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tv_Level.setVisibility(View.GONE);
				}
			}

		}
	}

}
