/*
 * Serializable rule entry with a name, a message and a text, plus two ints, expr and score.
 * Neither int is range-checked here; both read 0 until set, and nothing in this class combines
 * them.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class ScoreRuleItem implements Serializable {

	public ScoreRuleItem() {
		super();
	}

	private int expr;
	private String message;
	private String name;
	private int score;
	private String text;

	public int getExpr() {
		return expr;
	}

	public void setExpr(int expr) {
		this.expr = expr;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
