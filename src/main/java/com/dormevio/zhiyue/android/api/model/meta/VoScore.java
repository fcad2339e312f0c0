/*
 * Serializable score record of six int fields that start at 0 and are stored exactly as the
 * setters receive them. IsSignedToday is the one method that derives something from them.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoScore implements Serializable {

	public VoScore() {
		super();
	}

	private int expr;
	private int exprToday;
	private int gap;
	private int level;
	private int score;
	private int signed;

	public int getExpr() {
		return expr;
	}

	public void setExpr(int expr) {
		this.expr = expr;
	}

	public int getExprToday() {
		return exprToday;
	}

	public void setExprToday(int exprToday) {
		this.exprToday = exprToday;
	}

	public int getGap() {
		return gap;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getSigned() {
		return signed;
	}

	public void setSigned(int signed) {
		this.signed = signed;
	}

	/**
	 * Only signed equal to 1 counts, so 0, 2 or -1 all give false.
	 */
	public boolean IsSignedToday() {
		return signed == 1;
	}
}
