/*
 * Binds a mixed list of feedback messages to list rows, giving comment messages and like messages
 * their own layout and view holder. getView picks the type of each item with instanceof. It reuses
 * the recycled row only when the row's tag holds the matching holder type, then fills it through
 * setView and attaches the shared click listener. resetContribList replaces the whole list and
 * asks the list view to redraw; until it is called, the adapter reports zero items. Voice comments
 * register playback on a player map shared by all rows.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.List;

/**
 * 我的反馈里面的适配器 分为两类 一：用户评论 二：用户点赞的
 */
public class ContribMessageAdapter extends BaseAdapter {
	/**
	 * Replaced as a whole by resetContribList; null means the list is empty.
	 */
	private ContribMessageList contribMessageList;
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * One player map for all rows, passed to the play registration of every voice comment.
	 */
	private final AudioPlayMap players = new AudioPlayMap();
	private final ZhiyueScopedImageFetcher scopedImageFetcher;
	private final Resources res;
	/**
	 * Maximum length of replied-comment text before limit cuts it.
	 */
	private static final int LIMIT_SIZE = 150;
	private View.OnClickListener itemClickListener;

	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public ContribMessageAdapter(Context context, LayoutInflater inflater, ZhiyueScopedImageFetcher scopedImageFetcher) {
		this.context = context;
		this.inflater = inflater;
		this.scopedImageFetcher = scopedImageFetcher;
		res = context.getResources();
	}

	@Override
	public int getCount() {
		return contribMessageList == null ? 0 : contribMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return contribMessageList == null ? null : contribMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Recycles the image children of the reused row before it is bound to another item.
		ImageWorker.recycleImageViewChilds(convertView);

		// Assumes resetContribList has run; any item that is not a ContribMessageBvo must be a
		// ContribLikeMessage, since it is cast without a check.
		Object obj = contribMessageList.get(position);
		if (obj instanceof ContribMessageBvo) {
			ContribMessageBvo msg = (ContribMessageBvo) obj;
			view = createView(msg, convertView);
			setView(view, msg);
			view.setOnClickListener(itemClickListener);
		} else {
			ContribLikeMessage msg = (ContribLikeMessage) obj;
			view = createView(msg, convertView);
			setView(view, msg);
			view.setOnClickListener(itemClickListener);
		}

		ImageWorker.hasRecycledImageViewChilds(view);
		return view;
	}

	public void resetContribList(ContribMessageList contribMessageList) {
		this.contribMessageList = contribMessageList;
		// Makes the list view ask for its rows again from the new list.
		super.notifyDataSetChanged();
	}

	// -----------------------view mgr

