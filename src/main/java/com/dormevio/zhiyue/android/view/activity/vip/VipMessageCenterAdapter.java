/*
 * Renders the message-center list. Each Message is shown by a view holder chosen from its enum
 * type, and taps on rows, avatars or links open user pages, articles, topics, orders, chats or an
 * app update check. getView, checkViewHolderMatch and createView all switch on the same
 * type-to-holder mapping. A recycled row is reused only when its tagged holder fits the new type;
 * otherwise a fresh layout is inflated and tagged. Holders read shared adapter state such as the
 * Activity, image fetcher, ArticleJumper and reply input view. Comment rows open a reply /
 * view-original / cancel dialog, kept in processDialog, whose listener fills the reply input and
 * scrolls the list back to the row.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.DataStatistic;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.message.Message;
import com.dormevio.zhiyue.android.model.meta.message.Message.MessageType;
import com.dormevio.zhiyue.android.model.meta.order.OrderMessageMeta.OrderStatus;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessage;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.article.ArticlePostsListActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputView;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.community.message.CommentBvoType;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponCustomerListActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedDetailActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailInfoActivity;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.CommentAudioView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.VipMessageImageView;
import com.dormevio.zhiyue.android.view.update.UpdateController;
import com.dormevio.zhiyue.android.view.widget.AudioView;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.dormevio.zhiyue.android.view.widget.TextViewFixTouchConsume;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VipMessageCenterAdapter extends BaseAdapter {

	/**
	 * Replaces the backing list by reference and redraws. getCount and getItem read that same list
	 * directly, so later changes to it show on the next notify or layout.
	 */
	public void setList(List list) {
		this.messageList = list;
		this.notifyDataSetChanged();
	}

	public List getList() {
		return messageList;
	}

	/**
	 * Raw list whose elements getView casts to Message. getCount and getItem read it without a
	 * null check, so it must be non-null while the adapter is attached.
	 */
	private List messageList;
	/**
	 * Reply input shown when the reply option is picked. Row tap handlers clear it before
	 * navigating, and most of those uses check it for null first.
	 */
	private CommentInputView commentReservedView;
	private LayoutInflater layoutInflater;
	private Activity context;
	private ZhiyueScopedImageFetcher zhiyueScopedImageFetcher;
	private ZhiyueApplication zhiyueApplication;
	private ArticleJumper articleJumper;
	private UpdateController updateController;

	private LoadMoreListView listView;
	/**
	 * Playback map supplied by the caller and handed to registePlayEvent for comment rows with
	 * audio, so players are shared with whoever else holds this map.
	 */
	private final AudioPlayMap players;

	/**
	 * Optional hooks, null-checked before each use. replyClickListener receives the ids after the
	 * reply input is shown, and callback.onBack runs first on every comment-row tap.
	 */
	OnReplyClickListener replyClickListener;
	OnActivityCallback callback;
	/**
	 * Holds the most recently shown action dialog. CuttDialogOnclickListener dismisses whatever
	 * this field points to, so showReplyAndJumpDialog must assign it before any choice is made.
	 */
	private Dialog processDialog;

	/**
	 * Stores the collaborators and gets the inflater from the Activity's system services. The
	 * ArticleJumper built here with the application's ad flag is reused by most article taps;
	 * inline links in system messages build their own jumper without that flag.
	 */
	public VipMessageCenterAdapter(LoadMoreListView listView,
			List messageList, Activity context,
			ZhiyueScopedImageFetcher zhiyueScopedImageFetcher,
			ZhiyueApplication zhiyueApplication,
			CommentInputView commentReservedView, AudioPlayMap players,
			OnReplyClickListener replyClickListener, OnActivityCallback callback) {
		super();
		this.listView = listView;
		this.commentReservedView = commentReservedView;
		this.messageList = messageList;
		this.layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.zhiyueScopedImageFetcher = zhiyueScopedImageFetcher;
		this.zhiyueApplication = zhiyueApplication;
		this.articleJumper = new ArticleJumper(context,
				zhiyueApplication.showAd());
		this.players = players;
		this.replyClickListener = replyClickListener;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if the list was set to null.
		return messageList.size();
	}

	@Override
	public Object getItem(int location) {
		return messageList.get(location);
	}

	/**
	 * The position doubles as the id, so ids change whenever items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every element is assumed to be a Message; any other element type fails here with a
		// ClassCastException.
		final Message message = (Message) this.getItem(position);
		// Runs on the candidate row before it is rebound. That row is null for positions the list
		// has not laid out yet.
		ImageWorker.recycleImageViewChilds(convertView);

		Message.MessageType messageType = message.getEnumType();
		// The row is rebuilt when there is nothing to recycle, when it carries no holder tag, or
		// when its holder belongs to another type. For example, a recycled comment row asked to
		// show a follow message fails checkViewHolderMatch, so a simple-item layout is inflated
		// instead.
		if (convertView == null
				|| convertView.getTag() == null
				|| !checkViewHolderMatch(convertView.getTag(), messageType)) {
			convertView = createView(messageType);
		} 
		
		// Each case casts the tag to the holder that createView builds for the same type, so the
		// three switches must stay in step. A mismatch throws ClassCastException here.
		switch (messageType) {
		case system:
			SystemMessageViewHolder systemViewHolder = (SystemMessageViewHolder) convertView.getTag();
			systemViewHolder.setData(message, false);
			break;
		case follow:
			FollowMessageViewHolder followViewHolder = (FollowMessageViewHolder) convertView.getTag();
			followViewHolder.setData(message, context);
			break;
		case like:
			LikeMessageViewHolder likeViewHolder = (LikeMessageViewHolder) convertView.getTag();
			likeViewHolder.setData(message);
			break;
		case comment: // 对文章的评论
		case subject_article_comment_comment: // 对话题评论的回复
		case subject_article_comment: // 对话题文章的评论
			CommentMessageViewHolder commentViewHolder = (CommentMessageViewHolder) convertView.getTag();
			commentViewHolder.setData(convertView, message, position);
			break;
		case placed_order: // 已下单
		case confirmed_order: // 已确认付款
			OrderMessageViewHolder orderViewHolder = (OrderMessageViewHolder) convertView.getTag();
			orderViewHolder.setData(message, messageType);
			break;
		case group_product_notice:
			GroupProductNoticeViewHolder groupProductNoticeViewHolder = (GroupProductNoticeViewHolder) convertView.getTag();
			groupProductNoticeViewHolder.setData(message);
			break;
		case comment_like: // 赞了你的评论
		case subject_article_comment_like: // 赞了你的话题文章评论
			CommentLikeViewHolder commentLikeViewHolder = (CommentLikeViewHolder) convertView.getTag();
			commentLikeViewHolder.setData(convertView, message, position);
			break;
		case article_like: // 赞了你的文章
		case subject_article_like: // 赞了你的话题文章
			ArticleLikeViewHolder articleLikeViewHolder = (ArticleLikeViewHolder) convertView.getTag();
			articleLikeViewHolder.setData(convertView, message, position);
			break;
		// sign_in uses the system layout and holder but binds through setDataSign, which adds the
		// finish-with-result tap.
		case sign_in:
			SystemMessageViewHolder signViewHolder = (SystemMessageViewHolder) convertView.getTag();
			signViewHolder.setDataSign(message, context);
			break;
		case push:
			PushMessageViewHolder pushViewHolder = (PushMessageViewHolder) convertView.getTag();
			pushViewHolder.setData(message);
			break;
		case subject_update:
			SubjectUpdateViewHolder subjectUpdateViewHolder = (SubjectUpdateViewHolder) convertView.getTag();
			subjectUpdateViewHolder.setData(message, context);
			break;
		case follower_article_update:
			FollowerArticleUpdateViewHolder followerArticleUpdateViewHolder = (FollowerArticleUpdateViewHolder) convertView.getTag();
			followerArticleUpdateViewHolder.setData(message, context);
			break;
		case app_recommend:
			AppRecommendViewHolder appRecommendViewHolder = (AppRecommendViewHolder) convertView.getTag();
			appRecommendViewHolder.setData(message, context);
			break;
		// Types with no case above get the system holder with the update row shown, so the user
		// can start a version check from such a message.
		default:
			SystemMessageViewHolder defaultViewHolder = (SystemMessageViewHolder) convertView.getTag();
			defaultViewHolder.setData(message, true);
			break;

		}

		return convertView;
	}

	/**
	 * Returns true only when the tag is the holder class that createView builds for this type.
	 * Types with no case here, namely sign_in and anything that falls to default in createView,
	 * always return false, so getView inflates a new row for them every time.
	 */
	private boolean checkViewHolderMatch(Object viewHolder,
			Message.MessageType messageType) {
		boolean isMatch = false;
		switch (messageType) {
		case system:
			if (viewHolder instanceof SystemMessageViewHolder) {
				isMatch = true;
			}
			break;
		case follow:
			if (viewHolder instanceof FollowMessageViewHolder) {
				isMatch = true;
			}
			break;
		case like:
			if (viewHolder instanceof LikeMessageViewHolder) {
				isMatch = true;
			}
			break;
		case comment: // 对文章的评论
		case subject_article_comment_comment: // 对话题评论的回复
		case subject_article_comment: // 对话题文章的评论
			if (viewHolder instanceof CommentMessageViewHolder) {
				isMatch = true;
			}
			break;
		case placed_order: // 已下单
		case confirmed_order: // 已确认付款
			if (viewHolder instanceof OrderMessageViewHolder) {
				isMatch = true;
			}
			break;
		case group_product_notice:
			if (viewHolder instanceof GroupProductNoticeViewHolder) {
				isMatch = true;
			}
			break;
		case comment_like: // 赞了你的评论
		case subject_article_comment_like: // 赞了你的话题文章评论
			if (viewHolder instanceof CommentLikeViewHolder) {
				isMatch = true;
			}
			break;
		case article_like: // 赞了你的文章
		case subject_article_like: // 赞了你的话题文章
			if (viewHolder instanceof ArticleLikeViewHolder) {
				isMatch = true;
			}
			break;
		case push:
			if (viewHolder instanceof PushMessageViewHolder) {
				isMatch = true;
			}
			break;
		case subject_update:
			if (viewHolder instanceof SubjectUpdateViewHolder) {
				isMatch = true;
			}
			break;
		case follower_article_update:
			if (viewHolder instanceof FollowerArticleUpdateViewHolder) {
				isMatch = true;
			}
			break;
		case app_recommend:
			if (viewHolder instanceof AppRecommendViewHolder) {
				isMatch = true;
			}
			break;
		}
		return isMatch;
	}

	/**
	 * Inflates the layout for the type and tags its root with a new holder, which getView later
	 * reads back. Several types share one layout: follow, app_recommend, follower_article_update
	 * and subject_update all use the simple item with different holders, and both like groups use
	 * the comment-like layout.
	 */
	private View createView(Message.MessageType messageType) {
		View convertView;
		Object viewHolder;
		switch (messageType) {
		case system:
			// Inflating with a null parent means the layout params declared on the XML root are
			// not applied.
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_system_item, null);
			viewHolder = new SystemMessageViewHolder(convertView);
			break;
		case follow:
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_simple_item, null);
			viewHolder = new FollowMessageViewHolder(convertView);
			break;
		case like:
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_like_item, null);
			viewHolder = new LikeMessageViewHolder(convertView);
			break;
		case comment: // 对文章的评论
		case subject_article_comment_comment: // 对话题评论的回复
		case subject_article_comment: // 对话题文章的评论
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_comment_item, null);
			viewHolder = new CommentMessageViewHolder(convertView);
			break;
		case placed_order: // 已下单
		case confirmed_order: // 已确认付款
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_order_item, null);
			viewHolder = new OrderMessageViewHolder(convertView);
			break;
		case group_product_notice:
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_group_product_item, null);
			viewHolder = new GroupProductNoticeViewHolder(convertView);
			break;
		case comment_like: // 赞了你的评论
		case subject_article_comment_like: // 赞了你的话题文章评论
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_comment_like_item, null);
			viewHolder = new CommentLikeViewHolder(convertView);
			break;
		case article_like: // 赞了你的文章
		case subject_article_like: // 赞了你的话题文章
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_comment_like_item, null);
			viewHolder = new ArticleLikeViewHolder(convertView);
			break;
		case push:
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_push_item, null);
			viewHolder = new PushMessageViewHolder(convertView);
			break;
		case sign_in:
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_system_item, null);
			viewHolder = new SystemMessageViewHolder(convertView);
			break;
		case app_recommend:
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_simple_item, null);
			viewHolder = new AppRecommendViewHolder(convertView);
			break;
		case follower_article_update:
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_simple_item, null);
			viewHolder = new FollowerArticleUpdateViewHolder(convertView);
			break;
		case subject_update:
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_simple_item, null);
			viewHolder = new SubjectUpdateViewHolder(convertView);
			break;
		default:
			convertView = layoutInflater.inflate(
					R.layout.vip_message_center_system_item, null);
			viewHolder = new SystemMessageViewHolder(convertView);
		}
		// This tag is what getView and checkViewHolderMatch inspect when a row is recycled.
		convertView.setTag(viewHolder);

		return convertView;
	}

	/**
	 * Static base for the four holders that use the simple-item layout. Being static, it cannot
	 * reach adapter fields, which is why setData receives the Activity. It fills date, name and
	 * avatar, and subclasses add the content text and the row tap.
	 */
	private static class BaseSimpleViewHolder {
		View view;
		ImageView ivAvatar;
		TextView tvTitle;
		TextView tvDate;
		TextView tvContent;

		protected BaseSimpleViewHolder(View view) {
			this.view = view;
			ivAvatar = (ImageView) view.findViewById(R.id.iv_vmcsi_avatar);
			tvTitle = (TextView) view.findViewById(R.id.tv_vmcsi_title);
			tvDate = (TextView) view.findViewById(R.id.tv_vmcsi_date);
			tvContent = (TextView) view.findViewById(R.id.tv_vmsci_content);
		}

		/**
		 * The date is always set. Name and avatar keep whatever the recycled row showed when the
		 * message has no user.
		 */
		protected void setData(final Message message, final Activity activity) {
			tvDate.setText(DateUtils.friendDate(message.getTime()));
			if (message.getUser() != null) {
				tvTitle.setText(message.getUser().getName());
				ImageLoaderZhiyue.getInstance()
						.displayImagePortrait60to60(
								message.getUser().getAvatar(), ivAvatar,
								ImageLoaderZhiyue.getDefaultAvatarImageoptions());
			}

		}
	}

	/**
	 * Shows the message text and, when a user is present, opens that user's profile on row tap;
	 * without a user no listener is set.
	 */
	private static class FollowMessageViewHolder extends BaseSimpleViewHolder {
		public FollowMessageViewHolder(View view) {
			super(view);
		}

		@Override
		public void setData(final Message message, final Activity activity) {
			super.setData(message, activity);
			tvContent.setText(message.getMsg());
			if (message.getUser() != null) {
				// listen for click
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String userId = message.getUser().getUserId();
						UserInfoActivityFactory.start(activity, userId, false);
					}
				});
			}
		}
	}

	private static class FollowerArticleUpdateViewHolder extends
			BaseSimpleViewHolder {
		public FollowerArticleUpdateViewHolder(View view) {
			super(view);
		}

		@Override
		public void setData(final Message message, final Activity activity) {
			super.setData(message, activity);
			// Without update data only the base fields are bound, and no listener is attached.
			if (message.getFriendArticleUpdate() != null) {
				List<String> names = message.getFriendArticleUpdate().getName();
				String tmpName1 = "";
				String tmpName2 = "";
				// At most two names are taken, and missing ones stay empty strings.
				if (names != null && names.size() > 0) {
					tmpName1 = names.get(0);
				}
				if (names != null && names.size() > 1) {
					tmpName2 = names.get(1);
				}
				int updateFriendCnt = message.getFriendArticleUpdate()
						.getUpdateFriendCnt();
				int updateArticleCnt = message.getFriendArticleUpdate()
						.getUpdateArticleCnt();

				// With names A and B, friend count 5 and article count 12, this yields
				// 你的好友A,B等5人更新了12条动态. With only A the friend count is dropped, giving
				// 你的好友A更新了12条动态. With no names the name slot is empty.
				StringBuilder sb = new StringBuilder();
				if (StringUtils.isNotBlank(tmpName2)) {
					sb.append(tmpName1)
							.append(",")
							.append(tmpName2)
							.append(String.format("等%1$s人", updateFriendCnt));
				} else {
					sb.append(tmpName1);
				}

				String content = String.format("你的好友%1$s更新了%2$s条动态",
						sb.toString(), updateArticleCnt);
				tvContent.setText(content);

				// listen for click
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the signed-in user's id from the application model rather than the
						// sender's, together with the update date carried by the message.
						final String userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
						final String updateDate = message
								.getFriendArticleUpdate().getUpdateDate();
						ArticlePostsListActivity.start(activity, userId,
								updateDate, "10000");
					}
				});
			}
		}
	}

	private static class SubjectUpdateViewHolder extends BaseSimpleViewHolder {
		public SubjectUpdateViewHolder(View view) {
			super(view);
		}

		@Override
		public void setData(final Message message, final Activity activity) {
			super.setData(message, activity);
			// Needs both subject info and update counts; otherwise only the base fields are bound
			// and no tap listener is set.
			if (message.getSubjectInfo() != null
					&& message.getSubjectUpdate() != null) {
				String title = "";
				if (StringUtils.isNotBlank(message.getSubjectInfo().getTitle())) {
					title = message.getSubjectInfo().getTitle();
				}
				int updateArticleCnt = message.getSubjectUpdate()
						.getUpdateArticleCnt();

				String content = String.format("你关注的话题#%1$s#更新了%2$s条动态",
						title, updateArticleCnt);
				SpannableStringBuilder ssb = new SpannableStringBuilder(content);
				// The template puts the opening # at index 6 and the title from index 7, so the
				// span from 6 to 8 plus the title length covers #title# including both hashes. For
				// title AB that is indices 6 to 10.
				ssb.setSpan(new ForegroundColorSpan(activity.getResources()
						.getColor(R.color.iOS7_f__district)), 6, 8
						+ title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvContent.setText(ssb);
				ssb.clearSpans();

				// listen for click
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String subjectId = message.getSubjectInfo()
								.getSubjectId();
						final String clipId = message.getSubjectInfo().getClipId();
						// Opens the topic by subject and clip id, with source other and a fixed
						// zero update id.
						final int since_update_id = 0;
						TopicListActivity.start(activity, subjectId, clipId,
								"other", since_update_id);
					}
				});
			}
		}
	}

	private static class AppRecommendViewHolder extends BaseSimpleViewHolder {
		public AppRecommendViewHolder(View view) {
			super(view);
		}

		@Override
		public void setData(final Message message, final Activity activity) {
			super.setData(message, activity);
			// For title T and count 3 the text reads 《T》等3篇帖子推荐给你. A blank title leaves empty
			// brackets.
			if (message.getHotRecommend() != null) {

				String title = StringUtils
						.isNotBlank(message.getHotRecommend().getTitle()) ? message
						.getHotRecommend().getTitle() : "";
				int articleCnt = message.getHotRecommend().getArticleCnt();

				String content = String.format("《%1$s》等%2$s篇帖子推荐给你",
						title, articleCnt);
				tvContent.setText(content);

				// listen for click
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// On tap, the sender's user info is loaded asynchronously by
						// message.getUserId(). A private chat opens only when that load returns a
						// user and no exception; it is named after the loaded user and addressed
						// to the recommendation's send-user id.
						if (message.getUser() != null
								&& message.getHotRecommend() != null) {
							new UserInfoLoader(ZhiyueApplication.getApplication()
									.getZhiyueModel(), message.getUserId())
									.setCallback(
											new UserInfoLoader.Callback() {

												@Override
												public void onBeginLoad() {
												}

												@Override
												public void handle(
														Exception exception,
														User user) {
													if (exception == null
															&& user != null) {
														ChattingActivityFactory
																.startPrivateChatting(
																		activity,
																		user.getName(),
																		message.getHotRecommend()
																				.getSendUserId());
													}
												}
											}).execute();
						}
					}
				});
			}
		}
	}

	/**
	 * Inner, non-static holder for like messages, so it reads context, articleJumper and the image
	 * fetcher from the adapter. message.getUser() must be non-null, since every branch
	 * dereferences it.
	 */
	private class LikeMessageViewHolder {
		View view;
		ImageView user_avatar;
		TextView link, text, borderTime, user_name, user_level;

		public LikeMessageViewHolder(View view) {
			this.view = view;
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
			link = (TextView) view.findViewById(R.id.link);
			text = (TextView) view.findViewById(R.id.text);
			borderTime = (TextView) view.findViewById(R.id.border_time);
			user_name = (TextView) view.findViewById(R.id.user_name);
			user_level = (TextView) view.findViewById(R.id.user_level);
		}

		public void setData(final Message message) {
			text.setText(context.getString(R.string.msg_like_contrib));
			borderTime.setText(DateUtils.friendDate(message.getTime()));
			// User id "0" marks a system sender: the name gets a trailing colon and the level
			// badge is hidden. Any other sender shows its role title, or the formatted level when
			// the role title is blank. The order holder repeats this rule.
			if (StringUtils.equals(message.getUser().getUserId(), "0")) {
				user_name.setText(message.getUser().getName() + ":");
				user_level.setVisibility(View.GONE);
			} else {
				user_name.setText(message.getUser().getName());
				user_level.setVisibility(View.VISIBLE);
				user_level.setText(StringUtils.isNotBlank(message.getUser()
						.getRoleTitle()) ? message.getUser().getRoleTitle()
						: String.format(context.getString(R.string.level_text),
								String.valueOf(message.getUser().getLevel())));
			}

			String title;
			
			// Falls back to the image title text when there is no contrib or its title is blank.
			if (message.getContrib() != null
					&& !StringUtils.isBlank(message.getContrib().getTitle())) {
				title = String.format(context.getString(R.string.msg_article),
						message.getContrib().getTitle());
			} else {
				title = context.getString(R.string.msg_like_contrib_image_title);
			}
			SpannableString content = new SpannableString(title);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

			link.setText(content);
			link.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A contrib is preferred and counted under the NORMAL category. Otherwise the
					// article id is used with the UNKNOW category, which needs getArticle() to be
					// non-null.
					if (message.getContrib() != null) {
						StatisticalUtil
								.articleViewCommit(ViewArticleCommiter
										.buildOtherArticleStamp(
												ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
												message.getContrib().getId(),
												ViewArticleCommiter.CatType.NORMAL));
						articleJumper.gotoArticleAction(message.getContrib()
								.getId(), false, 1);
					} else {
						StatisticalUtil
								.articleViewCommit(ViewArticleCommiter
										.buildOtherArticleStamp(
												ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
												message.getArticle().getId(),
												ViewArticleCommiter.CatType.UNKNOW));
						articleJumper.gotoArticleAction(message.getArticle()
								.getId(), false, 1);
					}

				}
			});
			// With a blank avatar the ImageView keeps whatever the recycled row showed.
			if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
				zhiyueScopedImageFetcher.loadCroppedAvatar(message.getUser()
						.getAvatar(), 0, 0, user_avatar);
			}

			user_avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoActivityFactory.start(context, message.getUser()
							.getUserId(), false);
				}
			});
		}

	}

	/**
	 * Shared by system, sign_in and unmatched types. setData binds the sender, the message text
	 * with inline links, an optional article or item jump, an optional coupon link, the avatar and
	 * the update row; setDataSign wraps it.
	 */
	class SystemMessageViewHolder {
		View view;
		ImageView user_avatar;
		TextView user_name;
		TextView user_level;
		TextView comment_time;
		TextView comment_text;
		TextView link;
		View links;

		View viewUpdate;

		TextView mTextViewUpdate;

		public SystemMessageViewHolder(View view) {
			this.view = view;
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
			user_name = (TextView) view.findViewById(R.id.user_name);
			user_level = (TextView) view.findViewById(R.id.user_level);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			comment_text = (TextView) view.findViewById(R.id.text);
			link = (TextView) view.findViewById(R.id.link);
			links = view.findViewById(R.id.links);

			viewUpdate = view.findViewById(R.id.ll_vmcsi_update);
			mTextViewUpdate = (TextView) view
					.findViewById(R.id.tv_vmcsi_update);
		}

		/**
		 * Binds without the update row, then replaces the row listener set by setData. A tap then
		 * sets result 1 and finishes the hosting Activity instead of opening an article or coupon.
		 */
		public void setDataSign(final Message message, final Activity activity) {
			this.setData(message, false);

			this.view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.setResult(1);
					activity.finish();
				}
			});

		}

		public void setData(final Message message, final boolean showUpdate) {
			comment_time.setText(DateUtils.friendDate(message.getTime()));
			if (StringUtils.equals(message.getUser().getUserId(), "0")) {
				user_name.setText(message.getUser().getName());
				user_level.setVisibility(View.GONE);
			} else {
				user_name.setText(message.getUser().getName());
				user_level.setVisibility(View.VISIBLE);
				user_level.setText(StringUtils.isNotBlank(message.getUser()
						.getRoleTitle()) ? message.getUser().getRoleTitle()
						: String.format(context.getString(R.string.level_text),
								String.valueOf(message.getUser().getLevel())));
			}

			// This movement method lets the ClickableSpans built by formatMessage receive taps. If
			// the message text is blank, the TextView keeps the previous row's text.
			comment_text.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			if (StringUtils.isNotBlank(message.getMsg())) {
				comment_text.setText(formatMessage(message.getMsg()),
						TextView.BufferType.SPANNABLE);
			}

			String title;
			// Hidden first so a recycled row does not keep a link from its earlier message. The
			// branches below show it again only when they have a title.
			links.setVisibility(View.GONE);
			// Precedence: an article with a non-blank name gives an underlined link and an article
			// jump. Without an article, a non-blank valid item id makes the row jump to that item.
			// Otherwise the row is made non-clickable.
			if (message.getArticle() != null) {
				title = message.getArticle().getName();

				if (StringUtils.isNotBlank(title)) {
					links.setVisibility(View.VISIBLE);
					title = String.format(context
							.getString(R.string.msg_article), title);
					SpannableString content = new SpannableString(title);
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

					link.setText(content);
					view.setClickable(true);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Marks the statistics center as the system message list before
							// counting the view and jumping.
							DataStatistic dataStatistic = ZhiyueApplication.instance.getDataStatistic();
							dataStatistic.setCurrentCenter("user_center_system", null);
							StatisticalUtil
									.articleViewCommit(ViewArticleCommiter
											.buildOtherArticleStamp(
													ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
													message.getArticle()
															.getId(),
													ViewArticleCommiter.CatType.UNKNOW));
							articleJumper.gotoArticleAction(message
									.getArticle().getId(), false, 1);
						}
					});
				} else {
					links.setVisibility(View.GONE);
				}
			} else if (StringUtils.isNotBlank(message.getItemId())
					&& message.isItemIdValid()) {
				view.setClickable(true);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DataStatistic dataStatistic = ZhiyueApplication.instance.getDataStatistic();
						dataStatistic.setCurrentCenter("user_center_system", null);
						StatisticalUtil
								.articleViewCommit(ViewArticleCommiter
										.buildOtherArticleStamp(
												ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
												message.getItemId(),
												ViewArticleCommiter.CatType.UNKNOW));
						articleJumper.gotoArticleAction(message.getItemId(),
								false, 1);
					}
				});
			} else {
				view.setClickable(false);
			}
			// Checked after the article branch. A coupon with a title therefore overrides the link
			// text and replaces the row listener with the coupon list, while a blank coupon title
			// hides the links even if an article link was shown.
			if (message.getCoupon() != null) {
				title = message.getCoupon().getTitle();
				if (StringUtils.isNotBlank(title)) {
					links.setVisibility(View.VISIBLE);
					link.setText(title);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							CouponCustomerListActivity.start(context, message
									.getCoupon().getId());
						}
					});
				} else {
					links.setVisibility(View.GONE);
				}
			}

			// System senders get the launcher icon cropped by ImageResizer, falling back to the
			// uncropped bitmap if cropping returns null; a drawable that is not a bitmap leaves
			// the avatar untouched. Other senders load their avatar and open their profile on tap.
			if (StringUtils.equals(message.getUser().getUserId(), "0")) {
				Resources resources = context.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.ic_launcher);
				if (drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if(bitmap != null){
						Bitmap framedPhoto = ImageResizer.getCroppedBitmap(bitmap);
						if(framedPhoto != null){
							user_avatar.setImageBitmap(framedPhoto);
						} else {
							user_avatar.setImageBitmap(bitmap);
						}
					}
				}
			} else {
				if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
					zhiyueScopedImageFetcher.loadCroppedAvatar(message
							.getUser().getAvatar(), 0, 0, user_avatar);
				}
				user_avatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfoActivityFactory.start(context, message
								.getUser().getUserId(), false);
					}
				});
			}

			// Only the default branch of getView passes true. The update button then runs
			// checkNewVersion(true).
			if (showUpdate) {
				viewUpdate.setVisibility(View.VISIBLE);

				mTextViewUpdate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						checkNewVersion(true);
					}
				});

			} else {
				viewUpdate.setVisibility(View.GONE);
			}
		}

		/**
		 * Copies the text into a builder, sending each complete anchor element through
		 * formatMsgArticleLink and appending the text between and after matches unchanged. The
		 * pattern stops at the first <, so an anchor whose text contains a tag does not match and
		 * stays literal. For go <a href="/x/55/view">here</a>! the builder gets go, then a
		 * clickable here, then !.
		 */
		private SpannableStringBuilder formatMessage(String text_) {
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
			final Pattern p = Pattern.compile("<a[^>]*>([^<]*)</a>");
			final Matcher m = p.matcher(text_);
			// unMatcherStart marks the end of the last match, so each iteration appends the plain
			// gap that comes before the current match.
			int unMatcherStart = 0;
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				stringBuilder.append(text_, unMatcherStart, start);
				unMatcherStart = end;
				formatMsgArticleLink(stringBuilder,
						text_.substring(start, unMatcherStart));
			}

			if (unMatcherStart < text_.length()) {
				stringBuilder.append(text_, unMatcherStart, text_.length());
			}

			return stringBuilder;
		}

		/**
		 * Turns one anchor into clickable link text when it yields non-blank link text, article id
		 * and action. Otherwise the whole anchor markup is appended as plain text, so nothing is
		 * lost.
		 */
		void formatMsgArticleLink(SpannableStringBuilder stringBuilder,
				String articleLink) {
			final String articleLinkOrgin = articleLink.toString();
			String linkText = null;
			String articleId = null;
			String action = null;
			// 是否有<a>AA</a>，提取AA
			int begin = articleLink.indexOf(">") + 1;
			int end = articleLink.indexOf("</");
			if (begin < 0 || end < 0 || end <= begin
					|| end >= articleLink.length()) {
			} else {
				linkText = articleLink.substring(begin, end);
			}

			// 是否有href="/data/10104/2"提取articleId与action
			int indexHref = articleLink.indexOf("href=\"/");
			if (indexHref < 0) {
			} else {
				// Skips the seven characters of href="/ and reads up to the next quote. The path
				// must split into exactly three parts, the middle one being the article id and the
				// last the action. So x/55/view gives id 55 and action view, while 55/view has two
				// parts and is rejected; an empty path fails the check above.
				String hrefSubstring = articleLink.substring(indexHref + 7,
						articleLink.length());
				int indexHrefEnd = hrefSubstring.indexOf("\"");
				if (indexHrefEnd > 0) {
					String[] splited = hrefSubstring.substring(0, indexHrefEnd)
							.split("/");
					if ((splited != null) && (splited.length == 3)) {
						articleId = splited[1];
						action = splited[2];
					}
				}
			}

			if (StringUtils.isNotBlank(linkText)
					&& StringUtils.isNotBlank(articleId)
					&& StringUtils.isNotBlank(action)) {
				stringBuilder.append(linkText);
				final String finalArticleId = articleId;
				// The span covers exactly the link text just appended, from the new length minus
				// its length to the new end.
				stringBuilder.setSpan(new ClickableSpan() {
					long timeStamp = 0;

					@Override
					public void onClick(View view) {
						// Debounce: a tap within 1000 ms of the last accepted tap is ignored and
						// does not move the timestamp. Since the timestamp starts at 0, the first
						// tap always passes; taps at 5000, 5600 and 6200 ms open, are ignored, and
						// open.
						long newTimeStamp = System.currentTimeMillis();
						if (newTimeStamp > timeStamp
								&& newTimeStamp - timeStamp < 1000) {

						} else {
							new ArticleJumper(context)
									.gotoArticleAction(finalArticleId, false, 1);
							timeStamp = newTimeStamp;
						}
					}
				}, stringBuilder.length() - linkText.length(),
						stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				stringBuilder.append(articleLinkOrgin);
			}
		}
	}

	/**
	 * Holder for comment_like and subject_article_comment_like. It extends AudioView, so the audio
	 * widgets found below fill fields inherited from that class, and initDefaultAnimation runs
	 * once they are set.
	 */
	class CommentLikeViewHolder extends AudioView {
		
		TextView authorText;
		TextView userLevel;
		TextView headerTime;
		ImageView authorImage;
		TextView msgFrom;
		TextView msg_;

		CommentAudioView commentAudioView;
		VipMessageImageView commentImageView;

		public CommentLikeViewHolder(View view) {
			authorText = (TextView) view.findViewById(R.id.text_author);
			userLevel = (TextView) view.findViewById(R.id.user_level);
			headerTime = (TextView) view.findViewById(R.id.header_time);
			authorImage = (ImageView) view.findViewById(R.id.msg_item_img);

			audioSecond = (TextView) view.findViewById(R.id.comment_length);
			root = view.findViewById(R.id.audio_root);
			playButton = (ImageView) view.findViewById(R.id.btn_play);
			pauseButton = (ImageView) view.findViewById(R.id.btn_pause);
			continueButton = (ImageView) view.findViewById(R.id.btn_continue);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

			msgFrom = (TextView) view.findViewById(R.id.msg_from);
			msg_ = (TextView) view.findViewById(R.id.msg_);

			commentAudioView = new CommentAudioView(view);
			commentImageView = new VipMessageImageView(view, context,
					zhiyueScopedImageFetcher, zhiyueApplication);

			this.initDefaultAnimation(context);
		}

		public void setData(View view, final Message message, int position) {

			// Nothing is bound when the message or its user is null, which leaves the recycled
			// row's content in place.
			if (message != null && message.getUser() != null) {
				authorText.setText(message.getUser().getName());
				userLevel
						.setText(StringUtils.isNotBlank(message.getUser()
								.getRoleTitle()) ? message.getUser()
								.getRoleTitle() : String.format(context
								.getResources()
								.getString(R.string.level_text), String
								.valueOf(message.getUser().getLevel())));
				headerTime.setText(DateUtils.friendDate(message.getTime()));

				if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
					ImageLoaderZhiyue.getInstance()
							.displayImagePortrait60to60(
									message.getUser().getAvatar(), authorImage,
									ImageLoaderZhiyue.getDefaultAvatarImageoptions());
				}

				authorImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Anonymous authors, flagged 1, are not opened on avatar tap.
						if (message.getUser().getAnonymous() == 1) {

						} else {
							UserInfoActivityFactory.start(context, message
									.getUser().getUserId(), false);
						}
					}
				});

				// msgFrom is first set from the article or contrib, then overwritten below when
				// the message carries a comment, so the comment line wins.
				msg_.setText("喜欢了你的评论");
				if (message.getArticle() != null) {
					msgFrom.setText(String.format(context.getResources()
							.getString(R.string.msg_comment_article), message
							.getArticle().getName()));
					// setOnClickListener keeps only the last listener. The unconditional one set
					// further down replaces this one whenever it runs, and both navigate the same
					// way.
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (commentReservedView != null) {
								commentReservedView.clear();
							}

							if (message.getContrib() != null) {
								gotoOri(context, message.getContrib(),
										zhiyueApplication
												.getZhiyueModel().getUser()
												.getBlockComment());
							} else if (message.getArticle() != null) {
								final String articleId = message.getArticle()
										.getId();
								StatisticalUtil
										.articleViewCommit(ViewArticleCommiter
												.buildOtherArticleStamp(
														ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
														articleId,
														ViewArticleCommiter.CatType.UNKNOW));
								articleJumper.gotoArticleAction(articleId,
										false, 1);
							}

						}
					});
				} else if (message.getContrib() != null) {

					// A contrib without text is described by its creation date and image count,
					// with a null image list counted as 0.
					if (StringUtils.isBlank(message.getContrib().getText())) {
						List<String> imageIds = message.getContrib()
								.getImageIds();
						int totalCount = (imageIds == null) ? 0 : imageIds
								.size();
						msgFrom.setText(String.format(context.getResources()
								.getString(R.string.msg_comment_contrib_image),
								DateUtils.dateFormat2(message.getContrib()
										.getCreateTime()), String
										.valueOf(totalCount)));

					} else {

						msgFrom.setText(String.format(context.getResources()
								.getString(R.string.msg_comment_contrib),
								message.getContrib().getText()));
					}

					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (commentReservedView != null) {
								commentReservedView.clear();
							}
							if (message.getContrib() != null) {
								gotoOri(context, message.getContrib(),
										zhiyueApplication
												.getZhiyueModel().getUser()
												.getBlockComment());
							} else if (message.getArticle() != null) {
								final String articleId = message.getArticle()
										.getId();
								StatisticalUtil
										.articleViewCommit(ViewArticleCommiter
												.buildOtherArticleStamp(
														ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
														articleId,
														ViewArticleCommiter.CatType.UNKNOW));
								articleJumper.gotoArticleAction(articleId,
										false, 1);
							}

						}
					});
				}

				// Voice comments show a fixed voice label. Other comments show their text, or [图片]
				// when the text is empty and images exist.
				if (message.getComment() != null) {
					if (CommentBvoType.VOICE == CommentBvoType
							.getByCode(message.getComment().getType())) {
						msgFrom.setText(String
								.format(context.getResources().getString(
										R.string.msg_comment_mycomment), context
										.getResources().getString(
												R.string.msg_comment_comment_voice)));
					} else {
						String text = message.getComment().getText();
						if (TextUtils.isEmpty(text)) {
							if (message.getComment().getImages() != null) {
								text = "[图片]";
							}
						}
						msgFrom.setText(String.format(context.getResources()
								.getString(R.string.msg_comment_mycomment),
								text));
					}
				}

				// Final row listener: clears the reply input, then opens the contrib through
				// gotoOri with the user's block-comment setting, or else counts and jumps to the
				// article. With neither, a tap only clears the input.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (commentReservedView != null) {
							commentReservedView.clear();
						}
						if (message.getContrib() != null) {
							gotoOri(context, message.getContrib(),
									zhiyueApplication
											.getZhiyueModel().getUser()
											.getBlockComment());
						} else if (message.getArticle() != null) {
							final String articleId = message.getArticle()
									.getId();
							StatisticalUtil
									.articleViewCommit(ViewArticleCommiter
											.buildOtherArticleStamp(
													ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
													articleId,
													ViewArticleCommiter.CatType.UNKNOW));
							articleJumper.gotoArticleAction(articleId, false, 1);
						}
					}
				});

				/** 有图 */
				if (StringUtils.isNotBlank(message.getImages())) {
					String[] pictures = StringUtils.split(message.getImages(),
							";");
					commentImageView.setImages(pictures);
				} else {
					commentImageView.setImages(null);
				}
			}
		}
	}

	/**
	 * Same widget setup as the comment-like holder, used for article_like and
	 * subject_article_like. Text, images and the row listener are bound only when the message has
	 * an article.
	 */
	class ArticleLikeViewHolder extends AudioView {
		
		TextView authorText;
		TextView userLevel;
		TextView headerTime;
		ImageView authorImage;
		TextView msgFrom;
		TextView msg_;

		CommentAudioView commentAudioView;
		VipMessageImageView commentImageView;

		public ArticleLikeViewHolder(View view) {
			authorText = (TextView) view.findViewById(R.id.text_author);
			userLevel = (TextView) view.findViewById(R.id.user_level);
			headerTime = (TextView) view.findViewById(R.id.header_time);
			authorImage = (ImageView) view.findViewById(R.id.msg_item_img);

			audioSecond = (TextView) view.findViewById(R.id.comment_length);
			root = view.findViewById(R.id.audio_root);
			playButton = (ImageView) view.findViewById(R.id.btn_play);
			pauseButton = (ImageView) view.findViewById(R.id.btn_pause);
			continueButton = (ImageView) view.findViewById(R.id.btn_continue);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

			msgFrom = (TextView) view.findViewById(R.id.msg_from);
			msg_ = (TextView) view.findViewById(R.id.msg_);

			commentAudioView = new CommentAudioView(view);
			commentImageView = new VipMessageImageView(view, context,
					zhiyueScopedImageFetcher, zhiyueApplication);

			this.initDefaultAnimation(context);
		}

		public void setData(View view, final Message message, int position) {

			if (message != null && message.getUser() != null) {
				authorText.setText(message.getUser().getName());
				userLevel
						.setText(StringUtils.isNotBlank(message.getUser()
								.getRoleTitle()) ? message.getUser()
								.getRoleTitle() : String.format(context
								.getResources()
								.getString(R.string.level_text), String
								.valueOf(message.getUser().getLevel())));
				headerTime.setText(DateUtils.friendDate(message.getTime()));

				if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
					ImageLoaderZhiyue.getInstance()
							.displayImagePortrait60to60(
									message.getUser().getAvatar(), authorImage,
									ImageLoaderZhiyue.getDefaultAvatarImageoptions());
				}

				authorImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (message.getUser().getAnonymous() == 1) {

						} else {
							UserInfoActivityFactory.start(context, message
									.getUser().getUserId(), false);
						}
					}
				});

				if (message.getArticle() != null) {
					// article_like shows the article title in a fixed colour. The topic variant
					// prefixes #topic# when a topic title exists, and shows the bare title
					// otherwise.
					if(message.getEnumType() == MessageType.article_like) {
						msg_.setText("赞了你的文章");
						msgFrom.setTextColor(context.getResources().getColor(R.color.iOS7_c__district));
						msgFrom.setText(String.format(context.getResources()
								.getString(R.string.msg_comment_myArtcle), message
								.getArticle().getName()));
					} else {
						msg_.setText("赞了你的话题动态");
						String articleTitle = message.getArticle().getName();
						if(message.getSubjectInfo() != null && StringUtils.isNotBlank(message.getSubjectInfo().getTitle())) {
							String subjectTitle = message.getSubjectInfo().getTitle();
							String content = String.format("#%1$s#%2$s", subjectTitle, articleTitle);
							SpannableStringBuilder ssb = new SpannableStringBuilder(content);
							// For topic xy and title Hello, content is #xy#Hello with length 9.
							// The first span colours 0 to 4, the #xy# part, and the second colours
							// 4 to 9, the title.
							ssb.setSpan(new ForegroundColorSpan(context.getResources()
									.getColor(R.color.iOS7_f__district)), 0, 2 + subjectTitle.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.setSpan(new ForegroundColorSpan(context.getResources()
									.getColor(R.color.iOS7_a__district)), 2 + subjectTitle.length(), content.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							msgFrom.setText(ssb);
							ssb.clearSpans();
						} else {
							msgFrom.setText(articleTitle);
						}
					}
					
					/** 有图 */
					if (StringUtils.isNotBlank(message.getImages())) {
						String[] pictures = StringUtils.split(message.getImages(),
								";");
						commentImageView.setImages(pictures);
					} else {
						commentImageView.setImages(null);
					}
					
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (commentReservedView != null) {
								commentReservedView.clear();
							}

							if (message.getContrib() != null) {
								gotoOri(context, message.getContrib(),
										zhiyueApplication
												.getZhiyueModel().getUser()
												.getBlockComment());
							} else if (message.getArticle() != null) {
								final String articleId = message.getArticle()
										.getId();
								StatisticalUtil
										.articleViewCommit(ViewArticleCommiter
												.buildOtherArticleStamp(
														ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
														articleId,
														ViewArticleCommiter.CatType.UNKNOW));
								articleJumper.gotoArticleAction(articleId,
										false, 1);
							}

						}
					});
				}
			}
		}
	}

	
	/**
	 * Holder for comment, subject_article_comment and subject_article_comment_comment rows. Unlike
	 * the like holders, a row tap runs callback.onBack, clears the reply input and opens the
	 * action dialog for this message and position.
	 */
	class CommentMessageViewHolder extends AudioView {
		ImageView signMan;
		ImageView signWoman;
		TextView authorText;
		TextView userLevel;
		TextView headerTime;
		ImageView authorImage;
		TextView replayText;
		LinearLayout voice;
		TextView msgFrom;

		CommentAudioView commentAudioView;
		VipMessageImageView commentImageView;

		public CommentMessageViewHolder(View view) {
			signMan = (ImageView) view.findViewById(R.id.sign_man);
			signWoman = (ImageView) view.findViewById(R.id.sign_woman);
			authorText = (TextView) view.findViewById(R.id.text_author);
			userLevel = (TextView) view.findViewById(R.id.user_level);
			headerTime = (TextView) view.findViewById(R.id.header_time);
			authorImage = (ImageView) view.findViewById(R.id.msg_item_img);
			replayText = (TextView) view.findViewById(R.id.replay_text);
			voice = (LinearLayout) view.findViewById(R.id.voice_field);

			audioSecond = (TextView) view.findViewById(R.id.comment_length);
			root = view.findViewById(R.id.audio_root);
			playButton = (ImageView) view.findViewById(R.id.btn_play);
			pauseButton = (ImageView) view.findViewById(R.id.btn_pause);
			continueButton = (ImageView) view.findViewById(R.id.btn_continue);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

			msgFrom = (TextView) view.findViewById(R.id.msg_from);

			commentAudioView = new CommentAudioView(view);
			commentImageView = new VipMessageImageView(view, context,
					zhiyueScopedImageFetcher, zhiyueApplication);

			this.initDefaultAnimation(context);
		}

		public void setData(View view, final Message message, final int position) {
			if (message != null && message.getUser() != null) {
				authorText.setText(message.getUser().getName());
				userLevel
						.setText(StringUtils.isNotBlank(message.getUser()
								.getRoleTitle()) ? message.getUser()
								.getRoleTitle() : String.format(context
								.getResources()
								.getString(R.string.level_text), String
								.valueOf(message.getUser().getLevel())));
				headerTime.setText(DateUtils.friendDate(message.getTime()));

				if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
					ImageLoaderZhiyue.getInstance()
							.displayImagePortrait60to60(
									message.getUser().getAvatar(), authorImage,
									ImageLoaderZhiyue.getDefaultAvatarImageoptions());
				}

				authorImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfoActivityFactory.start(context, message
								.getUser().getUserId(), false);
					}
				});

				if (message.getArticle() != null) {
					// Only subject_article_comment with a non-blank topic title uses the
					// 来自：#topic#article form. Other types fall back to the resource string with
					// the article name.
					if(message.getEnumType() == MessageType.subject_article_comment 
							&& message.getSubjectInfo() != null 
							&& StringUtils.isNotBlank(message.getSubjectInfo().getTitle())) {
						String articleName = StringUtils.isNotBlank(message.getArticle().getName()) ? message.getArticle().getName() : "";
						String subjectTitle = message.getSubjectInfo().getTitle();
						String content = String.format("来自：#%1$s#%2$s", 
								subjectTitle, articleName);
						msgFrom.setText(content);
					} else {
						msgFrom.setText(String.format(context.getResources()
								.getString(R.string.msg_comment_article), message
								.getArticle().getName()));
					}
					
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (callback != null) {
								callback.onBack();
							}

							if (commentReservedView != null) {
								commentReservedView.clear();
							}

							// position is passed on so the reply choice can scroll the list back
							// to this row.
							showReplyAndJumpDialog(message, position);
						}
					});
				} else if (message.getContrib() != null) {
					if (StringUtils.isBlank(message.getContrib().getText())) {
						List<String> imageIds = message.getContrib()
								.getImageIds();
						int totalCount = (imageIds == null) ? 0 : imageIds
								.size();
						msgFrom.setText(String.format(context.getResources()
								.getString(R.string.msg_comment_contrib_image),
								DateUtils.dateFormat2(message.getContrib()
										.getCreateTime()), String
										.valueOf(totalCount)));

					} else {

						msgFrom.setText(String.format(context.getResources()
								.getString(R.string.msg_comment_contrib),
								message.getContrib().getText()));
					}

					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (callback != null) {
								callback.onBack();
							}

							if (commentReservedView != null) {
								commentReservedView.clear();
							}

							showReplyAndJumpDialog(message, position);
						}

					});
				}

				// As in the like holder, an attached comment overwrites the source line set above.
				CommentBvo commentBvo = message.getComment();
				if (commentBvo != null) {
					if (CommentBvoType.VOICE == CommentBvoType
							.getByCode(commentBvo.getType())) {
						msgFrom.setText(String.format(context.getResources()
								.getString(R.string.msg_comment_comment),
								context.getResources().getString(
										R.string.msg_comment_comment_voice)));
					} else {
						String text = commentBvo.getText();
						if (TextUtils.isEmpty(text)) {
							if (commentBvo.getImages() != null) {
								text = "[图片]";
							}
						}
						msgFrom.setText(String.format(context.getResources()
								.getString(R.string.msg_comment_comment), text));
					}

				}

				// Both reply widgets are hidden first so a recycled row shows only what this
				// message needs: the voice field for audio, otherwise the plain text.
				voice.setVisibility(View.GONE);
				replayText.setVisibility(View.GONE);

				/** 音频 */
				if (message.getAudio() != null) {
					voice.setVisibility(View.VISIBLE);
					setAudioLength(AudioRecorder.formatSecond(message.getAudio()
							.getSeconds()));
					// Registers playback under the audio id with the shared players map.
					registePlayEvent(context, players, null, message.getAudio()
							.getId(), false);
					if(StringUtils.isBlank(message.getAudio().getText())){
						commentAudioView.setTextVoiceReply(message.getAudio()
								.getText());
					}else{
						commentAudioView.setTextVoiceReply(message.getAudio()
								.getText());
					}

				} else {
					replayText.setText(message.getMsg());
					replayText.setVisibility(View.VISIBLE);
				}

				/** 有图 */
				if (StringUtils.isNotBlank(message.getImages())) {
					String[] pictures = StringUtils.split(message.getImages(),
							";");
					commentImageView.setImages(pictures);
					// An image-only reply hides the text view, which would otherwise be empty.
					if (StringUtils.isBlank(message.getMsg())) {
						replayText.setVisibility(View.GONE);
					}
				} else {
					commentImageView.setImages(null);
				}
			}
		}
	}

	/**
	 * Push rows show the application's name as sender. Tapping opens the article when it has a
	 * name, and the row is made non-clickable when there is no article.
	 */
	class PushMessageViewHolder {
		View view;
		ImageView user_avatar;
		TextView user_name, comment_time, comment_text;

		public PushMessageViewHolder(View view) {
			this.view = view;
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
			user_name = (TextView) view.findViewById(R.id.user_name);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			comment_text = (TextView) view.findViewById(R.id.text);
		}

		public void setData(final Message message) {
			comment_time.setText(DateUtils.friendDate(message.getTime()));

			user_name.setText(zhiyueApplication.getAppChName());
			if (StringUtils.isNotBlank(message.getMsg())) {
				comment_text.setText((message.getMsg()));
			}

			if (message.getArticle() != null) {
				String title = message.getArticle().getName();
				if (StringUtils.isNotBlank(title)) {
					title = String.format(context
							.getString(R.string.msg_article), title);
					SpannableString content = new SpannableString(title);
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

					view.setClickable(true);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DataStatistic dataStatistic = ZhiyueApplication.instance.getDataStatistic();
							dataStatistic.setCurrentCenter("user_center_system", null);
							StatisticalUtil
									.articleViewCommit(ViewArticleCommiter
											.buildOtherArticleStamp(
													ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
													message.getArticle()
															.getId(),
													ViewArticleCommiter.CatType.UNKNOW));
							articleJumper.gotoArticleAction(message
									.getArticle().getId(), false, 1);
						}
					});
				}
			} else {
				view.setClickable(false);
			}

			// 系统消息
			if (StringUtils.equals(message.getUser().getUserId(), "0")) {
				Resources resources = context.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.ic_launcher);
				if (drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if(bitmap != null){
						Bitmap framedPhoto = ImageResizer.getCroppedBitmap(bitmap);
						if(framedPhoto != null){
							user_avatar.setImageBitmap(framedPhoto);
						} else {
							user_avatar.setImageBitmap(bitmap);
						}
					}
				}
			} else {
				if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
					zhiyueScopedImageFetcher.loadCroppedAvatar(message.getUser()
							.getAvatar(), 0, 0, user_avatar);
				}
				user_avatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfoActivityFactory.start(context, message.getUser()
								.getUserId(), false);
					}
				});
			}
		}
	}
	
	/**
	 * Holder for placed_order and confirmed_order. It shows the sender, the message text, a status
	 * badge for placed orders and an underlined order-name link that opens the order detail.
	 */
	class OrderMessageViewHolder {
		View view;
		ImageView user_avatar;
		TextView user_name, user_level, comment_time, comment_text, order_status, link;
		View links;
		/**
		 * Badge text colours: red for unconfirmed and green for confirmed.
		 */
		final int green = Color.parseColor("#ff2ECC71");
		final int red = Color.parseColor("#ffE74C3C");

		public OrderMessageViewHolder(View view) {
			this.view = view;
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
			user_name = (TextView) view.findViewById(R.id.user_name);
			user_level = (TextView) view.findViewById(R.id.user_level);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			comment_text = (TextView) view.findViewById(R.id.text);
			order_status = (TextView) view.findViewById(R.id.text_status);
			link = (TextView) view.findViewById(R.id.link);
			links = view.findViewById(R.id.links);
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
		}

		public void setData(final Message message, MessageType messageType) {
			// Same sender rule as the like holder: id 0 gets a colon and no level badge.
			if (StringUtils.equals(message.getUser().getUserId(), "0")) {
				user_name.setText(message.getUser().getName() + ":");
				user_level.setVisibility(View.GONE);
			} else {
				user_name.setText(message.getUser().getName());
				user_level.setVisibility(View.VISIBLE);
				user_level.setText(StringUtils.isNotBlank(message.getUser().getRoleTitle()) ?
						message.getUser().getRoleTitle() : String.format(context.getString(R.string.level_text), 
								String.valueOf(message.getUser().getLevel())));
			}

			comment_time.setText(DateUtils.friendDate(message.getTime()));

			String title = "";
			if (message.getOrder() != null) {
				title = message.getOrder().getName();
			}
			comment_text.setText((message.getMsg()));

			// Only placed orders show a status, read from the order's enum status; any status
			// other than the two handled hides the badge.
			if(messageType == MessageType.placed_order) {
				order_status.setVisibility(View.VISIBLE);
				OrderStatus orderStatus = message.getOrder().getEnumStatus();
				if (OrderStatus.un_confirm == orderStatus) {
					order_status.setText(context.getString(R.string.order_state_unconfirm_msg));
					order_status.setTextColor(red);
				} else if (OrderStatus.confirmed == orderStatus) {
					order_status.setText(context.getString(R.string.order_state_confirmed_msg));
					order_status.setTextColor(green);
				} else {
					// 不显示
					order_status.setVisibility(View.GONE);
				}
			} else {
				order_status.setVisibility(View.GONE);
			}
			
			// title is empty when there is no order, which hides the link and sets no row
			// listener.
			if (StringUtils.isNotBlank(title)) {
				links.setVisibility(View.VISIBLE);
				title = String.format(context.getString(R.string.msg_article),
						title);
				SpannableString content = new SpannableString(title);
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

				link.setText(content);
				if(messageType == MessageType.placed_order) {
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Placed orders open for a result with request code 1; confirmed
							// orders open without one.
							OrderPlacedDetailActivity.startForPlacedOrderForResult(context, message.getOrder().getId(), 1);
						}
					});
				}else if(messageType == MessageType.confirmed_order) {
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderPlacedDetailActivity.startForConfirmedOrder(context, message.getOrder().getId());
						}
					});
				}
			} else {
				links.setVisibility(View.GONE);
			}

			if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
				zhiyueScopedImageFetcher.loadCroppedAvatar(message.getUser()
						.getAvatar(), 0, 0, user_avatar);
			}

			user_avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoActivityFactory.start(context, message.getUser()
							.getUserId(), false);
				}
			});
		}
	}
	
	/**
	 * Shows a product notice. A non-blank item id makes the row open the product detail and count
	 * the view under the PRODUCT category.
	 */
	class GroupProductNoticeViewHolder {
		View view;
		ImageView user_avatar;
		TextView user_name, comment_time, comment_text;

		public GroupProductNoticeViewHolder(View view) {
			this.view = view;
			user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
			user_name = (TextView) view.findViewById(R.id.user_name);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			comment_text = (TextView) view.findViewById(R.id.text);
		}

		public void setData(final Message message) {
			comment_time.setText(DateUtils.friendDate(message.getTime()));
			if (StringUtils.equals(message.getUser().getUserId(), "0")) {
				user_name.setText(message.getUser().getName() + ":");
			} else {
				user_name.setText(message.getUser().getName());
			}
			comment_text.setText((message.getMsg()));

			// 系统消息
			if (StringUtils.equals(message.getUser().getUserId(), "0")) {
				Resources resources = context.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.ic_launcher);
				if (drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if(bitmap != null){
						Bitmap framedPhoto = ImageResizer.getCroppedBitmap(bitmap);
						if(framedPhoto != null){
							user_avatar.setImageBitmap(framedPhoto);
						} else {
							user_avatar.setImageBitmap(bitmap);
						}
					}
				}
			} else {
				if (StringUtils.isNotBlank(message.getUser().getAvatar())) {
					zhiyueScopedImageFetcher.loadCroppedAvatar(message.getUser()
							.getAvatar(), 0, 0, user_avatar);
				}
				user_avatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfoActivityFactory.start(context, message.getUser()
								.getUserId(), false);
					}
				});
			}
			
			if(StringUtils.isNotBlank(message.getItemId())) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DataStatistic dataStatistic = ZhiyueApplication.instance.getDataStatistic();
						dataStatistic.setCurrentCenter("user_center_system", null);
						// The detail screen is started before the statistic is committed.
						OrderProductDetailInfoActivity.start(context, message.getItemId(), false, false);
						StatisticalUtil
								.articleViewCommit(ViewArticleCommiter
										.buildOtherArticleStamp(
												ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
												message.getItemId(),
												ViewArticleCommiter.CatType.PRODUCT));
					}
				});
			}
		}
	}

	/**
	 * Handles the action dialog. The which values 0, 1 and 2 follow the item order in
	 * showReplyAndJumpDialog, so reordering those items changes these actions.
	 */
	private class CuttDialogOnclickListener implements
			DialogInterface.OnClickListener {
		private final Message message;
		private final int position;

		public CuttDialogOnclickListener(Message message, int position) {
			super();
			this.message = message;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {

			case 0:
				// Reply: the target article id comes from the contrib, else from the article, and
				// the comment id is the message id. Ids are parsed with new Long(String), which
				// throws NumberFormatException for non-numeric text.
				CommentMessage commentMessage = new CommentMessage();
				if (message.getContrib() != null) {
					Long articleId = new Long(message.getContrib().getId());
					commentMessage.setArticleId(articleId);
				} else if (message.getArticle() != null) {
					Long articleId = new Long(message.getArticle().getId());
					commentMessage.setArticleId(articleId);
				}
				Long commentId = new Long(message.getId());
				commentMessage.setCommentId(commentId);
				commentMessage.setDisplayName(message.getUser().getName());

				// The input is shown first so replyClickListener can read the article and comment
				// ids back from it.
				commentReservedView.show(commentMessage, false);
				if (replyClickListener != null) {
					replyClickListener.onReply(
							commentReservedView.getArticleId(),
							commentReservedView.getCommentId(),
							message.getItemId(), message.getUser().getName());
				}

				((ListView) listView.getRefreshableView()).setSelection(position);

				// After the list is scrolled to the tapped row, the dialog held in processDialog
				// is closed.
				processDialog.dismiss();

				break;

			// View original: the same navigation as the like holders' row taps, with contrib
			// taking precedence over article.
			case 1:
				if (message.getContrib() != null) {
					gotoOri(context, message.getContrib(),
							zhiyueApplication.getZhiyueModel().getUser()
									.getBlockComment());
				} else if (message.getArticle() != null) {
					final String articleId = message.getArticle().getId();
					StatisticalUtil
							.articleViewCommit(ViewArticleCommiter
									.buildOtherArticleStamp(
											ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
											articleId,
											ViewArticleCommiter.CatType.UNKNOW));
					articleJumper.gotoArticleAction(articleId, false, 1);
				}

				processDialog.dismiss();
				break;
			case 2:
				processDialog.dismiss();
				break;
			}
		}
	}

	/**
	 * Implemented by the host to react before a comment row's action dialog opens.
	 */
	public interface OnActivityCallback {
		public void onBack();
	}

	/**
	 * Receives the ids read back from the reply input, plus the message item id and the sender's
	 * name.
	 */
	public interface OnReplyClickListener {
		public void onReply(String articleId, String commentId, String itemId,
				String name);
	}

	/**
	 * Synchronized, and lazily creates one UpdateController on first use. When the download
	 * directory is null nothing happens and no controller is created. flagFromSetup is passed to
	 * execute together with the user settings and the Activity.
	 */
	private synchronized void checkNewVersion(boolean flagFromSetup) {
		File downloadDir = ZhiyueApplication.getApplication().getSystemManager()
				.getDownloadDir();
		if (downloadDir != null) {
			if (updateController == null) {
				updateController = new UpdateController(ZhiyueApplication.getApplication(),
						downloadDir.toString());
			}
			updateController.execute(ZhiyueApplication.getApplication().getUserSettings(),
					flagFromSetup, context);

		}
	}
	
	/**
	 * Creates a new dialog on each call and stores it in processDialog before showing it, so the
	 * listener dismisses this dialog.
	 */
	private void showReplyAndJumpDialog(final Message message, final int position) {
		CharSequence[] items = { "回复", "查看原文", "取消" };
		processDialog = CuttListDialog.createDialog(context, layoutInflater,
				"操作", items, new CuttDialogOnclickListener(
						message, position));
		processDialog.show();
	}
	
	/**
	 * Builds a ContribItem from the contrib and its user's name, avatar, level, role and role
	 * title, defaulting to empty strings and 0 when the user is missing. It converts that to an
	 * Article and opens it as a community card. The view statistic is committed even when
	 * toArticle returns null and nothing opens.
	 */
	private void gotoOri(Activity context, ContribBvo contrib, int blockComment) {
		String name = "";
		String avatar = "";
		int level = 0;
		int role = 0;
		String roleTitle = "";

		if (contrib.getUser() != null) {
			if (StringUtils.isNotBlank(contrib.getUser().getName())) {
				name = contrib.getUser().getName();
			}

			if (StringUtils.isNotBlank(contrib.getUser().getAvatar())) {
				avatar = contrib.getUser().getAvatar();
			}

			level = contrib.getUser().getLevel();
			role = contrib.getUser().getRole();
			// Unlike name and avatar, roleTitle is copied even when blank or null.
			roleTitle = contrib.getUser().getRoleTitle();
		}

		ContribItem ci = ContribItem.build(contrib,
				zhiyueApplication.getHtmlParserImpl(), name, level, role,
				roleTitle, avatar, blockComment, 0);
		Article article = ci.toArticle();
		if (article != null) {
			CardMetaAtom articleMeta = new CardMetaAtom(article.getItemId(), article,
					null, CardMetaAtom.ArticleType.COMMUNITY);
			// Like and share are enabled only when the article's flags equal 1.
			ArticleActivityFactory.start(context,
					article.getTitle(), articleMeta,
					article.getLikeAble() == 1, article.getShare() == 1, false,
					true, false, ArticleActivityFactory.ShowType.NORMAL, article.getAction());
		}

		StatisticalUtil.articleViewCommit(ViewArticleCommiter
				.buildOtherArticleStamp(
						ViewArticleCommiter.OtherEntry.MESSAGE_NOTICE,
						contrib.getId(), ViewArticleCommiter.CatType.NORMAL));
	}

	
}
