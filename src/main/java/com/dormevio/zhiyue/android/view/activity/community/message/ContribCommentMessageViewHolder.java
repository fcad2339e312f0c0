/*
 * Holds the views of one comment row in the feedback list and the message it was built for. It
 * extends AudioView, so the same object also carries that row's voice playback controls. The
 * adapter creates one holder per bind, fills it through the setters and the inherited audio
 * fields, and stores it as the row's tag. Later it reads the views back through the getters to set
 * text and visibility.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.view.widget.AudioView;

public class ContribCommentMessageViewHolder extends AudioView {

	/**
	 * 头像
	 */
	private ImageView authorImage;
	/**
	 * 名称
	 */
	private TextView authorText;
	/**
	 * 消息时间
	 */
	private TextView headerTime;
	/**
	 * 评论文字
	 */
	private TextView replayText;
	/**
	 * 被评论内容的文字
	 */
	private TextView postText;
	/**
	 * 被评论内容文字为空时的时间
	 */
	private TextView borderTime;
	/**
	 * 被评论内容文字为空时显示的内容
	 */
	private TextView type;
	/**
	 * 语音评论
	 */
	private LinearLayout voice;

	/**
	 * Label telling whether the row replies to a comment or to a post; the adapter fills it from a
	 * string resource.
	 */
	private TextView commentType;

	/**
	 * Message the holder was created for; set before its views are attached.
	 */
	private ContribMessageBvo contribMessageBvo;

	public ImageView getAuthorImage() {
		return authorImage;
	}

	public void setAuthorImage(ImageView authorImage) {
		this.authorImage = authorImage;
	}

	public TextView getAuthorText() {
		return authorText;
	}

	public void setAuthorText(TextView authorText) {
		this.authorText = authorText;
	}

	public TextView getHeaderTime() {
		return headerTime;
	}

	public void setHeaderTime(TextView headerTime) {
		this.headerTime = headerTime;
	}

	public TextView getReplayText() {
		return replayText;
	}

	public void setReplayText(TextView replayText) {
		this.replayText = replayText;
	}

	public TextView getPostText() {
		return postText;
	}

	public void setPostText(TextView postText) {
		this.postText = postText;
	}

	public TextView getBorderTime() {
		return borderTime;
	}

	public void setBorderTime(TextView borderTime) {
		this.borderTime = borderTime;
	}

	public TextView getType() {
		return type;
	}

	public void setType(TextView type) {
		this.type = type;
	}

	public ContribMessageBvo getContribMessageBvo() {
		return contribMessageBvo;
	}

	public void setContribMessageBvo(ContribMessageBvo contribMessageBvo) {
		this.contribMessageBvo = contribMessageBvo;
	}

	public LinearLayout getVoice() {
		return voice;
	}

	public void setVoice(LinearLayout voice) {
		this.voice = voice;
	}

	public TextView getCommentType() {
		return commentType;
	}

	public void setCommentType(TextView commentType) {
		this.commentType = commentType;
	}

}