	private void setView(View view, ContribMessageBvo contribMessageBvo) {

		// createView tagged this holder just before, so the cast matches the comment layout.
		ContribCommentMessageViewHolder commentViewHolder = (ContribCommentMessageViewHolder) view.getTag();
		commentViewHolder.getAuthorText().setText(contribMessageBvo.getActionUser().getName());
		commentViewHolder.getHeaderTime().setText(DateUtils.friendDate(contribMessageBvo.getTime()));
		if (StringUtils.isNotBlank(contribMessageBvo.getActionUser().getAvatar())) {
			scopedImageFetcher.loadImage(contribMessageBvo.getActionUser().getAvatar(),
					commentViewHolder.getAuthorImage());
		}
		// 把评论所有的字设为空
		commentViewHolder.getBorderTime().setText("");
		// Rows are reused, so without this reset a voice widget or border time from an earlier
		// item would stay visible.
		commentViewHolder.getBorderTime().setVisibility(View.INVISIBLE);
		commentViewHolder.getType().setText("");
		commentViewHolder.getVoice().setVisibility(View.INVISIBLE);
		commentViewHolder.getType().setVisibility(View.INVISIBLE);
		commentViewHolder.getPostText().setText("");
		commentViewHolder.getReplayText().setText("");

		// 评论分为两大类 一: 回复评论
		if (ContribMessageType.TARGET == ContribMessageType.getByCode(contribMessageBvo.getType())) {
			// TARGET marks a reply to another comment; any other code, unknown included, is
			// treated as a comment on a post.
			commentViewHolder.getCommentType().setText(res.getString(R.string.msg_reply_comment));

			// 被回复的评论文字为空时显示其发表日期
			if (StringUtils.isBlank(contribMessageBvo.getTarget().getText())) {

				commentViewHolder.getBorderTime().setVisibility(View.VISIBLE);
				commentViewHolder.getType().setVisibility(View.VISIBLE);

				// Only the date is filled in; the type label becomes visible but keeps the empty
				// text set above.
				commentViewHolder.getBorderTime().setText(
						DateUtils.dateFormat2(contribMessageBvo.getTarget().getCreateTime()));
			} else {
				// 显示被回复评论的文字
				commentViewHolder.getPostText().setText(limit(contribMessageBvo.getTarget().getText()));
			}
			// 评论为语音或文字
			if (contribMessageBvo.getComment() != null) {
				// Only code 1 counts as voice; every other code, unknown included, shows the
				// comment's text.
				if (CommentBvoType.VOICE == CommentBvoType.getByCode(contribMessageBvo.getComment().getType())) {

					commentViewHolder.getVoice().setVisibility(View.VISIBLE);
					// Seconds are formatted for the length label, and the play registration uses
					// the comment id.
					commentViewHolder.setAudioLength(AudioRecorder.formatSecond(contribMessageBvo.getComment()
							.getSeconds()));

					commentViewHolder.registePlayEvent(context, players, null, contribMessageBvo.getComment().getId(),
							false);
				} else {
					String content = contribMessageBvo.getComment().getText();
					if (content == null) {
						// Null text is shown as an empty string.
						content = "";
					}
					commentViewHolder.getReplayText().setText(content);
				}
			}
		} else {// 二：评论文章
			// Unlike the reply branch, this branch shows the post text in full, without limit.
			commentViewHolder.getCommentType().setText(res.getString(R.string.msg_reply_note));
			// 文章内容为空时显示图片数和发表日期
			if (StringUtils.isBlank(contribMessageBvo.getPost().getText())) {

				commentViewHolder.getBorderTime().setVisibility(View.VISIBLE);
				commentViewHolder.getType().setVisibility(View.VISIBLE);

				List<String> images = contribMessageBvo.getPost().getImageIds();
				int size = images == null ? 0 : images.size();
				// Example: a post with no text and three image ids shows the images string
				// formatted with 3; a null list counts as 0.
				commentViewHolder.getType().setText(String.format(res.getString(R.string.msg_images), size));
				commentViewHolder.getBorderTime()
						.setText(DateUtils.dateFormat2(contribMessageBvo.getPost().getCreateTime()));
			} else {
				// 显示文章的文字
				commentViewHolder.getPostText().setText(contribMessageBvo.getPost().getText());
			}
			// 评论为语音或文字
			if (contribMessageBvo.getComment() != null) {
				if (CommentBvoType.VOICE == CommentBvoType.getByCode(contribMessageBvo.getComment().getType())) {

					commentViewHolder.getVoice().setVisibility(View.VISIBLE);
					commentViewHolder.setAudioLength(AudioRecorder.formatSecond(contribMessageBvo.getComment()
							.getSeconds()));

					commentViewHolder.registePlayEvent(context, players, null, contribMessageBvo.getComment().getId(),
							false);
				} else {
					String content = contribMessageBvo.getComment().getText();
					if (content == null) {
						content = "";
					}
					commentViewHolder.getReplayText().setText(content);
				}
			}
		}

	}

	/**
	 * 点赞消息 <br>
	 * a)文章有文字时直接显示文字 <br>
	 * b)没有文字时显示日期和图片数
	 * 
	 * @param view
	 * @param msg
	 */
	private void setView(View view, ContribLikeMessage msg) {

		// Like rows reset only visibility here, because both branches below overwrite the post
		// text.
		ContribLikeMessageViewHolder commentViewHolder = (ContribLikeMessageViewHolder) view.getTag();
		commentViewHolder.getBorderTime().setVisibility(View.INVISIBLE);
		commentViewHolder.getType().setVisibility(View.INVISIBLE);

		// 赞了你的文章
		commentViewHolder.getLike().setText(String.format(res.getString(R.string.msg_like), msg.getNum()));

		// 文章没有文字 显示日期和类型
		if (StringUtils.isBlank(msg.getText())) {

			commentViewHolder.getBorderTime().setVisibility(View.VISIBLE);
			commentViewHolder.getType().setVisibility(View.VISIBLE);

			List<String> images = msg.getPost().getImageIds();
			int size = images == null ? 0 : images.size();

			commentViewHolder.getType().setText(String.format(res.getString(R.string.msg_images), size));
			// Shows the time of the like, not the post's creation time as comment rows do.
			commentViewHolder.getBorderTime().setText(DateUtils.friendDate(msg.getTime()));
			// With no post text, a fixed string takes its place.
			commentViewHolder.getPost().setText(R.string.msg_post);
		} else {
			// The post text is inserted into the msg_post_text format string.
			commentViewHolder.getPost().setText(String.format(res.getString(R.string.msg_post_text), msg.getText()));
		}
	}

