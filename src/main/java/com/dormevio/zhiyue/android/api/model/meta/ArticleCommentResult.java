/*
 * Serializable result bean that groups a CommentBvos page, a single CommentBvo, a code and
 * message, two int counts, a GrabWinMeta and a list of GrabWinnerMeta.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.grab.GrabWinMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.io.Serializable;
import java.util.List;

public class ArticleCommentResult implements Serializable {

	public ArticleCommentResult() {
		super();
	}

	private CommentBvos cmts;
	/**
	 * An int code stored as given; this class defines no code values, and an unset code reads 0.
	 */
	private int code;
	private CommentBvo comment;
	private String message;
	private int number;
	/**
	 * An int count, 0 until set; nothing in this class changes it.
	 */
	private int remainTimes;
	private GrabWinMeta win;
	/**
	 * Same element type as CommentBvos.getWinners, so both lists hold GrabWinnerMeta; either one
	 * is null until set.
	 */
	private List<GrabWinnerMeta> winners;

	public CommentBvos getCmts() {
		return cmts;
	}

	public void setCmts(CommentBvos cmts) {
		this.cmts = cmts;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public CommentBvo getComment() {
		return comment;
	}

	public void setComment(CommentBvo comment) {
		this.comment = comment;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getRemainTimes() {
		return remainTimes;
	}

	public void setRemainTimes(int remainTimes) {
		this.remainTimes = remainTimes;
	}

	public GrabWinMeta getWin() {
		return win;
	}

	public void setWin(GrabWinMeta win) {
		this.win = win;
	}

	public List<GrabWinnerMeta> getWinners() {
		return winners;
	}

	public void setWinners(List<GrabWinnerMeta> winners) {
		this.winners = winners;
	}
}
