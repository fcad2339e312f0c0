/*
 * Holds the outcome of an action as a code, a message and a free-form extra string, plus grab
 * results, remaining comment reads and comment lists for comment actions. Each constructor copies
 * from a different result type. A null argument leaves every field at its default, 0 or null. The
 * ArticleCommentResult constructor converts the result's comment to an ArticleComment and stores
 * it as JSON in extra.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.Serializable;
import java.util.List;

/**
 * 操作消息实体类
 */
public class ActionMessage implements Serializable {

	public ActionMessage(VoActionResult voActionResult) {
		super();
		if (voActionResult != null) {
			this.code = voActionResult.getResult();
			this.message = voActionResult.getMessage();
			// Here code holds the result value, and extra holds the result's own code as a string.
			this.extra = voActionResult.getCode();
		}
	}

	public ActionMessage(VoSendSmsResult voSendSmsResult) {
		super();
		if (voSendSmsResult != null) {
			this.code = voSendSmsResult.getResult();
			this.message = voSendSmsResult.getMessage();
			// For SMS results, extra carries the verify value instead of a code.
			this.extra = voSendSmsResult.getVerify();
		}
	}

	/**
	 * Only code and message are set; extra and the grab fields stay null or 0.
	 */
	public ActionMessage(int code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

	public ActionMessage(ArticleCommentResult acr) {
		super();
		if (acr != null) {
			this.code = acr.getCode();
			this.message = acr.getMessage();

			this.win = acr.getWin();
			this.number = acr.getNumber();
			this.winners = acr.getWinners();

			this.remainTimes = acr.getRemainTimes();

			// CommentBvos也属于Extra
			this.cmts = acr.getCmts();

			// Any failure while converting or writing the comment is dropped, leaving extra null.
			// The fields above are already assigned, so a bad comment does not lose them.
			try {
				ArticleComment articleComment = ArticleBuilder
						.transform(acr.getComment());
				this.extra = JsonWriter.writeValue(articleComment);
			} catch (Exception ex) {
			}

		}
	}

	/**
	 * Fixed negative grab error codes, spaced 1000 apart.
	 */
	public static final int GRAB_ERROR_CODE_END = -1000;
	
	public static final int GRAB_ERROR_CODE_NOT_BEGIN = -2000;
	
	public static final int GRAB_ERROR_CODE_NO_JION = -3000;

	public static final int GRAB_ERROR_CODE_NO_SHARE = -4000;
	
	/**
	 * code, message and extra are filled from whichever source the constructor received.
	 */
	int code;
	String message;
	String extra;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Leaves every field at its default value.
	 */
	public ActionMessage() {
		super();
	}

	/**
	 * 参与抽奖的ID
	 */
	GrabWinMeta win;
	int number;
	/**
	 * 已经获奖者名单
	 */
	List<GrabWinnerMeta> winners;

	public GrabWinMeta getWin() {
		return win;
	}

	public void setWin(GrabWinMeta win) {
		this.win = win;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public List<GrabWinnerMeta> getWinners() {
		return winners;
	}

	public void setWinners(List<GrabWinnerMeta> winners) {
		this.winners = winners;
	}

	public int getWinCount() {
		return winCount;
	}

	/**
	 * No constructor fills winCount; only its setter does.
	 */
	int winCount;

	public void setWinCount(int winCount) {
		this.winCount = winCount;
	}

	/**
	 * 当extra为评论内容时，剩余阅读评论的次数
	 */
	int remainTimes;

	public int getRemainTimes() {
		return remainTimes;
	}

	public void setRemainTimes(int remainTimes) {
		this.remainTimes = remainTimes;
	}

	CommentBvos cmts;

	public CommentBvos getCmts() {
		return cmts;
	}

	public void setCmts(CommentBvos cmts) {
		this.cmts = cmts;
	}

}
