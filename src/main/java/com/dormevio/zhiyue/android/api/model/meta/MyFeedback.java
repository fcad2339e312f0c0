/*
 * Holds three counts (comments, stars and replies) and builds a summary line in which comments and
 * replies are added together.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class MyFeedback {
	
	int comment;
	int star;
	int reply;

	public MyFeedback() {
		super();
	}

	public MyFeedback(int comment, int star, int reply) {
		super();
		this.comment = comment;
		this.star = star;
		this.reply = reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public int getReply() {
		return reply;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}
	
	public boolean noMessage() {
		// True only when all three counts are zero.
		return star == 0 && comment == 0 && reply == 0;
	}

	@Override
	public String toString() {
		String message = "";
		// For star 2, comment 1 and reply 3: cc is 4 and the text is "2个新喜欢，4个新评论". With only
		// stars the comma is left out, and with all counts zero the result is "".
		int cc = getComment() + getReply();
		if (getStar() != 0) {
			message = message + getStar() + "个新喜欢";
			if (cc != 0) {
				message = message + "，";
			}
		}

		if (cc != 0) {
			message = message + cc + "个新评论";
		}
		return message;
	}
	
	public int getContribCount() {
		// The plain sum of the three counts, so it is 6 for the example above.
		return star + comment + reply;
	}

}
