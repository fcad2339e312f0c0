/*
 * Extends ResultMessage with a score, a region and a message string, each reachable through its
 * own getter and setter.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;

public class UpdateUserResult extends ResultMessage {
	int Score;
	private PortalRegion region;
	private String message;

	public UpdateUserResult() {
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public PortalRegion getRegion() {
		return region;
	}

	public void setRegion(PortalRegion region) {
		this.region = region;
	}

}
