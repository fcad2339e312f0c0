/*
 * An adapter fills a LoadMoreListView with one of several personal lists: replies to the user's
 * comments, messages, liked articles, the user's own comments, or another user's comments. The
 * Type fixed at construction picks the layout that createView inflates and the holder class stored
 * as the row's tag. getView reuses a row only when it carries such a tag, casts the list element
 * to the record class that type expects, and lets the holder bind it. A row click either opens a
 * reply/view-original dialog for comment messages or jumps to the article, recording a view stamp
 * for the two comment lists. setList replaces the backing list and append extends it in place, and
 * each then refreshes the list.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.personal.ArticleJumpable;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessage;
import com.dormevio.zhiyue.android.model.meta.personal.LikedArticle;
import com.dormevio.zhiyue.android.model.meta.personal.Message2Me;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.CommentAudioView;
import com.dormevio.zhiyue.android.view.commen.CommentImageView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class PersonalAdapter extends BaseAdapter {

	/**
	 * Order matters: getType maps integers to these ordinals, and unknown must stay last because
	 * its ordinal is the exclusive upper bound.
	 */
	public static enum Type {
		reply_comment, message, article, my_comment, user_comment, unknown
	};

	/**
	 * Fixed at construction; reused rows carry a holder of the class this value selects, so
	 * getView's casts rely on it never changing.
	 */
	Type type;

	/**
	 * getType(2) returns article, while -1, 5 or any larger value returns unknown; unknown is only
	 * reached through the else branch.
	 */
	public static Type getType(int intType) {
		if (intType >= 0 && intType < Type.unknown.ordinal()) {
			return Type.values()[intType];
		} else {
			return Type.unknown;
		}
	}

	LoadMoreListView listView;
	/**
	 * Raw list whose elements must be the record class matching type, such as CommentMessage for
	 * reply_comment, or getView's cast fails; append calls addAll on it, so it must be modifiable.
	 */
	List personalBvoList;
	LayoutInflater layoutInflater;
	Activity context;
	AudioPlayMap audioPlayMap;
	ZhiyueScopedImageFetcher zhiyueScopedImageFetcher;
	/**
	 * Holds the most recently built reply dialog so that its item listener can dismiss it; each
	 * call to showReplyAndJumpDialog overwrites it.
	 */
	private AlertDialog processDialog;
	CommentReservedView commentReservedView;
	ArticleJumper articleJumper;
	ZhiyueApplication application;

	public void append(List result) {
		personalBvoList.addAll(result);
		notifyDataSetChanged();
	}

	public void setList(List list) {
		personalBvoList = list;
		notifyDataSetChanged();
	}

	public List getList() {
		return personalBvoList;
	}

	/**
	 * The list is kept by reference. ArticleJumper is built once here from application.showAd()
	 * and shared by every row and dialog.
	 */
	public PersonalAdapter(LoadMoreListView listView, List personalBvoList, LayoutInflater layoutInflater,
						   Activity context, ZhiyueScopedImageFetcher zhiyueScopedImageFetcher,
						   ZhiyueApplication application, Type type, final CommentReservedView commentReservedView,
						   AudioPlayMap audioPlayMap) {
		super();
		this.type = type;
		this.listView = listView;
		this.commentReservedView = commentReservedView;
		this.personalBvoList = personalBvoList;
		this.layoutInflater = layoutInflater;
		this.context = context;
		this.audioPlayMap = audioPlayMap;
		this.zhiyueScopedImageFetcher = zhiyueScopedImageFetcher;
		this.application = application;
		articleJumper = new ArticleJumper(context, application.showAd());

		// Only the three comment types set an empty-list text; article and message leave the list
		// view's own text as it is.
		switch (type) {
		case article:
			break;
		case message:
			break;
		case reply_comment:
			this.listView.setNoDataText("还没有评论");
			break;
		case my_comment:
			this.listView.setNoDataText("还没有评论");
			break;
		case user_comment:
			this.listView.setNoDataText("还没有评论");
			break;
		default:
			break;
		}
	}

	/**
	 * The array indexes 0, 1 and 2 must match the switch cases below, so reordering the items
	 * means reordering the cases. Reply shows the reserved input for this message and selects the
	 * tapped row in the list.
	 */
	private void showReplyAndJumpDialog(final CommentMessage commentMessage, final int position) {
		CharSequence[] items = { "回复", "查看原文", "取消" };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int item) {
				VdsAgent.onClick(this, dialog, item);
				switch (item) {
				case 0:
					commentReservedView.show(commentMessage, false);
					listView.getRefreshableView().setSelection(position);
					processDialog.dismiss();
					break;
				case 1:
					String articleId = commentMessage.getJumpingArticleId();
					articleJumper.gotoArticleAction(articleId, false, 1);
					processDialog.dismiss();
					break;
				case 2:
					processDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		processDialog = builder.create();
		processDialog.setCanceledOnTouchOutside(true);
		// processDialog is an AlertDialog, so the dialog is shown through VdsAgent.showDialog.
		AlertDialog alertDialog = processDialog;
		if (alertDialog instanceof AlertDialog) {
			VdsAgent.showDialog(alertDialog);
		} else {
			alertDialog.show();
		}
	}

	@Override
	public int getCount() {
		return personalBvoList.size();
	}

	@Override
	public Object getItem(int position) {
		return personalBvoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		// A recycled view without a tag did not come from createView, so its image children are
		// recycled and a new row with a holder is inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			ImageWorker.recycleImageViewChilds(convertView);
			view = createView();
		} else {
			view = convertView;
		}

		// message and unknown share the message layout, mirroring createView's default branch.
		switch (type) {
		case reply_comment:
			CommentViewHolder commentViewHolder = (CommentViewHolder) view.getTag();
			commentViewHolder.setData((CommentMessage) personalBvoList.get(position));
			break;
		case my_comment:
		case user_comment:
			MyCommentViewHolder myCommentViewHolder = (MyCommentViewHolder) view.getTag();
			myCommentViewHolder.setData((MyCommentBvo) personalBvoList.get(position));
			break;
		case article:
			ArticleViewHolder articleViewHolder = (ArticleViewHolder) view.getTag();
			articleViewHolder.setData((LikedArticle) personalBvoList.get(position));
			break;
		case message:
		default:
			MessageViewHolder messageViewHolder = (MessageViewHolder) view.getTag();
			messageViewHolder.setData((Message2Me) personalBvoList.get(position));
		}

		// A new listener is attached on every bind. It captures position and reads the list
		// element at click time, so it follows whatever the list holds then.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Any pending reply input is cleared before the tapped item is handled.
				if (commentReservedView != null) {
					commentReservedView.clear();
				}

				Object data = personalBvoList.get(position);
				if (data instanceof CommentMessage) {
					CommentMessage commentMessage = (CommentMessage) data;
					showReplyAndJumpDialog(commentMessage, position);
				} else if (data instanceof ArticleJumpable && !(data instanceof Message2Me)) {
					ArticleJumpable articleJumpable = (ArticleJumpable) data;
					articleJumper.gotoArticleAction(articleJumpable.getJumpingArticleId(), false, 1);

					// Only my_comment and user_comment commit a view stamp, tagged with their
					// entry source; liked articles jump without one.
					if (type == Type.my_comment) {
						StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.MY_COMMENT,
								articleJumpable.getJumpingArticleId(), ViewArticleCommiter.CatType.UNKNOW));
					} else if (type == Type.user_comment) {
						StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.USER_COMMENT,
								articleJumpable.getJumpingArticleId(), ViewArticleCommiter.CatType.UNKNOW));
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		return view;
	}

	/**
	 * Inflates with no parent and stores the holder as the tag, which getView later requires to
	 * reuse the row.
	 */
	private View createView() {

		View view = null;
		Object viewHolder;
		switch (type) {
		case reply_comment:
			view = layoutInflater.inflate(R.layout.vip_comment_item, null);
			viewHolder = new CommentViewHolder(view);
			break;
		case my_comment:
		case user_comment:
			view = layoutInflater.inflate(R.layout.vip_profile_item, null);
			viewHolder = new MyCommentViewHolder(view);
			break;
		case article:
			view = layoutInflater.inflate(R.layout.in_article_item, null);
			viewHolder = new ArticleViewHolder(view);
			break;
		case message:
		default:
			view = layoutInflater.inflate(R.layout.vip_message_item, null);
			viewHolder = new MessageViewHolder(view);
			break;
		}

		view.setTag(viewHolder);
		return view;
	}

	/**
	 * Binds rows for both my_comment and user_comment, which may show text, voice and attached
	 * images.
	 */
	private class MyCommentViewHolder {
		TextView comment_text, articleTime, item_clip_name;
		View audioView;
		CommentImageView commentImageView;
		CommentAudioView commentAudioView;

		public MyCommentViewHolder(View view) {
			comment_text = (TextView) view.findViewById(R.id.comment_text);
			audioView = view.findViewById(R.id.voice_field);
			commentAudioView = new CommentAudioView(view);
			item_clip_name = (TextView) view.findViewById(R.id.item_clip_name);
			articleTime = (TextView) view.findViewById(R.id.item_date);
			commentImageView = new CommentImageView(view, context, zhiyueScopedImageFetcher, application);
		}

		public void setData(MyCommentBvo myCommentBvo) {
			comment_text.setText(myCommentBvo.getText());
			// createTime is scaled from seconds to milliseconds, e.g. 1500000000 becomes
			// 1500000000000; the long literal keeps the multiply from overflowing int.
			articleTime.setText(DateUtils.dateFormat(myCommentBvo.getCreateTime() * 1000L));
			item_clip_name.setText(myCommentBvo.getArticleTitle());

			// Type 0 is plain text. Any other value shows the voice widget, with the text as its
			// caption, the length formatted from seconds, and playback keyed by the comment id.
			if (myCommentBvo.getType() == 0) {
				audioView.setVisibility(View.GONE);
				comment_text.setVisibility(View.VISIBLE);
				comment_text.setText(myCommentBvo.getText());
			} else {
				audioView.setVisibility(View.VISIBLE);
				comment_text.setVisibility(View.GONE);
				commentAudioView.setTextVoiceReply(myCommentBvo.getText());
				commentAudioView.setAudioLength(AudioRecorder.formatSecond(myCommentBvo.getSeconds()));
				commentAudioView.getView().registePlayEvent(context, audioPlayMap, null, myCommentBvo.getId(), false);
			}

			// The row is reset first because it may still show images from the item it was last
			// bound to. The images field is a ';'-separated list, so "a;b" yields two images.
			commentImageView.resetView();
			if (StringUtils.isNotBlank(myCommentBvo.getImages())) {
				String[] images = StringUtils.split(myCommentBvo.getImages(), ";");
				commentImageView.setImages(images, 20);
				// An image comment with blank text hides the empty text line, even when it is a
				// text-type comment.
				if (StringUtils.isBlank(myCommentBvo.getText())) {
					comment_text.setVisibility(View.GONE);
				}
			}
		}

	}

	class MessageViewHolder {
		ImageView user_avatar;
		TextView comment_text;
		TextView comment_time;
		TextView link;
		View links;

		View view;

		public MessageViewHolder(View view) {
			this.view = view;
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			comment_text = (TextView) view.findViewById(R.id.text);
			link = (TextView) view.findViewById(R.id.link);
			links = view.findViewById(R.id.links);
		}

		/**
		 * The link row appears only when the message has a non-blank article title, which is
		 * underlined over its whole length. The click listener is replaced on each bind, so it
		 * jumps to this message's article.
		 */
		public void setData(final Message2Me message2Me) {

			// Unlike MyCommentViewHolder, the creation time goes to friendDate without scaling.
			comment_time.setText(DateUtils.friendDate(message2Me.getCreateTime()));

			String linkStr = message2Me.getJumpingArticleTitle();

			comment_text.setText(message2Me.getText());
			if (StringUtils.isNotBlank(linkStr)) {
				links.setVisibility(View.VISIBLE);
				SpannableString spannableString = new SpannableString(linkStr);
				spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
				link.setText(spannableString);
				link.setOnClickListener(new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						articleJumper.gotoArticleAction(message2Me.getJumpingArticleId(), false, 1);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			} else {
				links.setVisibility(View.GONE);
			}
		}
	}

	class CommentViewHolder {
		TextView msg_is_from;
		ImageView user_avatar;
		TextView user_name;
		TextView comment_time;
		TextView comment_text;

		View audioView;
		CommentAudioView commentAudioView;

		View view;

		public CommentViewHolder(View view) {
			this.view = view;
			msg_is_from = (TextView) view.findViewById(R.id.msg_is_from);
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
			user_name = (TextView) view.findViewById(R.id.user_name);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			comment_text = (TextView) view.findViewById(R.id.comment_text);

			audioView = view.findViewById(R.id.voice_field);
			commentAudioView = new CommentAudioView(view);
		}

		public void setData(CommentMessage commentMessage) {

			// Visibility is reset on every bind because the row may be recycled.
			msg_is_from.setVisibility(View.VISIBLE);
			user_avatar.setVisibility(View.VISIBLE);
			user_name.setVisibility(View.VISIBLE);
			msg_is_from.setVisibility(View.VISIBLE);
			// The comment's title fills the vip_message_from format string.
			msg_is_from.setText(String.format(context.getResources().getString(R.string.vip_message_from),
					commentMessage.getTitle()));
			zhiyueScopedImageFetcher.loadCroppedAvatar(commentMessage.getAvatar(), 0, 0, user_avatar);
			// A full-width colon is appended after the display name.
			user_name.setText((commentMessage.getDisplayName()) + "：");
			comment_time.setText(DateUtils.friendDate(commentMessage.getCreateTime()));

			if (commentMessage.getCommentType() == 0) {
				audioView.setVisibility(View.GONE);
				comment_text.setVisibility(View.VISIBLE);
				comment_text.setText(commentMessage.getText());
			} else {
				audioView.setVisibility(View.VISIBLE);
				comment_text.setVisibility(View.GONE);
				commentAudioView.setTextVoiceReply(commentMessage.getText());
				commentAudioView.setAudioLength(AudioRecorder.formatSecond(commentMessage.getSeconds()));
				// The numeric comment id is turned into a String key by concatenating an empty
				// string.
				commentAudioView.getView().registePlayEvent(context, audioPlayMap, null,
						commentMessage.getCommentId() + "", false);
			}
		}

	}

	private class ArticleViewHolder {

		TextView articleTitle, articleTime, articleHotCount;
		ImageView articleTitleImage;
		View img_frame;

		public ArticleViewHolder(View convertView) {
			articleTitle = (TextView) convertView.findViewById(R.id.article_item_title);
			articleHotCount = (TextView) convertView.findViewById(R.id.hit_count_num);
			articleTime = (TextView) convertView.findViewById(R.id.article_item_time);
			articleTitleImage = (ImageView) convertView.findViewById(R.id.article_item_img);
			img_frame = convertView.findViewById(R.id.img_frame);
			articleTitleImage.setDrawingCacheEnabled(false);

			// The owner field is hidden once at creation, so it stays hidden for every article
			// row.
			View vOwnerField = convertView.findViewById(R.id.owner_field);
			vOwnerField.setVisibility(View.GONE);
		}

		public void setData(LikedArticle article) {

			articleTitle.setText(article.getTitle());
			articleTime.setText(DateUtils.friendDate(article.getCreateTime()));

			int hotCount = article.getHotCount();
			// A zero hot count hides the counter instead of showing "0".
			if (hotCount == 0) {
				articleHotCount.setVisibility(View.GONE);
			} else {
				articleHotCount.setVisibility(View.VISIBLE);
				articleHotCount.setText("" + hotCount);
			}

			if (StringUtils.isNotBlank(article.getImageId())) {
				img_frame.setVisibility(View.VISIBLE);
				// The target size is the ImageView's current size; a row that has not been laid
				// out yet reports 0 for both width and height.
				zhiyueScopedImageFetcher.loadImage(article.getImageId(), articleTitleImage.getWidth(),
						articleTitleImage.getHeight(), articleTitleImage);
			} else {
				img_frame.setVisibility(View.GONE);
			}
		}

	}
}