	// view holder ----------------

	private View createView(ContribMessageBvo contribMessageBvo, View convertView) {
		// A new holder is made on every bind, even for a reused row; setHolder looks up each view
		// again and replaces the tag.
		ContribCommentMessageViewHolder contribMessageViewHolder = new ContribCommentMessageViewHolder();
		contribMessageViewHolder.setContribMessageBvo(contribMessageBvo);

		View view;
		// Only a row tagged with a comment holder is reused; a like row's layout does not have
		// these views.
		if (convertView != null && (convertView.getTag() instanceof ContribCommentMessageViewHolder)) {
			view = convertView;
		} else {
			// Inflated with no parent; the list view attaches it.
			view = inflater.inflate(R.layout.msg_item_comment, null);
		}
		setHolder(contribMessageViewHolder, view);

		return view;
	}

	private View createView(ContribLikeMessage msgLike, View convertView) {

		ContribLikeMessageViewHolder contribMessageViewHolder = new ContribLikeMessageViewHolder();
		contribMessageViewHolder.setMsgLike(msgLike);

		View view;
		if (convertView != null && (convertView.getTag() instanceof ContribLikeMessageViewHolder)) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.msg_item_like, null);
		}
		setHolder(contribMessageViewHolder, view);

		return view;

	}

	private void setHolder(ContribCommentMessageViewHolder holder, View view) {
		holder.setAuthorText((TextView) view.findViewById(R.id.text_author));
		holder.setHeaderTime((TextView) view.findViewById(R.id.header_time));
		holder.setAuthorImage((ImageView) view.findViewById(R.id.msg_item_img));
		holder.setReplayText((TextView) view.findViewById(R.id.replay_text));
		holder.setPostText((TextView) view.findViewById(R.id.post_text));
		holder.setBorderTime((TextView) view.findViewById(R.id.border_time));
		holder.setType((TextView) view.findViewById(R.id.type));
		holder.setVoice((LinearLayout) view.findViewById(R.id.voice_field));

		// The audio fields inherited from AudioView point at this row's own playback controls.
		holder.root = view.findViewById(R.id.audio_root);
		holder.audioSecond = (TextView) view.findViewById(R.id.comment_length);
		holder.playButton = (ImageView) view.findViewById(R.id.btn_play);
		holder.pauseButton = (ImageView) view.findViewById(R.id.btn_pause);
		holder.continueButton = (ImageView) view.findViewById(R.id.btn_continue);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		holder.setCommentType((TextView) view.findViewById(R.id.comment_type));

		holder.initDefaultAnimation(context);
		// The tag is how setView and the reuse check in createView find this holder.
		view.setTag(holder);
	}

	private void setHolder(ContribLikeMessageViewHolder holder, View view) {
		holder.setLike((TextView) view.findViewById(R.id.like));
		holder.setPost((TextView) view.findViewById(R.id.post));
		holder.setBorderTime((TextView) view.findViewById(R.id.border_time));
		holder.setBorderTime((TextView) view.findViewById(R.id.border_time));
		holder.setType((TextView) view.findViewById(R.id.type));
		view.setTag(holder);
	}

	/**
	 * Example: a 200-character text becomes its first 147 characters plus three dots, 150 in all;
	 * text of 150 or fewer characters is kept whole; null gives an empty string.
	 */
	private static String limit(String text) {
		if (text == null) {
			return "";
		} else if (text.length() <= LIMIT_SIZE) {
			return text;
		} else {
			return text.substring(0, LIMIT_SIZE - 3) + "...";
		}
	}
}
