/*
 * Binds a list of forum replies, optionally preceded by a fixed header row, to list rows. getView
 * maps list positions to comments and hands each row's reusable ViewHolder to setData, which fills
 * the author header, like state, quote, text, images or voice clip and wires every tap, long press
 * and option dialog. Like requests run through OrderAsyncTask and finish in LikeCommentCallback,
 * which updates the comment, the row widgets and the optional LikeActionCallback. Deletions remove
 * the comment from the shared comments list before refreshing. Audio rows share the players map to
 * track playback across rows.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextView;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ForumHeaderView;
import com.dormevio.zhiyue.android.view.activity.utils.ImitateIOSOptionDialog;
import com.dormevio.zhiyue.android.view.activity.utils.OptionMeta;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioPlayerTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentDeleter;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AudioView;
import com.dormevio.zhiyue.android.view.widget.CommentAgreeAvatarLayout;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情页面中回复ListView的适配器（主楼和楼层）
 */
public class ForumPostAdapter extends BaseAdapter {
	// 回复的楼
	public static final int OPTION_TAG_REPLY_COMMENT = 0;

	// 赞的楼
	public static final int OPTION_TAG_LIKE_COMMENT = 1;

	// 举报这个楼
	public static final int OPTION_TAG_INFORM_COMMENT = 2;

	// 删除这个楼
	public static final int OPTION_TAG_DELETE_COMMENT = 3;

	/**
	 * Used for layout inflation, resources, notices, starting other screens and checking
	 * isFinishing before like results touch the UI.
	 */
	final Activity activity;
	/**
	 * Passed to CommentAgreeAvatarLayout.addImages as the avatar limit, both when binding a row
	 * and after a like or unlike.
	 */
	private final int MAX_COMMENT_LIKE_USERS_COUNT = 5;

	CommentInputViewV2Controller commentInputViewController;

	/**
	 * 用于添加点赞时候改变全局的点赞列表使用
	 */
	LikeActionCallback likeCallback;

	/**
	 * Only matters while comments is empty: true inflates the loading placeholder row, false the
	 * empty placeholder. setData resets it to false.
	 */
	boolean isLoading = false;

	// 判断是在话题（true）还是在评论（false）中展示
	private boolean fromArticle;

	// 楼主id
	String ownerId;

	/**
	 * Passed unchanged to ForumHeaderView.setDataReplayer for every bound row; changed only by
	 * setGrabStatus, which does not refresh the list.
	 */
	int grabStatus;

	// 是否显示回复和赞两个按钮
	boolean show = true;

	/**
	 * Spacing in dp used only in the itemWidth formula, where it is counted three times.
	 */
	private int Hspace = 2;
	private int Vspace = 5;
	/**
	 * Side length in pixels of each square image cell in the reply image grid, computed once in
	 * the constructor.
	 */
	private int itemWidth = 0;

	/**
	 * 如果没有楼主信息，传入null。
	 *
	 * @param activity
	 * @param iForumEventHandle
	 * @param owner
	 * @param players
	 * @param comments
	 * @param replyClickListener
	 */
	public ForumPostAdapter(Activity activity, View headerViewItem,
			IForumEventHandle iForumEventHandle, UserInfo owner,
			AudioPlayMap players, List<ArticleComment> comments,
			final ForumPostItemMoreDialog.OnReplyClickListener replyClickListener,
			final ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback,
			boolean fromArticle, String ownerId) {
		// comments is kept by reference rather than copied, so setData, appendData and deletions
		// change the caller's list too.
		this.activity = activity;
		this.headerViewItem = headerViewItem;
		this.iForumEventHandle = iForumEventHandle;
		this.players = players;
		this.comments = comments;
		this.replyClickListener = replyClickListener;
		this.deletedCommentCallback = deletedCommentCallback;
		this.owner = owner;
		this.fromArticle = fromArticle;
		this.ownerId = ownerId;

		// The model supplies the current user, which is needed for the admin check in the option
		// dialog and for adding or removing the user's own avatar after a like.
		zhiyueModel = ((ZhiyueApplication) activity.getApplication())
				.getZhiyueModel();

		density = activity.getResources().getDisplayMetrics().density;
		int windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Worked example: width 1080 px at density 3 gives (1080 - 210 - 135 - 18) / 3 - 9 = 239 -
		// 9 = 230 px per image cell.
		itemWidth = (int) ((windowWidth - 70 * density - 45 * density - Hspace
				* 3 * density) / 3 - 3 * density);
	}

