/*
 * Serializable answer to a sign request: an int code, a message, missDays, remedyScore,
 * remedyTarget, signRemind and signScore, plus a nested VoScore. No method checks or combines the
 * fields. Each getter returns what its setter stored; ints default to 0 and references to null.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoUserSign implements Serializable {

	public VoUserSign() {
		super();
	}

	private int code;
	private String message;
	private int missDays;
	private int remedyScore;
	private int remedyTarget;
	private int signRemind;
	private int signScore;
	/**
	 * Kept by reference and null until set, so reading userScore.IsSignedToday() for today's sign
	 * state needs a null check first.
	 */
	private VoScore userScore;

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

	public int getMissDays() {
		return missDays;
	}

	public void setMissDays(int missDays) {
		this.missDays = missDays;
	}

	public int getRemedyScore() {
		return remedyScore;
	}

	public void setRemedyScore(int remedyScore) {
		this.remedyScore = remedyScore;
	}

	public int getRemedyTarget() {
		return remedyTarget;
	}

	public void setRemedyTarget(int remedyTarget) {
		this.remedyTarget = remedyTarget;
	}

	public int getSignRemind() {
		return signRemind;
	}

	public void setSignRemind(int signRemind) {
		this.signRemind = signRemind;
	}

	public int getSignScore() {
		return signScore;
	}

	public void setSignScore(int signScore) {
		this.signScore = signScore;
	}

	public VoScore getUserScore() {
		return userScore;
	}

	public void setUserScore(VoScore userScore) {
		this.userScore = userScore;
	}
}