	public List<ArticleComment> getComments() {
		return comments;
	}

	/**
	 * Refills the existing comments list in place instead of replacing the reference, so callers
	 * holding the same list see the new content.
	 */
	public void setData(List<ArticleComment> data) {
		this.isLoading = false;
		// If the constructor got a null list, nothing is stored and the view is not refreshed.
		if (this.comments != null) {
			this.comments.clear();
			if (data != null) {
				this.comments.addAll(data);
			} else{
				// A null argument leaves the list empty, so getCount then shows the empty-state
				// row.
				this.comments.addAll(new ArrayList<ArticleComment>());
			}
			this.notifyDataSetChanged();
		}
	}

    /**
     * 设置回复按钮和赞按钮是否显示
     * @param flag
     */
    public void setReplyButtonShow(boolean flag) {
        // Applied in setData to every bound row, so refreshing the list is enough for the new
        // value to take effect.
        this.show = flag;
        this.notifyDataSetChanged();
    }

	/**
	 * Null or empty batches are ignored and trigger no refresh; isLoading is left unchanged.
	 */
	public void appendData(List<ArticleComment> data) {
		if (data != null && data.size() > 0) {
			this.comments.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	/** The players. */
	final AudioPlayMap players;

	/**
	 * Invoked after a successful delete, from the long-press dialog or the admin option, once the
	 * comment is removed from the list.
	 */
	ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback;

	/**
	 * 评论页面处理跳转到打开列表的输入框的接口
	 */
	public interface IForumEventHandle {
		/**
		 * Fired on ACTION_DOWN of any comment row, before click handling.
		 */
		public void onViewItemTouched();// 当文章列表中某一项被按下时调用
	}

	/**
	 * Both methods run only after the server returns code 0 for a like or unlike, and only after
	 * the comment object is updated.
	 */
	public interface LikeActionCallback {
		public void onLiked(ArticleComment comment);// 添加点赞时回调

		public void onUnLike(ArticleComment comment);// 取消点赞时回调
	}

	/** The comments. */
	List<ArticleComment> comments;

	/** The reply click listener. */
	ForumPostItemMoreDialog.OnReplyClickListener replyClickListener;

	/** The headerview. */
	View headerViewItem;

	/**
	 * Defaults to 1 but is overwritten from the display metrics in the constructor before
	 * itemWidth is derived.
	 */
	float density = 1f;

	/** The i forum event handle. */
	IForumEventHandle iForumEventHandle;

	/** The owner. */
	UserInfo owner;

	ZhiyueModel zhiyueModel;

	/**
	 * With a header the count covers the header plus either the comments or one placeholder row: 0
	 * comments gives 2, 3 comments give 4. Without a header an empty list yields 0 rows and no
	 * placeholder.
	 */
	@Override
	public int getCount() {
		if (headerViewItem != null) {
			if (comments.size() == 0) {
				return comments.size() + 2;
			}
			return comments.size() + 1;
		} else {
			return comments.size();
		}
	}

	/**
	 * Always returns null; rows read their ArticleComment straight from comments inside getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the header view itself for position 0 when one is set, ignoring convertView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (position == 0 && headerViewItem != null) {
			v = headerViewItem;
		} else {
			if (headerViewItem != null) {
				// Shifts the position past the header so it indexes comments directly.
				position -= 1;
			}
			// An empty list only reaches here as the placeholder row; a fresh layout is inflated
			// each time and never given a ViewHolder tag.
			if (comments.size() == 0) {
				if (isLoading) {
					v = activity.getLayoutInflater().inflate(
							R.layout.forum_post_loading, null);
				} else {
					v = activity.getLayoutInflater().inflate(
							R.layout.forum_post_none, null);
				}
			} else {
				// Recycled views are reused only when tagged with a ViewHolder; the header and
				// placeholder rows have no such tag and are replaced.
				if (v == null || v.getTag() == null
						|| !(v.getTag() instanceof ViewHolder)) {
					v = createView(comments.get(position));
				}
				final ArticleComment item = comments.get(position);
				ViewHolder holder = (ViewHolder) v.getTag();
				holder.setData(item, position);
				// A new listener is set on every bind so it always uses the current adapter's
				// handler.
				v.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (iForumEventHandle != null) {
								iForumEventHandle.onViewItemTouched();
							}
						}
						// Returning false leaves the touch unconsumed, so the row's click and
						// long-click listeners still fire.
						return false;
					}
				});
			}
		}

		return v;
	}

	/**
	 * 为ViewHolder设置必要的参数，id、root等等
	 *
	 * @param item
	 *            某个ArticleComment
	 * @return 与comment绑定的ViewHolder
	 */
	private View createView(ArticleComment item) {
		// The row view must exist before the ViewHolder can look up its children, and the tag
		// links the two for later reuse in getView.
		View v = activity.getLayoutInflater().inflate(R.layout.forum_post, null);
		// ViewHolder必须要一个非空的VIEW才可以进行初始化，要找ViewHolder下设置View就必须先创建ViewHolder
		ViewHolder holder = new ViewHolder(v, item);
		v.setTag(holder);
		return v;
	}

	/**
	 * Completes a like or unlike request for one row; it holds the widgets of that row so it can
	 * update them when the server replies.
	 */
	class LikeCommentCallback implements
			GenericAsyncTask.Callback<LikeCommentMeta> {

		private ArticleComment comment;

		private TextView mTextViewLike;

		/**
		 * Fixed at creation from the button's selected state: 0 when the row was not yet liked, 1
		 * when it was.
		 */
		private int action;// 0表示赞，1表示取消赞

		private CommentAgreeAvatarLayout agreeImagesLayout;

		public LikeCommentCallback(ArticleComment comment,
				TextView mTextViewLike, TextView mTextViewLikeCount,
				CommentAgreeAvatarLayout agreeImagesLayout, int action) {
			super();
			this.comment = comment;
			this.mTextViewLike = mTextViewLike;
			this.mTextViewLikeCount = mTextViewLikeCount;
			this.agreeImagesLayout = agreeImagesLayout;
			this.action = action;
		}

		TextView mTextViewLikeCount;

		@Override
		public void onBegin() {
		}

		@Override
		public void handle(Exception ex, LikeCommentMeta result, int taskId) {
			// Results that arrive after the activity starts finishing are dropped, and then the
			// like button stays disabled.
			if (!activity.isFinishing()) {
				if (ex == null && result != null) {
					switch (result.getCode()) {
					case 0:
						// Only code 0 changes local state; any other code just shows the server
						// message.
						if (action == 0) {
							setCommentLiked(comment);
							if (likeCallback != null) {
								likeCallback.onLiked(comment);
							}
						} else if (action == 1) {
							setCommentUnlike(comment);
							if (likeCallback != null) {
								likeCallback.onUnLike(comment);
							}
						}
						break;
					case -1:
						Notice.notice(activity, result.getMessage());
					default:
						Notice.notice(activity, result.getMessage());
					}
					// Re-enables the button that the click handler disabled, so another tap is
					// accepted only after the reply.
					mTextViewLike.setEnabled(true);
					mTextViewLike.setClickable(true);
				} else {
					Notice.notice(activity, "操作失败");
					mTextViewLike.setEnabled(true);
					mTextViewLike.setClickable(true);
				}
			}
		}

		private void setCommentLiked(ArticleComment comment) {
			// Updates the comment model optimistically by one rather than reloading it from the
			// server.
			int likes = comment.getLikes() + 1;
			comment.setLiked(1);
			comment.setLikes(likes);
			mTextViewLike.setSelected(true);
			// The suffix binds only to the number: 12 likes show "12人", while 1200 show "999+"
			// without a suffix.
			mTextViewLikeCount.setText(likes > 999 ? "999+" : String
					.valueOf(likes) + "人");
			mTextViewLike.setText(likes > 999 ? "999+" : String.valueOf(likes));
			Notice.notice(activity, "点赞成功");
			setAgreeImageLayout(comment, true, likes);
			notifyDataSetChanged();
		}

		private void setCommentUnlike(ArticleComment comment) {
			int likes = comment.getLikes() - 1;
			comment.setLiked(0);
			comment.setLikes(likes);
			mTextViewLike.setSelected(false);
			// At zero likes the count label is blanked and the button falls back to the plain like
			// string.
			if (likes < 1) {
				mTextViewLikeCount.setText("");
				mTextViewLike.setText(activity.getString(R.string.like_with_num));
			} else {
				mTextViewLikeCount.setText(likes > 999 ? "999+" : String
						.valueOf(likes) + "人");
				mTextViewLike.setText(likes > 999 ? "999+" : String
						.valueOf(likes));
			}
			Notice.notice(activity, "已取消点赞");
			setAgreeImageLayout(comment, false, likes);
			notifyDataSetChanged();
		}

		/**
		 * Rebuilds the avatar list of likers after a toggle and pushes it, with the new like
		 * total, to the avatar layout.
		 */
		private void setAgreeImageLayout(ArticleComment comment, boolean isLike,
				int likes) {
			User user = zhiyueModel.getUser();
			List<AgreeUser> agreeList = comment.getAgreeUsers();
			List<AgreeUser> temDelList = new ArrayList<AgreeUser>();
			List<String> imageIds = new ArrayList<String>();
			// On unlike, every entry whose user id matches the current user is removed; the other
			// avatars are kept in their order.
			if (!isLike) {
				if (agreeList != null && agreeList.size() > 0) {
					for (AgreeUser agreeUser : agreeList) {
						if (StringUtils
								.equals(user.getId(), agreeUser.getUserId())) {
							temDelList.add(agreeUser);
						} else {
							imageIds.add(agreeUser.getAvatar());
						}
					}
					// Removal is done after the loop because changing agreeList while iterating
					// over it would throw.
					agreeList.removeAll(temDelList);
				}
				comment.setAgreeUsers(agreeList);
			} else {
				AgreeUser agreeUser = new AgreeUser();
				agreeUser.setUserId(user.getId());
				agreeUser.setAvatar(user.getAvatar());
				if (agreeList != null) {
					for (AgreeUser _agreeUser : agreeList) {
						imageIds.add(_agreeUser.getAvatar());
					}
				} else {
					agreeList = new ArrayList<AgreeUser>();
				}
				// On like, the current user is put first in both lists: [A, B] becomes [me, A, B].
				imageIds.add(0, user.getAvatar());
				agreeList.add(0, agreeUser);
				comment.setAgreeUsers(agreeList);
			}
			agreeImagesLayout.addImages(imageIds, likes,
					MAX_COMMENT_LIKE_USERS_COUNT);
		}

	}

	/**
	 * Holds the widgets of one reply row. It extends AudioView, so the play controls, root,
	 * playMeta and animationDrawable it assigns or uses come from that base class.
	 */
	class ViewHolder extends AudioView {

		/** The voice. */
		View voice;

		/** The text. */
		EmoticonTextView text;

		/** The image list. */
		GridViewForEmbed imageList;

		/** The comment. */
		ArticleComment comment;

		View view;

		/** The header view. */
		ForumHeaderView headerView;

		/* 回复按钮 */
		View replyButton;

		/* 赞按钮 */
		TextView mTextViewLike;

		/* 点赞数 */
		TextView mTextViewLikeCount;

		CommentAgreeAvatarLayout agreeImagesLayout;

		/** The quote layout. */
		View lay_comment_quote;

		RelativeLayout lay_comment_voice;

		/** The text_quote_name. */
		TextView text_quote_name;

		TextView text_quote_floor;

		/** The text_quote_message. */
		TextView text_quote_message;

		List<ImageView> setImages;

		View line_article_item;

		ViewHolder(View view, ArticleComment comment) {
			this.view = view;
			this.comment = comment;

			// Assigns the play, pause and continue buttons, progress bar and length label from the
			// voice sub-layout, which setAudioPlayStat and the voice click handler switch between.
			root = view;
			text = (EmoticonTextView) view.findViewById(R.id.post_text);
			voice = view.findViewById(R.id.post_voice);
			playButton = (ImageView) voice.findViewById(R.id.btn_play);
			pauseButton = (ImageView) voice.findViewById(R.id.btn_pause);
			continueButton = (ImageView) voice.findViewById(R.id.btn_continue);
			audioSecond = (EmoticonTextView) voice
					.findViewById(R.id.comment_length);
			progressBar = (ProgressBar) voice.findViewById(R.id.progressBar);
			imageList = (GridViewForEmbed) view
					.findViewById(R.id.post_images_grid);
			headerView = new ForumHeaderView(view, null);
			replyButton = view.findViewById(R.id.tv_fp_reply);
			mTextViewLike = (TextView) view.findViewById(R.id.tv_fp_like);
			mTextViewLikeCount = (TextView) view
					.findViewById(R.id.tv_comment_like_count);
			agreeImagesLayout = (CommentAgreeAvatarLayout) view
					.findViewById(R.id.agree_images_layout);
			lay_comment_quote = view.findViewById(R.id.lay_comment_quote);
			lay_comment_voice = (RelativeLayout) view
					.findViewById(R.id.lay_voice_play);
			text_quote_name = (TextView) view
					.findViewById(R.id.text_quote_name);
			text_quote_floor = (TextView) view
					.findViewById(R.id.text_quote_floor);
			text_quote_message = (TextView) view
					.findViewById(R.id.text_quote_message);
			// setImages is created empty here and is not filled anywhere in this class.
			setImages = new ArrayList<ImageView>();
			line_article_item = view.findViewById(R.id.line_article_item);
			// Runs after all views are looked up, as the last step of building the holder.
			initDefaultAnimation(activity);
		}

		@Override
		protected void setAudioPlayStat(Stat stat) {
			switch (stat) {
			case NULL:
				playButton.setVisibility(View.VISIBLE);
				continueButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				pauseButton.setVisibility(View.INVISIBLE);
				animationDrawable.stop();
				break;
			case LOADING:
				playButton.setVisibility(View.VISIBLE);
				continueButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.INVISIBLE);
				animationDrawable.stop();
				break;
			case PLAYING:
				playButton.setVisibility(View.GONE);
				continueButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
				animationDrawable.start();
				break;
			case PAUSING:
				playButton.setVisibility(View.GONE);
				continueButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
				animationDrawable.stop();
				break;
			default:
				break;
			}
		}

		/**
		 * Binds one comment to a possibly recycled row, so each branch sets its visibility and
		 * listeners explicitly rather than relying on defaults.
		 */
		void setData(final ArticleComment data, final int position) {
			if (data == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				// The divider line above the row is hidden only for the first comment.
				if (position == 0) {
					view.findViewById(R.id.frist_line_item).setVisibility(
							View.GONE);
				} else {
					view.findViewById(R.id.frist_line_item).setVisibility(
							View.VISIBLE);
				}
				UserInfo userInfo = data.getUser();
				// With a UserInfo, the header gets region, level, role and gender, and tapping it
				// opens the author's profile. Without one those fields are passed as null or 0.
				if (userInfo != null) {
					headerView.setDataReplayer(activity, data.getCreater(),
							ownerId, data.getUserName(),
							data.getUserImageId(),
							data.getCreateTime() > 0 ? DateUtils
									.friendDate(data.getCreateTime()) : "0",
							String.format(
									activity.getString(R.string.forum_replayer_no),
									data.getFloor()), userInfo.getRegion(),
							userInfo.getAddr(), userInfo.getLevel(),
							userInfo.isAdmin(), userInfo.getRoleTitle(),
							userInfo.getGender(), grabStatus);

					view.findViewById(R.id.lay_user_info).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UserInfoActivityFactory.start(activity,
											data.getCreater(),
											data.getUserImageId(),
											data.getUserName(), false);
								}
							});
				} else {
					headerView.setDataReplayer(activity, data.getCreater(),
							ownerId, data.getUserName(),
							data.getUserImageId(),
							DateUtils.friendDate(data.getCreateTime()),
							String.format(
									activity.getString(R.string.forum_replayer_no),
									data.getFloor()), null, null, 0, false,
							null, null, grabStatus);
				}

                // 这里决定如何展示回复按钮和赞按钮
                if(show) {
                    replyButton.setVisibility(View.VISIBLE);
                    mTextViewLike.setVisibility(View.VISIBLE);
                } else {
                    replyButton.setVisibility(View.GONE);
                    mTextViewLike.setVisibility(View.GONE);
                }

				replyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (replyClickListener != null) {
							replyClickListener.onReply(data.getId(),
									data.getUserName());
						}
					}
				});

				if (data != null) {
					// Like controls are active only when the list is shown inside an article;
					// otherwise the like button is hidden even if show is true.
					if (fromArticle) {
						if (data.getLiked() == 0) {// 客户端先判断自己是否赞过
							mTextViewLike.setSelected(false);
						} else {
							mTextViewLike.setSelected(true);
						}
						if (data.getLikes() > 0) {// 按钮上面的总点赞次数
							mTextViewLikeCount
									.setText(data.getLikes() > 999 ? "999+"
											: String.valueOf(data.getLikes())
													+ "人");
							mTextViewLike.setText(data.getLikes() > 999 ? "999+"
									: String.valueOf(data.getLikes()));
						} else {
							mTextViewLikeCount.setText("");
							mTextViewLike.setText(R.string.like_with_num);
						}
						// 点赞用户列表
						if (data.getAgreeUsers() != null
								&& data.getAgreeUsers().size() > 0) {
							List<String> imageIds = new ArrayList<String>();
							for (AgreeUser agreeUser : data.getAgreeUsers()) {
								if (agreeUser != null
										&& agreeUser.getAvatar() != null) {
									imageIds.add(agreeUser.getAvatar());
								}
							}
							agreeImagesLayout.addImages(imageIds,
									data.getLikes(),
									MAX_COMMENT_LIKE_USERS_COUNT);
							agreeImagesLayout
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ArticleAgreeUsersActivity
													.start(activity,
															data.getId(), 0);
										}
									});
						} else {
							// Clears avatars left over from a recycled row.
							agreeImagesLayout.addImages(null, 0,
									MAX_COMMENT_LIKE_USERS_COUNT);
						}

						mTextViewLike.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Blocks repeated taps until LikeCommentCallback
										// re-enables the button.
										mTextViewLike.setEnabled(false);
										mTextViewLike.setClickable(false);
										// The selected state decides the request: already liked
										// sends 1 (unlike), otherwise 0 (like).
										int action = mTextViewLike
												.isSelected() ? 1 : 0;
										OrderAsyncTask orderAsyncTask = new OrderAsyncTask(
												ZhiyueApplication
														.getApplication()
														.getZhiyueModel());
										orderAsyncTask
												.likeComment(
														data.getId(),
														action,
														new LikeCommentCallback(
																data,
																mTextViewLike,
																mTextViewLikeCount,
																agreeImagesLayout,
																action));
									}
								});
					} else {
						mTextViewLike.setVisibility(View.GONE);
						mTextViewLike.setSelected(data.getLiked() != 0);
					}
				}

				// A tap on the row opens an option dialog; its options carry the OPTION_TAG
				// constants that the dialog callback hands back on the chosen view's tag.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<OptionMeta> list = new ArrayList<OptionMeta>();
						OptionMeta optionMetaLike = new OptionMeta("点赞",
								OPTION_TAG_LIKE_COMMENT);
						// The same option tag is used for like and unlike; only the label changes
						// with the comment's liked flag.
						if (data.getLiked() != 0) {
							optionMetaLike.setName("取消点赞");
						}
						OptionMeta optionMetaReply = new OptionMeta("回复",
								OPTION_TAG_REPLY_COMMENT);
						OptionMeta optionMetaInform = new OptionMeta("举报",
								OPTION_TAG_INFORM_COMMENT);
						OptionMeta optionMetaDeleteComent = null;
						// Admin users get delete in the third slot instead of report, so the
						// dialog always has three options.
						if (zhiyueModel.getUser().isAdmin()) {

							optionMetaDeleteComent = new OptionMeta("删除",
									OPTION_TAG_DELETE_COMMENT);
							optionMetaInform = optionMetaDeleteComent;
						}

						list.add(optionMetaReply);
						list.add(optionMetaLike);
						list.add(optionMetaInform);
						ImitateIOSOptionDialog.createOptionDialog(activity,
								list, new ImitateIOSOptionDialog.DoActionActivityCallback() {
									@Override
									public void onBackActivityDo(View backViewItem) {
										Integer tag = (Integer) backViewItem
												.getTag();
										if (tag == OPTION_TAG_REPLY_COMMENT) {
											if (replyClickListener != null) {
												replyClickListener.onReply(
														data.getId(),
														data.getUserName());
											}
										} else if (tag == OPTION_TAG_LIKE_COMMENT) {
											// Same path as tapping the like button, including the
											// disable-until-reply step.
											mTextViewLike.setEnabled(false);
											mTextViewLike.setClickable(false);
											int action = mTextViewLike
													.isSelected() ? 1 : 0;
											OrderAsyncTask orderAsyncTask = new OrderAsyncTask(
													ZhiyueApplication
															.getApplication()
															.getZhiyueModel());
											orderAsyncTask
													.likeComment(
															data.getId(),
															action,
															new LikeCommentCallback(
																	data,
																	mTextViewLike,
																	mTextViewLikeCount,
																	agreeImagesLayout,
																	action));
										} else if (tag == OPTION_TAG_INFORM_COMMENT) {
											InformActivity
													.start(activity,
															data.getId(), 2);
										} else if (tag == OPTION_TAG_DELETE_COMMENT) {

											// The comment is removed from the list only after the
											// server reports code 0; any other result keeps it and
											// shows the failure message.
											new ArticleCommentDeleter(zhiyueModel,
													data.getId())
													.delete(new ArticleCommentDeleter.Callback() {

														@Override
														public void handle(
																Exception ex,
																ActionMessage result) {

															if (ex == null
																	&& result
																			.getCode() == 0) {
																Notice.notice(
																		activity,
																		activity.getString(R.string.comment_delete_success));
																if (comments != null
																		&& comments
																				.size() > 0) {
																	if (comments
																			.contains(data)) {
																		comments.remove(data);
																	}
																}
																if (deletedCommentCallback != null) {
																	deletedCommentCallback
																			.onDeletedComment();
																}
																notifyDataSetChanged();
															} else {
																Notice.notice(
																		activity,
																		activity.getString(R.string.comment_delete_fail));
															}
														}
													});

										}
									}
								});
					}
				});

				// The tapped control is found from which button is visible. In PAUSING both
				// continue and pause are visible, and continue is tested first, so a tap resumes
				// playback.
				lay_comment_voice.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (playButton.getVisibility() == View.VISIBLE) {
									// With 4 or more players already in the shared map, new
									// playback is refused; with 3 it proceeds.
									if (players.size() > 3) {
										Notice.notice(activity, "你打开太多语音播放了");
										return;
									}
									// A local file that still exists is played directly and
									// recorded as the playing file, so later pause or resume can
									// find its player in players by that path.
									if (playMeta.audioFile != null
											&& new File(playMeta.audioFile)
													.exists()) {
										playMeta.playingAudioFile = playMeta.audioFile;
										setAudioPlayStat(Stat.PLAYING);
										new ArticleAudioPlayerTask(new File(
												playMeta.audioFile), players)
												.setCallBack(
														playMeta.getAudioPlayeCallBack())
												.execute();
									} else if (playMeta.audioId != null
											&& !playMeta.audioId.equals("-1")
											&& !playMeta.onlyLocal) {
										setAudioPlayStat(Stat.LOADING);
										ZhiyueApplication app = (ZhiyueApplication) activity
												.getApplicationContext();
										new ArticleAudioLoaderTask(app
												.getZhiyueModel(),
												playMeta.audioId)
												.setCallBack(
														playMeta.getRemoteAudioLoaderCallBack())
												.execute();
									} else {
										Notice.notice(activity, "本地数据已被删除");
									}
								} else if (continueButton.getVisibility() == View.VISIBLE) {
									// Resume and pause do nothing until a file has started
									// playing, because players is looked up by that path.
									if (StringUtils
											.isBlank(playMeta.playingAudioFile)) {
										return;
									}
									AudioPlayer player = players
											.get(playMeta.playingAudioFile);
									if (player != null && player.isPaused()) {
										player.resume();
										setAudioPlayStat(Stat.PLAYING);
									} else {
										return;
									}
								} else if (pauseButton.getVisibility() == View.VISIBLE) {
									if (StringUtils
											.isBlank(playMeta.playingAudioFile)) {
										return;
									}
									AudioPlayer player = players
											.get(playMeta.playingAudioFile);
									if (player != null && player.isPlaying()) {
										player.pause();
										setAudioPlayStat(Stat.PAUSING);
									} else {
										return;
									}
								}
							}
						});

				// Returning true consumes the long press, so the row's click dialog does not also
				// open. Comments with a blank id get no dialog.
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (StringUtils.isNotBlank(data.getId())) {
							Dialog dialog = ForumPostItemMoreDialog.create(activity, data,
									replyClickListener,
									activity.getLayoutInflater(),
									new ArticleCommentDeleter.Callback() {
										@Override
										public void handle(Exception ex,
												ActionMessage result) {
											if (ex == null
													&& result.getCode() == 0) {
												Notice.notice(
														activity,
														activity.getString(R.string.comment_delete_success));
												if (comments != null
														&& comments.size() > 0) {
													if (comments.contains(data)) {
														comments.remove(data);
													}
												}
												if (deletedCommentCallback != null) {
													deletedCommentCallback
															.onDeletedComment();
												}
												notifyDataSetChanged();
											} else {
												Notice.notice(
														activity,
														activity.getString(R.string.comment_delete_fail));
											}
										}
									});
							dialog.show();
						}
						return true;
					}
				});
				// Type 0 is text with optional images, type 1 is a voice clip; any other type
				// hides the whole row.
				switch (data.getType()) {
				case 0:

					if (StringUtils.isNotBlank(data.getText())) {
						text.setText(data.getText());
						text.setVisibility(View.VISIBLE);
					} else {
						text.setVisibility(View.GONE);
					}

					voice.setVisibility(View.GONE);

					boolean ia = ((ZhiyueApplication) activity
							.getApplication()).isArticleNeedImage();
					// Images are shown only when the application setting allows article images.
					if (!ia) {
						imageList.setVisibility(View.GONE);
					} else {
						String[] imageIds = data.getImages();
						if (imageIds != null && imageIds.length > 0) {
							List<String> url = new ArrayList<String>(
									imageIds.length);
							ZhiyueApplication zhiyueApplication = (ZhiyueApplication) activity
									.getApplication();
							for (String imageId : imageIds) {
								// The full-size URLs use the screen width and feed the image
								// viewer, while the grid cells load the image ids directly.
								url.add(ZhiyueUrl.genImageUrl0(imageId,
										zhiyueApplication.getSystemManager()
												.getDisplayMetrics().widthPixels,
										0));
							}
							imageList.setAdapter(new ImageShowAdapter(imageIds,
									url));
							imageList.setVisibility(View.VISIBLE);
						} else {
							imageList.setVisibility(View.GONE);
						}
					}

					break;

				case 1:
					imageList.setVisibility(View.GONE);
					// 回复语音需要系统版本不低于12
					final int verCode = SystemManagers.sdkVersion();
					// Voice rows need SDK level 12 or higher; on older systems a text notice
					// replaces the player.
					if (verCode >= 12) {
						// Links this row's play controls to the shared players map using the
						// comment id.
						registePlayEvent(activity, players, null, data.getId(),
								false);
						text.setVisibility(View.GONE);
						voice.setVisibility(View.VISIBLE);
						setAudioLength(AudioRecorder.formatSecond(data
								.getSecond()));

					} else {
						text.setVisibility(View.VISIBLE);
						voice.setVisibility(View.GONE);
						text.setText(R.string.voice_view_system_version_too_low);
					}
					break;
				default:
					// 未知类型为该版本无法识别的，直接隐藏
					view.setVisibility(View.GONE);
					break;
				}

				// The quote block is shown only when the comment quotes another floor, and it is
				// hidden again on recycled rows.
				if (data.getQuote() != null) {
					lay_comment_quote.setVisibility(View.VISIBLE);
					text_quote_name.setText(data.getQuote().getName());
					text_quote_message.setText(data.getQuote().getMessage());
					text_quote_floor
							.setText(String.format(
									activity.getString(R.string.forum_replayer_no),
									data.getQuote().getFloor()));
				} else
					lay_comment_quote.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Switches the empty-state row between the loading and empty layouts and refreshes at once.
	 */
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
		notifyDataSetChanged();
	}

	/**
	 * 评论之后反馈到评论列表中
	 *
	 * @param comment
	 */
	public void setCommentInList(ArticleComment comment) {
		// Replaces each comment whose id matches the given one. The adapter is not refreshed here,
		// so the change appears on the next notifyDataSetChanged.
		if (comment != null) {
			for (ArticleComment c : comments) {
				if (StringUtils.equals(comment.getId(), c.getId())) {
					comments.set(comments.indexOf(c), comment);
				}

			}
		}

	}

	/**
	 * Feeds the image grid of one reply; each cell shows an image id and, when tapped, opens the
	 * viewer on the full URL list at that index.
	 */
	public class ImageShowAdapter extends BaseAdapter {

		String[] list;

		List<String> imageUrls;

		public ImageShowAdapter(String[] list, List<String> urls) {
			super();
			this.list = list;
			this.imageUrls = urls;
		}

		@Override
		public int getCount() {
			// Shows at most 9 cells: 12 images give 9, 4 give 4, and a null or empty array gives
			// 0.
			return list != null && list.length > 0 ? (list.length <= 9 ? list.length
					: 9)
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new ImageView is built for every call and convertView is never reused.
			final String imageId = list[position];

			ImageView imageView = inflateGridImageView(imageId);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the whole URL list with the tapped index so the viewer can page
					// through all images of the reply.
					ImgViewerActivityFactory.start(activity, imageUrls,
							position, null, null, null, false);
				}
			});

			return imageView;
		}
	}

	private ImageView inflateGridImageView(final String imageId) {
		// Each cell is square with side itemWidth, as computed in the constructor.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				itemWidth, itemWidth);
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setFocusable(false);
		// The image is loaded at a fixed 300 x 300 request size, separate from the cell's display
		// size.
		ImageLoaderZhiyue.getInstance().displayImageSize(imageView, imageId, 300, 300);
		return imageView;
	}

	/**
	 * The callback is read only when a like result arrives, so it can be set or cleared at any
	 * time.
	 */
	public void setLikeActionCallback(LikeActionCallback likeActionCallback) {
		this.likeCallback = likeActionCallback;
	}

	/**
	 * Stored for the next bind; rows already on screen keep the old value until the list is
	 * refreshed.
	 */
	public void setGrabStatus(int status) {
		this.grabStatus = status;
	}
}
